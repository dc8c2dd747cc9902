package stubserver;

import com.sun.net.httpserver.HttpsServer;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in endpoints of the SDK backend's web pages: the SDK's own page, which calls the JS bridge
 * ({@code lnsdk.invoke}), and the VIP service QR image that the page saves: a placeholder JPEG
 * file, served by the image host.
 */
public final class WebEndpoints {
    /** The VIP page that the SDK page opens. */
    public static final String VIP_URL = "https://f1.gamesdk.example/h5/vip";

    private static final String PAGE = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
            + "<meta name=\"viewport\" content=\"width=device-width\"><title>SDK</title></head><body>"
            + "<img src=\"/h5/vip_qr.jpg\" width=\"200\"><br>"
            + "<button onclick=\"lnsdk.invoke('saveImg', JSON.stringify([location.origin + '/h5/vip_qr.jpg']))\">Save QR</button>"
            + "<button onclick=\"lnsdk.invoke('openUrl', JSON.stringify(['" + VIP_URL + "']))\">Open</button>"
            + "<button onclick=\"lnsdk.invoke('closeRaffle', '[]')\">Close</button>"
            + "</body></html>";

    private WebEndpoints() {
    }

    static void register(HttpsServer server) {
        server.createContext("/h5/sdk.html", exchange ->
                StubServer.send(exchange, 200, "text/html;charset=UTF-8", PAGE.getBytes(StandardCharsets.UTF_8)));
        server.createContext("/h5/vip_qr.jpg", ImageEndpoints::picture);
    }
}
