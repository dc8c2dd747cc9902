package com.huawei.hms.support.account.service;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.SignInScreen;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.api.client.Status;

/**
 * Stand-in for HMS's sign-in service. Silent sign-in fails (2002) until the sign-in screen has
 * answered with an account; sign-out forgets that account.
 */
public class AccountAuthService {
    private final Activity activity;

    public AccountAuthService(Activity activity) {
        this.activity = activity;
    }

    /**
     * The returned task is already complete when this method returns, whereas HMS completes silent
     * sign-in asynchronously.
     */
    public Task<AuthAccount> silentSignIn() {
        TaskCompletionSource<AuthAccount> source = new TaskCompletionSource<>();
        AuthAccount account = AccountAuthManager.getAuthResult();
        if (account != null) {
            source.setResult(account);
        } else {
            source.setException(new ApiException(new Status(2002, "sign in required")));
        }
        return source.getTask();
    }

    public Intent getSignInIntent() {
        return new Intent(activity, SignInScreen.class);
    }

    public Task<Void> signOut() {
        AccountAuthManager.setAuthResult(null);
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        source.setResult(null);
        return source.getTask();
    }
}
