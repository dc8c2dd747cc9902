package com.valrovan.sdk.core.provider;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

/**
 * The IMSI (subscriber id), read only while READ_PHONE_STATE is granted; "" otherwise.
 */
public class ImsiProvider implements DeviceIdProvider {
    @Override
    public String getValue(Context context) {
        if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        try {
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
        } catch (SecurityException e) {
            // Newer systems keep the IMSI from ordinary apps even with the permission.
            return "";
        }
    }
}
