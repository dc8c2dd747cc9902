package com.huawei.hms.support.account.result;

/**
 * Stand-in for a signed-in HMS account (account flag 0: a Huawei ID).
 */
public class AuthAccount {
    private final String openId;
    private final String unionId;
    private final String displayName;

    public AuthAccount(String openId, String unionId, String displayName) {
        this.openId = openId;
        this.unionId = unionId;
        this.displayName = displayName;
    }

    public String getOpenId() {
        return openId;
    }

    public String getUnionId() {
        return unionId;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * Always 0 in this stub, whereas HMS reports the flag of the account that actually signed in.
     */
    public int getAccountFlag() {
        return 0;
    }
}
