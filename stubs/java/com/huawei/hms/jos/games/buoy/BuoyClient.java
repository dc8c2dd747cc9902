package com.huawei.hms.jos.games.buoy;

import android.util.Log;

/**
 * Stand-in for HMS games' floating window: only logs that it is shown or hidden.
 */
public class BuoyClient {
    public void showFloatWindow() {
        Log.d("BuoyClient", "show");
    }

    public void hideFloatWindow() {
        Log.d("BuoyClient", "hide");
    }
}
