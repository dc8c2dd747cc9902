/*
 * Keeps one lazily created instance that maps string keys to device identifier providers, and its
 * getters turn a null provider result into an empty string. Two OAID providers, MSA and Du, are
 * both registered, and a mode string read from preferences picks which one the OAID methods use.
 * Both OAID providers send their results to the single oaidCallback field, so a listener only
 * hears results that arrive after setOaidCallback stores it. The first getInstance call reads
 * preferences through the context from AppContextHolder.
 */
package com.valrovan.sdk.deviceinfo;

import android.app.Application;
import android.content.Context;

import com.valrovan.sdk.core.callback.OaidListener;
import com.valrovan.sdk.core.provider.AndroidIdProvider;
import com.valrovan.sdk.core.provider.DeviceIdProvider;
import com.valrovan.sdk.core.provider.DuOaidProvider;
import com.valrovan.sdk.core.provider.ImeiProvider;
import com.valrovan.sdk.core.provider.ImsiProvider;
import com.valrovan.sdk.core.provider.MacAddressProvider;
import com.valrovan.sdk.core.provider.MsaOaidProvider;
import com.valrovan.sdk.core.util.AppContextHolder;
import com.valrovan.sdk.core.util.Logger;
import com.valrovan.sdk.core.util.SpHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 设备ID信息获取工具类
 */
public class DeviceIdManager {

    /**
     * KEY_OAID maps to the MSA provider and KEY_OAID_DU to the Du provider; the remaining keys
     * each map to one provider.
     */
    public static final String KEY_OAID = "oaid";
    public static final String KEY_OAID_DU = "oaid_du";

    public static final String KEY_ANDROID_ID = "androidId";
    public static final String KEY_IMEI = "imei";
    public static final String KEY_MAC_ADDRESS = "mac_address";
    public static final String KEY_IMSI = "imsi";

    /**
     * Filled only in the constructor and only read afterwards, so getValue returns null for any
     * key not put here.
     */
    private Map<String, DeviceIdProvider> providers = new HashMap<>();
    private MsaOaidProvider oaidMsa;
    private DuOaidProvider oaidDu;
    /**
     * Compared without regard to case, so "MSA" also selects MSA mode. A value such as "abc"
     * behaves like Du in getOaid and setOaidCallback, but makes requestDuOaid and requestMsaOaid
     * both do nothing.
     */
    private String oaidType;
    private OaidListener oaidCallback;

    /**
     * The JVM creates INSTANCE on the first getInstance call, once, without explicit locking.
     */
    private static class SingletonHolder {
        private static final DeviceIdManager INSTANCE = new DeviceIdManager();
    }

    public static DeviceIdManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private DeviceIdManager() {
        oaidMsa = new MsaOaidProvider(new MsaOaidProvider.MsaOaidResultCallback() {
            @Override
            public void onResult(String oaid) {
                // A null result becomes "", so the listener gets no null from this path.
                String s = (oaid == null) ? "" : oaid;
                if (oaidCallback != null) {
                    oaidCallback.onOaidResult(s);
                }
            }
        });

        oaidDu = new DuOaidProvider(new DuOaidProvider.DuOaidResultCallback() {
            @Override
            public void onResult(String oaid) {
                String s = (oaid == null) ? "" : oaid;
                if (oaidCallback != null) {
                    oaidCallback.onOaidResult(s);
                }
            }
        });

        Context context = AppContextHolder.getContext();
        oaidType = SpHelper.getString(context, "LN_DEVICE_INFO_OAID_TYPE");
        if (oaidType == null) {
            // The preference is absent on a fresh install, so Du is the default.
            oaidType = "du";
        }
        Logger.info("获取OAID方式：" + oaidType);
        providers.put(KEY_OAID, oaidMsa);
        providers.put(KEY_OAID_DU, oaidDu);
        providers.put(KEY_ANDROID_ID, new AndroidIdProvider());
        providers.put(KEY_IMEI, new ImeiProvider());
        providers.put(KEY_MAC_ADDRESS, new MacAddressProvider());
        providers.put(KEY_IMSI, new ImsiProvider());
    }

    private boolean isDuMode() {
        return "du".equalsIgnoreCase(oaidType);
    }

    private boolean isMsaMode() {
        return "msa".equalsIgnoreCase(oaidType);
    }

    /**
     * Returns the provider's raw value, which may be null; an unknown key also gives null. The
     * public getters below wrap this result with "".
     */
    public String getValue(String key, Context context) {
        DeviceIdProvider provider = providers.get(key);
        if (provider != null) {
            return provider.getValue(context);
        }
        return null;
    }

    /**
     * 获取androidId
     */
    public String getAndroidId() {
        Context context = AppContextHolder.getContext();
        String value = getValue(DeviceIdManager.KEY_ANDROID_ID, context);
        return value == null ? "" : value;
    }

    /**
     * 获取设备OAID
     */
    public String getOaid() {
        if (isMsaMode()) {
            if (oaidMsa == null) {
                return "";
            }
            // The sync flag is set to true here and to false in setOaidCallback, and it stays at
            // whatever the last of these calls left.
            oaidMsa.setSyncMode(true);
            Context context = AppContextHolder.getContext();
            String value = getValue(KEY_OAID, context);
            return (value != null) ? value : "";
        } else {
            if (oaidDu == null) {
                return "";
            }
            oaidDu.setSyncMode(true);
            Context context = AppContextHolder.getContext();
            String value = getValue(KEY_OAID_DU, context);
            return (value != null) ? value : "";
        }
    }

    public void setOaidCallback(OaidListener callback) {
        // The listener is stored before the fetch starts, so a result delivered during getValue
        // already reaches it.
        this.oaidCallback = callback;
        // Passing null clears the listener and starts no fetch.
        if (callback == null) {
            return;
        }
        if (isMsaMode()) {
            oaidMsa.setSyncMode(false);
            Context context = AppContextHolder.getContext();
            // The return value is dropped because async results arrive through the constructor's
            // callbacks into oaidCallback.
            getValue(KEY_OAID, context);
        } else {
            oaidDu.setSyncMode(false);
            Context context = AppContextHolder.getContext();
            getValue(KEY_OAID_DU, context);
        }
    }

    /**
     * 获取IMEI
     */
    public String getImei() {
        Context context = AppContextHolder.getContext();
        String value = getValue(DeviceIdManager.KEY_IMEI, context);
        return value == null ? "" : value;
    }

    /**
     * 获取IMSI
     */
    public String getImsi() {
        Context context = AppContextHolder.getContext();
        String value = getValue(DeviceIdManager.KEY_IMSI, context);
        return value == null ? "" : value;
    }

    /**
     * 获取mac地址
     */
    public String getMacAddress() {
        Context context = AppContextHolder.getContext();
        String value = getValue(KEY_MAC_ADDRESS, context);
        return value == null ? "" : value;
    }

    /**
     * 数盟请求OAID
     */
    public void requestDuOaid(Context context) {
        // This acts only when the mode is exactly "du", in any case.
        if (isDuMode()) {
            if (oaidDu != null) {
                oaidDu.requestOaid(AppContextHolder.getContext());
            }
        }
    }

    /**
     * 移动安全联盟请求OAID
     */
    public void requestMsaOaid(Application application) {
        // This acts only when the mode is exactly "msa", in any case.
        if (isMsaMode()) {
            if (oaidMsa != null) {
                oaidMsa.requestOaid(AppContextHolder.getContext());
            }
        }
    }

}
