// Stand-in for AMap's forward geocoding result (com.amap.api.services.geocoder.GeocodeResult); the code only receives the type, forward geocoding is never asked for.
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
