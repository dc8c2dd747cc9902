package com.huawei.hms.support.account.request;

/**
 * Stand-in for HMS's sign-in parameter builder.
 */
public class AccountAuthParamsHelper {
    private final AccountAuthParams params;

    public AccountAuthParamsHelper(AccountAuthParams params) {
        this.params = params;
    }

    /**
     * Returns the same object passed to the constructor, whereas HMS builds a new parameters
     * object from the helper's settings.
     */
    public AccountAuthParams createParams() {
        return params;
    }
}
