/*
 * Reports payment-funnel events and, for a paid order, posts a signed judge request to a
 * configurable endpoint, then turns the server's answer into reports and caller callbacks. A
 * lazily created singleton holds the endpoint, the signing ticket, a main-looper Handler and a
 * per-order map that lets the purchase request be sent at most once per order id. judgeOrder
 * checks the order through OrderChecker and, on success, joins the same sendPurchaseSuccess path
 * that confirmPurchase takes directly; requestJudge then enqueues the OkHttp call, retries on code
 * 100001 through RetryScheduler, and fans out returned entries through scheduleCallbacks. Every
 * report funnels through sendOrderReport into ReportManager.report, and every OrderCallback call
 * is posted to the main looper. After release no further callbacks reach the caller.
 */
package com.valrovan.sdk.zhitou;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import com.valrovan.sdk.exception.NetworkError;
import com.valrovan.sdk.util.HashUtil;
import com.valrovan.sdk.zhitou.task.OrderChecker;
import com.valrovan.sdk.zhitou.task.RetryScheduler;
import com.valrovan.sdk.zhitou.model.JudgeResponse;
import com.valrovan.sdk.zhitou.model.PaymentInfo;
import com.valrovan.sdk.zhitou.report.ReportManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

public class ZhiTouManager {

    /**
     * Logcat tag for every log in this class; nothing is logged unless init was given debug true.
     */
    static final String TAG = "b";
    /**
     * Bound to the main looper so OrderCallback runs on the UI thread even though OkHttp answers
     * on its own threads; set to null by release, and each post site checks for null, so callbacks
     * after release are dropped.
     */
    Handler handler;
    boolean debug;
    private String zhitouUrl;
    private String ticket;
    /**
     * Order id to whether the purchase request has gone out; an entry must exist with FALSE before
     * sendPurchaseSuccess will send, which is why judgeOrder and confirmPurchase insert it first.
     */
    private final HashMap<String, Boolean> orderStates;
    private static ZhiTouManager instance;
    private static final String DEFAULT_URL = "https://f1.gamesdk.example/api/sdk/JudgeIsUploadByZhiTou.php";
    private static final String DEFAULT_TICKET = "TICKET_PLACEHOLDER";
    /**
     * Passed as isZhitou for reports made before a judge response exists, while FLAG_TRUE marks
     * reports made from requestJudge and scheduleCallbacks.
     */
    private static final String FLAG_FALSE = "0";
    private static final String FLAG_TRUE = "1";

    /**
     * Defaults let the manager run without init; init only overrides them with non-empty values.
     */
    private ZhiTouManager() {
        this.zhitouUrl = DEFAULT_URL;
        this.ticket = DEFAULT_TICKET;
        this.orderStates = new HashMap<>();
        this.handler = new Handler(Looper.getMainLooper());
    }

    public static ZhiTouManager getInstance() {
        if (instance == null) {
            synchronized (ZhiTouManager.class) {
                if (instance == null) {
                    instance = new ZhiTouManager();
                }
            }
        }
        return instance;
    }

    public interface OrderCallback {
        void onResult(String orderId, int amount, String extra);
    }

    /**
     * Null or empty arguments keep the current values, e.g. init("", "abc", false) keeps the
     * current URL but signs with "abc"; debug is always overwritten, and the ticket is masked in
     * the log.
     */
    public void init(String zhitouUrl, String ticket, boolean debug) {
        this.debug = debug;
        if (!TextUtils.isEmpty(zhitouUrl)) {
            this.zhitouUrl = zhitouUrl;
        }

        if (!TextUtils.isEmpty(ticket)) {
            this.ticket = ticket;
        }

        if (debug) {
            Log.d(TAG, "init zhitouUrl=" + this.zhitouUrl + ", ticket=***");
        }

    }

