package com.valrovan.sdk.common;

import android.app.Activity;

/**
 * What the game passed at init and the SDK's login session, for code that has no other way to them.
 */
public final class ActivityHolder {
    /** The activity the game passed at init. */
    public static Activity activity;
    /** The activity in front. */
    public static Activity currentActivity;
    public static String appSecret;
    /** The session of the last fusion login; it has no token before one. */
    public static Session session = new Session(null);

    private ActivityHolder() {
    }

    public static class Session {
        private final String accessToken;

        public Session(String accessToken) {
            this.accessToken = accessToken;
        }

        public String getAccessToken() {
            return accessToken;
        }
    }
}
