package com.huawei.hms.ads.installreferrer.api;

import java.io.IOException;

/**
 * Stand-in for HMS ads' install referrer.
 */
public class ReferrerDetails {
    private final String installReferrer;

    ReferrerDetails(String installReferrer) {
        this.installReferrer = installReferrer;
    }

    public String getInstallReferrer() throws IOException {
        return installReferrer;
    }
}
