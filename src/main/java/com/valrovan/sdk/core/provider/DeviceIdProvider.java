package com.valrovan.sdk.core.provider;

import android.content.Context;

/**
 * One device identifier; null when it can't be read.
 */
public interface DeviceIdProvider {
    String getValue(Context context);
}
