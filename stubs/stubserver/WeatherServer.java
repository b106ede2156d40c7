// Stand-in for the app's weather and search server (w3.service.example:80 and its HTTPS fallback
// https://service.example/weather_backup_connection/connection.php), which can't be had here.
// It speaks WeatherBackupClient's framing on one local port (127.0.0.1 only): raw TCP frames, and
// the same frames in the body of an HTTP POST to /weather_backup_connection/connection.php.
//
// Requests (the first frame on a connection, and every HTTP body, has the long header: type,
// md5(payload)[4], md5(payload)[0], hour marker, version, gzip flag, uint16 LE length; later frames
// on a connection have the short header: type, uint16 LE length, gzip detected by its magic):
// - search {"l": language, "q": "Query"}: answers a JSON array of the cities.csv places whose name
//   matches (see Cities.search and Cities.result);
// - weather (any body with a list of places; the frame type is not looked at), as WeatherLoader
//   sends it: {"l": language, "p": [place, ...]} where a place is {"i": location id} or
//   {"la": latitude, "lo": longitude}; also taken: a bare id string, "latitude,longitude", and the
//   keys "u"/"id" for the id and "l"/"lat", "q"/"lon" for coordinates. The answer is a JSON array with
//   one element per place, in order, computed by Forecast. Coordinates win over the id: the
//   nearest city of the list names the place (the auto-location place), and "u" echoes the id
//   sent, or is the nearest city's id when none was sent. An unknown id gets state 23.
// - type 4, "choice reported" [4][len][language][len][query][len][chosen id]: recorded (see
//   choices()), no answer.
// Answers are framed as [uint16 BE length][1 if gzip][payload], gzipped above 1 KB.
//
// Settings read by WeatherBackupClient (start() sets them for in-process use): weather.server.host,
// weather.server.port, weather.server.url.
package stubserver;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class WeatherServer {
    public static final String PATH = "/weather_backup_connection/connection.php";
    private static final int MAX_PAYLOAD = 20480;

    private static WeatherServer running;
    /** When set, each request is logged on standard output. */
    public static volatile boolean verbose;

    private final ServerSocket serverSocket;
    private final WeatherAnswers answers;
    private final List<String[]> choices = Collections.synchronizedList(new ArrayList<>());
    private final List<Socket> open = Collections.synchronizedList(new ArrayList<>());
    private final Thread acceptThread;

    private WeatherServer(int port) throws IOException {
        this.answers = new WeatherAnswers(Cities.load());
        this.serverSocket = new ServerSocket();
        this.serverSocket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        this.acceptThread = new Thread(this::acceptLoop, "weather-stub-accept");
        this.acceptThread.setDaemon(true);
        this.acceptThread.start();
    }

    /**
     * Starts the server on 127.0.0.1 (port 0: any free port) unless it runs already, points
     * WeatherBackupClient at it through the system properties, and returns its port.
     */
    public static synchronized int start(int port) throws IOException {
        if (running == null) {
            running = new WeatherServer(port);
        }
        int bound = running.serverSocket.getLocalPort();
        System.setProperty("weather.server.host", "127.0.0.1");
        System.setProperty("weather.server.port", Integer.toString(bound));
        System.setProperty("weather.server.url", "http://127.0.0.1:" + bound + PATH);
        return bound;
    }

    /**
     * Stops the server and closes its connections. The properties stay, so the app's client
     * meets a closed port (a server that is down), not an outside address.
     */
    public static synchronized void stop() {
        if (running != null) {
            try {
                running.serverSocket.close();
                // the port is released once the accept thread has left accept()
                running.acceptThread.join(2000);
            } catch (IOException | InterruptedException ignored) {
            }
            synchronized (running.open) {
                for (Socket s : running.open) {
                    try {
                        s.close();
                    } catch (IOException ignored) {
                    }
                }
            }
            running = null;
        }
    }

    /** The "choice reported" messages received: {language, query, chosen id}, oldest first. */
    public static synchronized List<String[]> choices() {
        return running == null ? new ArrayList<>() : new ArrayList<>(running.choices);
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket s = serverSocket.accept();
                open.add(s);
                Thread t = new Thread(() -> serve(s), "weather-stub-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                // closed by stop()
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            s.setSoTimeout(10 * 60 * 1000);
            BufferedInputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            in.mark(1);
            int b = in.read();
            in.reset();
            if (b == 'P' || b == 'G' || b == 'H') {
                serveHttp(new DataInputStream(in), out);
            } else {
                serveFrames(new DataInputStream(in), out);
            }
        } catch (Exception e) {
            log("connection closed: " + e);
        } finally {
            open.remove(socket);
        }
    }

    private void serveFrames(DataInputStream in, OutputStream out) throws IOException {
        boolean first = true;
        int type;
        while ((type = in.read()) >= 0) {
            if (type == 4) {
                String lang = field(in), query = field(in), chosen = field(in);
                choices.add(new String[]{lang, query, chosen});
                log("choice reported: " + lang + " \"" + query + "\" -> " + chosen);
                continue;
            }
            String body = first ? readLongFrame(in) : readShortFrame(in);
            first = false;
            out.write(frame(answers.answer(body)));
            out.flush();
        }
    }

    private static String field(DataInputStream in) throws IOException {
        byte[] b = new byte[in.readUnsignedByte()];
        in.readFully(b);
        return new String(b, StandardCharsets.UTF_8);
    }

    /** The rest of a long frame whose type byte was read: checks the digest bytes. */
    private static String readLongFrame(DataInputStream in) throws IOException {
        byte[] h = new byte[7];
        in.readFully(h);
        int length = (h[5] & 255) | (h[6] & 255) << 8;
        byte[] payload = new byte[length];
        in.readFully(payload);
        byte[] md5;
        try {
            md5 = MessageDigest.getInstance("MD5").digest(payload);
        } catch (Exception e) {
            throw new IOException(e);
        }
        if (h[0] != md5[4] || h[1] != md5[0]) {
            throw new IOException("frame digest mismatch");
        }
        return decode(payload, h[4] == 1);
    }

    private static String readShortFrame(DataInputStream in) throws IOException {
        int length = in.readUnsignedByte() | in.readUnsignedByte() << 8;
        byte[] payload = new byte[length];
        in.readFully(payload);
        // The short header has no gzip flag: a gzipped body is known by its magic bytes.
        return decode(payload, length > 2 && (payload[0] & 255) == 0x1f && (payload[1] & 255) == 0x8b);
    }

    private static String decode(byte[] payload, boolean gzipped) throws IOException {
        if (!gzipped) {
            return new String(payload, StandardCharsets.UTF_8);
        }
        try (InputStream gz = new GZIPInputStream(new ByteArrayInputStream(payload))) {
            return new String(gz.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static byte[] frame(String answer) throws IOException {
        byte[] data = answer.getBytes(StandardCharsets.UTF_8);
        boolean gzip = data.length > 1024;
        if (gzip) {
            ByteArrayOutputStream packed = new ByteArrayOutputStream();
            try (GZIPOutputStream gz = new GZIPOutputStream(packed)) {
                gz.write(data);
            }
            data = packed.toByteArray();
        }
        if (data.length < 1 || data.length > MAX_PAYLOAD) {
            throw new IOException("answer too long for the framing: " + data.length);
        }
        byte[] f = new byte[data.length + 3];
        f[0] = (byte) (data.length >> 8);
        f[1] = (byte) data.length;
        f[2] = (byte) (gzip ? 1 : 0);
        System.arraycopy(data, 0, f, 3, data.length);
        return f;
    }

    /** One HTTP/1.x request whose body is a long frame; answers with the framed reply. */
    private void serveHttp(DataInputStream in, OutputStream out) throws IOException {
        String requestLine = line(in);
        int contentLength = 0;
        String header;
        while (!(header = line(in)).isEmpty()) {
            int colon = header.indexOf(':');
            if (colon > 0 && header.substring(0, colon).trim().equalsIgnoreCase("Content-Length")) {
                contentLength = Integer.parseInt(header.substring(colon + 1).trim());
            }
        }
        String[] parts = requestLine.split(" ");
        String path = parts.length > 1 ? parts[1].split("\\?")[0] : "";
        if (!parts[0].equals("POST") || !path.equals(PATH)) {
            httpReply(out, parts[0].equals("POST") ? "404 Not Found" : "405 Method Not Allowed", new byte[0]);
            return;
        }
        byte[] body = new byte[contentLength];
        in.readFully(body);
        DataInputStream frame = new DataInputStream(new ByteArrayInputStream(body));
        int type = frame.read();
        if (type < 0) {
            throw new EOFException("empty body");
        }
        byte[] reply;
        try {
            reply = frame(answers.answer(readLongFrame(frame)));
        } catch (Exception e) {
            httpReply(out, "400 Bad Request", new byte[0]);
            return;
        }
        httpReply(out, "200 OK", reply);
    }

    private static void httpReply(OutputStream out, String status, byte[] body) throws IOException {
        String head = "HTTP/1.1 " + status + "\r\nContent-Type: application/octet-stream\r\nContent-Length: "
                + body.length + "\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.US_ASCII));
        out.write(body);
        out.flush();
    }

    private static String line(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        int c;
        while ((c = in.read()) >= 0 && c != '\n') {
            if (c != '\r') {
                sb.append((char) c);
            }
        }
        if (c < 0 && sb.length() == 0) {
            throw new EOFException();
        }
        return sb.toString();
    }

    static void log(String s) {
        if (verbose) {
            System.out.println(String.format(Locale.ROOT, "[weather-stub] %s", s));
        }
    }
}
