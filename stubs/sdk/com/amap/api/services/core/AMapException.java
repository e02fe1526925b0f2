// Stand-in for AMap's search error codes (com.amap.api.services.core.AMapException).
package com.amap.api.services.core;

public class AMapException extends Exception {
    public static final int CODE_AMAP_SUCCESS = 1000;
    /** A query without the points or text it needs. */
    public static final int CODE_AMAP_INVALID_PARAMETER = 1901;
}
