package com.zensator.baselib.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import ext.AppContext;

public class Utils {

    private static String sVerName;
    private static int    sVerCode;
    private static String sAppName;

    /**
     * Values are cached after the first successful load; an empty name triggers another load
     * attempt on the next call.
     */
    public static String getAppName() {
        if (TextUtils.isEmpty(sAppName)) {
            init();
        }

        return TextUtils.isEmpty(sAppName) ? "dpdemo" : sAppName;
    }

    public static int getVersionCode() {
        // The cache check uses the version name, so a package without a versionName reloads on
        // every call.
        if (TextUtils.isEmpty(sVerName)) {
            init();
        }

        return sVerCode;
    }

    public static String getVersionName() {
        if (TextUtils.isEmpty(sVerName)) {
            init();
        }

        return TextUtils.isEmpty(sVerName) ? "1.0" : sVerName;
    }

    /**
     * Any failure is swallowed and leaves the fields unset. The getters then fall back to
     * "dpdemo", "1.0" or 0.
     */
    private static void init() {
        try {
            final String packageName = AppContext.context.getPackageName();
            final PackageManager packageManager = AppContext.context.getPackageManager();
            final PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            sVerName = packageInfo.versionName;
            sVerCode = packageInfo.versionCode;
            sAppName = packageInfo.applicationInfo.loadLabel(packageManager).toString();
        } catch (Throwable e) {
            //ignore
        }
    }

    public static String getChannel(Context context) {
        String channel = "local_test";
        return channel;
    }


    @NonNull
    public static long[] second2MS(long second) {
        // For example, 125 gives {2, 5}. Java division truncates, so a negative input gives
        // negative parts.
        long[] a = {second / 60, second % 60};
        return a;
    }

    public static String second2MStr(long second) {
        long[] a = second2MS(second);
        StringBuilder stringBuilder = new StringBuilder();
        // Each part is zero-padded to two digits but never cut: 65 gives "01:05" and 6000 gives
        // "100:00".
        if (a[0] > 9) {
            stringBuilder.append(a[0]).append(":");
        } else {
            stringBuilder.append(0).append(a[0]).append(":");
        }
        if (a[1] > 9) {
            stringBuilder.append(a[1]);
        } else {
            stringBuilder.append(0).append(a[1]);
        }
        return stringBuilder.toString();
    }
}
