/*
 * Reads the MAC address from the current Wi-Fi connection info.
 */
package com.valrovan.sdk.core.provider;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * The Wi-Fi MAC address.
 */
public class MacAddressProvider implements DeviceIdProvider {
    @Override
    public String getValue(Context context) {
        // Goes through the application context; a missing Wi-Fi service or connection info gives
        // null rather than an exception.
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        return info == null ? null : info.getMacAddress();
    }
}
