/*
 * Before each test this starts the activity, opens the menu and clicks item 5, which opens the
 * unlock panel in the menu's picture grid. The tests read the price rows 124 and 125, click entry
 * 1 to try a purchase, or report a purchase through PlayBillingClient. They then check
 * subManager.purchased, the hour grid's lock panel, the weekly forecast's unlock view and whether
 * menu item 5 is still offered. The tests share state only through that setup.
 */
package billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import app.weather.card.HourGridView;
import app.weather.card.MenuView;
import app.weather.card.Screens;
import app.weather.card.WeeklyForecastView;

import com.drabevik.swan.WeatherActivity2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The unlock panel over the stand-in store, from the activity's own start. */
@RunWith(RobolectricTestRunner.class)
public class UnlockTest {
    private WeatherActivity2 activity;
    private MenuView menu;

    @Before
    public void openUnlockPanel() {
        activity = Screens.start();
        menu = activity.pagerLayout.showMenu(false);
        // Item 5 exists only while nothing is bought; reportedPurchaseUnlocksTheForecasts expects
        // it gone after a purchase.
        assertNotNull("Unlock is offered while nothing is bought", menu.itemList.findViewById(5));
        menu.itemList.findViewById(5).performClick();
        // Idles a second so the panel can load its offers before any row is read.
        Screens.idle(1000);
    }

    private String row(int id) {
        // Fails with a ClassCastException or NullPointerException if the id is not a TextView in
        // the picture grid.
        return ((TextView) menu.pictureGrid.findViewById(id)).getText().toString();
    }

    @Test
    public void panelListsBothSubscriptionsWithPrices() {
        assertTrue(row(124), row(124).contains("$1.99"));
        assertTrue(row(125), row(125).contains("$14.99"));
    }

    @Test
    public void buyAttemptEndsUnpaidAndChangesNothing() {
        // Entry 1 starts a purchase that ends without payment.
        menu.pictureGrid.findViewById(1).performClick();
        Screens.idle(1000);
        assertFalse(activity.subManager.purchased);
        assertNotNull(menu.pictureGrid);
        // The panel stays open and the hour grid stays locked.
        assertEquals(View.VISIBLE, Screens.page(activity, HourGridView.class).lockPanel.getVisibility());
        // The attempt is over: the store takes the next one.
        assertNull(activity.subManager.storeClient.pendingOffer);
    }

    @Test
    public void reportedPurchaseUnlocksTheForecasts() {
        HourGridView hours = Screens.page(activity, HourGridView.class);
        WeeklyForecastView week = Screens.page(activity, WeeklyForecastView.class);
        assertEquals(View.VISIBLE, hours.lockPanel.getVisibility());

        // The purchase is reported for the annual subscription's product id. The idle that follows
        // lets it reach subManager and the pages.
        PlayBillingClient.reportPurchase("com.macropich.swan.sub_annual");
        Screens.idle(1000);

        assertTrue(activity.subManager.purchased);
        assertEquals(View.GONE, hours.lockPanel.getVisibility());
        assertEquals(View.GONE, week.unlockView.getVisibility());
        // Once purchased, the menu no longer offers the unlock item.
        assertNull(menu.itemList.findViewById(5));
    }
}
