package com.huawei.hms.ads.installreferrer.api;

import android.content.Context;
import android.os.RemoteException;

/**
 * Stand-in for HMS ads' install-referrer client: it connects (0), and the app came from no
 * campaign, so its referrer is empty.
 */
public class InstallReferrerClient {
    private InstallReferrerClient() {
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(InstallReferrerStateListener listener) {
        listener.onInstallReferrerSetupFinished(0);
    }

    public void endConnection() {
        // The stand-in holds no service connection, so there is nothing to end.
    }

    public ReferrerDetails getInstallReferrer() throws RemoteException {
        return new ReferrerDetails("");
    }

    public static class Builder {
        public InstallReferrerClient build() {
            return new InstallReferrerClient();
        }
    }
}
