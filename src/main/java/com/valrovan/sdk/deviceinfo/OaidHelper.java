/*
 * Bridges the MSA SDK's MdidSdkHelper to callers that want the OAID either blocking or through a
 * callback, using one shared instance. init loads the native library and derives the certificate
 * asset name, so it must run before initCert; until then certPath is "". initCert loads that
 * asset's text into the SDK, and both request methods stop if it fails. A fetch goes through
 * initSdk. onSupport, as IIdentifierListener, records the OAID, releases idLatch and calls the
 * stored callback. initSdk also calls onSupport itself with an empty supplier for five result
 * codes, so those failures follow the normal result path.
 */
package com.valrovan.sdk.deviceinfo;

import android.content.Context;
import android.text.TextUtils;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.bun.miitmdid.pojo.IdSupplierImpl;

import com.valrovan.sdk.core.util.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public class OaidHelper implements IIdentifierListener {
    private static final String TAG = "OaidHelper";

    public interface MsaOaidCallback {
        void onOaidResult(String oaid);
    }

    private static final OaidHelper INSTANCE = new OaidHelper();

    /**
     * startNanos is set in initSdk and endNanos in onSupport; their difference is logged.
     */
    public static long startNanos;
    public static long endNanos;

    /**
     * For package com.example.app this becomes "com.example.app.cert.pem", which is read from
     * assets.
     */
    public static String certPath = "";

    private MsaOaidCallback callback;

    // MSA SDK 日志开关
    private boolean logEnabled = false;

    private boolean sdkInitialized = false; // init 只要调用一次
    private boolean certInitialized = false; // 证书只要加载一次

    private boolean syncMode = false; // 当前是否是同步模式

    // Renewed by each new fetch, so a later request waits for its own result.
    private volatile CountDownLatch idLatch = new CountDownLatch(1);
    /**
     * Null before any result or when the OAID is empty; "" after a null supplier or an interrupted
     * wait.
     */
    private final AtomicReference<String> idResult = new AtomicReference<>();
    private final AtomicBoolean gettingIds = new AtomicBoolean(false);

    public static OaidHelper getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // This runs before the early return, so each init call refreshes the log flag used by
        // later InitSdk calls.
        logEnabled = Logger.isDebug;

        if (sdkInitialized) {
            return;
        }

        Logger.info("信通院SDK 初始化");

        certPath = context.getPackageName() + ".cert.pem";

        System.loadLibrary("msaoaidsec");

        sdkInitialized = true;
    }


    /**
     * Adds '\n' back after every line so that multi-line PEM text keeps its line breaks; a last
     * line without one gains it. Returns "" on IOException.
     */
    public static String readAssetFile(Context context, String filename) {
        try {
            InputStream inputStream = context.getAssets().open(filename);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder stringBuilder = new StringBuilder();
            String line;

            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line).append('\n');
            }

            return stringBuilder.toString();
        } catch (IOException e) {
            Logger.debug("OaidHelper loadPemFromAssetFile failed");
        }

        return "";
    }

    public void initSdk(Context context, boolean isCallbackInQueue, boolean hasContext, boolean isGzipCert, boolean isUseSync) {
        this.syncMode = isUseSync;

        startNanos = System.nanoTime();
        // The certificate load is retried here if it has not yet succeeded. Errors are caught and
        // a failure is only logged, so InitSdk still runs.
        if (!this.certInitialized) {
            try {
                startNanos = System.nanoTime();
                this.certInitialized = MdidSdkHelper.InitCert(context, readAssetFile(context, certPath));
            } catch (Error e) {
                e.printStackTrace();
            }
            if (!this.certInitialized) {
                Logger.warn("OaidHelper getDeviceIds: cert init failed");
            }
        }

        // Only async fetches set the 5000 ms SDK timeout; sync callers rely on the 3000 ms await
        // in requestSync.
        if (!isUseSync) {
            try {
                MdidSdkHelper.setGlobalTimeout(5000L);
            } catch (Error e) {
                e.printStackTrace();
            }
        }

        // If InitSdk throws, code stays 0 and reaches the default branch below.
        int code = 0;
        try {
            code = MdidSdkHelper.InitSdk(context, this.logEnabled, isCallbackInQueue, hasContext, isGzipCert, this);
        } catch (Error x) {
            Logger.debug("OaidHelper MdidSdkHelper x86 throws error:" + x.getMessage());
            x.printStackTrace();
            this.gettingIds.set(false);
            if (isUseSync) {
                this.idLatch.countDown();
            }
        } finally {
            Logger.info("OaidHelper Time Consume:" + (endNanos - startNanos));
        }

        // An empty supplier is passed to onSupport, so the latch and callback are released by the
        // same code as a real result.
        IdSupplierImpl oaid = new IdSupplierImpl();
        switch (code) {
            case 1008616:
                Logger.warn("OaidHelper cert not init or check not pass");
                onSupport(oaid);
                break;
            case 1008612:
                Logger.warn("OaidHelper device not supported");
                onSupport(oaid);
                break;
            case 1008613:
                Logger.warn("OaidHelper failed to load config file");
                onSupport(oaid);
                break;
            case 1008611:
                Logger.warn("OaidHelper manufacturer not supported");
                onSupport(oaid);
                break;
            case 1008615:
                Logger.warn("OaidHelper sdk call error");
                onSupport(oaid);
                break;
            // No action is taken for this code or the next one; the result is expected through
            // onSupport.
            case 1008614:
                Logger.verbose("OaidHelper result delay (async)");
                break;
            case 1008610:
                Logger.verbose("OaidHelper result ok (sync)");
                break;
            // Sync waiters are released at once, and no callback is made from here.
            default:
                Logger.warn("OaidHelper getDeviceIds: unknown code: " + code);
                if (isUseSync) {
                    this.idLatch.countDown();
                    gettingIds.set(false);
                }
        }
    }


    public void requestAsync(Context context, MsaOaidCallback callback) {
        Logger.debug("request oaid by async");
        // A failed certificate load is reported as null at once, and the callback is not stored.
        if (!initCert(context)) {
            callback.onOaidResult(null);
            return;
        }
        this.callback = callback;
        if (this.idResult.get() != null && !(this.idResult.get()).isEmpty()) {
            this.callback.onOaidResult(this.idResult.get());
        } else if (this.gettingIds.get()) {
            Logger.warn("isGettingIds is true,waiting........");
        } else {
            // A fresh latch is made before the flag and the fetch, so this request waits for its
            // own result.
            this.idLatch = new CountDownLatch(1);
            this.gettingIds.set(true);
            initSdk(context, true, true, true, false);
        }
    }

    public String getOaidSync(Context context) {
        Logger.debug("request oaid by sync");
        if (!initCert(context)) {
            return null;
        }
        return requestSync(context, true, true, true);
    }

    /**
     * If a fetch is already pending, this waits on that fetch's latch. idResult is not cleared
     * when a fetch starts, so a timeout returns the previous fetch's value, or null if there is
     * none.
     */
    private String requestSync(Context context, boolean isCallbackInQueue, boolean hasContext, boolean isGzipCert) {
        if (!this.gettingIds.get()) {
            this.idLatch = new CountDownLatch(1);
            this.gettingIds.set(true);
            initSdk(context, isCallbackInQueue, hasContext, isGzipCert, true);
        } else {
            Logger.warn("isGettingIds is true,waiting........");
        }

        try {
            this.idLatch.await(3000L, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
            // Interruption is treated as an empty result and frees the flag so that a later fetch
            // can start.
            this.idLatch.countDown();
            this.idResult.set("");
            this.gettingIds.set(false);
        }

        Logger.debug("request oaid sync finish:" + this.idResult.get());
        return this.idResult.get();
    }

    /**
     * A success is cached, and a failure is retried on each call. A thrown Error returns false and
     * leaves certInitialized unchanged.
     */
    public boolean initCert(Context context) {
        if (this.certInitialized) {
            return true;
        }

        boolean ret;
        try {
            ret = this.certInitialized = MdidSdkHelper.InitCert(context, readAssetFile(context, certPath));
        } catch (Error e) {
            e.printStackTrace();
            return false;
        }

        if (!ret) {
            Logger.warn("OaidHelper isCertInit: cert init failed");
        }
        return this.certInitialized;
    }

    /**
     * MSA SDK 获取设备标识的结果回调
     *
     * @param ids 提供 OAID 等标识的对象
     */
    @Override
    public void onSupport(IdSupplier ids) {
        // The flag is cleared first, so code run from the callback can start a new fetch.
        this.gettingIds.set(false);

        // In this case idResult becomes "" while the callback receives null.
        if (ids == null) {
            Logger.warn("OaidHelper onSupport: supplier is null");
            this.idResult.set("");
            if (this.idLatch.getCount() > 0) {
                this.idLatch.countDown();
            }
            if (this.callback != null) {
                this.callback.onOaidResult(null);
            }
            return;
        }

        OaidHelper.endNanos = System.nanoTime();
        boolean isSupport = ids.isSupported();
        boolean isLimit = ids.isLimited();
        String oAid = ids.getOAID();
        String vAid = ids.getVAID();
        String aAid = ids.getAAID();

        // For example, a difference of 2,500,000 ns gives 2.5 ms.
        float timeConsume = ((float) (OaidHelper.endNanos - OaidHelper.startNanos)) / 1.0E6F;
        StringBuilder builder = new StringBuilder();
        builder.append("OaidHelper onSupport: ids: \n").append("support: ").append(isSupport ? "true" : "false").append("\n").append("limit: ").append(isLimit ? "true" : "false").append("\n").append("OAID: ").append(oAid).append("\n").append("VAID: ").append(vAid).append("\n").append("AAID: ").append(aAid).append("\n").append("Time Consume: ").append(timeConsume).append("ms").append("\n");
        Logger.info(builder.toString());

        String id;
        // A null or empty OAID is stored as null, so requestAsync's cache check treats it as
        // absent and fetches again.
        if (TextUtils.isEmpty(oAid) || "".equalsIgnoreCase(oAid)) {
            id = null;
        } else {
            id = oAid;
        }

        this.idResult.set(id);
        if (this.idLatch.getCount() > 0) {
            this.idLatch.countDown();
        }

        // The callback is copied to a local, so the null check and the call use the same listener
        // even if requestAsync replaces it meanwhile.
        MsaOaidCallback listener = this.callback;
        if (listener == null) {
            Logger.warn("OaidHelper onSupport: callbackListener is null");
        } else {
            listener.onOaidResult(id);
        }
    }
}
