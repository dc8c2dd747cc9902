package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in endpoint of the metrics backend (BuildConfig.metricsUrl): checks each tracker event and
 * records the ones it accepts, so a test can read back what arrived.
 */
public final class MetricsEndpoints {
    static final String HOST = "metrics-game-drcn.dt.dbankcloud.cn";
    /** Accepted events, in arrival order, as the JSON objects that were posted. */
    public static final List<JsonObject> events = new CopyOnWriteArrayList<>();

    private MetricsEndpoints() {
    }

    static void register(HttpsServer server) {
        // The metrics URL has no path, so its requests arrive at "/"; other hosts and paths get 404.
        server.createContext("/", MetricsEndpoints::event);
    }

    private static void event(HttpExchange exchange) throws IOException {
        String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).split(":")[0];
        if (!HOST.equals(host) || !"/".equals(exchange.getRequestURI().getPath())) {
            StubServer.json(exchange, 404, "{\"error\":\"not_found\"}");
            return;
        }
        JsonObject event;
        try {
            event = JsonParser.parseString(StubServer.body(exchange)).getAsJsonObject();
            if (event.has("properties")) {
                JsonParser.parseString(event.get("properties").getAsString()).getAsJsonObject();
            }
        } catch (RuntimeException e) {
            StubServer.json(exchange, 400, "{\"error\":\"bad_event\"}");
            return;
        }
        if (!"POST".equals(exchange.getRequestMethod()) || !event.has("eventId")
                || event.get("eventId").getAsString().isEmpty()) {
            StubServer.json(exchange, 400, "{\"error\":\"no_event_id\"}");
            return;
        }
        events.add(event);
        StubServer.json(exchange, 200, "{\"code\":0}");
    }
}
