/*
 * Holds one process-wide SdkListener in a static field, with static methods that forward login,
 * logout and platform results to it. The init, charge and exit listeners are declared here for use
 * by other calls, as ChannelSdk.init does with OnInitListener.
 */
package com.valrovan.sdk.open;

import com.valrovan.sdk.core.util.Logger;
import com.valrovan.sdk.vo.PayResult;

import org.json.JSONObject;

/**
 * The game's callbacks: per-call listeners for init, charge and exit, and the one SdkListener the
 * game registers for login, logout and platform-specific results.
 */
public final class CallbackHandler {
    /**
     * setSdkListener replaces any earlier listener; until one is set, or after null is set, every
     * forwarded event is dropped without notice.
     */
    private static SdkListener listener;

    private CallbackHandler() {
    }

    public interface OnInitListener {
        void onSuccess();

        void onFailure(int code, String msg);
    }

    public interface OnChargeListener {
        void onSuccess(PayResult result);

        void onFailure(int code, String msg);
    }

    public interface OnExitListener {
        void onGameExit();
    }

    public interface SdkListener {
        void onLoginSuccess(String userId, String accessToken);

        void onLoginFailure(int code, String msg);

        void onLogoutSuccess();

        /** A platform's own result: platform name, method and its JSON. */
        void onCompatCallback(String platform, String method, String json);
    }

    public static void setSdkListener(SdkListener sdkListener) {
        listener = sdkListener;
    }

    public static void onLoginSuccess(String userId, String accessToken) {
        if (listener != null) {
            listener.onLoginSuccess(userId, accessToken);
        }
    }

    public static void onLoginFailure(int code, String msg) {
        if (listener != null) {
            listener.onLoginFailure(code, msg);
        }
    }

    public static void onLogoutSuccess() {
        if (listener != null) {
            listener.onLogoutSuccess();
        }
    }

    /**
     * tag only labels the debug log line; params must not be null, because its toString becomes
     * the JSON that is handed on.
     */
    public static void compatCallback(String platform, String tag, String method, JSONObject params) {
        Logger.debug(tag + " compatCallback " + method);
        if (listener != null) {
            listener.onCompatCallback(platform, method, params.toString());
        }
    }
}
