package billing;

import android.view.View;

import com.drabevik.swan.WeatherActivity2;
import com.lanrano.inapp.BillingCallback;
import com.lanrano.inapp.InAppPlay;
import com.lanrano.inapp.PurchaseRecord;
import com.lanrano.inapp.PurchaseState;

import java.util.ArrayList;

import app.weather.card.ForecastContainer;
import app.weather.card.MenuView;
import app.weather.card.ScreenLayout;
import app.weather.ui.MainPagerLayout;

/**
 * The activity's subscription state (WeatherActivity2.subManager). available: the store can sell
 * subscriptions, so the menu offers Unlock. purchased: a subscription was bought, which unlocks
 * the hourly and weekly forecasts. Store answers come from storeClient on the main thread.
 */
public final class PurchaseManager {

    public final WeatherActivity2 activity;
    public final InAppPlay storeClient;
    public boolean available;
    public boolean purchased;

    public PurchaseManager(WeatherActivity2 activity) {
        this.activity = activity;
        this.storeClient = new InAppPlay(activity, new BillingCallback(1, new PurchaseState(), this));
        // Connects at once, so store answers may come in any time after the activity creates this.
        this.storeClient.connect();
    }

    private MenuView getMenu() {
        MainPagerLayout layout = this.activity.pagerLayout;
        return layout != null ? layout.menu : null;
    }

    /**
     * The store's offers, or null when they could not be had, go to the open unlock panel.
     */
    public void productsLoaded(ArrayList offers) {
        MenuView menu = getMenu();
        // Without a menu or an open unlock panel the offers are dropped; nothing keeps them for
        // later.
        if (menu != null && menu.pictureGrid != null) {
            menu.pictureGrid.showProducts(offers);
        }
    }

    /**
     * A null record is a purchase that ended unpaid, which changes nothing. A record unlocks the
     * forecasts: the lock panels go, and the Unlock item and panel close.
     */
    public void purchaseFinished(PurchaseRecord record, String productId) {
        if (record == null) {
            return;
        }
        // Set even when no layout exists, so canShowOffer is false from now on.
        this.purchased = true;

        MainPagerLayout layout = this.activity.pagerLayout;
        if (layout != null) {
            // Every page loses its lock panel, and a ForecastContainer's secondary child is told
            // as well.
            for (Object value : layout.pages) {
                ScreenLayout page = (ScreenLayout) value;
                page.onOverlayChanged(true);
                if (page instanceof ForecastContainer && ((ForecastContainer) page).secondaryChild != null) {
                    ((ForecastContainer) page).secondaryChild.onOverlayChanged(true);
                }
            }
        }

        MenuView menu = getMenu();
        if (menu != null) {
            // Id 5 is the Unlock item; once it is removed nothing in the list opens the offer
            // again.
            View unlock = menu.itemList != null ? menu.itemList.findViewById(5) : null;
            if (unlock != null) {
                menu.itemList.removeView(unlock);
            }
            if (menu.pictureGrid != null) {
                menu.pictureGrid.hideWithReveal();
            }
        }
    }
}
