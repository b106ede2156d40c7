/*
 * Shared helpers for the card and places tests. start builds a WeatherService, registers its
 * binder with the shadow application so the activity's bind connects to it, then sets up
 * WeatherActivity2 and runs its looper for a second. place builds a fixed DBItem for a given
 * condition style. show feeds that item to the activity as a service reply would, the favorites
 * first and then the item. page finds a pager page, or one half of a ForecastContainer, by class.
 * Looper time is advanced only through idle, so the shadow clock moves with it.
 */
package app.weather.card;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.SparseArray;

import com.drabevik.swan.WeatherActivity2;
import com.drabevik.weatherservice.WeatherService;
import com.drabevik.weatherservice.db.DBHourly;
import com.drabevik.weatherservice.db.DBItem;
import com.drabevik.weatherservice.db.DBWeekly;

import java.time.Duration;
import java.util.ArrayList;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test helpers: the started main screen, a place's data, its pages. */
public final class Screens {
    private Screens() {
    }

    /** Held here as Android holds a running service: its handler keeps it only weakly. */
    public static WeatherService service;

    /** The activity, its bind answered by the real service. */
    public static WeatherActivity2 start() {
        Context app = RuntimeEnvironment.getApplication();
        // The service is created before binding so onBind can hand out its binder. The static
        // field keeps the instance reachable for the rest of the test.
        service = Robolectric.buildService(WeatherService.class).create().get();
        // Registering the binder under WeatherService's component name makes the activity's
        // bindService connect to this very instance.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(app, WeatherService.class), service.onBind(new Intent(app, WeatherService.class)));
        WeatherActivity2 activity = Robolectric.buildActivity(WeatherActivity2.class).setup().get();
        // One second of looper time lets the bind and the first exchange finish before the
        // activity is returned.
        idle(1000);
        return activity;
    }

    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** A place with condition style, 21 °C, sun 6:30 to 19:45, 24 hours from 0:00, 7 days. */
    public static DBItem place(int id, int style, long updated) {
        DBItem item = new DBItem(id);
        item.setPlace("Lyon", "Auvergne", "FR");
        // The style and update time come from the caller. The condition name is "Sunny" whatever
        // the style.
        item.setState(null, style, "Sunny", 1, false, updated);
        item.setDetails(21, 19, 40f, 12.5f, 1.2f);
        item.setSunTimes(6, 30, 19, 45);
        ArrayList<DBHourly> hours = new ArrayList<>();
        for (int h = 0; h < 24; h++) {
            DBHourly hour = new DBHourly();
            // Hours before 6 and after 19 are flagged true, which matches the sun times set above.
            // The second value is 10 + |h − 14|: 24 at hour 0, 10 at hour 14 and 19 at hour 23.
            hour.setCondition(style, 1, h < 6 || h > 19);
            hour.setValues(h, 10 + Math.abs(h - 14), 20);
            hours.add(hour);
        }
        item.setHourly(hours);
        ArrayList<DBWeekly> days = new ArrayList<>();
        for (int d = 0; d < 7; d++) {
            DBWeekly day = new DBWeekly();
            // Every day gets the same style and 25 and 12, a day number d + 1 from 1 to 7, and
            // only the first day is flagged true.
            day.setDay(style, "Sunny", 1, false, 25, 12, d + 1, d == 0);
            days.add(day);
        }
        item.setWeekly(days);
        return item;
    }

    /** The service's answer for one saved place: the places, then the place itself. */
    public static void show(WeatherActivity2 activity, DBItem item) {
        SparseArray<DBItem> places = new SparseArray<>();
        // The favorites are keyed by the item's id, as updateFavorites expects.
        places.put(item.getId(), item);
        activity.updateFavorites(places);
        activity.showItem(item);
        // 500 ms of looper time lets the pages bind the new item.
        idle(500);
    }

    @SuppressWarnings("unchecked")
    public static <T> T page(WeatherActivity2 activity, Class<T> kind) {
        // Pages are searched in pager order and the first match wins. A ForecastContainer itself
        // is tested first, then its primary child, then its secondary child, and null is returned
        // when nothing matches.
        for (Object page : activity.pagerLayout.pages) {
            if (kind.isInstance(page)) return (T) page;
            if (page instanceof ForecastContainer) {
                ForecastContainer both = (ForecastContainer) page;
                if (kind.isInstance(both.primaryChild)) return (T) both.primaryChild;
                if (kind.isInstance(both.secondaryChild)) return (T) both.secondaryChild;
            }
        }
        return null;
    }
}
