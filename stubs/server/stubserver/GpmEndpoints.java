package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in endpoints of the GPM backends: the OAuth2 token endpoint and the remote configuration.
 */
public final class GpmEndpoints {
    /** Client secrets by client id that the token endpoint accepts. */
    public static final Map<String, String> clients = new ConcurrentHashMap<>();
    /** The remote configuration by app id. */
    public static final Map<String, Map<String, String>> configs = new ConcurrentHashMap<>();
    private static final Set<String> issuedTokens = ConcurrentHashMap.newKeySet();

    private GpmEndpoints() {
    }

    static void register(HttpsServer server) {
        server.createContext("/agc/apigw/oauth2/v1/token", GpmEndpoints::token);
        server.createContext("/gamex-edge-service/v1/gameXClientApi", GpmEndpoints::config);
    }

    private static JsonObject read(HttpExchange exchange) throws IOException {
        try {
            return JsonParser.parseString(StubServer.body(exchange)).getAsJsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static String text(JsonObject json, String key) {
        return json.has(key) ? json.get(key).getAsString() : null;
    }

    private static void token(HttpExchange exchange) throws IOException {
        JsonObject request = read(exchange);
        String clientId = text(request, "client_id");
        String secret = clientId == null ? null : clients.get(clientId);
        if (!"client_credentials".equals(text(request, "grant_type")) || secret == null
                || !secret.equals(text(request, "client_secret"))) {
            StubServer.json(exchange, 401, "{\"error\":\"invalid_client\"}");
            return;
        }
        String accessToken = UUID.randomUUID().toString().replace("-", "");
        // Tokens stored here never expire, although the response announces 3600 seconds; a real
        // OAuth2 server would reject them once that time has passed.
        issuedTokens.add(accessToken);
        JsonObject response = new JsonObject();
        response.addProperty("access_token", accessToken);
        response.addProperty("expires_in", 3600);
        StubServer.json(exchange, 200, response.toString());
    }

    private static void config(HttpExchange exchange) throws IOException {
        JsonObject request = read(exchange);
        String appId = text(request, "appId");
        Map<String, String> config = appId == null ? null : configs.get(appId);
        JsonObject response = new JsonObject();
        JsonObject ret = new JsonObject();
        response.add("ret", ret);
        if (!"client.gpds.remote.configuration.query".equals(text(request, "method"))
                || !issuedTokens.contains(String.valueOf(text(request, "cpAccessToken"))) || config == null) {
            ret.addProperty("code", 401);
            StubServer.json(exchange, 200, response.toString());
            return;
        }
        ret.addProperty("code", 0);
        JsonArray data = new JsonArray();
        for (Map.Entry<String, String> entry : config.entrySet()) {
            JsonObject item = new JsonObject();
            item.addProperty("cfgKey", entry.getKey());
            item.addProperty("cfgValue", entry.getValue());
            data.add(item);
        }
        response.add("data", data);
        StubServer.json(exchange, 200, response.toString());
    }
}
