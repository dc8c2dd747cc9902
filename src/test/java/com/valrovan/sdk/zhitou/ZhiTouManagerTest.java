/*
 * Checks ZhiTouManager's purchase confirmation and event reports against StubServer.
 * ZhiTouEndpoints records each report as a map of fields, and StubServer.paidOrders decides which
 * orders count as paid. Before each test the singleton's static instance is cleared by reflection
 * and a new one is inited with "ticket-1", which the server holds for app "app-1". Results arrive
 * asynchronously, so await idles the main looper while polling. The callback records each result
 * as "id/amount/extra".
 */
package com.valrovan.sdk.zhitou;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.valrovan.sdk.zhitou.model.PaymentInfo;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import stubserver.StubServer;
import stubserver.ZhiTouEndpoints;

@RunWith(RobolectricTestRunner.class)
public class ZhiTouManagerTest {
    private Activity activity;
    private ZhiTouManager manager;
    private final List<String> results = new CopyOnWriteArrayList<>();
    /**
     * A paid order gives, for example, "paid-1/6/", with an empty extra.
     */
    private final ZhiTouManager.OrderCallback callback = (id, amount, extra) -> results.add(id + "/" + amount + "/" + extra);

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
        // Pairs the ticket with app-1, the app named in every payment built by payment().
        ZhiTouEndpoints.tickets.put("app-1", "ticket-1");
    }

    @Before
    public void freshManager() throws Exception {
        Field instance = ZhiTouManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // A fresh instance keeps an earlier init or release from leaking into the next test.
        instance.set(null, null);
        manager = ZhiTouManager.getInstance();
        manager.init(null, "ticket-1", false);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static PaymentInfo payment(String orderId) {
        PaymentInfo info = new PaymentInfo();
        info.order.orderId = orderId;
        info.order.amount = 6;
        info.order.extra = "extra";
        info.user.lnUid = "ln-1";
        info.user.app = "app-1";
        info.user.userId = "42";
        return info;
    }

    private static List<String> events(String orderId) {
        // The event_type values reported for one order, in arrival order.
        return ZhiTouEndpoints.reports.stream().filter(r -> orderId.equals(r.get("order_id")))
                .map(r -> r.get("event_type")).collect(Collectors.toList());
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // 20 s deadline, checked before each idle. The unpaid test waits through twelve retry
        // rounds with it.
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void paidOrderCallsBackWithTheVirtualOrder() throws Exception {
        StubServer.paidOrders.put("paid-1", "6");
        manager.confirmPurchase(activity, payment("paid-1"), "ext", callback);
        await(() -> !results.isEmpty() && events("paid-1").contains("4"));
        // A paid order calls back with its id and amount and an empty extra, and reports event 4.
        assertEquals(List.of("paid-1/6/"), results);
    }

    @Test
    public void judgeOrderChecksThePaidOrderThenJudgesIt() throws Exception {
        StubServer.paidOrders.put("paid-2", "6");
        manager.judgeOrder(activity, payment("paid-2"), "ext", callback);
        // judgeOrder must report both event 8 and event 4 before the callback is checked.
        await(() -> !results.isEmpty() && events("paid-2").containsAll(List.of("8", "4")));
        assertEquals(List.of("paid-2/6/"), results);
    }

    @Test
    public void wrongTicketReports16AndCallsNothing() throws Exception {
        StubServer.paidOrders.put("paid-3", "6");
        // The server does not know this ticket. Event 16 must be reported and no callback made.
        manager.init(null, "wrong", false);
        manager.confirmPurchase(activity, payment("paid-3"), "ext", callback);
        await(() -> events("paid-3").contains("16"));
        // Idled once more so that any late callback would have run before the check.
        shadowOf(getMainLooper()).idle();
        assertTrue(results.isEmpty());
    }

    @Test
    public void unpaidOrderRetriesThenHandsBackTheOriginal() throws Exception {
        manager.confirmPurchase(activity, payment("unpaid-1"), "ext", callback);
        // Each round waits for the i-th event 17 plus a scheduled looper task, then advances 10 s
        // to fire it. A callback must not appear during any retry.
        for (int i = 1; i <= 12; i++) {
            int retries = i;
            await(() -> events("unpaid-1").stream().filter("17"::equals).count() == retries
                    && !Duration.ZERO.equals(shadowOf(getMainLooper()).getNextScheduledTaskTime()));
            assertTrue(results.isEmpty());
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        }
        // After exactly twelve 17s, event 13 is reported and the callback hands back the original
        // extra, "extra".
        await(() -> !results.isEmpty() && events("unpaid-1").contains("13"));
        assertEquals(List.of("unpaid-1/6/extra"), results);
        assertEquals(12, events("unpaid-1").stream().filter("17"::equals).count());
    }

    @Test
    public void reportLaunchReachesTheServerAsEvent1() throws Exception {
        manager.reportLaunch(activity, "launch-ext");
        // A launch report is event type 1, with an empty order_id and the given adver_ext.
        await(() -> ZhiTouEndpoints.reports.stream().anyMatch(r -> "launch-ext".equals(r.get("adver_ext"))
                && "1".equals(r.get("event_type")) && "".equals(r.get("order_id"))));
    }

    @Test
    public void afterReleaseNoCallbackRuns() throws Exception {
        StubServer.paidOrders.put("paid-4", "6");
        // After release the report still reaches the server, but no callback runs.
        manager.release();
        manager.confirmPurchase(activity, payment("paid-4"), "ext", callback);
        await(() -> events("paid-4").contains("4"));
        shadowOf(getMainLooper()).idle();
        assertTrue(results.isEmpty());
    }
}
