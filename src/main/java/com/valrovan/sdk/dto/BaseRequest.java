package com.valrovan.sdk.dto;

import com.valrovan.sdk.util.HashUtil;

import java.util.Map;
import java.util.TreeMap;

/**
 * A request to the SDK backend: its path, and its parameters signed with the app secret. The sign
 * is the MD5 of the non-null parameters as key=value pairs sorted by key and joined with '&',
 * followed by the secret.
 */
public abstract class BaseRequest {
    private String apiUrl;
    private String appsecret;

    public abstract TreeMap<String, String> makeUpKeyValueMap();

    public String getApiUrl() {
        return apiUrl;
    }

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    public void setAppsecret(String appsecret) {
        this.appsecret = appsecret;
    }

    /** The parameters to send, with "sign" added. */
    public TreeMap<String, String> signedParams() {
        TreeMap<String, String> params = new TreeMap<>();
        for (Map.Entry<String, String> entry : makeUpKeyValueMap().entrySet()) {
            if (entry.getValue() != null) {
                params.put(entry.getKey(), entry.getValue());
            }
        }
        params.put("sign", sign(params, appsecret));
        return params;
    }

    private static String sign(TreeMap<String, String> params, String secret) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (text.length() > 0) {
                text.append('&');
            }
            text.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return HashUtil.hash(text + secret);
    }
}
