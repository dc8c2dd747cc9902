/*
 * Exposes a single instance that fetches one OAID through the Du SDK classes w and v, either
 * blocking with a timeout or reporting through a callback. The method a stores the result,
 * releases idLatch and notifies the last stored callback. Both request paths share gettingIds, so
 * a second fetch is not started while one is pending. init passes the app key from preferences and
 * the collection options, and runs once.
 */
package com.valrovan.sdk.deviceinfo;

import android.content.Context;

import cn.shuzilm.core.v;
import cn.shuzilm.core.w;

import com.valrovan.sdk.core.util.Logger;
import com.valrovan.sdk.core.util.SpHelper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public class DuOaidClient implements v {
    public static final String KEY_APP_KEY = "LN_DEVICE_INFO_DU_APP_KEY";

    public interface DuOaidCallback {
        void onOaidResult(String oaid);
    }

    private static final DuOaidClient INSTANCE = new DuOaidClient();
    /**
     * Set by startRequest and only logged in a.
     */
    private boolean useSync = false;
    /**
     * Created once and never replaced. After the first result, every later await returns at once
     * with the stored value.
     */
    private final CountDownLatch idLatch = new CountDownLatch(1);
    private final AtomicReference<String> oaidResult = new AtomicReference<>();
    /**
     * True from startRequest until a clears it, or until a sync wait is interrupted.
     */
    private final AtomicBoolean gettingIds = new AtomicBoolean(false);
    private DuOaidCallback callback;
    private boolean initialized = false;

    private void startRequest(Context context, boolean sync) {
        useSync = sync;
        // The flags are set before the call, so if a runs during it, its reset of gettingIds is
        // not overwritten.
        gettingIds.set(true);
        w.d(context, this);
    }

    public static DuOaidClient getInstance() {
        return INSTANCE;
    }

    @Override
    public void a(String result) {
        // A null or empty result is stored as "", so oaidResult is non-null after the first
        // result.
        if (result == null || result.isEmpty()) {
            result = "";
        }
        this.oaidResult.set(result);
        this.gettingIds.set(false);

        Logger.info("handler oaid = " + result + " , isUseSync =" + this.useSync);

        if (this.idLatch.getCount() > 0) {
            this.idLatch.countDown();
        }

        // This is whatever requestAsync last stored, so a sync fetch also notifies an earlier
        // async caller.
        if (this.callback != null) {
            this.callback.onOaidResult(result);
        }
    }

    public void init(Context context) {
        if (initialized) {
            return;
        }

        Logger.info("数盟SDK 初始化");

        // 应用key 初始化
        String dumAppKey = SpHelper.getString(context, DuOaidClient.KEY_APP_KEY);
        // A null key is only logged and is still passed on below.
        if (dumAppKey == null) {
            Logger.debug("数盟SDK appKey is null.");
        }

        w.m(context, dumAppKey, false);

        // 采集配置项
        w.p("pkglist", "1");
        w.p("cdlmt", "1");
        w.p("imei", "1");
        w.p("wifi", "1");
        w.p("storage", "1");
        w.p("location", "1");
        w.p("bluetooth", "1");

        // The flag is set before the call below; the v passed to it ignores its argument.
        initialized = true;

        w.h(context, "", "", true, new v() {
            @Override
            public void a(String deviceId) {
            }
        });
    }

    public void requestAsync(Context context, DuOaidCallback callback) {
        Logger.debug("request oaid by async");
        this.callback = callback;
        // A stored "" counts as no result, so after a failed fetch a new one starts. While a fetch
        // is pending, the new callback replaces the old one and waits for a.
        if (this.oaidResult.get() != null && !this.oaidResult.get().isEmpty()) {
            this.callback.onOaidResult(this.oaidResult.get());
        } else if (this.gettingIds.get()) {
            Logger.warn("isGettingIds is true,waiting........");
        } else {
            startRequest(context, false);
        }
    }

    public String requestSync(Context context) {
        Logger.debug("request oaid by sync");
        if (!this.gettingIds.get()) {
            startRequest(context, true);
        } else {
            Logger.warn("isGettingIds is true,waiting........");
        }

        try {
            // On timeout this returns whatever oaidResult holds, which is null if no result has
            // arrived yet.
            this.idLatch.await(3000L, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
            // Interruption is treated as an empty result and frees the flag so that a later
            // request can start a fetch.
            this.idLatch.countDown();
            this.oaidResult.set("");
            this.gettingIds.set(false);
        }

        Logger.debug("request oaid sync finish:" + this.oaidResult.get());
        return this.oaidResult.get();
    }

}
