/*
 * Holds the settings handed over at initialization: the Activity, log level, callback, app id,
 * storage path, user identifier, a metrics report URL and client credentials with a token. Every
 * field is public and, except haReportUrl, also has a getter and setter, so callers may use either
 * way.
 */
package com.huawei.game.gpm.model;

import android.app.Activity;

import com.huawei.game.gpm.callback.InitCallback;

public class InitParams {

    public Activity context;

    /**
     * Defaults to 0 when the caller never sets a level.
     */
    public int logLevel = 0;

    public InitCallback  cb;

    public String  appId;

    public String  storePath;

    public String userIdentify;


    /**
     * Preset default that has a getter but no setter, so it changes only by assigning the public
     * field directly.
     */
    public String haReportUrl = "https://metrics.example";

    public String agcClientId;

    public String agcClientSecret;

    public String agcToken;

    public Activity getContext() {
        return context;
    }

    public void setContext(Activity context) {
        this.context = context;
    }

    public int getLogLevel() {
        return logLevel;
    }

    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getUserIdentify() {
        return userIdentify;
    }

    public void setUserIdentify(String userIdentify) {
        this.userIdentify = userIdentify;
    }

    public String getStorePath() {
        return storePath;
    }

    public void setStorePath(String storePath) {
        this.storePath = storePath;
    }

    public InitCallback getCb() {
        return cb;
    }

    public void setCb(InitCallback cb) {
        this.cb = cb;
    }

    public String getHaReportUrl() {
        return haReportUrl;
    }

    public String getAgcClientId() {
        return agcClientId;
    }

    public void setAgcClientId(String agcClientId) {
        this.agcClientId = agcClientId;
    }

    public String getAgcClientSecret() {
        return agcClientSecret;
    }

    public void setAgcClientSecret(String agcClientSecret) {
        this.agcClientSecret = agcClientSecret;
    }

    public String getAgcToken() {
        return agcToken;
    }

    public void setAgcToken(String agcToken) {
        this.agcToken = agcToken;
    }
}
