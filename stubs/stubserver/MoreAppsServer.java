// Stand-in for the app's more-apps catalogue servers (https://moreapps.example/moreapps/index.php
// for the list, https://apps-catalog.example/moreapps/index.php for the icons), which can't be had
// here. One local HTTP server (127.0.0.1 only) answers both, at any path, from the catalogue
// shipped in moreapps-catalog.json, with parameters in the query or a form-encoded POST body:
// - data request (no "i"): JSON {"e": lifetime, "a": {package: {"o" order, "u" modified, "t" title,
//   "s" description, "h" category, "n" image time, "j" when paid}}} with the entries that the
//   client's "+<package>" parameters (package parts shared with "n", the asking app, left out;
//   value "modified" or "modified,imageModified") don't already have, {"d": 1} for cached entries
//   the catalogue no longer lists, and every entry again when "a"=1 (locale changed). The asking
//   app itself is left out of its list. The signature "d" is not checked.
// - image request ("i"=1): for each package of "a" (comma-separated, in order) a binary record:
//   uint16 BE density ("p", default 240), uint16 BE length, then a PNG placeholder icon of 48 dp
//   at that density (the entry's shape and colour); length 0 for a package not in the catalogue.
// Setting read by MoreAppsUpdater and MoreAppsLoader (start() sets it for in-process use):
// moreapps.server.url.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class MoreAppsServer {
    public static final String PATH = "/moreapps/index.php";

    private static MoreAppsServer running;
    /** When set, each request is logged on standard output. */
    public static volatile boolean verbose;

    private final HttpServer server;
    private final Map<String, Object> catalogue;
    private final AtomicInteger dataRequests = new AtomicInteger();
    private final AtomicInteger imageRequests = new AtomicInteger();

    @SuppressWarnings("unchecked")
    private MoreAppsServer(int port) throws IOException {
        try (InputStream in = StubData.open("moreapps-catalog.json")) {
            this.catalogue = (Map<String, Object>) Json.parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        this.server.createContext("/", this::handle);
        this.server.start();
    }

    /**
     * Starts the server on 127.0.0.1 (port 0: any free port) unless it runs already, points the
     * more-apps loader at it through the system property, and returns its port.
     */
    public static synchronized int start(int port) throws IOException {
        if (running == null) {
            running = new MoreAppsServer(port);
        }
        int bound = running.server.getAddress().getPort();
        System.setProperty("moreapps.server.url", "http://127.0.0.1:" + bound + PATH);
        return bound;
    }

    /** Stops the server; the property stays, so the loader then meets a closed port. */
    public static synchronized void stop() {
        if (running != null) {
            running.server.stop(0);
            running = null;
        }
    }

    /** How many data requests (list) and image requests the running server has answered. */
    public static synchronized int dataRequests() {
        return running == null ? 0 : running.dataRequests.get();
    }

    public static synchronized int imageRequests() {
        return running == null ? 0 : running.imageRequests.get();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            try (InputStream body = exchange.getRequestBody()) {
                parseForm(new String(body.readAllBytes(), StandardCharsets.UTF_8), params);
            }
            byte[] reply;
            String type;
            if ("1".equals(params.get("i"))) {
                imageRequests.incrementAndGet();
                reply = images(params);
                type = "application/octet-stream";
            } else {
                dataRequests.incrementAndGet();
                reply = Json.write(data(params)).getBytes(StandardCharsets.UTF_8);
                type = "application/json; charset=utf-8";
            }
            if (verbose) {
                System.out.println("[moreapps-stub] " + ("1".equals(params.get("i")) ? "images " + params.get("a") : "list for " + params.get("n")));
            }
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        } catch (RuntimeException e) {
            exchange.sendResponseHeaders(400, -1);
        } finally {
            exchange.close();
        }
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> apps() {
        return (List<Map<String, Object>>) catalogue.get("apps");
    }

    private Map<String, Object> app(String pack) {
        for (Map<String, Object> app : apps()) {
            if (app.get("pack").equals(pack)) {
                return app;
            }
        }
        return null;
    }

    /** A package name from a "+<package>" key: empty parts are the asking app's parts there. */
    static String expand(String shortened, String asking) {
        String[] parts = shortened.split("\\.", -1);
        String[] own = asking == null ? new String[0] : asking.split("\\.", -1);
        for (int i = 0; i < parts.length && i < own.length; i++) {
            if (parts[i].isEmpty()) {
                parts[i] = own[i];
            }
        }
        return String.join(".", parts);
    }

    Map<String, Object> data(Map<String, String> params) {
        String asking = params.get("n");
        boolean everything = "1".equals(params.get("a"));
        Map<String, String> cached = new HashMap<>();
        for (Map.Entry<String, String> p : params.entrySet()) {
            if (p.getKey().startsWith("+")) {
                cached.put(expand(p.getKey().substring(1), asking), p.getValue());
            }
        }
        Map<String, Object> entries = new LinkedHashMap<>();
        for (Map<String, Object> app : apps()) {
            String pack = (String) app.get("pack");
            if (pack.equals(asking)) {
                continue;
            }
            long modified = ((Double) app.get("modified")).longValue();
            long imageModified = ((Double) app.get("imageModified")).longValue();
            String current = modified == imageModified ? Long.toString(modified) : modified + "," + imageModified;
            if (!everything && current.equals(cached.get(pack))) {
                continue;
            }
            Map<String, Object> e = new LinkedHashMap<>();
            e.put("o", app.get("order"));
            e.put("u", modified);
            e.put("t", app.get("title"));
            e.put("s", app.get("desc"));
            e.put("h", app.get("category"));
            e.put("n", imageModified);
            if (Boolean.TRUE.equals(app.get("paid"))) {
                e.put("j", 1);
            }
            entries.put(pack, e);
        }
        for (String pack : cached.keySet()) {
            if (app(pack) == null) {
                Map<String, Object> gone = new LinkedHashMap<>();
                gone.put("d", 1);
                entries.put(pack, gone);
            }
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("e", catalogue.get("expires"));
        reply.put("a", entries);
        return reply;
    }

    byte[] images(Map<String, String> params) throws IOException {
        int density = 240;
        if (params.get("p") != null) {
            density = Math.max(120, Integer.parseInt(params.get("p").trim()));
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        String list = params.get("a");
        for (String pack : list == null || list.isEmpty() ? new String[0] : list.split(",")) {
            Map<String, Object> app = app(pack.trim());
            byte[] png = app == null ? new byte[0]
                    : icon(Math.round(48 * density / 160f), (String) app.get("shape"), (String) app.get("color"));
            out.writeShort(density);
            out.writeShort(png.length);
            out.write(png);
        }
        return bytes.toByteArray();
    }

    /** A size x size RGBA PNG: one solid shape in the colour on a transparent ground. */
    static byte[] icon(int size, String shape, String color) throws IOException {
        int rgb = Integer.parseInt(color.substring(1), 16);
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        double c = (size - 1) / 2.0, r = size * 0.45;
        for (int y = 0; y < size; y++) {
            raw.write(0);
            for (int x = 0; x < size; x++) {
                double dx = x - c, dy = y - c;
                boolean in;
                switch (shape) {
                    case "square": in = Math.abs(dx) <= r * 0.9 && Math.abs(dy) <= r * 0.9; break;
                    case "diamond": in = Math.abs(dx) + Math.abs(dy) <= r; break;
                    case "triangle": in = dy <= r * 0.8 && dy >= -r && Math.abs(dx) <= (dy + r) * 0.55; break;
                    default: in = dx * dx + dy * dy <= r * r;
                }
                raw.write(rgb >> 16);
                raw.write(rgb >> 8);
                raw.write(rgb);
                raw.write(in ? 255 : 0);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream h = new DataOutputStream(ihdr);
        h.writeInt(size);
        h.writeInt(size);
        h.write(new byte[]{8, 6, 0, 0, 0});
        chunk(png, "IHDR", ihdr.toByteArray());
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(idat)) {
            raw.writeTo(z);
        }
        chunk(png, "IDAT", idat.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
        DataOutputStream out = new DataOutputStream(png);
        out.writeInt(data.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeInt((int) crc.getValue());
    }
}
