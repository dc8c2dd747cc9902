package com.huawei.hms.support.account;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.huawei.hms.support.api.client.Status;

/**
 * Stand-in for HMS's sign-in entry point; keeps the signed-in account in memory.
 */
public final class AccountAuthManager {
    /**
     * Held only in memory here, so it is null after a restart, whereas HMS keeps the last
     * signed-in account across restarts.
     */
    private static volatile AuthAccount signedIn;

    private AccountAuthManager() {
    }

    public static AccountAuthService getService(Activity activity, AccountAuthParams params) {
        // The params are ignored in this stub, so no scopes are requested, unlike HMS, which signs
        // in with them.
        return new AccountAuthService(activity);
    }

    /** The signed-in account, or null. */
    public static AuthAccount getAuthResult() {
        return signedIn;
    }

    public static void setAuthResult(AuthAccount account) {
        signedIn = account;
    }

    /** The sign-in screen's answer: its account, or a failure (2012) when it answered none. */
    public static Task<AuthAccount> parseAuthResultFromIntent(Intent data) {
        TaskCompletionSource<AuthAccount> source = new TaskCompletionSource<>();
        if (data != null && data.hasExtra("openId")) {
            source.setResult(new AuthAccount(data.getStringExtra("openId"),
                    data.getStringExtra("unionId"), data.getStringExtra("displayName")));
        } else {
            source.setException(new ApiException(new Status(2012, "sign in cancelled")));
        }
        return source.getTask();
    }
}
