/*
 * Runs WeatherBackupClient against a local WeatherServer, with 5 s connect and read timeouts. One
 * test points the socket at a port with nothing listening, so the search has to go over HTTP POST.
 * The other queues two requests and runs processQueue on its own thread. It checks that both
 * answers arrive over the same socket, and the second request is long enough to be sent gzipped.
 */
package stubserver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.weather.backup.Request;
import app.weather.backup.WeatherBackupClient;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's network client against the stand-in weather server, on its less common paths. */
@RunWith(RobolectricTestRunner.class)
public class WeatherBackupClientTest {
    private WeatherBackupClient client;

    @Before
    public void setUp() throws Exception {
        WeatherServer.start(0);
        client = new WeatherBackupClient();
        // Set before each test, so a failed connect or read ends within seconds instead of
        // stalling the test.
        client.connectTimeout = 5000;
        client.readTimeout = 5000;
    }

    @After
    public void tearDown() {
        client.disconnect();
        WeatherServer.stop();
    }

    @Test
    public void aSearchGoesOverHttpPostWhenTheSocketCannotConnect() throws Exception {
        // Binding port 0 on loopback takes a free port. Closing it right away leaves a port with
        // nothing listening, which the client then reads from the weather.server.port property.
        ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        System.setProperty("weather.server.port", Integer.toString(free.getLocalPort()));
        free.close();
        // The search still gets an answer through the POST path: a JSON array whose first entry's
        // n field is the full place name.
        JSONArray found = new JSONArray(client.sendRequest("{\"l\":\"en\",\"q\":\"Paris\"}"));
        assertEquals("Paris, Ile-de-France, FR", found.getJSONObject(0).getString("n"));
    }

    @Test
    public void aLongSecondRequestOnTheSameSocketIsAnswered() throws Exception {
        List<String> answers = new ArrayList<>();
        client.queue.add(new Request((byte) 1, "{\"l\":\"en\",\"p\":[{\"i\":\"100001\"}]}", (e, r) -> answers.add(r)));
        // over 110 bytes: the short frame carries it gzipped, with no flag saying so
        client.queue.add(new Request((byte) 1, "{\"l\":\"en\",\"p\":[{\"i\":\"100015\"},{\"i\":\"100043\"},"
                + "{\"i\":\"100031\"},{\"i\":\"100084\"},{\"la\":35.0,\"lo\":139.0}]}", (e, r) -> answers.add(r)));
        // processQueue runs on its own thread and is interrupted after both answers arrive, or
        // after 200 rounds of 25 ms (5 s). The main looper is idled each round.
        Thread worker = new Thread(client::processQueue);
        worker.start();
        for (int i = 0; i < 200 && answers.size() < 2; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        worker.interrupt();
        assertEquals("London", new JSONArray(answers.get(0)).getJSONObject(0).getString("a"));
        JSONArray second = new JSONArray(answers.get(1));
        // There are five answers for four ids and one coordinate pair, in request order. The first
        // is Paris and the last, the coordinate pair, is Yokohama.
        assertEquals(5, second.length());
        assertEquals("Paris", second.getJSONObject(0).getString("a"));
        assertEquals("Yokohama", second.getJSONObject(4).getString("a"));
    }
}
