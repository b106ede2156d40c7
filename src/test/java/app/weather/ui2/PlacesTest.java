/*
 * Tests the place search and the saved-places list. The search tests build LocationSearchView in a
 * bare Activity against WeatherServer, which is started before and stopped after each test. They
 * type text, then poll until the adapter has results or an error dialog shows. The other tests
 * start WeatherActivity2 bound either to a Handler that records every Message the activity sends,
 * so the add (22) and remove (21) requests can be read back, or, through Screens.start, to the
 * real service. With the real service, added and removed places make the whole round trip to the
 * rows of LocationsPage.
 */
package app.weather.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.drabevik.swan.R;
import com.drabevik.swan.WeatherActivity2;
import com.drabevik.weatherservice.WeatherService;
import com.drabevik.weatherservice.db.DBItem;
import com.lanrano.helper.UiHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import app.weather.card.LocationsPage;
import app.weather.card.Screens;
import stubserver.WeatherServer;

/** Places: the search in the add-location overlay (against the stand-in server) and the list's rows. */
@RunWith(RobolectricTestRunner.class)
public class PlacesTest {
    /**
     * Holds copies of the messages the recorder receives, in arrival order. Copies are taken with
     * Message.obtain because the looper recycles each original once it is handled.
     */
    private final List<Message> sent = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        // Started before every test so searches get an answer. stopServer closes it after each
        // test.
        WeatherServer.start(0);
    }

    @After
    public void stopServer() {
        WeatherServer.stop();
    }

    @Test
    public void searchNeedsTwoLettersAndHidesSavedPlaces() throws Exception {
        DBItem london = new DBItem(7);
        // London's id is marked as saved, so of the two results for "london" only the other is
        // listed: results holds 2, getCount gives 1, and item 0 is 100356.
        london.setWuId("100001");
        SparseArray<DBItem> saved = new SparseArray<>();
        saved.put(7, london);
        LocationSearchView view = searchView(saved);

        // One letter with 400 ms to wait sends no query, so lastQuery stays null and the list is
        // empty.
        type(view, "l", 400);
        assertNull("one letter asks nothing", view.adapter.lastQuery);
        assertEquals(0, view.adapter.getCount());

        type(view, "london", 5000);
        assertEquals(2, view.adapter.results.size());
        assertEquals(1, view.adapter.getCount());
        assertEquals("100356", view.adapter.getItem(0).wuId);
        // Once the results arrive, the spinner is set back to invisible.
        assertEquals(View.INVISIBLE, view.loadingIcon.getVisibility());
    }

    @Test
    public void nothingFoundShowsNoResults() throws Exception {
        LocationSearchView view = searchView(null);
        // A query with no match gives one row with an empty wuId whose text is the no_results
        // string.
        type(view, "qxzq", 5000);
        assertEquals(1, view.adapter.getCount());
        assertEquals("", view.adapter.getItem(0).wuId);
        assertEquals(view.getContext().getString(R.string.no_results), view.adapter.getItem(0).toDisplayString());
    }

    @Test
    public void aServerThatIsDownGivesTheErrorDialog() throws Exception {
        // The server is stopped before the search, so the request fails. The error dialog appears
        // while the spinner stays visible until the dialog is dismissed.
        WeatherServer.stop();
        LocationSearchView view = searchView(null);
        type(view, "paris", 5000);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals(view.getContext().getString(R.string.search_error), shadowOf(dialog).getMessage().toString());
        assertEquals("the spinner turns until the dialog goes", View.VISIBLE, view.loadingIcon.getVisibility());
        dialog.dismiss();
        idle();
        assertEquals(View.INVISIBLE, view.loadingIcon.getVisibility());
    }

    @Test
    public void pickingAResultAddsItAndReportsTheChoice() throws Exception {
        WeatherActivity2 activity = activity();
        // The search input is the one inside the activity's own overlay, so a pick goes through
        // the activity's real path.
        activity.pagerLayout.showOverlay(false);
        LocationSearchView view = activity.pagerLayout.overlay.searchInput;
        type(view, "paris", 5000);
        assertEquals("100015", view.adapter.getItem(0).wuId);

        // A ListView holding the adapter is passed to the click listener as the parent of row 0,
        // as a tap on the first result would be.
        ListView list = new ListView(activity);
        list.setAdapter(view.adapter);
        view.input.getOnItemClickListener().onItemClick(list, null, 0, 0);
        idle();

        // The pick reaches the recorder as message 22 with the wuId, the city name and the alba
        // flag. The recorder sends no reply, so the progress dialog is still open.
        Message add = lastSent(22);
        assertNotNull(add);
        assertEquals("100015", add.getData().getString("wuId"));
        assertEquals("Paris", add.getData().getString("ciName"));
        assertTrue(add.getData().getBoolean("alba"));
        assertNotNull(activity.progressDialog);
        // Waits up to about 2 s of wall time for the server to log a choice. Index 2 of the first
        // logged entry must hold the picked wuId.
        for (int i = 0; i < 100 && WeatherServer.choices().isEmpty(); i++) {
            Thread.sleep(20);
        }
        assertEquals("100015", WeatherServer.choices().get(0)[2]);
    }

    @Test
    public void removeSends21ButNeverForTheAutoLocationPlace() throws Exception {
        WeatherActivity2 activity = activity();
        DBItem here = new DBItem(1);
        // This place is marked as the auto-location one, so its row's button is disabled and a
        // click on it sends no 21.
        here.markAutoLocation();
        here.setCityName("Here");
        DBItem paris = new DBItem(2);
        paris.setCityName("Paris");
        paris.setWuId("100015");
        SparseArray<DBItem> places = new SparseArray<>();
        places.put(1, here);
        places.put(2, paris);
        activity.updateFavorites(places);
        idle();

        // Page 0 is the list page, and its rows are found by view ids equal to their places' ids.
        LocationsPage page = (LocationsPage) activity.pagerLayout.pages.get(0);
        WeatherItemView hereRow = page.itemContainer.findViewById(1);
        WeatherItemView parisRow = page.itemContainer.findViewById(2);
        hereRow.actionView.performClick();
        idle();
        assertNull(lastSent(21));
        assertFalse(hereRow.actionView.isEnabled());

        parisRow.actionView.performClick();
        idle();
        // arg1 of the remove message carries the removed place's id, 2.
        assertEquals(2, lastSent(21).arg1);

        // Bound again to a saved place, the first row can remove it.
        hereRow.setData(paris);
        // Rebinding the row to a saved place enables its button again.
        assertTrue(hereRow.actionView.isEnabled());

        // A row with no place yet is built, and a tap on it does nothing.
        WeatherItemView empty = new WeatherItemView(page, activity.helper, activity);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(empty);
        idle();
        assertNotNull(empty.titleView);
        empty.performClick();
        idle();
        assertNull(empty.getItem());
    }

    /** Paris and London saved, London removed with its row's button, Madrid added: it is listed; Paris chosen there is named in the header. */
    @Test
    public void aPlaceAddedAfterARemovalIsListedAndTheChosenPlaceNamed() throws Exception {
        // Screens.start binds the real service, so each add and removal comes back as a change to
        // the rows.
        WeatherActivity2 activity = Screens.start();
        add(activity, "100015", "Paris");
        add(activity, "100001", "London");
        LocationsPage page = (LocationsPage) activity.pagerLayout.pages.get(0);
        WeatherItemView london = row(page, "London");
        // Rows keep the places' order: the newer one is listed last.
        assertEquals(london, page.itemContainer.getChildAt(1));
        london.actionView.performClick();
        // Waits until the London row is gone and the removal animation has ended, so that after
        // Madrid is added only Paris and Madrid remain: 2 rows.
        waitFor(() -> row(page, "London") == null && !page.animatingRemoval);
        add(activity, "100051", "Madrid");
        assertEquals(2, page.itemContainer.getChildCount());

        // The list page is selected, and tapping the Paris row makes Paris the chosen place. The
        // header title must then be visible, fully opaque and begin with "Paris".
        activity.pagerLayout.selectPageByClass(LocationsPage.class, false);
        Screens.idle(1000);
        row(page, "Paris").performClick();
        Screens.idle(1000);
        WeatherRowView header = activity.pagerLayout.pageView;
        assertEquals(View.VISIBLE, header.titleView.getVisibility());
        assertEquals(1f, header.titleView.getAlpha(), 0f);
        assertTrue(header.titleView.getText().toString().startsWith("Paris"));
    }

    /** Adds a place as a search pick does, and waits until its row is there. */
    private static void add(WeatherActivity2 activity, String wuId, String name) throws InterruptedException {
        // The bundle carries the same three keys that the search pick sends, as checked in
        // pickingAResultAddsItAndReportsTheChoice.
        Bundle pick = new Bundle();
        pick.putString("wuId", wuId);
        pick.putString("ciName", name);
        pick.putBoolean("alba", true);
        // The bundle goes out through the activity's serviceClient as message 22.
        activity.serviceClient.sendMessage(22, pick);
        waitFor(() -> row((LocationsPage) activity.pagerLayout.pages.get(0), name) != null);
    }

    /**
     * Scans the rows in order and skips any without an item. It returns the first row whose item
     * has this name, or null when none does.
     */
    private static WeatherItemView row(LocationsPage page, String name) {
        for (int i = 0; i < page.itemContainer.getChildCount(); i++) {
            WeatherItemView row = (WeatherItemView) page.itemContainer.getChildAt(i);
            if (row.getItem() != null && name.equals(row.getItem().getName())) {
                return row;
            }
        }
        return null;
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Up to 300 rounds, each with 50 ms of looper time and 20 ms of real sleep, about 15 s and
        // 6 s. The condition is then asserted, so a timeout fails here.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Screens.idle(50);
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private LocationSearchView searchView(SparseArray<DBItem> saved) {
        // A bare Activity hosts the view, so the search runs without WeatherActivity2 or any
        // service. Null is passed where no place is saved.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LocationSearchView view = new LocationSearchView(activity, new UiHelper(activity), saved, new View(activity), true);
        activity.setContentView(view);
        idle();
        return view;
    }

    /** The activity as Android starts it, bound to a recorder in place of WeatherService. */
    private WeatherActivity2 activity() {
        // Every message the activity sends to the bound service lands in this handler on the main
        // looper and is copied into sent.
        Handler recorder = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                sent.add(Message.obtain(msg));
            }
        };
        // The recorder's Messenger binder is registered under WeatherService's component name, so
        // the activity's bind connects to the recorder.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), WeatherService.class),
                new Messenger(recorder).getBinder());
        WeatherActivity2 activity = Robolectric.buildActivity(WeatherActivity2.class).setup().get();
        idle();
        return activity;
    }

    private Message lastSent(int what) {
        Message found = null;
        for (Message m : sent) {
            if (m.what == what) {
                found = m;
            }
        }
        return found;
    }

    /** Types text and lets the filter thread run until its answer (or the error dialog) is shown. */
    private static void type(LocationSearchView view, String text, long waitMs) throws InterruptedException {
        // Clearing results first lets the loop tell a fresh answer apart from the previous
        // search's answer.
        view.adapter.results = null;
        view.input.setText(text);
        // Waits in 20 ms steps of wall time, running the looper each step, until results are set,
        // an alert dialog exists, or waitMs runs out. A timeout returns without failing and leaves
        // the checks to the caller.
        for (long t = 0; t < waitMs && view.adapter.results == null
                && ShadowAlertDialog.getLatestAlertDialog() == null; t += 20) {
            Thread.sleep(20);
            idle();
        }
    }

    private static void idle() {
        // Runs every main-looper task due now without advancing the clock, unlike Screens.idle,
        // which moves time forward.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
