package stubserver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;

import org.junit.After;
import org.junit.Test;

/** The stand-in catalogue server's rules, asked over HTTP with the loader's form parameters. */
public class MoreAppsServerTest {
    @After
    public void stop() {
        MoreAppsServer.stop();
    }

    private static byte[] post(String form) throws Exception {
        MoreAppsServer.start(0);
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("moreapps.server.url")).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (DataInputStream in = new DataInputStream(c.getInputStream())) {
            return in.readAllBytes();
        }
    }

    @Test
    public void sendsOnlyWhatTheCacheLacksAndDropsWhatTheCatalogueNoLongerHas() throws Exception {
        // "+..tides" is com.drabevik.tides shortened against the asking app's package
        Map<?, ?> reply = (Map<?, ?>) Json.parse(new String(post(
                "n=com.drabevik.swan&v=1&%2B..tides=1764547200000&%2Bcom.old.app=5&d=abc"), StandardCharsets.UTF_8));
        assertEquals("1d", reply.get("e"));
        Map<?, ?> entries = (Map<?, ?>) reply.get("a");
        assertFalse(entries.containsKey("com.drabevik.tides"));
        assertFalse(entries.containsKey("com.drabevik.swan"));
        assertEquals("Moon Phases", ((Map<?, ?>) entries.get("com.drabevik.moonphase")).get("t"));
        assertTrue(((Map<?, ?>) entries.get("com.drabevik.stargazer")).containsKey("j"));
        assertEquals(1.0, ((Map<?, ?>) entries.get("com.old.app")).get("d"));
        // a changed locale ("a"=1) gets every entry again
        Map<?, ?> all = (Map<?, ?>) ((Map<?, ?>) Json.parse(new String(post(
                "n=com.drabevik.swan&a=1&%2B..tides=1764547200000"), StandardCharsets.UTF_8))).get("a");
        assertTrue(all.containsKey("com.drabevik.tides"));
    }

    @Test
    public void imagesComeInRequestOrderAtTheAskedDensity() throws Exception {
        DataInputStream in = new DataInputStream(new java.io.ByteArrayInputStream(
                post("i=1&p=320&a=com.drabevik.compass%2Ccom.unknown.app&d=abc")));
        assertEquals(320, in.readUnsignedShort());
        byte[] png = new byte[in.readUnsignedShort()];
        in.readFully(png);
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(png, 4));
        // 48 dp at 320 dpi: 96 pixels wide
        assertEquals(96, ((png[16] & 255) << 24) | ((png[17] & 255) << 16) | ((png[18] & 255) << 8) | (png[19] & 255));
        assertEquals(320, in.readUnsignedShort());
        assertEquals(0, in.readUnsignedShort());
        assertEquals(-1, in.read());
    }
}
