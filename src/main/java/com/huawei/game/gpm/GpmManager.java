/*
 * Static entry point that loads the native "gpm" library when the class loads, then serves device
 * and app readings. init stores the application context and hands the parameters to GpmInstance;
 * the app-name, version and network getters read that stored context, so before init they get null
 * and mostly return empty strings. The battery and traffic getters wrap monitor calls and return a
 * fixed fallback, after a warning, when the call throws.
 */
package com.huawei.game.gpm;

import app.core.instance.GpmInstance;
import app.gpm.monitor.BatteryInfo;
import app.gpm.monitor.NetworkUtil;
import app.gpm.monitor.TrafficMonitor;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.huawei.game.gpm.internal.utils.LogUtil;
import com.huawei.game.gpm.model.InitParams;
import com.huawei.game.gpm.model.RemoteConfig;

import java.util.UUID;

public class GpmManager {
    public static Context appContext = null;
    /**
     * True only after System.loadLibrary succeeds in the static block below; nothing resets it.
     */
    public static boolean nativeLoaded = false;

    public static final String TAG = "GPM";

    static {
        try {
            System.loadLibrary("gpm");
            nativeLoaded = true;
        } catch (Exception | UnsatisfiedLinkError e) {
            Log.e(TAG, "Load Library Fail.");
        }
    }

    public static void init(InitParams params) {
        // A null context leaves any previously stored context unchanged; params itself must be
        // non-null.
        if (params.getContext() != null) {
            // Storing the application context keeps the static field from holding the caller's own
            // context, such as an Activity.
            appContext = params.getContext().getApplicationContext();
        }

        // Runs even when no context was supplied.
        GpmInstance.getInstance().init(params);
    }

    public static boolean isNativeLoad() {
        return nativeLoaded;
    }

    public static String getAppName() {
        String appName = "";

        if (appContext != null) {
            appName = appContext.getPackageName();
        }

        return appName;
    }

    public static String getAppVersion() {
        String versionName = "";

        if (appContext != null) {
            try {
                // Any failure here, such as NameNotFoundException, is caught, and the empty
                // default is returned.
                PackageInfo pi = appContext.getPackageManager().getPackageInfo(appContext
                        .getPackageName(), PackageManager.GET_META_DATA);
                versionName = pi.versionName;
            } catch (Exception e) {
                LogUtil.logWarn(TAG, "Get App Info Error");
            }
        }

        return versionName;
    }

    public static Context getContext() {
        return appContext;
    }

    public static String getUUID() {
        // Each call yields a new random value, so callers needing a stable id must keep the first
        // one.
        return UUID.randomUUID().toString();
    }

    public static int getBatteryLevel() {
        int level = -1;

        try {
            level = BatteryInfo.getBatteryLevel();
        } catch (Exception e) {
            LogUtil.logWarn(TAG, "getLevel fail.");
        }

        return level;
    }

    public static int getBatteryTemperature() {
        int temperature = -1;

        try {
            temperature = BatteryInfo.getBatteryTemperature();
        } catch (Exception e) {
            LogUtil.logWarn(TAG, "getTemperature fail.");
        }

        return temperature;
    }

    public static int getBatteryVoltage() {
        int voltage = -1;

        try {
            voltage = BatteryInfo.getBatteryVoltage();
        } catch (Exception e) {
            LogUtil.logWarn(TAG, "getVoltage fail.");
        }

        return voltage;
    }

    public static int getBatteryCurrent() {
        // Unlike the other battery getters, failure yields 0, which cannot be told apart from a
        // real reading of 0.
        int current = 0;

        try {
            current = BatteryInfo.getCurrentNow();
        } catch (Exception e) {
            LogUtil.logWarn(TAG, "getCurrent fail.");
        }

        return current;
    }

    public static int getBatteryChargeStatus() {
        int status = -1;

        try {
            status = BatteryInfo.getBatteryStatus();
        } catch (Exception e) {
            LogUtil.logWarn(TAG, "getChargeStatus fail.");
        }

        return status;
    }

    public static String getNetworkType() {
        // Unguarded and passes appContext as is, which is null before init.
        return NetworkUtil.getNetworkType(appContext);
    }

    public static int getTxSpeed() {
        int speed = -1;

        try {
            speed = TrafficMonitor.getTxSpeed();
        } catch (Exception e) {
            LogUtil.logWarn(TAG, "getTxSpeed fail.");
        }

        return speed;
    }

    public static int getRxSpeed() {
        int speed = -1;

        try {
            speed = TrafficMonitor.getRxSpeed();
        } catch (Exception e) {
            LogUtil.logWarn(TAG, "getRxSpeed fail.");
        }

        return speed;
    }


    /**
     * Call only when isNativeLoad() is true; otherwise the native method is unbound.
     */
    public static native boolean nativeInit(InitParams params, RemoteConfig remoteConfig);
}
