/*
 * Client-credentials token request whose toParams sends grant_type, client_id and client_secret.
 */
package app.gpm.request;

import java.util.HashMap;
import java.util.Map;

public class TokenRequest extends ApiRequest {

    public String clientId;
    public String clientSecret;
    public String grantType;

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setClientSecret(String clientSecret) {
        this.clientSecret = clientSecret;
    }

    public String getClientId() {
        return clientId;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public void setGrantType(String grantType) {
        this.grantType = grantType;
    }

    public String getGrantType() {
        return grantType;
    }

    @Override
    public Map<String, String> toParams() {
        // Unlike ConfigRequest, null fields are put as they are, so the keys are present even when
        // unset; the inherited url, app id and token are not included in the map.
        Map<String, String> map = new HashMap<>();
        map.put("grant_type", grantType);
        map.put("client_id", clientId);
        map.put("client_secret", clientSecret);
        return map;
    }
}
