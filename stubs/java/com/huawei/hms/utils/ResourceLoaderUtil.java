package com.huawei.hms.utils;

import android.content.Context;

/**
 * Stand-in for HMS's resource loader: keeps the context it is given.
 */
public final class ResourceLoaderUtil {
    private static Context context;

    private ResourceLoaderUtil() {
    }

    public static void setmContext(Context value) {
        context = value;
    }
}
