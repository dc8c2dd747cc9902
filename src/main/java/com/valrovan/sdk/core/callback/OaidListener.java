package com.valrovan.sdk.core.callback;

/**
 * Receives the OAID that DeviceIdManager fetched asynchronously; never null, "" when missing.
 */
public interface OaidListener {
    void onOaidResult(String oaid);
}
