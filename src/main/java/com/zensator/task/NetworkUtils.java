/*
 * Lets task code check whether it runs on the main thread, and queue work onto that thread through
 * one shared Handler.
 */
package com.zensator.task;

import android.os.Handler;
import android.os.Looper;

/**
 * Main-thread helpers for the task callbacks.
 */
public class NetworkUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void post(Runnable r) {
        MAIN.post(r);
    }
}
