/*
 * Builds the configuration query request. The constructor captures the fixed method name, OS
 * release, device model and network type when the request is created. toParams then merges these
 * with the app id, client id and access token into one parameter map.
 */
package app.gpm.request;

import android.os.Build;
import android.text.TextUtils;

import com.huawei.game.gpm.GpmManager;

import java.util.HashMap;
import java.util.Map;

public class ConfigRequest extends ApiRequest {
    public String clientId;
    public String method;
    public String systemVersion;
    public String networkType;
    public String deviceModel;

    public ConfigRequest() {
        method = "client.gpds.remote.configuration.query";
        systemVersion = Build.VERSION.RELEASE;
        networkType = GpmManager.getNetworkType();
        deviceModel = Build.MODEL;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    /**
     * Skips a pair when the key or value is null or empty, so unset fields are left out of the map
     * rather than sent blank.
     */
    private void putIfNotEmpty(Map<String, String> map, String key, String value) {
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            map.put(key, value);
        }
    }

    @Override
    public Map<String, String> toParams() {
        Map<String, String> params = new HashMap<>();
        putIfNotEmpty(params, "appId", getAppId());
        putIfNotEmpty(params, "systemVersion", systemVersion);
        putIfNotEmpty(params, "deviceModel", deviceModel);
        putIfNotEmpty(params, "networkType", networkType);
        putIfNotEmpty(params, "clientId", clientId);
        putIfNotEmpty(params, "method", method);
        // The access token is sent under the key cpAccessToken.
        putIfNotEmpty(params, "cpAccessToken", getAccessToken());
        return params;
    }
}
