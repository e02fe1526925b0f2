// Stand-in for AMap's route planner (com.amap.api.services.route.RouteSearch): one path per query, its length the great-circle distance times a detour factor, its time that length at the mode's speed; answers on the main thread.
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import placelist.PlaceList;

public class RouteSearch {
    /**
     * These factors stand in for real road routing: walking 1000 m of great-circle distance gives
     * a 1250 m path taking round(1250 / 1.2) = 1042 s, and driving the same gives 1400 m in
     * round(1400 / 8.3) = 169 s.
     */
    private static final double WALK_DETOUR = 1.25;
    private static final double WALK_SPEED = 1.2;
    private static final double DRIVE_DETOUR = 1.4;
    private static final double DRIVE_SPEED = 8.3;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnRouteSearchListener listener;

    public RouteSearch(Context context) {
    }

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int errorCode);

        void onDriveRouteSearched(DriveRouteResult result, int errorCode);

        void onWalkRouteSearched(WalkRouteResult result, int errorCode);

        void onRideRouteSearched(RideRouteResult result, int errorCode);
    }

    public static class FromAndTo {
        private final LatLonPoint from;
        private final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }
    }

    /** The mode, areas and road to avoid are accepted and unused; the path runs through the passed-by points. */
    public static class DriveRouteQuery {
        private final FromAndTo fromAndTo;
        private final List<LatLonPoint> passedByPoints;

        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
                               List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
            this.passedByPoints = passedByPoints;
        }
    }

    /** The mode is accepted and unused. */
    public static class WalkRouteQuery {
        private final FromAndTo fromAndTo;

        public WalkRouteQuery(FromAndTo fromAndTo, int mode) {
            this.fromAndTo = fromAndTo;
        }
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    public void calculateDriveRouteAsyn(DriveRouteQuery query) {
        final FromAndTo ends = query.fromAndTo;
        DriveRouteResult result = null;
        int code = AMapException.CODE_AMAP_INVALID_PARAMETER;
        if (ends.from != null && ends.to != null) {
            // AMap plans along real roads, may return several paths with steps and honours the
            // mode and avoid areas, while here one step-less path is built from straight legs.
            double length = length(ends, query.passedByPoints) * DRIVE_DETOUR;
            result = new DriveRouteResult(ends.from, ends.to,
                    Collections.singletonList(new DrivePath((float) length, Math.round(length / DRIVE_SPEED))));
            code = AMapException.CODE_AMAP_SUCCESS;
        }
        final DriveRouteResult answer = result;
        final int errorCode = code;
        final OnRouteSearchListener target = listener;
        if (target != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    target.onDriveRouteSearched(answer, errorCode);
                }
            });
        }
    }

    public void calculateWalkRouteAsyn(WalkRouteQuery query) {
        final FromAndTo ends = query.fromAndTo;
        WalkRouteResult result = null;
        int code = AMapException.CODE_AMAP_INVALID_PARAMETER;
        if (ends.from != null && ends.to != null) {
            // Walking ignores passed-by points, so the length is the single straight leg from
            // start to end.
            double length = length(ends, null) * WALK_DETOUR;
            result = new WalkRouteResult(ends.from, ends.to,
                    Collections.singletonList(new WalkPath((float) length, Math.round(length / WALK_SPEED))));
            code = AMapException.CODE_AMAP_SUCCESS;
        }
        final WalkRouteResult answer = result;
        final int errorCode = code;
        final OnRouteSearchListener target = listener;
        if (target != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    target.onWalkRouteSearched(answer, errorCode);
                }
            });
        }
    }

    /** Great-circle metres from the start through any passed-by points to the end. */
    private static double length(FromAndTo ends, List<LatLonPoint> passedBy) {
        List<LatLonPoint> points = new ArrayList<LatLonPoint>();
        points.add(ends.from);
        if (passedBy != null) {
            points.addAll(passedBy);
        }
        points.add(ends.to);
        double metres = 0;
        for (int i = 1; i < points.size(); i++) {
            LatLonPoint a = points.get(i - 1);
            LatLonPoint b = points.get(i);
            metres += PlaceList.distance(a.getLatitude(), a.getLongitude(), b.getLatitude(), b.getLongitude());
        }
        return metres;
    }
}
