package com.valrovan.sdk.common;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONObject;

import java.util.Properties;

/**
 * A third-party assist SDK (statistics, raffle, ...). The game names its implementations in
 * {@code ln_assist_sdk.*} meta-data; {@code AssistSdkManager} hands each of them the SDK's
 * lifecycle and events.
 */
public interface AssistPlatform {
    /** The key the platform is kept under. */
    String getTag();

    void init(Activity activity, Properties config);

    void invokeMethod(Activity activity, String toFunction, String jsonData);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onCollectData(Activity activity, JSONObject playerInfo);

    void onCreate(Activity activity);

    void onDestroy(Activity activity);

    void onExit(Activity activity);

    void onLogin(Activity activity, String... params);

    void onLogout(Activity activity, String... params);

    void onNewIntent(Intent intent);

    void onPause(Activity activity);

    void onPay(Activity activity, JSONObject orderInfo);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onStart(Activity activity);

    void onStop(Activity activity);

    void reportMethod(Activity activity, String method, String data);
}
