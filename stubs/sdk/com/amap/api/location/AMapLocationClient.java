// Stand-in for AMap's location client (com.amap.api.location.AMapLocationClient): reports the position set in the stubs.location property, named after the nearest listed place.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import placelist.PlaceList;

public class AMapLocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onLocationChanged(locate());
            }
            if (!option.onceLocation) {
                handler.postDelayed(this, option.interval);
            }
        }
    };

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        handler.removeCallbacks(report);
        handler.post(report);
    }

    public void stopLocation() {
        handler.removeCallbacks(report);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    /**
     * Every fix here has error code 0 and lies at the configured position, while the real client
     * can report a failure through a nonzero error code.
     */
    private AMapLocation locate() {
        double[] here = PlaceList.here();
        AMapLocation location = new AMapLocation("stubs");
        location.setLatitude(here[0]);
        location.setLongitude(here[1]);
        if (option.needAddress) {
            PlaceList.Place place = PlaceList.nearest(here[0], here[1]);
            location.country = "中国";
            location.province = place.province;
            location.city = place.city;
            location.cityCode = place.cityCode;
            location.district = place.district;
            location.adCode = place.adcode;
            location.street = place.street;
            location.streetNum = place.number;
            location.address = place.fullAddress();
            location.poiName = place.name;
        }
        return location;
    }
}
