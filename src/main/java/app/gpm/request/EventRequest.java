package app.gpm.request;

import android.text.TextUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * One tracker event with the tracker's fields. Properties travel as one JSON object text under
 * "properties", so their keys cannot clash with the fixed fields.
 */
public class EventRequest extends ApiRequest {
    public final Map<String, String> fields = new HashMap<>();
    public final Map<String, String> properties;

    public EventRequest(String eventId, String userId, String appVersion, String region, String deviceId,
                        String channel, Map<String, String> properties) {
        fields.put("eventId", eventId);
        fields.put("userId", userId);
        fields.put("appVersion", appVersion);
        fields.put("region", region);
        fields.put("deviceId", deviceId);
        fields.put("channel", channel);
        this.properties = properties;
    }

    /**
     * Null or empty values are left out, so an empty event id reaches the server as none.
     */
    @Override
    public Map<String, String> toParams() {
        Map<String, String> all = new HashMap<>(fields);
        all.put("appId", getAppId());
        Map<String, String> params = new HashMap<>();
        for (Map.Entry<String, String> entry : all.entrySet()) {
            if (!TextUtils.isEmpty(entry.getValue())) {
                params.put(entry.getKey(), entry.getValue());
            }
        }
        if (!properties.isEmpty()) {
            params.put("properties", new JSONObject(properties).toString());
        }
        return params;
    }
}
