package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.huawei.hms.iap.PaymentScreen;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsServer;
import com.valrovan.sdk.util.HashUtil;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in endpoints of the SDK backend for the channel platform: the fusion login (the platform's
 * login data as JSON in channel_data) and the Huawei pay notify. Every request is signed: md5 of its parameters but "sign", sorted by key as
 * key=value joined with '&', followed by the app secret. A pay notify needs no login token: it is
 * proved by purchase_sign, the billing stand-in's signature of purchase_data.
 */
public final class PlatformEndpoints {
    /** The game's app secret that signs requests; set by the tests. */
    public static volatile String appSecret;
    /** SDK user ids by platform player id; a player not in here is a new user. */
    private static final Map<String, String> users = new ConcurrentHashMap<>();

    private PlatformEndpoints() {
    }

    static void register(HttpsServer server) {
        server.createContext("/sdk/fusion/login", PlatformEndpoints::login);
        server.createContext("/sdk/huawei/notify", PlatformEndpoints::notifyPaid);
    }

    private static Map<String, String> signedForm(HttpExchange exchange) throws IOException {
        TreeMap<String, String> params = new TreeMap<>(StubServer.form(StubServer.body(exchange)));
        String sign = params.remove("sign");
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            text.append(text.length() > 0 ? "&" : "").append(entry.getKey()).append('=').append(entry.getValue());
        }
        return appSecret != null && HashUtil.hash(text + appSecret).equals(sign) ? params : null;
    }

    private static void answer(HttpExchange exchange, int code, String msg, JsonObject data) throws IOException {
        JsonObject response = new JsonObject();
        response.addProperty("code", code);
        response.addProperty("msg", msg);
        if (data != null) {
            response.add("data", data);
        }
        StubServer.json(exchange, 200, response.toString());
    }

    private static void login(HttpExchange exchange) throws IOException {
        Map<String, String> params = signedForm(exchange);
        if (params == null) {
            answer(exchange, 1001, "sign error", null);
            return;
        }
        JsonElement player = params.get("channel_data") == null ? null
                : JsonParser.parseString(params.get("channel_data")).getAsJsonObject().get("playerId");
        String playerId = player == null || player.isJsonNull() ? null : player.getAsString();
        if (playerId == null || playerId.isEmpty()) {
            answer(exchange, 1002, "no player", null);
            return;
        }
        boolean isNew = !users.containsKey(playerId);
        String userId = users.computeIfAbsent(playerId, id -> String.valueOf(100000 + users.size()));
        String token = UUID.randomUUID().toString().replace("-", "");
        JsonObject data = new JsonObject();
        data.addProperty("user_id", userId);
        data.addProperty("access_token", token);
        data.addProperty("is_new_user", isNew ? 1 : 0);
        answer(exchange, 0, "ok", data);
    }

    private static void notifyPaid(HttpExchange exchange) throws IOException {
        Map<String, String> params = signedForm(exchange);
        if (params == null) {
            answer(exchange, 1001, "sign error", null);
        } else if (params.get("order_id") == null || params.get("purchase_data") == null) {
            answer(exchange, 1004, "no order", null);
        } else if (!PaymentScreen.sign(params.get("purchase_data")).equals(params.get("purchase_sign"))) {
            answer(exchange, 1003, "purchase sign error", null);
        } else {
            JsonElement price = JsonParser.parseString(params.get("purchase_data")).getAsJsonObject().get("price");
            StubServer.paidOrders.put(params.get("order_id"), price == null ? "0" : price.getAsString());
            answer(exchange, 0, "ok", null);
        }
    }
}
