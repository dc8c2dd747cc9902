package com.valrovan.sdk.core.util;

import android.content.Context;

/**
 * Reads the SDK's device-info SharedPreferences.
 */
public final class SpHelper {
    public static final String NAME = "ln_device_info";

    private SpHelper() {
    }

    /**
     * Returns null when the key is unset.
     */
    public static String getString(Context context, String key) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, null);
    }
}
