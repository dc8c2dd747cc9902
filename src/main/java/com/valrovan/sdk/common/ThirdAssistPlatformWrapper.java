/*
 * Gives every AssistPlatform event an empty body, so a subclass wrapping a third-party SDK
 * overrides only the callbacks it uses and the rest do nothing. The class keeps no state between
 * calls.
 */
package com.valrovan.sdk.common;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONObject;

import java.util.Properties;

/**
 * An assist platform that does nothing until overridden: the game wraps a third-party SDK in a
 * subclass, overriding only the events it needs, and registers it with
 * {@code AssistSdkManager.setWrapper(tag, wrapper)}.
 */
public class ThirdAssistPlatformWrapper implements AssistPlatform {
    /**
     * Defaults to the runtime class's fully qualified name. A subclass com.game.StatsWrapper
     * reports "com.game.StatsWrapper", and every instance of one subclass shares that tag unless
     * getTag is overridden.
     */
    @Override
    public String getTag() {
        return getClass().getName();
    }

    /**
     * Ignores the config; a subclass that needs the game's Properties must override this, since no
     * other default reads them.
     */
    @Override
    public void init(Activity activity, Properties config) {
    }

    @Override
    public void invokeMethod(Activity activity, String toFunction, String jsonData) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onCollectData(Activity activity, JSONObject playerInfo) {
    }

    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void onExit(Activity activity) {
    }

    @Override
    public void onLogin(Activity activity, String... params) {
    }

    @Override
    public void onLogout(Activity activity, String... params) {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onPay(Activity activity, JSONObject orderInfo) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void reportMethod(Activity activity, String method, String data) {
    }
}
