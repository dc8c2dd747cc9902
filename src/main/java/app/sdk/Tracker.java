/*
 * Deprecated, abstract tracking API. Its static methods hand instance creation to TrackerFactory.
 * Its abstract setters configure the user, app version, region, device, channel, custom properties
 * and callbacks before reportEvent is called with an event id.
 */
package app.sdk;

import android.content.Context;

import app.sdk.internal.factory.TrackerFactory;

@Deprecated
public abstract class Tracker {

    public static Tracker getDefault(){
        return TrackerFactory.createDefault();

    }

    /**
     * The private creators, for a name or for a context with a region, are reachable only from
     * inside this class.
     */
    private static Tracker createForName(String locale){
        return TrackerFactory.createForName(locale);
    }

    public static Tracker getInstance(Context context){
        return TrackerFactory.createForContext(context);

    }

    private static Tracker createForContext(Context context, String regionName) {
        return TrackerFactory.createForContext(context,regionName);

    }

    public abstract void setUserId(String userId);

    public abstract void setAppVersion(String appVersion);

    public abstract void setRegion(String content);

    public abstract void setDeviceId(String content);

    public abstract void putProperty(String key, String content);

    public abstract void setListener(TrackerListener callback);

    public abstract void reportEvent(String eventID);

    public abstract void setCallback(TrackerCallback callback);

    public abstract void setChannel(String channel);

}
