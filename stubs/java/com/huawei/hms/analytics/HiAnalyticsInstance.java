package com.huawei.hms.analytics;

import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for HMS analytics: no upload here; each event is logged under the tag "HiAnalytics"
 * once logging is enabled.
 */
public class HiAnalyticsInstance {
    public void onEvent(String eventId, Bundle params) {
        if (HiAnalyticsTools.logEnabled) {
            StringBuilder line = new StringBuilder(eventId);
            for (String key : params.keySet()) {
                line.append(' ').append(key).append('=').append(params.get(key));
            }
            Log.i("HiAnalytics", line.toString());
        }
    }
}
