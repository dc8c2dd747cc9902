package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

/**
 * Stand-in endpoints of the SDK backend's web pages: the SDK's own page, which calls the JS bridge
 * ({@code lnsdk.invoke}), and a placeholder for the VIP service QR image that the page saves, as a JPEG.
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
        server.createContext("/h5/vip_qr.jpg", WebEndpoints::qr);
    }

    /** A plain placeholder for the QR image: one dark square on white. */
    private static void qr(HttpExchange exchange) throws IOException {
        BufferedImage image = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 240, 240);
        g.setColor(Color.BLACK);
        g.fillRect(40, 40, 160, 160);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        StubServer.send(exchange, 200, "image/jpeg", out.toByteArray());
    }
}
