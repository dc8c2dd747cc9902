package com.valrovan.sdk.core.util;

import android.util.Log;

/**
 * The SDK's log: every line goes to logcat under one tag; debug and verbose lines only while
 * isDebug is on.
 */
public final class Logger {
    public static final String TAG = "ValroVanSdk";
    public static boolean isDebug = false;

    private Logger() {
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }

    public static void debug(String msg) {
        if (isDebug) {
            Log.d(TAG, msg);
        }
    }

    public static void verbose(String msg) {
        if (isDebug) {
            Log.v(TAG, msg);
        }
    }
}
