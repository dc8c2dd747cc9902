/*
 * Starts several SDK services from onCreate and drives a chain of calls through their callbacks.
 * Platform init success starts login, login success starts pay, and each outcome goes through
 * print. GPM init, device IDs, notifications and the launch report are started alongside that
 * chain, and onResume queues one dialog. The shared printed list is the only record of outcomes,
 * and RunExample polls it from its test thread to decide when the run is finished.
 * onActivityResult hands screen results back to the platform, which lets screens the SDK starts
 * report to it.
 */
package com.valrovan.example;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.game.gpm.GpmManager;
import com.huawei.game.gpm.internal.utils.LogUtil;
import com.huawei.game.gpm.model.InitParams;
import com.valrovan.sdk.common.BasePlatform;
import com.valrovan.sdk.core.util.SpHelper;
import com.valrovan.sdk.deviceinfo.DeviceIdManager;
import com.valrovan.sdk.notifications.api.NotificationConfig;
import com.valrovan.sdk.notifications.api.callback.NotificationCallback;
import com.valrovan.sdk.notifications.core.NotificationCore;
import com.valrovan.sdk.notifications.core.model.DialogInfo;
import com.valrovan.sdk.notifications.dialog.DialogQueueManager;
import com.valrovan.sdk.open.CallbackHandler;
import com.valrovan.sdk.platform.ChannelSdk;
import com.valrovan.sdk.vo.PayResult;
import com.valrovan.sdk.zhitou.ZhiTouManager;

import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The game's part: a main activity that starts the SDK and calls it as a game does, printing each
 * outcome.
 */
public class GameActivity extends Activity {
    /** Every line the game printed, in order. */
    static final List<String> printed = new CopyOnWriteArrayList<>();
    /**
     * Assigned from ChannelSdk.init's return value. The init success callback, pay and
     * onActivityResult all call through this field.
     */
    private BasePlatform platform;
    /**
     * Keeps onResume from queueing the welcome dialog again each time the activity returns to the
     * foreground.
     */
    private boolean dialogQueued;

    /**
     * The list is a CopyOnWriteArrayList, so SDK callbacks can add to it while RunExample streams
     * over it on another thread.
     */
    static void print(String line) {
        printed.add(line);
        System.out.println("[game] " + line);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The game's own settings for the device-ID SDK.
        getSharedPreferences(SpHelper.NAME, Context.MODE_PRIVATE).edit()
                .putString("LN_DEVICE_INFO_DU_APP_KEY", "example-du-key").apply();

        // Registered before ChannelSdk.init because init success calls login, and the login
        // outcome arrives through this listener.
        CallbackHandler.setSdkListener(new CallbackHandler.SdkListener() {
            public void onLoginSuccess(String userId, String accessToken) {
                // pay runs only after a successful login, so a login failure leaves no "pay:" line
                // and RunExample times out.
                print("login: success, user " + userId);
                pay();
            }

            public void onLoginFailure(int code, String msg) {
                print("login: failure " + code + " " + msg);
            }

            public void onLogoutSuccess() {
                print("logout");
            }

            // Only the method name and the raw JSON are printed; the platform name is ignored.
            public void onCompatCallback(String platformName, String method, String json) {
                print("compat callback: " + method + " " + json);
            }
        });
        // RunExample gives PlatformEndpoints the same app secret, so the platform's requests match
        // what the server expects.
        Properties props = new Properties();
        props.setProperty("app_secret", "example-secret");
        props.setProperty("huawei_appid", "example-app");
        platform = ChannelSdk.init(this, props, new CallbackHandler.OnInitListener() {
            public void onSuccess() {
                print("platform init: success");
                platform.login(GameActivity.this);
            }

            public void onFailure(int code, String msg) {
                print("platform init: failure " + code + " " + msg);
            }
        });

        // The app ID and the client ID and secret match the entries RunExample registers in
        // GpmEndpoints. The callback's line is one that RunExample's done() waits for.
        InitParams params = new InitParams();
        params.setContext(this);
        params.setAppId("example-app");
        params.setAgcClientId("example-client");
        params.setAgcClientSecret("example-client-secret");
        params.setUserIdentify("player-1");
        params.setLogLevel(LogUtil.LEVEL_INFO);
        params.setCb(code -> print("GPM init: code " + code));
        GpmManager.init(params);

        DeviceIdManager ids = DeviceIdManager.getInstance();
        // The Android ID is read at once. RunExample sets it in Settings.Secure before the
        // activity is built.
        print("device: android id " + ids.getAndroidId() + ", imei '" + ids.getImei() + "'");
        // The OAID arrives later through this callback, and RunExample's done() waits for its
        // "device: oaid" line.
        ids.setOaidCallback(oaid -> print("device: oaid " + oaid));

        // Every notification callback is empty, so picture-dialog, red-dot and floating-window
        // events have no effect on the game.
        NotificationCore.getInstance().init(getApplication(), new NotificationConfig(new NotificationCallback() {
            public void onDismissPictureDialog(String dialogId, int pictureIndex, boolean isRendered, boolean isPopUp) {
            }

            public void displayFloatRedDot(boolean visible) {
            }

            public void jumpOnPictureDialog(int index) {
            }

            public void onOpenFloatingWindow() {
            }

            public void onShowPictureDialog(int index) {
            }
        }));
        ZhiTouManager.getInstance().init(null, "example-ticket", false);
        // Needs platform to be assigned already, because getAdverExt is read from it.
        ZhiTouManager.getInstance().reportLaunch(this, platform.getAdverExt());
        print("zhitou: launch reported");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Dialogs show over the activity in front, so the game queues them once it is resumed.
        if (!dialogQueued) {
            dialogQueued = true;
            // The body is JSON with a title, content and right-button text. RunExample watches for
            // the resulting dialog to be showing.
            DialogQueueManager.getInstance().enqueue(new DialogInfo("proto", "close",
                    "{\"title\":\"Welcome\",\"content\":\"Daily reward ready\",\"rightText\":\"OK\"}"));
            print("dialog: queued");
        }
    }

    private void pay() {
        // The order JSON carries an order ID, an amount under "gold", role and goods names, and a
        // nested config holding a sku. Both outcomes print a line starting with "pay:".
        platform.pay(this, "{\"order_id\":\"example-order-1\",\"gold\":\"6\",\"cp_roleName\":\"hero\","
                + "\"cp_goodName\":\"gems\",\"config\":{\"sku\":\"gems6\"}}", new CallbackHandler.OnChargeListener() {
            public void onSuccess(PayResult result) {
                print("pay: success " + result.getPayIdentify());
            }

            public void onFailure(int code, String msg) {
                print("pay: failure " + code + " " + msg);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The platform gets the results of screens it started; under RunExample these arrive
        // through receiveResult.
        platform.onActivityResult(requestCode, resultCode, data);
    }
}
