package stubserver;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

/**
 * Stand-in endpoints of the SDK backend's web pages: the SDK's own page, which calls the JS bridge
 * ({@code lnsdk.invoke}), and the VIP service QR code that the page saves, drawn as a JPEG.
 */
public final class WebEndpoints {
    /** The text the QR code carries. */
    public static final String QR_TEXT = "https://f1.gamesdk.example/h5/vip";

    private static final String PAGE = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
            + "<meta name=\"viewport\" content=\"width=device-width\"><title>SDK</title></head><body>"
            + "<img src=\"/h5/vip_qr.jpg\" width=\"200\"><br>"
            + "<button onclick=\"lnsdk.invoke('saveImg', JSON.stringify([location.origin + '/h5/vip_qr.jpg']))\">Save QR</button>"
            + "<button onclick=\"lnsdk.invoke('openUrl', JSON.stringify(['" + QR_TEXT + "']))\">Open</button>"
            + "<button onclick=\"lnsdk.invoke('closeRaffle', '[]')\">Close</button>"
            + "</body></html>";

    private WebEndpoints() {
    }

    static void register(HttpsServer server) {
        server.createContext("/h5/sdk.html", exchange ->
                StubServer.send(exchange, 200, "text/html;charset=UTF-8", PAGE.getBytes(StandardCharsets.UTF_8)));
        server.createContext("/h5/vip_qr.jpg", WebEndpoints::qr);
    }

    private static void qr(HttpExchange exchange) throws IOException {
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(QR_TEXT, BarcodeFormat.QR_CODE, 240, 240);
        } catch (WriterException e) {
            throw new IOException(e);
        }
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        StubServer.send(exchange, 200, "image/jpeg", out.toByteArray());
    }
}
