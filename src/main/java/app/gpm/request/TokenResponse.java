/*
 * Reads access_token and expires_in from the token reply body into an AccessToken.
 */
package app.gpm.request;

import app.gpm.model.AccessToken;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenResponse extends ApiResponse {
    public AccessToken token = new AccessToken();

    @Override
    public void parseBody(String body) {
        try {
            JSONObject json = new JSONObject(body);
            token.setValue(json.getString("access_token"));
            token.setExpiresIn(json.getLong("expires_in"));
        } catch (JSONException e) {
            token.setValue("");
            token.setExpiresIn(0);
        }
    }

    public AccessToken getToken() {
        return token;
    }
}
