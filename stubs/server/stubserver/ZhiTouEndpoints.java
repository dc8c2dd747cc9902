package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsServer;
import com.valrovan.sdk.util.HashUtil;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in endpoints of the SDK backend's ZhiTou part: the judge, the order state and the reports.
 * The judge hands a paid order back as its one virtual order; orders are paid per
 * StubServer.paidOrders.
 */
public final class ZhiTouEndpoints {
    /** The judge's ticket per app. */
    public static final Map<String, String> tickets = new ConcurrentHashMap<>();
    /** Every report received, as its form fields, in arrival order. */
    public static final List<Map<String, String>> reports = new CopyOnWriteArrayList<>();

    private ZhiTouEndpoints() {
    }

    static void register(HttpsServer server) {
        server.createContext("/api/sdk/JudgeIsUploadByZhiTou.php", ZhiTouEndpoints::judge);
        server.createContext("/api/sdk/OrderState.php", ZhiTouEndpoints::orderState);
        server.createContext("/api/sdk/ZhiTouReport.php", ZhiTouEndpoints::report);
    }


    private static void judge(HttpExchange exchange) throws IOException {
        Map<String, String> form = StubServer.form(StubServer.body(exchange));
        String ticket = tickets.get(String.valueOf(form.get("app")));
        String orderId = form.get("order_id");
        String amount = orderId == null ? null : StubServer.paidOrders.get(orderId);
        JsonObject response = new JsonObject();
        if (ticket == null || !HashUtil.hash(form.get("user_id") + form.get("time") + ticket).equals(form.get("sign"))) {
            response.addProperty("code", 100002);
        } else if (amount == null) {
            response.addProperty("code", 100001);
        } else {
            response.addProperty("code", 100000);
            JsonObject data = new JsonObject();
            data.addProperty("type", 1);
            JsonArray amounts = new JsonArray();
            amounts.add((int) Double.parseDouble(amount));
            data.add("amounts", amounts);
            JsonArray orderIds = new JsonArray();
            orderIds.add(orderId);
            data.add("orderIds", orderIds);
            JsonArray extras = new JsonArray();
            extras.add("");
            data.add("extras", extras);
            data.add("delays", new JsonArray());
            response.add("data", data);
        }
        StubServer.json(exchange, 200, response.toString());
    }

    private static void orderState(HttpExchange exchange) throws IOException {
        String orderId = StubServer.form(StubServer.body(exchange)).get("order_id");
        boolean paid = orderId != null && StubServer.paidOrders.containsKey(orderId);
        StubServer.json(exchange, 200, "{\"code\":0,\"data\":{\"paid\":" + paid + "}}");
    }

    private static void report(HttpExchange exchange) throws IOException {
        reports.add(StubServer.form(StubServer.body(exchange)));
        StubServer.json(exchange, 200, "{\"code\":0}");
    }
}
