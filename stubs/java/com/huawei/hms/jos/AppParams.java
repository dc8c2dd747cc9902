package com.huawei.hms.jos;

import com.huawei.hms.support.account.request.AccountAuthParams;

/**
 * Stand-in for HMS JOS's init parameters.
 */
public class AppParams {
    private final AccountAuthParams authParams;
    /**
     * Nothing in this stub reads these fields, so onExit is never called, while HMS JOS calls it
     * when the game must exit.
     */
    private final AntiAddictionCallback callback;

    public AppParams(AccountAuthParams authParams, AntiAddictionCallback callback) {
        this.authParams = authParams;
        this.callback = callback;
    }
}
