/*
 * Base for outgoing API calls. It holds the target URL, app id, access token and a per-instance
 * request id, and subclasses override toParams to supply their own request parameters.
 */
package app.gpm.request;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ApiRequest {
    public String accessToken;
    public String url;
    public String appId;
    public String requestId;

    public String getAppId() {
        return appId;
    }

    public ApiRequest() {
        // Each instance gets a fresh 32-character hex id: the random UUID with its dashes removed.
        requestId = UUID.randomUUID().toString().replaceAll("-", "");
    }

    public ApiRequest setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public String getRequestId() {
        return requestId;
    }

    /**
     * Setters return this so calls can be chained.
     */
    public ApiRequest setUrl(String url) {
        this.url = url;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public ApiRequest setAccessToken(String accessToken) {
        this.accessToken = accessToken;
        return this;
    }

    public String getAccessToken() {
        return accessToken;
    }

    /**
     * The base class adds no parameters and returns an empty map.
     */
    public Map<String, String> toParams() {
        return new HashMap<>();
    }
}
