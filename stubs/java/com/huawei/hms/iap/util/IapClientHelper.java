package com.huawei.hms.iap.util;

import android.content.Intent;

/**
 * Stand-in for HMS IAP's result helper: reads the return code and carrier id a screen answered.
 */
public final class IapClientHelper {
    private IapClientHelper() {
    }

    public static int parseRespCodeFromIntent(Intent data) {
        return data.getIntExtra("returnCode", -1);
    }

    public static String parseCarrierIdFromIntent(Intent data) {
        return data.getStringExtra("carrierId");
    }
}
