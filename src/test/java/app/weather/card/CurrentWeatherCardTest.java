/*
 * Drives the current-weather card through the activity and service started by Screens. A place is
 * shown, then the card's text views, its "updated" line, the details toggle and the animated
 * WeatherIconView are read back. Time moves only through Screens.idle, which advances
 * Robolectric's main looper and with it the shadow clock. The picture test draws frames by hand
 * and builds a string from every layer's matrix and alpha, so any change in sprite placement or
 * opacity between two frames counts as movement.
 */
package app.weather.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import app.anim.WeatherIconView;
import app.effects.AnimatedSprite;
import app.scene.SkyScene;

import com.drabevik.swan.R;
import com.drabevik.swan.WeatherActivity2;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystem;

import util.PrefsUtil;

/** The current-weather card: values, the details box, the "updated" line and the moving picture. */
@RunWith(RobolectricTestRunner.class)
// The card reads the clock that the test moves.
@Config(instrumentedPackages = "app.weather.card")
public class CurrentWeatherCardTest {

    @Test
    public void showsThePlaceTogglesDetailsAndFollowsTheClock() {
        WeatherActivity2 activity = Screens.start();
        // The place's update time is 5 minutes before the shadow clock's now, which is why the
        // first "updated" check expects minutes_ago with 5.
        Screens.show(activity, Screens.place(1, 2, ShadowSystem.currentTimeMillis() - 5 * 60000L));
        CurrentWeatherCard card = Screens.page(activity, CurrentWeatherCard.class);

        assertEquals("21°", card.temperatureView.getText().toString());
        String condition = card.conditionView.getText().toString();
        // Screens.place names every condition "Sunny" and gives each day 25 and 12. The card joins
        // the name and that range after a line break.
        assertTrue(condition, condition.startsWith("Sunny\n") && condition.contains("↑ 25° ↓ 12°"));
        // 40% comes from the 40f that Screens.place passes to setDetails.
        assertEquals("40%", card.infoValue1.getText().toString());
        assertEquals(activity.getString(R.string.updated, activity.getString(R.string.minutes_ago, 5L)),
                card.lastUpdatedView.getText().toString());

        // A minute later the line says 6 min.
        Screens.idle(60000);
        assertEquals(activity.getString(R.string.updated, activity.getString(R.string.minutes_ago, 6L)),
                card.lastUpdatedView.getText().toString());

        // A tap swaps the condition for the details box, and the choice is kept.
        card.conditionView.performClick();
        Screens.idle(1000);
        assertEquals(View.VISIBLE, card.infoBox.getVisibility());
        assertEquals(View.GONE, card.conditionView.getVisibility());
        // The choice is stored as more_info in the newv_ preferences, and a freshly started
        // activity reads it back with the box already open.
        assertTrue(PrefsUtil.getPrefs(activity, "newv_").getBoolean("more_info", false));
        CurrentWeatherCard again = Screens.page(Screens.start(), CurrentWeatherCard.class);
        assertEquals(View.VISIBLE, again.infoBox.getVisibility());
    }

    @Test
    public void thePictureMovesAndFollowsTheCondition() throws Exception {
        WeatherActivity2 activity = Screens.start();
        CurrentWeatherCard card = Screens.page(activity, CurrentWeatherCard.class);
        WeatherIconView icon = card.animatorView;
        Screens.show(activity, Screens.place(1, 2, ShadowSystem.currentTimeMillis()));
        // The icon takes up the new scene asynchronously, so awaitCondition polls before the frame
        // loop is checked.
        awaitCondition(icon, 2);
        assertTrue("the frame loop runs", icon.running);

        // Two snapshots 300 ms of looper time apart must differ in some layer's matrix or alpha.
        String first = frame(icon);
        Screens.idle(300);
        assertFalse("frames differ over time", first.equals(frame(icon)));

        // showItem is called with style 9 for the same place id without updateFavorites, so only
        // the shown condition changes.
        activity.showItem(Screens.place(1, 9, ShadowSystem.currentTimeMillis()));
        awaitCondition(icon, 9);
        // The incoming scene is still pending while the swap runs, or already current if the swap
        // has finished, so either one is accepted.
        assertNotNull("the new scene comes in", icon.pendingCondition != null ? icon.pendingCondition : icon.currentCondition);
        assertTrue(icon.running);
        // The old picture leaves over a second, then the new one takes its place.
        frame(icon);
        // 1100 ms covers the one-second exit with a margin. Frames are drawn on both sides so the
        // transition advances through real draws.
        Screens.idle(1100);
        frame(icon);
        assertEquals(9, icon.currentCondition.style);
    }

    /**
     * Polls up to 100 times, each with 20 ms of wall time and 16 ms of looper time, then asserts.
     * A scene that never arrives fails here with the last code the icon reported.
     */
    private static void awaitCondition(WeatherIconView icon, int style) throws InterruptedException {
        for (int i = 0; i < 100 && icon.conditionCode != style; i++) {
            Thread.sleep(20);
            Screens.idle(16);
        }
        assertEquals(style, icon.conditionCode);
    }

    /** Draws a frame; what it drew: each layer's placement and opacity. */
    private static String frame(WeatherIconView icon) {
        // A view that was never laid out has zero width and could not back a bitmap, so it is
        // measured and laid out once at 320 x 245.
        if (icon.getWidth() == 0) {
            icon.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(245, View.MeasureSpec.EXACTLY));
            icon.layout(0, 0, 320, 245);
        }
        icon.draw(new Canvas(Bitmap.createBitmap(icon.getWidth(), icon.getHeight(), Bitmap.Config.ARGB_8888)));
        StringBuilder drawn = new StringBuilder();
        float[] values = new float[9];
        // Both scenes are read because two are drawn during a transition. A null pending scene is
        // skipped.
        for (SkyScene scene : new SkyScene[] {icon.currentCondition, icon.pendingCondition}) {
            if (scene == null) continue;
            for (AnimatedSprite layer : scene.layers) {
                layer.matrix.getValues(values);
                drawn.append(Arrays.toString(values)).append(layer.paint.getAlpha());
            }
        }
        return drawn.toString();
    }
}
