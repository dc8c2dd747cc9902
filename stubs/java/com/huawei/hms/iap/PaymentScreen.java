package com.huawei.hms.iap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

/**
 * Stand-in for HMS IAP's payment screen. It answers unpaid: return code 60000 (cancelled). Only
 * test code sets answersPaid (by reflection); then it answers 0 with purchase data (product id, the developer
 * payload, a new purchase token) and its signature, and the purchase becomes owned.
 */
public class PaymentScreen extends Activity {
    /** Private: only tests switch it, by reflection. */
    private static volatile boolean answersPaid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        if (!answersPaid) {
            setResult(RESULT_CANCELED, new Intent().putExtra("returnCode", 60000));
            finish();
            return;
        }
        String token = UUID.randomUUID().toString();
        JSONObject purchase = new JSONObject();
        try {
            purchase.put("productId", request.getStringExtra("productId"));
            purchase.put("developerPayload", request.getStringExtra("developerPayload"));
            purchase.put("price", request.getStringExtra("price"));
            purchase.put("purchaseToken", token);
            purchase.put("purchaseTime", System.currentTimeMillis());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        String data = purchase.toString();
        synchronized (IapClient.OWNED) {
            IapClient.OWNED.put(token, data);
        }
        setResult(RESULT_OK, new Intent().putExtra("returnCode", 0)
                .putExtra("inAppPurchaseData", data).putExtra("inAppDataSignature", sign(data)));
        finish();
    }

    /** The stand-in's signature of purchase data; the pay-notify stand-in checks it. */
    public static String sign(String data) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(data.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
