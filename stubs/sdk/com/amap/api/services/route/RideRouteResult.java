// Stand-in for AMap's riding route result (com.amap.api.services.route.RideRouteResult); the code only receives the type, riding routes are never asked for.
package com.amap.api.services.route;

public class RideRouteResult {
}
