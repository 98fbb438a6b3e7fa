// Stand-in for the AMap SDK: the navigation engine (the served one needs ARM native code).
// A route calculation answers its listeners, on the main looper, with a straight-line route through
// the first start point, the way points and the first end point (ids from 1 up; each calculation
// replaces the earlier routes); a missing point gives a failure (errorCode 3). startNavi needs a
// calculated route (else it returns false). Emulated navigation (type 2) moves along the route at
// the emulator speed (km/h, default 60), reporting onLocationChange and onNaviInfoUpdate every
// second, then onArriveDestination and onEndEmulatorNavi. Voice is accepted but silent.
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMapException;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AMapNavi {
    private static AMapNavi instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<AMapNaviListener> listeners = new CopyOnWriteArrayList<>();
    private final HashMap<Integer, AMapNaviPath> paths = new HashMap<>();
    private int lastRouteId;
    private int emulatorSpeed = 60;
    private double travelled;
    private double routeLength;
    private final Runnable step = this::step;

    private AMapNavi() {
    }

    /** Declares the SDK's checked AMapException; the stand-in never throws it. */
    public static AMapNavi getInstance(Context context) throws AMapException {
        if (instance == null) {
            instance = new AMapNavi();
        }
        return instance;
    }

    /** Stops navigation and drops the instance with its listeners and routes. */
    public static void destroy() {
        if (instance != null) {
            instance.main.removeCallbacksAndMessages(null);
            instance = null;
        }
    }

    public void addAMapNaviListener(AMapNaviListener listener) {
        listeners.add(listener);
    }

    public void removeAMapNaviListener(AMapNaviListener listener) {
        listeners.remove(listener);
    }

    /** Accepted; no parallel roads are ever reported. */
    public void addParallelRoadListener(ParallelRoadListener listener) {
    }

    public void setUseInnerVoice(boolean useInnerVoice, boolean callbackText) {
    }

    public void setEmulatorNaviSpeed(int speedKmh) {
        emulatorSpeed = speedKmh;
    }

    public boolean calculateEleBikeRoute(NaviLatLng from, NaviLatLng to) {
        return calculate(Collections.singletonList(from), Collections.singletonList(to), null);
    }

    public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints, int strategy) {
        return calculate(from, to, wayPoints);
    }

    public HashMap<Integer, AMapNaviPath> getNaviPaths() {
        return paths;
    }

    public boolean startNavi(final int type) {
        final AMapNaviPath path = paths.get(lastRouteId);
        if (path == null) {
            return false;
        }
        stopNavi();
        travelled = 0;
        routeLength = 0;
        List<NaviLatLng> points = path.getCoordList();
        for (int i = 1; i < points.size(); i++) {
            routeLength += AMapUtils.calculateLineDistance(latLng(points.get(i - 1)), latLng(points.get(i)));
        }
        main.post(() -> {
            for (AMapNaviListener listener : listeners) {
                listener.onStartNavi(type);
            }
        });
        if (type == 2) {
            main.postDelayed(step, 1000);
        }
        return true;
    }

    public void stopNavi() {
        main.removeCallbacks(step);
    }

    private void step() {
        travelled += emulatorSpeed / 3.6;
        for (AMapNaviListener listener : listeners) {
            listener.onLocationChange(new AMapNaviLocation());
            listener.onNaviInfoUpdate(new NaviInfo());
        }
        if (travelled < routeLength) {
            main.postDelayed(step, 1000);
            return;
        }
        for (AMapNaviListener listener : listeners) {
            listener.onArriveDestination();
            listener.onEndEmulatorNavi();
        }
    }

    private boolean calculate(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints) {
        if (from == null || from.isEmpty() || from.get(0) == null || to == null || to.isEmpty() || to.get(0) == null) {
            final AMapCalcRouteResult failure = new AMapCalcRouteResult(3, new int[0], "start or end point missing");
            main.post(() -> {
                for (AMapNaviListener listener : listeners) {
                    listener.onCalculateRouteFailure(failure.getErrorCode());
                    listener.onCalculateRouteFailure(failure);
                }
            });
            return false;
        }
        List<NaviLatLng> line = new ArrayList<>();
        line.add(from.get(0));
        if (wayPoints != null) {
            line.addAll(wayPoints);
        }
        line.add(to.get(0));
        paths.clear();
        paths.put(++lastRouteId, new AMapNaviPath(line));
        final AMapCalcRouteResult result = new AMapCalcRouteResult(0, new int[] {lastRouteId}, "");
        main.post(() -> {
            for (AMapNaviListener listener : listeners) {
                listener.onCalculateRouteSuccess(result.getRouteid());
                listener.onCalculateRouteSuccess(result);
            }
        });
        return true;
    }

    private static LatLng latLng(NaviLatLng point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }
}
