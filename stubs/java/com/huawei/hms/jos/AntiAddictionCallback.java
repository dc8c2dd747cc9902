package com.huawei.hms.jos;

/**
 * Stand-in for HMS JOS's anti-addiction callback: called when the game must exit.
 */
public interface AntiAddictionCallback {
    void onExit();
}
