// Server stand-in: a small working replacement of the app's server, answering /index.php?ctrl=C&action=A from data.json.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

public class MallServer {

    /** One server action: returns a JsonElement (sent as JSON) or a String (sent as an HTML page). */
    public interface Action {
        Object run(Req r);
    }

    public final Store store;
    private final HttpServer http;
    private final Map<String, Action> actions = new HashMap<>();

    private MallServer(Store store, HttpServer http) {
        this.store = store;
        this.http = http;
    }

    /** Starts a server on the loopback address; port 0 takes any free port. */
    public static MallServer start(int port, String dataFile) throws IOException {
        MallServer server = new MallServer(new Store(dataFile),
                HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0));
        Browse.register(server);
        Orders.register(server);
        Accounts.register(server);
        Wallet.register(server);
        Errands.register(server);
        // No executor is set, so requests run one at a time and the actions need no locking.
        server.http.createContext("/", server::handle);
        server.http.start();
        return server;
    }

    /** Registers the action answering ctrl/action, e.g. "app/appallarea". */
    public void on(String ctrlAction, Action action) {
        actions.put(ctrlAction, action);
    }

    /** The site address the app uses as MyApp.siteurl. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            JsonObject inviter = path.matches("/upload/fxcode\\d+\\.png") ? store.find("users", "uid", path.replaceAll("\\D", "")) : null;
            byte[] body;
            String type;
            if (path.equals("/index.php")) {
                Map<String, String> params = new HashMap<>();
                Req.parse(exchange.getRequestURI().getRawQuery(), params);
                if ("POST".equals(exchange.getRequestMethod())) {
                    Req.parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.ISO_8859_1), params);
                }
                Action action = actions.get(params.get("ctrl") + "/" + params.get("action"));
                if (action == null) {
                    exchange.sendResponseHeaders(404, -1);
                    return;
                }
                Object out;
                try {
                    out = action.run(new Req(params, store));
                } catch (Req.Fail fail) {
                    out = Json.err(fail.getMessage());
                }
                type = out instanceof JsonElement ? "application/json; charset=utf-8" : "text/html; charset=utf-8";
                String text = out instanceof JsonElement ? Json.GSON.toJson((JsonElement) out) : (String) out;
                body = text.replace("{site}", url()).getBytes(StandardCharsets.UTF_8);
            } else if (inviter != null) {
                // A user's invite card: the QR code of the user's invite link.
                type = "image/png";
                body = qrCode(Accounts.inviteLink(store, inviter).replace("{site}", url()));
            } else if (path.matches(".*\\.(png|jpe?g|gif)")) {
                type = "image/png";
                body = placeholder(path);
            } else {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
        } finally {
            exchange.close();
        }
    }

    /** A plain square of one colour, the colour taken from the path so that images differ. */
    private static byte[] placeholder(String path) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.45f, 0.9f);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** The QR code of the text, black on white, as a PNG. */
    private static byte[] qrCode(String text) throws IOException {
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 256, 256);
        } catch (WriterException e) {
            throw new IOException(e);
        }
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xffffff);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Starts the server from the settings server.port and server.data and prints its address. */
    public static void main(String[] args) throws IOException {
        MallServer server = start(Integer.getInteger("server.port", 0),
                System.getProperty("server.data", "stubs/server/data.json"));
        System.out.println(server.url());
    }
}
