/*
 * Builds a fresh TrackerImpl on each call, reading the default region from
 * ApiConstants.RegionConfig.regionCode at call time. The name-only methods pass no context, so
 * events from those trackers carry no appId.
 */
package app.sdk.internal.factory;

import android.content.Context;

import app.core.constant.ApiConstants;
import app.sdk.Tracker;

/**
 * Creates a new tracker on every call; nothing is cached.
 */
public final class TrackerFactory {
    private TrackerFactory() {
    }

    public static Tracker createDefault() {
        return createForName(ApiConstants.RegionConfig.regionCode);
    }

    public static Tracker createForName(String regionName) {
        return new TrackerImpl(null, regionName);
    }

    public static Tracker createForContext(Context context) {
        return createForContext(context, ApiConstants.RegionConfig.regionCode);
    }

    public static Tracker createForContext(Context context, String regionName) {
        return new TrackerImpl(context, regionName);
    }
}
