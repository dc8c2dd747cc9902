package com.huawei.hms.support.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.hms.support.account.result.AuthAccount;

import java.util.UUID;

/**
 * Stand-in for HMS's sign-in screen: each time it shows, a user signs in with a Huawei ID of
 * their own (a new one), which becomes the signed-in account, and the screen answers with it.
 */
public class SignInScreen extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String id = UUID.randomUUID().toString().replace("-", "");
        AuthAccount account = new AuthAccount("open" + id, "union" + id, "Player " + id.substring(0, 6));
        AccountAuthManager.setAuthResult(account);
        setResult(RESULT_OK, new Intent().putExtra("openId", account.getOpenId())
                .putExtra("unionId", account.getUnionId()).putExtra("displayName", account.getDisplayName()));
        finish();
    }
}
