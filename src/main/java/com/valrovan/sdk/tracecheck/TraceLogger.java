package com.valrovan.sdk.tracecheck;

import android.app.Activity;

import com.valrovan.sdk.core.util.Logger;

/**
 * Traces the SDK's calls into the debug log, so an integration can be checked call by call.
 */
public final class TraceLogger {
    private TraceLogger() {
    }

    public static void log(Activity activity, TraceConstants.TraceCategory category, String method, String message) {
        String where = activity == null ? "-" : activity.getClass().getSimpleName();
        Logger.debug("[" + category + "] " + where + " " + method + ": " + message);
    }
}
