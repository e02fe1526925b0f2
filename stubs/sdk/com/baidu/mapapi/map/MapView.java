// Stand-in for Baidu's map view (com.baidu.mapapi.map.MapView): a plain view with the lifecycle calls.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {
    private BaiduMap map;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        if (map == null) {
            map = new BaiduMap();
        }
        return map;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
