/*
 * Reads the device's ANDROID_ID from secure settings through the context's content resolver and
 * returns it as the system gives it.
 */
package com.valrovan.sdk.core.provider;

import android.content.Context;
import android.provider.Settings;

public class AndroidIdProvider implements DeviceIdProvider {
    @Override
    public String getValue(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
