/*
 * Fetches the remote configuration in one call. It builds a ConfigRequest from the init
 * parameters' app id, client id and token, sends it to CONFIG_URL through HttpClient.request, and
 * unwraps the parsed config.
 */
package app.gpm.client;

import app.core.exception.GpmException;
import app.core.net.HttpClient;
import app.gpm.request.ConfigRequest;
import app.gpm.request.ConfigResponse;

import com.huawei.game.gpm.model.InitParams;
import com.huawei.game.gpm.model.RemoteConfig;

public class ConfigClient {
    public static final String CONFIG_URL = "https://config.example/gamex-edge-service/v1/gameXClientApi";

    public static RemoteConfig fetchRemoteConfig(final InitParams params) throws GpmException {
        ConfigRequest request = new ConfigRequest();
        request.setUrl(CONFIG_URL);
        request.setAppId(params.getAppId());
        request.setClientId(params.getAgcClientId());
        request.setAccessToken(params.getAgcToken());
        ConfigResponse response =
            (ConfigResponse) HttpClient.request(request, ConfigResponse.class);
        // A null response gives null rather than an empty config, so callers must check for it.
        if (response != null) {
            return response.getConfig();
        }
        return null;
    }
}
