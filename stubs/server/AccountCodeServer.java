// Stand-in for the official-account code image service, which cannot be reached here: for a well-formed
// account name it draws a real QR code of "http://weixin.qq.com/r/" + name and answers it as a PNG;
// for any other name it answers a short text body, which the app fails to decode as a picture.
package server;

import com.google.zxing.*;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public class AccountCodeServer {
    private static final Pattern NAME = Pattern.compile("[A-Za-z][A-Za-z0-9_-]{5,19}");
    private static final int MODULE_PX = 8;

    private final int requestedPort;
    private HttpServer http;

    public AccountCodeServer(int port) {
        this.requestedPort = port;
    }

    public AccountCodeServer start() throws IOException {
        http = HttpServer.create(new InetSocketAddress("localhost", requestedPort), 0);
        http.createContext("/qr/code", this::handle);
        http.start();
        return this;
    }

    public int getPort() {
        return http == null ? requestedPort : http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        AccountCodeServer server = new AccountCodeServer(args.length > 0 ? Integer.parseInt(args[0]) : 8081).start();
        System.out.println("AccountCodeServer listening on http://localhost:" + server.getPort() + "/");
    }

    private void handle(HttpExchange ex) throws IOException {
        String name = TemplateServer.query(ex.getRequestURI()).get("username");
        if (name == null || !NAME.matcher(name).matches()) {
            TemplateServer.send(ex, 200, "text/plain; charset=utf-8", "公众号名称无效".getBytes(StandardCharsets.UTF_8));
            return;
        }
        try {
            TemplateServer.send(ex, 200, "image/png", png("http://weixin.qq.com/r/" + name));
        } catch (WriterException e) {
            throw new IOException(e);
        }
    }

    private static byte[] png(String text) throws WriterException, IOException {
        // width and height 0: one pixel per module, quiet zone included; scaled up below
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 0, 0,
                Map.of(EncodeHintType.MARGIN, 4));
        int size = matrix.getWidth() * MODULE_PX;
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                image.setRGB(x, y, matrix.get(x / MODULE_PX, y / MODULE_PX) ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
