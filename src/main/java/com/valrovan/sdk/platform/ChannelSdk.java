package com.valrovan.sdk.platform;

import android.app.Activity;

import com.valrovan.sdk.common.ActivityHolder;
import com.valrovan.sdk.common.BasePlatform;
import com.valrovan.sdk.core.util.AppContextHolder;
import com.valrovan.sdk.open.CallbackHandler;

import java.util.Properties;

/**
 * The game's way in: init creates the channel platform, keeps what the game passed in
 * ActivityHolder and AppContextHolder, and runs the platform's onCreate and init.
 * props holds "app_secret" (the SDK backend's secret for this game) and the platform's own keys.
 */
public final class ChannelSdk {
    private static BasePlatform platform;

    private ChannelSdk() {
    }

    public static BasePlatform init(Activity activity, Properties props, CallbackHandler.OnInitListener initListener) {
        AppContextHolder.setContext(activity);
        ActivityHolder.activity = activity;
        ActivityHolder.currentActivity = activity;
        ActivityHolder.appSecret = props.getProperty("app_secret");
        if (platform == null) {
            platform = new HuaweiPlatform();
        }
        platform.onCreate(activity);
        platform.init(activity, props, initListener);
        return platform;
    }
}
