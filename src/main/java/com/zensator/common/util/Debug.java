/*
 * Package-private logging wrapper around android.util.Log, filtered by the static logLevel. A call
 * logs only if logLevel's ordinal is at least the call's level, and a null message is logged as
 * "noMsg".
 */
package com.zensator.common.util;

import android.util.Log;

class Debug {

    public enum DebugLevel {
        /**
         * Declaration order sets severity: NONE has ordinal 0 and VERBOSE has ordinal 5.
         * Reordering these constants changes which calls log.
         */
        NONE, ERROR, WARNING, INFO, DEBUG, VERBOSE;
        public static DebugLevel ALL = DebugLevel.VERBOSE;

        public boolean isSameOrLessThan(DebugLevel other) {
            // True when this level's ordinal is at least other's. With logLevel INFO,
            // INFO.compareTo(DEBUG) is -1, so debug calls are dropped; INFO.compareTo(ERROR) is 2,
            // so error calls are logged.
            return compareTo(other) >= 0;
        }
    }

    private static String logTag = "Acme";
    private static String logName = "Robin";
    /**
     * VERBOSE passes every check, so all debug, info and error calls are logged.
     */
    private static DebugLevel logLevel = DebugLevel.VERBOSE;

    public static void debug(String object, String message) {
        debug(object, message, null);
    }

    public static void debug(String object, String message, Throwable t) {

        if (logLevel.isSameOrLessThan(DebugLevel.DEBUG)) {
            String tag = object;
            String msg = message != null ? message : "noMsg";
            if (t == null) {
                Log.d(tag, msg);
            } else {
                Log.d(tag, msg, t);
            }

        }
    }

    public static void error(String object, String message) {
        error(object, message, null);
    }

    public static void error(String object, String message, Throwable t) {
        if (logLevel.isSameOrLessThan(DebugLevel.ERROR)) {
            String msg = message != null ? message : "noMsg";
            if (t == null)
                Log.e(object, msg);
            else
                Log.e(object, msg, t);

        }
    }

    /**
     * Logs "noMsg" along with the throwable.
     */
    public static void error(String object, Throwable throwable) {
        error(object, null, throwable);
    }

    public static void info(String tag, String info) {
        info(tag, info, null);
    }

    public static void info(String tag, String info, Throwable throwable) {
        if (logLevel.isSameOrLessThan(DebugLevel.INFO)) {
            String msg = info != null ? info : "noMsg";
            if (throwable == null) {
                Log.i(tag, msg);
            } else {
                Log.i(tag, msg, throwable);
            }
        }
    }

}
