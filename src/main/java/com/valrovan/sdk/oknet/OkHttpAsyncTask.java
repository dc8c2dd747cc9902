/*
 * execute turns the request's signed parameters into a form body, posts onStart to the main thread
 * and enqueues the call on OkHttp's threads. Every outcome goes through deliver, which posts at
 * most one onComplete or onError back. That call runs after onStart, since both use the same
 * main-thread queue.
 */
package com.valrovan.sdk.oknet;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.valrovan.sdk.common.ApiCallback;
import com.valrovan.sdk.dto.BaseRequest;
import com.valrovan.sdk.dto.BaseResponse;
import com.valrovan.sdk.exception.NetworkError;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * POSTs a signed request as a form to the SDK backend and hands the parsed answer to the callback
 * on the main thread: onComplete for code 0, onError otherwise (-1 when the request itself fails).
 * A cancelable task drops its answer once its activity is finishing.
 */
public class OkHttpAsyncTask<T extends BaseResponse> {
    /**
     * Joined to getApiUrl by plain concatenation, so API paths need their own leading slash.
     */
    public static final String HOST = "https://f1.gamesdk.example";
    /**
     * One client and one Gson serve all tasks, so calls share OkHttp's connection pool and
     * threads.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Gson GSON = new Gson();

    private final ApiCallback<T> callback;
    private final Class<T> type;
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean cancelAble = true;

    public OkHttpAsyncTask(ApiCallback<T> callback, Class<T> type, Context context) {
        this.callback = callback;
        this.type = type;
        this.context = context;
    }

    public void setCancelAble(boolean cancelAble) {
        this.cancelAble = cancelAble;
    }

    public void execute(BaseRequest request) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> entry : request.signedParams().entrySet()) {
            form.add(entry.getKey(), entry.getValue());
        }
        Request httpRequest = new Request.Builder().url(HOST + request.getApiUrl()).post(form.build()).build();
        main.post(callback::onStart);
        CLIENT.newCall(httpRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // String.valueOf turns a null message into the text "null" rather than passing
                // null on.
                deliver(null, new NetworkError(-1, String.valueOf(e.getMessage())));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response r = response) {
                    // Any HTTP status reaches this parse; the body is read whole, and an empty
                    // body parses to null, which the next branch reports with the HTTP code.
                    T result = GSON.fromJson(r.body().string(), type);
                    if (result == null) {
                        deliver(null, new NetworkError(r.code(), "empty response"));
                    } else if (result.code == 0) {
                        deliver(result, null);
                    } else {
                        deliver(null, new NetworkError(result.code, result.msg));
                    }
                } catch (Exception e) {
                    deliver(null, new NetworkError(-1, String.valueOf(e.getMessage())));
                }
            }
        });
    }

    private void deliver(T result, NetworkError error) {
        main.post(() -> {
            // Checked when the answer arrives, not when the call starts; a Context that is not an
            // Activity never drops an answer. A dropped answer leaves the callback with onStart
            // but neither onComplete nor onError.
            if (cancelAble && context instanceof Activity && ((Activity) context).isFinishing()) {
                return;
            }
            if (error != null) {
                callback.onError(error);
            } else {
                callback.onComplete(result);
            }
        });
    }
}
