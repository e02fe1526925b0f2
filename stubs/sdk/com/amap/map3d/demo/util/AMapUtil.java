// Stand-in for AMap's sample helper com.amap.map3d.demo.util.AMapUtil: coordinate conversion and friendly length and time.
package com.amap.map3d.demo.util;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

public class AMapUtil {

    public static LatLng convertToLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }

    /** 850 gives "850米", 1234 gives "1.2公里". */
    public static String getFriendlyLength(int metres) {
        if (metres < 1000) {
            return metres + "米";
        }
        return Math.round(metres / 100.0) / 10.0 + "公里";
    }

    /** 45 gives "45秒", 600 gives "10分钟", 4500 gives "1小时15分钟". */
    public static String getFriendlyTime(int seconds) {
        if (seconds < 60) {
            return seconds + "秒";
        }
        if (seconds < 3600) {
            return seconds / 60 + "分钟";
        }
        return seconds / 3600 + "小时" + seconds % 3600 / 60 + "分钟";
    }
}