    /**
     * Cancels every scheduled retry and removes all pending Handler runnables, including delayed
     * scheduleCallbacks posts; since the Handler is not recreated, later responses still report
     * but no longer call back.
     */
    public void release() {
        RetryScheduler.getInstance().cancelAll();
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
            this.handler = null;
        }

    }

    public void reportLaunch(Activity activity, String adverExt) {
        this.reportEvent(activity, FLAG_FALSE, adverExt, 1);
    }

    public void reportPaymentStart(Activity activity, String adverExt) {
        this.reportEvent(activity, FLAG_FALSE, adverExt, 3);
    }

    /**
     * paymentInfo.order must be non-null; only its id and amount are reported.
     */
    public void reportOrderSubmit(Activity activity, PaymentInfo paymentInfo, String adverExt) {
        PaymentInfo.OrderInfo order = paymentInfo.order;
        this.reportOrder(activity, order.orderId, order.amount, FLAG_FALSE, adverExt, 5);
    }

    public void reportPaymentResult(Activity activity, String adverExt) {
        this.reportEvent(activity, FLAG_FALSE, adverExt, 2);
    }

    /**
     * Lets the caller send any event type with no order data.
     */
    public void reportEventOfType(Activity activity, String adverExt, int eventType) {
        this.reportEvent(activity, FLAG_FALSE, adverExt, eventType);
    }

    /**
     * Each check result reports event 8 and each error reports 9; only a successful check cancels
     * the checker and sends the purchase request, which the state map turns into a no-op if it was
     * already sent.
     */
    public void judgeOrder(Activity activity, final PaymentInfo paymentInfo, final String adverExt, final OrderCallback callback) {
        if (!this.orderStates.containsKey(paymentInfo.order.orderId)) {
            this.orderStates.put(paymentInfo.order.orderId, false);
        }

        final String orderId = paymentInfo.order.orderId;
        final int amount = paymentInfo.order.amount;
        // The order id is passed as both of the first two arguments, and the 3 is forwarded
        // unchanged.
        OrderChecker.getInstance().check(activity, orderId, orderId, 3, new OrderChecker.CheckCallback() {
            @Override
            public void onError(NetworkError error) {
                ZhiTouManager.this.reportOrder(activity, orderId, amount, FLAG_FALSE, adverExt, 9);
            }

            @Override
            public void onChecked(boolean success, boolean completed) {
                ZhiTouManager.this.reportOrder(activity, orderId, amount, FLAG_FALSE, adverExt, 8);
                if (success) {
                    OrderChecker.getInstance().cancel(paymentInfo.order.orderId);
                    ZhiTouManager.this.sendPurchaseSuccess(activity, paymentInfo, adverExt, callback);
                }

            }
        });
    }

    /**
     * Skips the status check: cancels any running OrderChecker for this order and sends at once,
     * so a later successful check finds the state TRUE and sends nothing.
     */
    public void confirmPurchase(Activity activity, final PaymentInfo paymentInfo, final String adverExt, final OrderCallback callback) {
        if (!this.orderStates.containsKey(paymentInfo.order.orderId)) {
            this.orderStates.put(paymentInfo.order.orderId, false);
        }

        OrderChecker.getInstance().cancel(paymentInfo.order.orderId);
        this.sendPurchaseSuccess(activity, paymentInfo, adverExt, callback);
    }

    private void sendPurchaseSuccess(final Activity activity, final PaymentInfo paymentInfo, String adverExt, OrderCallback callback) {
        // Holding the map's lock makes the FALSE check and the TRUE write atomic against another
        // sendPurchaseSuccess call for the same order.
        synchronized(this.orderStates) {
            if (this.orderStates.containsKey(paymentInfo.order.orderId) && Boolean.FALSE.equals(this.orderStates.get(paymentInfo.order.orderId))) {
                // The same millisecond timestamp is sent and fed into the sign, so the server can
                // rebuild the sign from the form fields.
                String time = String.valueOf(System.currentTimeMillis());
                FormBody form = (new FormBody.Builder()).add("ln_uid", paymentInfo.user.lnUid).add("app", paymentInfo.user.app).add("user_id", paymentInfo.user.userId).add("order_id", paymentInfo.order.orderId).add("money", String.valueOf(paymentInfo.order.amount)).add("event_type", "4").add("time", time).add("sign", this.buildSign(paymentInfo.user.userId, time)).add("method", "main").add("version", "2.0").build();
                Request request = (new Request.Builder()).url(this.zhitouUrl).post(form).build();
                if (this.debug) {
                    Log.d(TAG, "purchaseSuccess:" + request.toString());
                }

                try {
                    this.requestJudge(activity, paymentInfo, request, 0, adverExt, callback);
                    // Marked sent only after enqueue returns normally; an exception leaves FALSE
                    // so a later call can try again.
                    this.orderStates.put(paymentInfo.order.orderId, true);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

        }
    }

    /**
     * retryCount starts at 0; retries reuse this Request, so they resend the original time and
     * sign.
     */
    final void requestJudge(final Activity activity, final PaymentInfo paymentInfo, final Request request, int retryCount, final String adverExt, final OrderCallback callback) {
        final String orderId = paymentInfo.order.orderId;
        final int amount = paymentInfo.order.amount;
        final String extra = paymentInfo.order.extra;
        (new OkHttpClient()).newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (ZhiTouManager.this.debug) {
                    Log.d(TAG, "onFailure:" + e.toString());
                }

                // A network failure reports 7 and still hands the original order id, amount and
                // extra back to the caller.
                ZhiTouManager.this.reportOrder(activity, orderId, amount, FLAG_TRUE, adverExt, 7);
                if (ZhiTouManager.this.handler != null) {
                    ZhiTouManager.this.handler.post(new Runnable() {
                        public void run() {
                            if (callback != null) {
                                callback.onResult(orderId, amount, extra);
                            }

                        }
                    });
                }

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Reported for any response before the body is read, whatever its HTTP status.
                ZhiTouManager.this.reportOrder(activity, orderId, amount, FLAG_TRUE, adverExt, 6);

                try {
                    String ret = response.body().string();
                    if (ZhiTouManager.this.debug) {
                        Log.d(TAG, "ret:" + ret);
                    }

                    JudgeResponse jret = JudgeResponse.parse(ret);
                    // An unparseable body reports 14 and returns without calling back.
                    if (jret == null) {
                        ZhiTouManager.this.reportOrder(activity, orderId, amount, FLAG_TRUE, adverExt, 14);
                        return;
                    }

                    switch(jret.code) {
                        case 100001:
                            // Retry every 10 seconds, at most 12 times
                            if (retryCount < 12) {
                                ZhiTouManager.this.reportOrder(activity, orderId, amount, FLAG_TRUE, adverExt, 17);
                                // The task cancels its own schedule under the order id, then
                                // re-enters with retryCount + 1. Trace: the first request has
                                // retryCount 0, and retries run while it is below 12, so the
                                // thirteenth request, at retryCount 12, falls through to report 13
                                // if it still gets 100001.
                                RetryScheduler.getInstance().schedule(orderId, 10000L, 1, new RetryScheduler.ScheduleTask() {
                                    @Override
                                    public void schedule() {
                                        RetryScheduler.getInstance().cancel(orderId);
                                        ZhiTouManager.this.requestJudge(activity, paymentInfo, request, retryCount + 1, adverExt, callback);
                                    }
                                });
                                break;
                            }

                            // Retries exhausted: the caller gets the original order values.
                            ZhiTouManager.this.reportOrder(activity, orderId, amount, FLAG_TRUE, adverExt, 13);
                            if (ZhiTouManager.this.handler != null) {
                                ZhiTouManager.this.handler.post(new Runnable() {
                                    public void run() {
                                        if (callback != null) {
                                            callback.onResult(orderId, amount, extra);
                                        }

                                    }
                                });
                            }
                            break;
                        // Both codes report 16 and end without any callback.
                        case 100002:
                        case 100003:
                            ZhiTouManager.this.reportOrder(activity, orderId, amount, FLAG_TRUE, adverExt, 16);
                            break;
                        default:
                            // Any other code must carry data, or the order is reported as 14
                            // without a callback.
                            if (jret.data == null) {
                                ZhiTouManager.this.reportOrder(activity, orderId, amount, FLAG_TRUE, adverExt, 14);
                                return;
                            }

                            // Types 1, 2 and 3 choose event types 4, 12 and 11 for the entries'
                            // reports; any other type reports 14.
                            switch(jret.data.type) {
                                case 1:
                                    ZhiTouManager.this.scheduleCallbacks(activity, orderId, amount, extra, jret, 4, adverExt, callback);
                                    break;
                                case 2:
                                    ZhiTouManager.this.scheduleCallbacks(activity, orderId, amount, extra, jret, 12, adverExt, callback);
                                    break;
                                case 3:
                                    ZhiTouManager.this.scheduleCallbacks(activity, orderId, amount, extra, jret, 11, adverExt, callback);
                                    break;
                                default:
                                    ZhiTouManager.this.reportOrder(activity, orderId, amount, FLAG_TRUE, adverExt, 14);
                            }
                    }
                } catch (Exception ex) {
                    // Any exception, including one from reading the body or from
                    // scheduleCallbacks, reports 14 and returns the original order values to the
                    // caller.
                    ex.printStackTrace();
                    ZhiTouManager.this.reportOrder(activity, orderId, amount, FLAG_TRUE, adverExt, 14);
                    if (ZhiTouManager.this.handler != null) {
                        ZhiTouManager.this.handler.post(new Runnable() {
                            public void run() {
                                if (callback != null) {
                                    callback.onResult(orderId, amount, extra);
                                }

                            }
                        });
                    }
                }

            }
        });
    }

    /**
     * Hash input is userId, time and ticket joined with no separators.
     */
    private String buildSign(String userId, String time) {
        return HashUtil.hash(userId + time + this.ticket);
    }

    /**
     * One report per entry of data.amounts; orderIds and extras are read at the same index, and
     * when delays is non-empty it is too, so each of these lists needs at least as many entries as
     * amounts. Example: amounts [0, 600], delays [0, 5] reports 15 for the first entry with no
     * callback, and after 5000 ms reports eventType for the second and calls back with its order
     * id, 600 and its extra.
     */
    final void scheduleCallbacks(Activity activity, final String orderId, final int amount, String orderExtra, JudgeResponse response, int eventType, String adverExt, final OrderCallback callback) {
        List<Integer> amounts = response.data.amounts;
        if (amounts == null) {
            this.reportOrder(activity, orderId, amount, FLAG_TRUE, adverExt, 15);
        } else {
            // Null or empty amounts both report 15 and produce no callback.
            int count = amounts.size();
            if (count == 0) {
                this.reportOrder(activity, orderId, amount, FLAG_TRUE, adverExt, 15);
            } else {
                for(int i = 0; i < count; ++i) {
                    final int vAmount = response.data.amounts.get(i);
                    final String vOrder = response.data.orderIds.get(i);
                    final String extra = response.data.extras.get(i);
                    List<Integer> intervals = response.data.delays;
                    if (intervals != null && !intervals.isEmpty()) {
                        // In the delayed path a released manager skips both report and callback,
                        // whereas the immediate path below still reports.
                        if (this.handler != null) {
                            this.handler.postDelayed(new Runnable() {
                                public void run() {
                                    // A zero amount is only reported, as 15, never passed to the
                                    // caller.
                                    if (vAmount == 0) {
                                        ZhiTouManager.this.sendOrderReport(activity, orderId, amount, vOrder, vAmount, FLAG_TRUE, adverExt, 15);
                                    } else {
                                        ZhiTouManager.this.sendOrderReport(activity, orderId, amount, vOrder, vAmount, FLAG_TRUE, adverExt, eventType);
                                        if (callback != null) {
                                            callback.onResult(vOrder, vAmount, extra);
                                        }
                                    }

                                }
                            }, response.data.delays.get(i) * 1000L);
                        }
                    } else if (vAmount == 0) {
                        // Without delays, reports run right away on the OkHttp thread while the
                        // callback is still posted to the main thread.
                        this.sendOrderReport(activity, orderId, amount, vOrder, vAmount, FLAG_TRUE, adverExt, 15);
                    } else {
                        this.sendOrderReport(activity, orderId, amount, vOrder, vAmount, FLAG_TRUE, adverExt, eventType);
                        if (this.handler != null) {
                            this.handler.post(new Runnable() {
                                public void run() {
                                    if (callback != null) {
                                        callback.onResult(vOrder, vAmount, extra);
                                    }

                                }
                            });
                        }
                    }
                }
            }

        }
    }

    /**
     * Reports with an empty vOrderId and a vAmount of 0.
     */
    final void reportOrder(Activity activity, String orderId, int amount, String isZhitou, String adverExt, int eventType) {
        this.sendOrderReport(activity, orderId, amount, "", 0, isZhitou, adverExt, eventType);
    }

    /**
     * Single sink for all reports; the debug log shows every field before it is forwarded.
     */
    private void sendOrderReport(Activity activity, String orderId, int amount, String vOrderId, int vAmount, String isZhitou, String adverExt, int eventType) {
        if (this.debug) {
            Log.d(TAG, "reportHasvOrder: orderId:" + orderId + " amount:" + amount + " vorderId:" + vOrderId + " vamount:" + vAmount + " isZhitou:" + isZhitou + " adverExt:" + adverExt + " eventType:" + eventType);
        }

        ReportManager.report(activity, orderId, amount, vOrderId, vAmount, isZhitou, eventType, adverExt);
    }

    /**
     * Event-only report: empty order id and amount 0.
     */
    public void reportEvent(Activity activity, String isZhitou, String adverExt, int eventType) {
        this.reportOrder(activity, "", 0, isZhitou, adverExt, eventType);
    }
}
