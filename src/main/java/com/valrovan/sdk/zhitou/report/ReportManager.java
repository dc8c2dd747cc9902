/*
 * Sends one form-encoded POST per report call, built from the activity's package name plus the
 * order, virtual order, flag, event type and extra fields, through one OkHttp client shared by all
 * calls. The call is queued and report returns at once; neither outcome reaches the caller, and
 * nothing is retried.
 */
package com.valrovan.sdk.zhitou.report;

import android.app.Activity;

import com.valrovan.sdk.core.util.Logger;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Posts each ZhiTou report (an event, with its order and virtual order when there are any) to the
 * SDK backend, in the background; a failed report is only logged.
 */
public final class ReportManager {
    static final String URL = "https://f1.gamesdk.example/api/sdk/ZhiTouReport.php";
    private static final OkHttpClient client = new OkHttpClient();

    private ReportManager() {
    }

    public static void report(Activity activity, String orderId, int amount, String vOrderId, int vAmount, String isZhitou, int eventType, String adverExt) {
        // A null adverExt is sent as an empty field; the other string arguments are added as
        // given.
        FormBody form = new FormBody.Builder().add("package", activity.getPackageName())
                .add("order_id", orderId).add("money", String.valueOf(amount))
                .add("v_order_id", vOrderId).add("v_money", String.valueOf(vAmount))
                .add("is_zhitou", isZhitou).add("event_type", String.valueOf(eventType))
                .add("adver_ext", adverExt == null ? "" : adverExt).build();
        client.newCall(new Request.Builder().url(URL).post(form).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.warn("zhitou report " + eventType + " failed: " + e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The body is never read; closing the response releases its connection back to the
                // shared client.
                response.close();
            }
        });
    }
}
