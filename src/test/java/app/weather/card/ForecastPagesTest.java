package app.weather.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import app.weather.ui2.HourlyForecastView;
import app.weather.view.SunArcView;

import com.drabevik.swan.WeatherActivity2;
import com.drabevik.weatherservice.db.DBItem;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import util.DeviceUtils;

/** The hourly page (rows under the sun arc) and the weekly page, and their unlock panels. */
@RunWith(RobolectricTestRunner.class)
public class ForecastPagesTest {

    /**
     * forecastLocked is static. It is put back to true after each test so the others see a locked
     * build.
     */
    @After
    public void lockedBuild() {
        DeviceUtils.forecastLocked = true;
    }

    @Test
    public void hourlyRowsUnderTheArcWithSunriseAndSunset() {
        // A build without the lock: the arc, and neither panel.
        DeviceUtils.forecastLocked = false;
        // The flag is set before start, so the pages are built unlocked.
        WeatherActivity2 activity = Screens.start();
        HourGridView hourly = Screens.page(activity, HourGridView.class);
        assertNull(hourly.lockPanel);
        DBItem item = Screens.place(1, 2, System.currentTimeMillis());
        // The last hour rains: its own icon, and each icon fits its row.
        item.getHourly().get(23).setCondition(11, 1, true);
        // Two other days: code 3 variant 2 and code 4 variant 1, each with its own picture.
        item.getWeekly().get(5).setDay(3, "Cloudy", 2, false, 20, 10, 6, false);
        item.getWeekly().get(6).setDay(4, "Cloudy", 1, false, 20, 10, 7, false);
        // With a saved place the hourly and weekly pages join the pager.
        Screens.show(activity, item);

        // 24 hours; the first is left out once its hour has passed.
        assertTrue(hourly.content.getChildCount() >= 23);
        assertEquals(2, hourly.cache.size());
        HourlyForecastView rain = (HourlyForecastView) hourly.content.getChildAt(hourly.content.getChildCount() - 1);
        assertTrue(rain.icon.getHeight() < hourly.hourHeight);
        DateFormat format = hourly.chart.timeFormat;
        // Labels are formatted with the chart's own format at 6:30 and 19:45, matching the sun
        // times in Screens.place.
        Calendar at = Calendar.getInstance();
        at.set(Calendar.HOUR_OF_DAY, 6);
        at.set(Calendar.MINUTE, 30);
        assertEquals(format.format(at.getTime()), hourly.chart.firstLabel);
        at.set(Calendar.HOUR_OF_DAY, 19);
        at.set(Calendar.MINUTE, 45);
        assertEquals(format.format(at.getTime()), hourly.chart.secondLabel);
        // Sunrise (the 7th hour) lies left of sunset (the 20th) on the arc.
        assertTrue(hourly.chart.getWidth() > 0);
        assertTrue(hourly.chart.firstVisible && hourly.chart.secondVisible);
        assertTrue(hourly.chart.firstPos[0] < hourly.chart.secondPos[0]);

        WeeklyForecastView weekly = Screens.page(activity, WeeklyForecastView.class);
        assertNull(weekly.unlockView);
        assertEquals(7, weekly.listContainer.getChildCount());
        assertEquals(3, weekly.drawableCache.size());
    }

    @Test
    public void theArcsMarkerNearTheRightEdgeStaysOnTheArc() {
        SunArcView arc = new SunArcView(RuntimeEnvironment.getApplication());
        // A 200 x 100 arc with a 10 px dot.
        arc.layout(0, 0, 200, 100);
        arc.dotSize = 10;
        arc.dotPaint = new Paint();
        arc.currentPaint = new Paint();
        arc.scaleMax = 6;
        arc.scaleMin = 19;
        // The marker is asked for at x 199, one pixel inside the right edge.
        arc.currentPos = new float[]{199f, 40f};
        List<float[]> circles = new ArrayList<>();
        arc.draw(new Canvas(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                circles.add(new float[]{cx, cy});
            }
        });
        // Held in from the edge, at the position's own height.
        assertEquals(2, circles.size());
        // The first circle drawn is the marker: x pulled in to 175, y kept at 40.
        assertEquals(175f, circles.get(0)[0], 0f);
        assertEquals(40f, circles.get(0)[1], 0f);
    }

    @Test
    public void theLockShowsOnlyWhereTheBuildIsLockedAndUnpaid() {
        WeatherActivity2 activity = Screens.start();
        assertFalse(activity.subManager.purchased);
        // Locked build, not purchased: the panels show.
        assertEquals(View.VISIBLE, new HourGridView(activity.pagerLayout).lockPanel.getVisibility());
        WeeklyForecastView weekly = new WeeklyForecastView(activity.pagerLayout);
        assertEquals(View.VISIBLE, weekly.unlockView.getVisibility());
        weekly.bindItem(Screens.place(1, 2, System.currentTimeMillis()));
        // 7 days between the two spacers that leave room for the panel.
        assertEquals(9, weekly.listContainer.getChildCount());

        // Views read purchased when they are built, so new ones are made after the flag changes.
        activity.subManager.purchased = true;
        assertEquals(View.GONE, new HourGridView(activity.pagerLayout).lockPanel.getVisibility());
        weekly = new WeeklyForecastView(activity.pagerLayout);
        assertEquals(View.GONE, weekly.unlockView.getVisibility());
        weekly.bindItem(Screens.place(1, 2, System.currentTimeMillis()));
        assertEquals(7, weekly.listContainer.getChildCount());
    }
}
