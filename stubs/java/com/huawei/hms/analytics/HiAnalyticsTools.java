package com.huawei.hms.analytics;

/**
 * Stand-in for HMS analytics' tools: enableLog makes the instance log each event.
 */
public final class HiAnalyticsTools {
    static volatile boolean logEnabled;

    private HiAnalyticsTools() {
    }

    public static void enableLog() {
        logEnabled = true;
    }
}
