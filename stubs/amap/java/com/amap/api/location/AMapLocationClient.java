// Stand-in for the AMap SDK: the device location client. In place of GPS/network it reads
// the device position from the system property
//     amap.stub.location = "lat,lng[,city[,district[,street[,aoiName[,description[,address]]]]]]"
// (e.g. -Damap.stub.location=24.4798,118.0894,厦门市,思明区,湖滨南路,...; address defaults to the
// joined city, district, street and aoiName). The property is read afresh for every fix, so a run or
// test moves the device by changing it; speed and bearing come from the move since the previous
// fix. With the property unset the client delivers an error fix (errorCode 13). Fixes arrive on the
// main looper: the first at once after startLocation, then every option interval (one fix if the
// option is one-shot). Background location shows the given notification, as the SDK's foreground
// service does, and removes it again when asked.
package com.amap.api.location;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

public class AMapLocationClient {
    public static final String PROPERTY = "amap.stub.location";

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Runnable tick = this::deliver;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private AMapLocation previous;
    private long previousAt;
    private final NotificationManager notifications;
    private int backgroundId;

    public AMapLocationClient(Context context) {
        notifications = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        main.removeCallbacks(tick);
        main.post(tick);
    }

    public void stopLocation() {
        main.removeCallbacks(tick);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    public void enableBackgroundLocation(int notificationId, Notification notification) {
        notifications.notify(notificationId, notification);
        backgroundId = notificationId;
    }

    public void disableBackgroundLocation(boolean removeNotification) {
        if (removeNotification && backgroundId != 0) {
            notifications.cancel(backgroundId);
        }
        backgroundId = 0;
    }

    private void deliver() {
        AMapLocation fix = read(System.getProperty(PROPERTY), option.isNeedAddress());
        long now = SystemClock.elapsedRealtime();
        if (fix.errorCode == 0 && previous != null && now > previousAt) {
            float metres = AMapUtils.calculateLineDistance(new LatLng(previous.latitude, previous.longitude),
                    new LatLng(fix.latitude, fix.longitude));
            fix.speed = metres * 1000f / (now - previousAt);
            double lat1 = Math.toRadians(previous.latitude), lat2 = Math.toRadians(fix.latitude);
            double dLng = Math.toRadians(fix.longitude - previous.longitude);
            fix.bearing = (float) ((Math.toDegrees(Math.atan2(Math.sin(dLng) * Math.cos(lat2),
                    Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLng))) + 360) % 360);
        }
        if (fix.errorCode == 0) {
            previous = fix;
            previousAt = now;
        }
        if (!option.isOnceLocation()) {
            main.postDelayed(tick, option.getInterval());
        }
        if (listener != null) {
            listener.onLocationChanged(fix);
        }
    }

    private static AMapLocation read(String setting, boolean needAddress) {
        AMapLocation fix = new AMapLocation();
        fix.time = System.currentTimeMillis();
        if (setting == null || setting.trim().isEmpty()) {
            fix.errorCode = 13;
            fix.errorInfo = "no device position: system property " + PROPERTY + " is not set";
            return fix;
        }
        String[] parts = setting.split(",", -1);
        fix.latitude = Double.parseDouble(parts[0].trim());
        fix.longitude = Double.parseDouble(parts[1].trim());
        if (needAddress) {
            fix.city = part(parts, 2);
            fix.district = part(parts, 3);
            fix.street = part(parts, 4);
            fix.aoiName = part(parts, 5);
            fix.description = part(parts, 6);
            fix.address = part(parts, 7);
            if (fix.address.isEmpty()) {
                fix.address = fix.city + fix.district + fix.street + fix.aoiName;
            }
        }
        return fix;
    }

    private static String part(String[] parts, int index) {
        return index < parts.length ? parts[index].trim() : "";
    }
}
