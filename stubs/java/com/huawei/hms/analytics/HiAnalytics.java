package com.huawei.hms.analytics;

import android.content.Context;

/**
 * Stand-in for HMS analytics' entry point: one instance per process.
 */
public final class HiAnalytics {
    private static final HiAnalyticsInstance INSTANCE = new HiAnalyticsInstance();

    private HiAnalytics() {
    }

    public static HiAnalyticsInstance getInstance(Context context) {
        return INSTANCE;
    }
}
