package com.valrovan.sdk.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valrovan.sdk.dto.BaseRequest;
import com.valrovan.sdk.dto.LoginResponse;
import com.valrovan.sdk.exception.NetworkError;
import com.valrovan.sdk.oknet.OkHttpAsyncTask;
import com.valrovan.sdk.open.CallbackHandler;
import com.valrovan.sdk.vo.GameRoleBean;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.TreeMap;

/**
 * A channel platform: what the game calls on it, and the SDK's own fusion login that every
 * platform ends its login with.
 */
public abstract class BasePlatform {
    public static final String FUSION_LOGIN = "/sdk/fusion/login";

    public abstract void init(Activity activity, Properties props, CallbackHandler.OnInitListener initListener);

    public abstract void login(Activity activity);

    public abstract void logout(Activity activity);

    public abstract void exit(Activity activity, CallbackHandler.OnExitListener onExitListener);

    public abstract void setRoleData(Context context, GameRoleBean grb);

    public abstract String getAdverExt();

    public abstract Object invokeMethod(Activity activity, String method, String params);

    public abstract void onCreate(Activity activity);

    public abstract void onStart(Activity activity);

    public abstract void onRestart(Activity activity);

    public abstract void onResume(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onStop(Activity activity);

    public abstract void onDestroy(Activity activity);

    public abstract void onNewIntent(Intent intent);

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    protected abstract void parseOrderAndPay(Context context, JsonObject payInfo,
                                             CallbackHandler.OnChargeListener onChargeListener);

    /** The platform's own login data, sent to the fusion login. */
    protected abstract JSONObject getLoginParam(String... args) throws JSONException;

    /** Pays the order the SDK backend created; orderJson is that order as JSON. */
    public void pay(Context context, String orderJson, CallbackHandler.OnChargeListener onChargeListener) {
        parseOrderAndPay(context, JsonParser.parseString(orderJson).getAsJsonObject(), onChargeListener);
    }

    protected static String urlencode(String text) {
        return text == null ? "" : URLEncoder.encode(text, StandardCharsets.UTF_8);
    }

    /**
     * Sends the platform's login data, as JSON in "channel_data", to the SDK backend. On success the session is kept and the
     * game gets its login success; on failure the game gets the login failure. Either way the
     * callback gets the result afterwards.
     */
    protected void doFusionSdkLogin(Activity activity, final ApiCallback<LoginResponse> callback, String... args) {
        final TreeMap<String, String> params = new TreeMap<>();
        try {
            params.put("channel_data", getLoginParam(args).toString());
        } catch (JSONException e) {
            CallbackHandler.onLoginFailure(-202, "login param: " + e.getMessage());
            return;
        }
        params.put("time", String.valueOf(System.currentTimeMillis()));
        BaseRequest request = new BaseRequest() {
            @Override
            public TreeMap<String, String> makeUpKeyValueMap() {
                return params;
            }
        };
        request.setApiUrl(FUSION_LOGIN);
        request.setAppsecret(ActivityHolder.appSecret);
        new OkHttpAsyncTask<>(new ApiCallback<LoginResponse>() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onComplete(LoginResponse result) {
                ActivityHolder.session = new ActivityHolder.Session(result.data.getAccess_token());
                CallbackHandler.onLoginSuccess(result.data.getUser_id(), result.data.getAccess_token());
                callback.onComplete(result);
            }

            @Override
            public void onError(NetworkError error) {
                CallbackHandler.onLoginFailure(error.getCode(), error.getMessage());
                callback.onError(error);
            }
        }, LoginResponse.class, activity).execute(request);
    }
}
