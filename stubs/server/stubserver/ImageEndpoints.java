package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Stand-in for the image host of the picture dialogs: every path under /notifications/ serves
 * one small PNG (WIDTH x HEIGHT, solid orange) drawn in code.
 */
public final class ImageEndpoints {
    public static final int WIDTH = 16;
    public static final int HEIGHT = 9;

    private ImageEndpoints() {
    }

    static void register(HttpsServer server) {
        server.createContext("/notifications/", ImageEndpoints::picture);
    }

    private static void picture(HttpExchange exchange) throws IOException {
        BufferedImage image = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < WIDTH; x++) {
            for (int y = 0; y < HEIGHT; y++) {
                image.setRGB(x, y, 0xFF8800);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        StubServer.send(exchange, 200, "image/png", out.toByteArray());
    }
}
