/*
 * Parses a configuration reply. It reads ret.code, and when that is 0 turns each entry of the data
 * array into a cfgKey to cfgValue pair stored in the RemoteConfig.
 */
package app.gpm.request;

import com.huawei.game.gpm.model.RemoteConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigResponse extends ApiResponse {
    public RemoteConfig config = new RemoteConfig();
    public int retCode = -1;

    public RemoteConfig getConfig() {
        return config;
    }

    @Override
    public void parseBody(String body) {
        Map<String, String> params = new HashMap<>();
        try {
            JSONObject json = new JSONObject(body);
            retCode = json.getJSONObject("ret").getInt("code");
            if (isRetOk()) {
                JSONArray arrStr = json.optJSONArray("data");
                if (arrStr != null) {
                    for (int i = 0; i < arrStr.length(); i++) {
                        JSONObject obj = arrStr.getJSONObject(i);
                        // A repeated cfgKey keeps the last value read.
                        params.put(obj.getString("cfgKey"), obj.getString("cfgValue"));
                    }
                }
            }
        } catch (JSONException e) {
            // Any JSON error, such as a missing ret object or a malformed data entry, resets
            // retCode to -1 and drops the pairs already read.
            retCode = -1;
            params.clear();
        }
        // Runs on every path, so config is always replaced, with an empty map when the code is not
        // 0 or parsing failed.
        config.setConfig(params);
    }

    public boolean isRetOk() {
        return retCode == 0;
    }
}
