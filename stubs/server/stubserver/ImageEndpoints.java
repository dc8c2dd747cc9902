package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Stand-in image host: serves each picture file under stubs/images by its name (the picture
 * dialogs' under /notifications/); a name it doesn't hold gets 404.
 */
public final class ImageEndpoints {
    /** The pictures; the tests run in the project's directory. */
    public static final Path DIR = Paths.get("stubs/images");

    private ImageEndpoints() {
    }

    static void register(HttpsServer server) {
        server.createContext("/notifications/", ImageEndpoints::picture);
    }

    static void picture(HttpExchange exchange) throws IOException {
        Path file = DIR.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
        if (!file.startsWith(DIR) || !Files.isRegularFile(file)) {
            StubServer.send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        StubServer.send(exchange, 200, URLConnection.guessContentTypeFromName(file.toString()), Files.readAllBytes(file));
    }
}
