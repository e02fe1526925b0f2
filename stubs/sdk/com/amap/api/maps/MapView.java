// Stand-in for AMap's map view (com.amap.api.maps.MapView): a plain view that draws each marker as a dot, passes taps to its AMap and shows the open info window.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.amap.api.maps.model.Marker;

public class MapView extends FrameLayout {
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dotRadius;
    private AMap map;
    private float downX;
    private float downY;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        dotPaint.setColor(0xff2f6fd6);
        dotRadius = 6 * getResources().getDisplayMetrics().density;
    }

    public AMap getMap() {
        if (map == null) {
            map = new AMap(this);
        }
        return map;
    }

    /**
     * These are empty here, whereas AMap's real MapView relies on the activity forwarding its
     * lifecycle calls.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
    }

    /** Shows the window just above the anchor point; null closes the open one. */
    void showInfoWindow(View window, Point anchor) {
        removeAllViews();
        if (window != null) {
            window.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.leftMargin = anchor.x - window.getMeasuredWidth() / 2;
            params.topMargin = anchor.y - window.getMeasuredHeight() - (int) dotRadius;
            addView(window, params);
        }
    }

    /**
     * Draws each marker as a plain dot and no map tiles, unlike AMap, which renders the map and
     * each marker's icon.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (map != null) {
            Projection projection = map.getProjection();
            for (Marker marker : map.markers) {
                Point p = projection.toScreenLocation(marker.getPosition());
                canvas.drawCircle(p.x, p.y, dotRadius, dotPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a tap that stays within touch slop reaches the map, and every event is consumed, so
        // unlike AMap's view there is no panning or pinch zoom.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP && map != null
                && Math.hypot(event.getX() - downX, event.getY() - downY) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            map.tap((int) event.getX(), (int) event.getY(), 4 * dotRadius);
        }
        return true;
    }
}
