/*
 * Both getters ignore the activity, unlike HMS.
 */
package com.huawei.hms.jos;

import android.app.Activity;

/**
 * Stand-in for HMS JOS's entry point.
 */
public final class JosApps {
    private JosApps() {
    }

    public static JosAppsClient getJosAppsClient(Activity activity) {
        return new JosAppsClient();
    }

    public static AppUpdateClient getAppUpdateClient(Activity activity) {
        return new AppUpdateClient();
    }
}
