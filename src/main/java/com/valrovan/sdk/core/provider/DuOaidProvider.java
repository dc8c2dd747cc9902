package com.valrovan.sdk.core.provider;

import android.content.Context;

import com.valrovan.sdk.deviceinfo.DuOaidClient;

/**
 * The OAID from the device-ID SDK through DuOaidClient. In sync mode getValue returns the id; in
 * async mode it starts the request, returns null and the id arrives through the callback.
 */
public class DuOaidProvider implements DeviceIdProvider {
    public interface DuOaidResultCallback {
        void onResult(String oaid);
    }

    private final DuOaidResultCallback callback;
    private boolean syncMode;

    public DuOaidProvider(DuOaidResultCallback callback) {
        this.callback = callback;
    }

    public void setSyncMode(boolean syncMode) {
        this.syncMode = syncMode;
    }

    @Override
    public String getValue(Context context) {
        if (syncMode) {
            DuOaidClient client = DuOaidClient.getInstance();
            client.init(context);
            return client.requestSync(context);
        }
        requestOaid(context);
        return null;
    }

    /**
     * Inits the SDK and starts an async request whose id goes to the callback.
     */
    public void requestOaid(Context context) {
        DuOaidClient client = DuOaidClient.getInstance();
        client.init(context);
        client.requestAsync(context, callback::onResult);
    }
}
