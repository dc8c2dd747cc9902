/*
 * Holds state set by the setters. reportEvent copies that state into an EventRequest and sets the
 * metrics URL and the app package as appId. It then tells the listener synchronously on the
 * calling thread and sends the request on HttpClient's executor. The callback captured at report
 * time receives a ResultCode.
 */
package app.sdk.internal.factory;

import android.content.Context;

import app.core.BuildConfig;
import app.core.exception.GpmException;
import app.core.net.HttpClient;
import app.gpm.model.ResultCode;
import app.gpm.request.ApiResponse;
import app.gpm.request.EventRequest;
import app.sdk.Tracker;
import app.sdk.TrackerCallback;
import app.sdk.TrackerListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps what the setters set and sends each event with it as one request to the metrics backend,
 * on the shared HTTP executor.
 */
class TrackerImpl extends Tracker {
    private final Context context;
    /**
     * Keys build up across events; putting a key again replaces its value, and each event gets its
     * own copy of the map.
     */
    private final Map<String, String> properties = new HashMap<>();
    private String userId;
    private String appVersion;
    private String region;
    private String deviceId;
    private String channel;
    private TrackerListener listener;
    private TrackerCallback callback;

    TrackerImpl(Context context, String region) {
        // Only the application context is kept, so a passed Activity is not held. Its package name
        // becomes appId.
        this.context = context == null ? null : context.getApplicationContext();
        this.region = region;
    }

    @Override
    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    @Override
    public void setRegion(String content) {
        // Replaces the region given to the constructor for events reported after this call.
        region = content;
    }

    @Override
    public void setDeviceId(String content) {
        deviceId = content;
    }

    @Override
    public void putProperty(String key, String content) {
        properties.put(key, content);
    }

    @Override
    public void setListener(TrackerListener callback) {
        listener = callback;
    }

    @Override
    public void setCallback(TrackerCallback callback) {
        this.callback = callback;
    }

    @Override
    public void setChannel(String channel) {
        this.channel = channel;
    }

    /**
     * The request is built at once, so later setter calls do not change an event already reported.
     */
    @Override
    public void reportEvent(String eventID) {
        // The properties are copied, so putProperty after this call cannot change the request
        // while it waits on the executor.
        EventRequest request = new EventRequest(eventID, userId, appVersion, region, deviceId, channel,
                new HashMap<>(properties));
        request.setUrl(BuildConfig.metricsUrl);
        // Without a context, appId is null, and EventRequest.toParams leaves it out of the
        // parameters.
        request.setAppId(context == null ? null : context.getPackageName());
        if (listener != null) {
            listener.onEvent(eventID);
        }
        // Captured now, so a later setCallback does not redirect this event's result.
        TrackerCallback cb = callback;
        HttpClient.getExecutor().execute(() -> {
            int code;
            try {
                ApiResponse response = HttpClient.request(request, ApiResponse.class);
                // A null response gives CODE_SERVER_FAILED, any other response gives CODE_OK, and
                // a GpmException gives its own error code.
                code = response == null ? ResultCode.CODE_SERVER_FAILED : ResultCode.CODE_OK;
            } catch (GpmException e) {
                code = e.getErrorCode();
            }
            if (cb != null) {
                cb.onResult(eventID, code);
            }
        });
    }
}
