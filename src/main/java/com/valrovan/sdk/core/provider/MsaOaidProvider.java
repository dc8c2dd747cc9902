package com.valrovan.sdk.core.provider;

import android.content.Context;

import com.valrovan.sdk.deviceinfo.OaidHelper;

/**
 * The OAID from the MSA SDK through OaidHelper. In sync mode getValue returns the id; in async
 * mode it starts the request, returns null and the id arrives through the callback.
 */
public class MsaOaidProvider implements DeviceIdProvider {
    public interface MsaOaidResultCallback {
        void onResult(String oaid);
    }

    private final MsaOaidResultCallback callback;
    private boolean syncMode;

    public MsaOaidProvider(MsaOaidResultCallback callback) {
        this.callback = callback;
    }

    public void setSyncMode(boolean syncMode) {
        this.syncMode = syncMode;
    }

    @Override
    public String getValue(Context context) {
        if (syncMode) {
            OaidHelper helper = OaidHelper.getInstance();
            helper.init(context);
            return helper.getOaidSync(context);
        }
        requestOaid(context);
        return null;
    }

    /**
     * Inits the SDK and starts an async request whose id goes to the callback.
     */
    public void requestOaid(Context context) {
        OaidHelper helper = OaidHelper.getInstance();
        helper.init(context);
        helper.requestAsync(context, callback::onResult);
    }
}
