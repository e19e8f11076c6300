/*
 * Stand-in for the app's API server (the outside service behind R.string.api_host).
 * A small working HTTP server on 127.0.0.1 (JDK com.sun.net.httpserver + Gson): the API under
 * /api/ (StubApi, per-user state in memory, configuration from stubs/data/api.json), small files
 * under /files/ (placeholder PNG images, an empty APK archive for the reward task) and the test
 * hooks POST /stub/reset, POST /stub/vip (equipment=...), GET /stub/state?equipment=....
 */
package stub.api;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServer {

    private static boolean started;
    private static StubApi api;

    /** Starts once per JVM; if the port is already bound, another instance is assumed to serve it. */
    public static synchronized void start() {
        if (started) {
            return;
        }
        int port = Integer.getInteger("stub.port", 18631);
        try (Reader reader = Files.newBufferedReader(Paths.get(System.getProperty("stub.data", "stubs/data/api.json")), StandardCharsets.UTF_8)) {
            api = new StubApi(JsonParser.parseReader(reader).getAsJsonObject());
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.createContext("/", StubServer::handle);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-api");
                t.setDaemon(true);
                return t;
            }));
            server.start();
        } catch (BindException e) {
            // already running
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        started = true;
    }

    public static void main(String[] args) {
        start();
        System.out.println("stub API server on 127.0.0.1:" + Integer.getInteger("stub.port", 18631));
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> params = parseForm(ex.getRequestURI().getRawQuery());
            params.putAll(parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
            String host = ex.getRequestHeaders().getFirst("Host");
            if (host == null) {
                host = "127.0.0.1:" + ex.getLocalAddress().getPort();
            }

            if (path.startsWith("/files/")) {
                byte[] file = file(path.substring("/files/".length()));
                if (file == null) {
                    send(ex, 404, "text/plain", new byte[0]);
                } else {
                    send(ex, 200, path.endsWith(".png") ? "image/png" : "application/vnd.android.package-archive", file);
                }
                return;
            }
            JsonObject answer;
            if (path.equals("/stub/reset")) {
                answer = api.reset();
            } else if (path.equals("/stub/vip")) {
                answer = api.makeVip(params.get("equipment"));
            } else if (path.equals("/stub/state")) {
                answer = api.state(params.get("equipment"));
            } else if (path.startsWith("/api/")) {
                answer = api.call(path.substring("/api/".length()), params);
            } else {
                answer = null;
            }
            if (answer == null) {
                send(ex, 404, "application/json; charset=utf-8", "{}".getBytes(StandardCharsets.UTF_8));
                return;
            }
            // URLs in the configuration and in answers point back at this server.
            String json = answer.toString().replace("{host}", "http://" + host);
            send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** *.png: a small one-colour image; *.apk: an empty zip archive. */
    private static byte[] file(String name) throws IOException {
        if (name.endsWith(".apk")) {
            byte[] emptyZip = new byte[22];
            emptyZip[0] = 'P';
            emptyZip[1] = 'K';
            emptyZip[2] = 5;
            emptyZip[3] = 6;
            return emptyZip;
        }
        if (name.endsWith(".png")) {
            BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
            int rgb = 0x404040 | (name.hashCode() & 0xBFBFBF);
            for (int x = 0; x < 48; x++) {
                for (int y = 0; y < 48; y++) {
                    image.setRGB(x, y, rgb);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        }
        return null;
    }

    private static Map<String, String> parseForm(String form) {
        Map<String, String> map = new HashMap<>();
        if (form == null || form.isEmpty()) {
            return map;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            return input.readAllBytes();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
