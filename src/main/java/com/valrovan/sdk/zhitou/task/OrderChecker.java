/*
 * Polls the backend for an order's paid state, handling answers on OkHttp's callback thread and
 * spacing attempts with delayed messages on the main thread. Each key has at most one running
 * check, identified by a fresh token object stored in tokens; a response, a scheduled retry and a
 * failure each first confirm that token is still the key's current one. So cancel, or a newer
 * check on the same key, quietly retires the older one. The callback gets onChecked once per
 * answered attempt, and onError ends the check.
 */
package com.valrovan.sdk.zhitou.task;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.valrovan.sdk.exception.NetworkError;

import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Asks the SDK backend whether an order is paid, up to a number of times a few seconds apart,
 * until it is. One check per key; cancel stops it.
 */
public class OrderChecker {
    static final String URL = "https://f1.gamesdk.example/api/sdk/OrderState.php";
    static final long INTERVAL_MILLIS = 3000L;
    private static final OrderChecker instance = new OrderChecker();
    private final OkHttpClient client = new OkHttpClient();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** The running check's token per key; its pending message carries the same token. */
    private final Map<String, Object> tokens = new HashMap<>();

    public interface CheckCallback {
        void onError(NetworkError error);

        /** success: the order is paid; completed: this was the last check. */
        void onChecked(boolean success, boolean completed);
    }

    public static OrderChecker getInstance() {
        return instance;
    }

    public synchronized void check(Activity activity, String orderId, String key, int maxTimes, CheckCallback callback) {
        // Replacing an earlier check for the key removes its pending retry, and its in-flight
        // response will then fail the token test.
        cancel(key);
        Object token = new Object();
        tokens.put(key, token);
        request(activity, orderId, key, token, 1, maxTimes, callback);
    }

    private synchronized boolean isCurrent(String key, Object token) {
        return tokens.get(key) == token;
    }

    private void request(Activity activity, String orderId, String key, Object token, int time, int maxTimes, CheckCallback callback) {
        FormBody form = new FormBody.Builder().add("order_id", orderId).add("package", activity.getPackageName()).build();
        client.newCall(new Request.Builder().url(URL).post(form).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(key, token, callback, new NetworkError(-1, e.toString()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                boolean paid;
                try {
                    JSONObject json = new JSONObject(response.body().string());
                    if (json.optInt("code", -1) != 0) {
                        // A missing code also reads as -1 above, so that reply fails with the HTTP
                        // status instead; for example, a 200 reply with no code gives error code
                        // 200.
                        fail(key, token, callback, new NetworkError(json.optInt("code", response.code()), json.optString("msg")));
                        return;
                    }
                    paid = json.getJSONObject("data").getBoolean("paid");
                } catch (Exception e) {
                    fail(key, token, callback, new NetworkError(response.code(), e.toString()));
                    return;
                }
                // Attempts are counted from 1. With maxTimes 3, attempt 3 completes even when
                // unpaid, giving onChecked(false, true); a maxTimes of 1 or less makes the first
                // answer final.
                boolean completed = paid || time >= maxTimes;
                synchronized (OrderChecker.this) {
                    // A cancelled or replaced check stops here without calling back.
                    if (!isCurrent(key, token)) {
                        return;
                    }
                    if (completed) {
                        tokens.remove(key);
                    } else {
                        Message next = Message.obtain(handler, () -> {
                            if (isCurrent(key, token)) {
                                request(activity, orderId, key, token, time + 1, maxTimes, callback);
                            }
                        });
                        // Tagging the message with the token lets cancel drop this pending retry
                        // through removeCallbacksAndMessages.
                        next.obj = token;
                        handler.sendMessageDelayed(next, INTERVAL_MILLIS);
                    }
                }
                // Called outside the lock, on OkHttp's callback thread.
                callback.onChecked(paid, completed);
            }
        });
    }

    private void fail(String key, Object token, CheckCallback callback, NetworkError error) {
        synchronized (this) {
            if (tokens.get(key) != token) {
                return;
            }
            // Removing the token ends the check, so no later attempt runs for it.
            tokens.remove(key);
        }
        callback.onError(error);
    }

    public synchronized void cancel(String key) {
        Object token = tokens.remove(key);
        if (token != null) {
            handler.removeCallbacksAndMessages(token);
        }
    }
}
