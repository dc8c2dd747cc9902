package com.valrovan.sdk.core.util;

import android.content.Context;

/**
 * Keeps the application context that the game's start hands to the SDK.
 */
public final class AppContextHolder {
    private static Context context;

    private AppContextHolder() {
    }

    public static void setContext(Context context) {
        AppContextHolder.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
