/*
 * Exercises the Huawei channel platform that ChannelSdk.init returns, with StubServer as its
 * backend. Static hooks on HMS classes steer their answers: JosAppsClient.notReady for init, and
 * PaymentScreen's answersPaid field for payment. Every test starts signed out, with a freshly
 * inited platform whose listeners record each event as a string, and with the init event already
 * consumed. Login and payment finish through screens the platform starts for a result:
 * answerScreen builds each screen and feeds its result back through onActivityResult. Tests share
 * static state, namely the server's app secret, its paid orders, the owned-purchase list and
 * ChannelSdk's static platform, so some tests set it by hand or reflection. Methods run in name
 * order.
 */
package com.valrovan.sdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.PaymentScreen;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.jos.JosAppsClient;
import com.huawei.hms.support.account.AccountAuthManager;
import com.valrovan.sdk.common.BasePlatform;
import com.valrovan.sdk.open.CallbackHandler;
import com.valrovan.sdk.vo.PayResult;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import stubserver.PlatformEndpoints;
import stubserver.StubServer;

/** By name, so the test of a start before any login runs before the tests that log in. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner.class)
public class HuaweiPlatformTest {
    /**
     * Callbacks can come from worker threads while the test thread polls, hence the copy-on-write
     * list.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private Activity activity;
    private BasePlatform platform;

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
        // Must equal the app_secret given in initPlatform. The resend test changes it so the
        // backend refuses a notify.
        PlatformEndpoints.appSecret = "secret-7";
    }

    @Before
    public void signedOut() {
        // Clearing the stored sign-in result forces the first login through the sign-in screen.
        AccountAuthManager.setAuthResult(null);
        initPlatform("true");
    }

    private void initPlatform(String isProductIdPay) {
        CallbackHandler.setSdkListener(new CallbackHandler.SdkListener() {
            public void onLoginSuccess(String userId, String accessToken) {
                events.add("login " + userId);
            }

            public void onLoginFailure(int code, String msg) {
                events.add("loginFailure " + code);
            }

            public void onLogoutSuccess() {
                events.add("logout");
            }

            public void onCompatCallback(String platform, String method, String json) {
                events.add(platform + " " + method + " " + json);
            }
        });
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Properties props = new Properties();
        props.setProperty("app_secret", "secret-7");
        props.setProperty("huawei_appid", "app-7");
        // "true" pays by the product id in config.sku. goldPayBuysTheCustomAmount passes "false"
        // to pay the gold amount instead.
        props.setProperty("huawei_is_productid_pay", isProductIdPay);
        // Init finishes asynchronously. The code waits for the init event, then clears the list so
        // each test sees only its own events.
        platform = ChannelSdk.init(activity, props, new CallbackHandler.OnInitListener() {
            public void onSuccess() {
                events.add("init");
            }

            public void onFailure(int code, String msg) {
                events.add("initFailure " + code);
            }
        });
        waitFor(() -> events.contains("init"));
        events.clear();
    }

    private void waitFor(BooleanSupplier condition) {
        // 10 s deadline. The main looper is idled before every check so that posted callbacks run,
        // and the timeout message lists the events seen so far.
        long end = System.currentTimeMillis() + 10000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("timed out; events: " + events);
    }

    /** Runs the screen the platform started for a result and hands its answer back. */
    private void answerScreen() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        // The intent's component names the screen class. The result is read right after create, so
        // the screen must set it in onCreate.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        Class<? extends Activity> screen = Class.forName(started.intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity answered = Robolectric.buildActivity(screen, started.intent).create().get();
        Intent data = shadowOf(answered).getResultIntent();
        // Hands back the request code, result code and data that the platform would get from
        // Android.
        platform.onActivityResult(started.requestCode, shadowOf(answered).getResultCode(), data);
    }

    private void login() throws Exception {
        platform.login(activity);
        shadowOf(Looper.getMainLooper()).idle();
        // peek leaves the intent queued for answerScreen. No intent means silent sign-in worked
        // without a screen.
        if (shadowOf(activity).peekNextStartedActivityForResult() != null) {
            answerScreen();
        }
        // Matches both "login …" and "loginFailure …". Callers then check for "login " themselves.
        waitFor(() -> events.stream().anyMatch(e -> e.startsWith("login")));
    }

    private void pay(String orderId) {
        // The JSON carries both amounts, gold "6" and config.sku "gems6", so the same order works
        // in either pay mode.
        platform.pay(activity, "{\"order_id\":\"" + orderId + "\",\"gold\":\"6\",\"cp_roleName\":\"hero\","
                + "\"cp_goodName\":\"gems\",\"config\":{\"sku\":\"gems6\"}}", new CallbackHandler.OnChargeListener() {
            public void onSuccess(PayResult result) {
                events.add("paid " + result.getPayIdentify());
            }

            public void onFailure(int code, String msg) {
                events.add("payFailure " + code + " " + msg);
            }
        });
    }

    /** The billing stand-in answers unpaid; only this test switches it to paid. */
    private static void answerPaid(boolean paid) throws Exception {
        Field field = PaymentScreen.class.getDeclaredField("answersPaid");
        field.setAccessible(true);
        // answersPaid is static, so the target object is null.
        field.setBoolean(null, paid);
    }

    /** Pays the order through the payment screen with the billing stand-in answering paid. */
    private void payPaid(String orderId) throws Exception {
        answerPaid(true);
        try {
            pay(orderId);
            answerScreen();
        } finally {
            // Restored in finally so that a failing pay or screen cannot leave later tests
            // answered paid.
            answerPaid(false);
        }
    }

    private boolean owned() {
        // A purchase stays in the owned list until it is consumed.
        return !Iap.getIapClient(activity).obtainOwnedPurchases(new OwnedPurchasesReq()).getResult()
                .getInAppPurchaseDataList().isEmpty();
    }

    @Test
    public void loginThroughTheSignInScreenRegistersOnlyANewPlayer() throws Exception {
        login();
        assertTrue(events.toString(), events.get(0).startsWith("login "));
        // The first login of a new player must log a $RegisterAccount event under the HiAnalytics
        // tag.
        assertTrue(ShadowLog.getLogsForTag("HiAnalytics").stream().anyMatch(l -> l.msg.startsWith("$RegisterAccount")));
        ShadowLog.clear();
        events.clear();
        login(); // silent sign-in now succeeds, and the player is known
        // Null means the second login started no sign-in screen.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertTrue(events.toString(), events.get(0).startsWith("login "));
        assertFalse(ShadowLog.getLogsForTag("HiAnalytics").stream().anyMatch(l -> l.msg.startsWith("$RegisterAccount")));
    }

    @Test
    public void unpaidProductIdPayIsCancelled() throws Exception {
        login();
        events.clear();
        pay("order-unpaid");
        answerScreen();
        // Exactly one event: code -203 with the message "pay cancel.".
        assertEquals("[payFailure -203 pay cancel.]", events.toString());
        // An unpaid order is never reported to the backend.
        assertFalse(StubServer.paidOrders.containsKey("order-unpaid"));
    }

    @Test
    public void paidPurchaseIsNotifiedAndConsumed() throws Exception {
        login();
        events.clear();
        payPaid("order-paid");
        // getPayIdentify yields "huawei". The backend must record the order, and the purchase must
        // be consumed.
        waitFor(() -> events.contains("paid huawei"));
        assertTrue(StubServer.paidOrders.containsKey("order-paid"));
        assertFalse(owned());
    }

    @Test
    public void aPurchaseLeftFromAnEarlierStartIsDeliveredAtInitBeforeLogin() throws Exception {
        // The mismatched secret makes the backend refuse, so the purchase is left owned and
        // unconsumed.
        PlatformEndpoints.appSecret = "changed"; // the backend refuses this start's notify
        payPaid("order-resent");
        waitFor(() -> events.contains("payFailure 1001 sign error"));
        PlatformEndpoints.appSecret = "secret-7";
        assertTrue(owned());
        // Clearing ChannelSdk's static platform lets the next ChannelSdk.init build a new one, as
        // a restart would.
        Field started = ChannelSdk.class.getDeclaredField("platform");
        started.setAccessible(true);
        started.set(null, null); // the game starts again
        initPlatform("true");
        // No login happens here. The new init alone must notify the order, consume the purchase
        // and empty the "huawei_order" preferences.
        waitFor(() -> StubServer.paidOrders.containsKey("order-resent") && !owned()
                && activity.getSharedPreferences("huawei_order", Context.MODE_PRIVATE).getAll().isEmpty());
    }

    @Test
    public void goldPayBuysTheCustomAmount() throws Exception {
        // Re-inits with product-id pay off. Gold "6" must reach the backend as "6.00".
        initPlatform("false");
        payPaid("order-gold");
        waitFor(() -> events.contains("paid huawei"));
        assertEquals("6.00", StubServer.paidOrders.get("order-gold"));
    }

    @Test
    public void initRetriesWhileHmsCoreIsNotReadyAndReportsOneFailureWhenItStaysSo() {
        CallbackHandler.OnInitListener listener = new CallbackHandler.OnInitListener() {
            public void onSuccess() {
                events.add("init");
            }

            public void onFailure(int code, String msg) {
                events.add("initFailure " + code);
            }
        };
        // Two not-ready codes are queued. The test expects init to get past both and report a
        // single success.
        JosAppsClient.notReady.addAll(List.of(907135003, -10));
        platform.init(activity, new Properties(), listener);
        waitFor(() -> !events.isEmpty());
        assertEquals("[init]", events.toString());
        events.clear();
        // Four not-ready codes are queued. The test expects one failure with code -201, not one
        // per attempt.
        JosAppsClient.notReady.addAll(List.of(-10, -10, -10, -10));
        platform.init(activity, new Properties(), listener);
        waitFor(() -> !events.isEmpty());
        assertEquals("[initFailure -201]", events.toString());
        JosAppsClient.notReady.add(-10);
        platform.init(activity, new Properties(), null); // no listener: no retry, and nothing to tell
        shadowOf(Looper.getMainLooper()).idle();
        // The list is empty afterwards, which shows the listener-less init still ran and took the
        // queued code.
        assertTrue(JosAppsClient.notReady.isEmpty());
    }

    @Test
    public void huaweiGpmHandsOutTheAppIdsThroughCompatCallback() throws Exception {
        // huaweiGPM returns true and emits one compat callback tagged "huawei huaweiGPM" whose
        // JSON carries huawei_appid as appId. An unknown method returns null.
        assertEquals(true, platform.invokeMethod(activity, "huaweiGPM", null));
        assertEquals(1, events.size());
        assertTrue(events.get(0), events.get(0).startsWith("huawei huaweiGPM {"));
        JSONObject json = new JSONObject(events.get(0).substring("huawei huaweiGPM ".length()));
        assertEquals("app-7", json.getString("appId"));
        assertNull(platform.invokeMethod(activity, "other", null));
    }
}
