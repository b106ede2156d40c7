/*
 * Runs the widget provider, its configuration activity and WeatherService together under a paused
 * main looper, with weather from a local WeatherServer. setUp creates the service and registers
 * its binder for bindService, then builds the provider info from the receiver's meta-data XML.
 * broadcast passes an intent to the provider and replays the service start that the provider
 * triggers. addWidget binds an id, updates it and opens the configuration activity, waiting until
 * that activity has its settings and location list. The tests compare the widget's drawn texts
 * with the service's db items, force an hourly refresh, and check what a deletion removes.
 */
package app.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.drabevik.swan.R;
import com.drabevik.swan.WidgetConfigActivity;
import com.drabevik.weatherservice.WeatherService;
import com.drabevik.weatherservice.db.DBItem;

import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.xmlpull.v1.XmlPullParser;

import app.weather.ui2.LocationLabel;
import stubserver.WeatherServer;

/**
 * The home-screen widget as a launcher meets it: the provider that the manifest registers, with
 * the configuration that its appwidget-provider XML names, the real WeatherService bound (as
 * Launcher does it) and started with what the provider hands to ReloadTask, and the weather from
 * the stand-in server (stubs/stubserver).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class WeatherWidgetTest {
    /**
     * This namespace is needed for getAttribute calls on android: attributes of the provider XML.
     */
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";
    private static final String LONDON = "100001";
    private static final String MANCHESTER = "100002";

    private Application app;
    private ServiceController<WeatherService> service;
    private ShadowAppWidgetManager widgets;
    private AppWidgetProviderInfo info;
    /**
     * Incremented on each broadcast, so every replayed startCommand gets a fresh id, as the system
     * gives a new one for each start.
     */
    private int startId;

    @Before
    public void setUp() throws Exception {
        // The server is started before the service exists, and tearDown stops it only after the
        // service is destroyed.
        WeatherServer.start(0);
        app = RuntimeEnvironment.getApplication();
        service = Robolectric.buildService(WeatherService.class).create();
        // Robolectric binds no service by itself. With this mapping, bindService for the
        // WeatherService component hands the configuration activity this binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, WeatherService.class),
                service.get().onBind(new Intent(app, WeatherService.class)));
        widgets = shadowOf(AppWidgetManager.getInstance(app));
        info = providerInfo();
    }

    @After
    public void tearDown() {
        service.destroy();
        WeatherServer.stop();
    }

    /** The provider as the manifest registers it, with its layout and configuration from its XML. */
    private AppWidgetProviderInfo providerInfo() throws Exception {
        ComponentName provider = new ComponentName(app, WeatherWidget.class);
        ActivityInfo receiver = app.getPackageManager().getReceiverInfo(provider, PackageManager.GET_META_DATA);
        XmlResourceParser xml = receiver.loadXmlMetaData(app.getPackageManager(), AppWidgetManager.META_DATA_APPWIDGET_PROVIDER);
        assertNotNull(xml);
        // Skips the prolog up to the first start tag, the appwidget-provider root, so the
        // attribute reads below apply to that element.
        while (xml.next() != XmlPullParser.START_TAG) {
        }
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = provider;
        // A missing initialLayout yields 0, which the assertion against R.layout.widget then
        // rejects.
        info.initialLayout = xml.getAttributeResourceValue(ANDROID, "initialLayout", 0);
        // The configure attribute holds a class name, which is resolved against the app's own
        // package.
        info.configure = new ComponentName(app, xml.getAttributeValue(ANDROID, "configure"));
        assertEquals(R.layout.widget, info.initialLayout);
        return info;
    }

    /** Idles the main looper (the fetches run on their own threads) until the condition holds. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The deadline is 40 seconds (40,000,000,000 ns) of real time, measured on the monotonic
        // clock.
        long end = System.nanoTime() + 40000000000L;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.nanoTime() < end);
            // The main looper is advanced by 50 ms of virtual time, and then 5 ms of real sleep
            // lets the fetch threads make progress between checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
    }

    /** A broadcast to the provider; what it hands to ReloadTask starts the service. */
    private void broadcast(String action, int widgetId) {
        Intent intent = new Intent(action);
        // Update broadcasts carry the id array and deleted broadcasts carry the single id, so both
        // are set and one helper serves both actions.
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {widgetId});
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        // (a bound client counts as a start here)
        shadowOf(app).clearStartedServices();
        new WeatherWidget().onReceive(app, intent);
        // This fails if the provider started no service, because start would be null.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(new ComponentName(app, WeatherService.class), start.getComponent());
        // The recorded intent is delivered to the real service. The looper idle that follows runs
        // whatever the service posted back to the main thread.
        service.withIntent(start).startCommand(0, ++startId);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The launcher adds a widget: binds it, updates it through the provider, opens its configuration. */
    private WidgetConfigActivity addWidget(int widgetId) throws InterruptedException {
        // Registering the id with the provider info is what lets updateAppWidget and getViewFor
        // work for it.
        widgets.addBoundWidget(widgetId, info);
        broadcast(AppWidgetManager.ACTION_APPWIDGET_UPDATE, widgetId);
        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setComponent(info.configure);
        configure.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        WidgetConfigActivity config = Robolectric.buildActivity(WidgetConfigActivity.class, configure).setup().get();
        // Both settings and the location list arrive asynchronously after setup, which runs create
        // through resume.
        waitFor(() -> config.settings != null && config.configView.adapter.locations != null);
        assertEquals(WeatherWidget.class, config.providerClass);
        return config;
    }

    private String text(int widgetId, int viewId) {
        // getViewFor gives the view inflated from the RemoteViews last applied to that id.
        return ((TextView) widgets.getViewFor(widgetId).findViewById(viewId)).getText().toString();
    }

    private void assertShows(int widgetId, String wuId, String name) {
        DBItem item = service.get().db.findItem(wuId);
        assertTrue(item.hasData());
        assertEquals(name, text(widgetId, R.id.widget_place));
        // The temperature text is the item's temperature followed by a degree sign, for example 12
        // becomes "12°".
        assertEquals(item.getTemperature() + "\u00B0", text(widgetId, R.id.widget_temperature));
        assertEquals(item.getDescription(), text(widgetId, R.id.widget_condition));
    }

    private static void assertConfigured(WidgetConfigActivity config, int widgetId) {
        // Finishing with RESULT_OK and the same id is what tells the launcher to keep the widget.
        assertTrue(config.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(config).getResultCode());
        assertEquals(widgetId, shadowOf(config).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
    }

    @Test
    public void aSavedPlaceOnTheWidgetFollowsTheWeatherUntilTheWidgetGoes() throws Exception {
        WidgetConfigActivity config = addWidget(5);
        // a place saved on the main screen
        Bundle place = new Bundle();
        place.putString("wuId", LONDON);
        place.putString("ciName", "London");
        place.putBoolean("alba", true);
        // The place reaches the list only by way of the service, so the wait is on the adapter
        // count. Adding it does not by itself finish the configuration.
        config.serviceClient.sendMessage(22, place);
        waitFor(() -> config.configView.adapter.getCount() == 1);
        assertFalse(config.isFinishing());

        // picked in the list (below its title), with the time
        config.configView.checkBox.setChecked(true);
        ListView list = (ListView) config.configView.getChildAt(1);
        // The click uses adapter item 0's view at list position 1, since the title row takes
        // position 0.
        list.performItemClick(config.configView.adapter.getView(0, null, list), 1, 0);
        assertConfigured(config, 5);
        shadowOf(Looper.getMainLooper()).idle();
        assertShows(5, LONDON, "London");
        // The time row is visible because the check box was set before the pick. Compare widget 6,
        // where it is GONE.
        assertEquals(View.VISIBLE, widgets.getViewFor(5).findViewById(R.id.widget_time).getVisibility());

        // an hour on, the weather is fetched again and the widget drawn again
        RemoteViews stale = new RemoteViews(app.getPackageName(), R.layout.widget);
        // The "--" text marks the widget as drawn before the refresh, so the wait below can tell
        // when the new drawing arrives.
        stale.setTextViewText(R.id.widget_temperature, "--");
        AppWidgetManager.getInstance(app).updateAppWidget(5, stale);
        long fetched = System.currentTimeMillis() - 3600000L;
        // Setting the update time an hour back and then advancing the looper an hour makes the
        // next scheduled fetch due.
        service.get().db.setUpdateTime(fetched);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
        waitFor(() -> service.get().db.getUpdateTime() > fetched && !text(5, R.id.widget_temperature).equals("--"));
        assertShows(5, LONDON, "London");

        // removed from the home screen, the widget's place is forgotten; the saved place stays
        broadcast(AppWidgetManager.ACTION_APPWIDGET_DELETED, 5);
        SharedPreferences prefs = WeatherService.getWidgetPrefs(app, WeatherWidget.class.getName());
        // Both of the widget's per-id keys must be removed from the widget prefs.
        assertFalse(prefs.contains(WeatherService.widgetKey(5, "w_lid_")));
        assertFalse(prefs.contains(WeatherService.widgetKey(5, "w_wuid_")));
        // London was saved on the main screen, so its db item outlives the widget.
        assertNotNull(service.get().db.findItem(LONDON));
    }

    @Test
    @Config(qualifiers = "w700dp-h1100dp-large-port-mdpi")
    public void onATabletInPortraitTheListIsA600dpColumn() throws Exception {
        WidgetConfigActivity config = addWidget(7);
        // At mdpi, 1 dp is 1 px. A 700 dp width with a 600 dp column leaves (700 − 600) / 2 = 50
        // px of padding on each side.
        assertEquals(50, config.configView.getPaddingLeft());
        assertEquals(50, config.configView.getPaddingRight());
    }

    @Test
    public void aPlaceFoundBySearchIsAddedThenBoundAndGoesWithTheWidget() throws Exception {
        WidgetConfigActivity config = addWidget(6);
        // A one-item list stands for the search suggestions. Calling the input's item listener at
        // position 0 is the same as tapping the first match.
        ListView results = new ListView(config);
        results.setAdapter(new ArrayAdapter<>(config, android.R.layout.simple_list_item_1,
                Collections.singletonList(new LocationLabel("Manchester, England", MANCHESTER, null, null))));
        config.configView.locationPicker.input.getOnItemClickListener().onItemClick(results, null, 0, 0);
        // Adding, binding and finishing happen asynchronously, so the test waits for finishing
        // before checking the result.
        waitFor(config::isFinishing);
        assertConfigured(config, 6);
        SharedPreferences prefs = WeatherService.getWidgetPrefs(app, WeatherWidget.class.getName());
        assertEquals(MANCHESTER, prefs.getString(WeatherService.widgetKey(6, "w_wuid_"), null));
        assertShows(6, MANCHESTER, "Manchester");
        // no time unless chosen
        assertEquals(View.GONE, widgets.getViewFor(6).findViewById(R.id.widget_time).getVisibility());

        // taken off the saved places, it stays for the widget, and goes with it
        DBItem manchester = service.get().db.findItem(MANCHESTER);
        service.get().db.commitItem(app, manchester.getId(), false, true);
        // Still present after being taken off the saved places, because the widget keeps its own
        // claim on it.
        assertNotNull(service.get().db.findItem(MANCHESTER));
        broadcast(AppWidgetManager.ACTION_APPWIDGET_DELETED, 6);
        // Deleting the widget removes the last claim, so the item leaves the db.
        assertNull(service.get().db.findItem(MANCHESTER));
    }
}
