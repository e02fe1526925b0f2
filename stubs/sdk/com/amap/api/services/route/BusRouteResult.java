// Stand-in for AMap's bus route result (com.amap.api.services.route.BusRouteResult); the code only receives the type, bus routes are never asked for.
package com.amap.api.services.route;

public class BusRouteResult {
}
