package com.huawei.hms.ads.installreferrer.api;

/**
 * Stand-in for HMS ads' install-referrer connection listener.
 */
public interface InstallReferrerStateListener {
    void onInstallReferrerSetupFinished(int responseCode);

    void onInstallReferrerServiceDisconnected();
}
