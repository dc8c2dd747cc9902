/*
 * Obtains an access token for later calls. A token already supplied in the init parameters is
 * wrapped and returned with no network call. Otherwise a client_credentials request carrying the
 * client id and secret goes to TOKEN_URL, and the parsed token is returned.
 */
package app.gpm.client;

import app.core.exception.GpmException;
import app.core.net.HttpClient;
import app.gpm.model.AccessToken;
import app.gpm.request.TokenRequest;
import app.gpm.request.TokenResponse;

import com.huawei.game.gpm.model.InitParams;

public class TokenClient {
    public static final String TOKEN_URL = "https://auth.example/agc/apigw/oauth2/v1/token";

    public static AccessToken fetchAccessToken(InitParams params) throws GpmException {
        String customAgcToken = params.getAgcToken();
        if (customAgcToken != null) {
            // Only the value is set, so a supplied token keeps expiresIn at 0.
            AccessToken accessToken = new AccessToken();
            accessToken.setValue(customAgcToken);
            return accessToken;
        }
        TokenRequest request = new TokenRequest();
        request.setUrl(TOKEN_URL);
        request.setClientId(params.getAgcClientId());
        request.setClientSecret(params.getAgcClientSecret());
        request.setGrantType("client_credentials");
        TokenResponse response = (TokenResponse) HttpClient.request(request,
            TokenResponse.class);
        // Null from HttpClient.request passes straight through as null.
        if (response != null) {
            return response.getToken();
        }
        return null;
    }
}
