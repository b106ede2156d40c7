package com.google.android.gms.internal.consent_sdk;

import android.widget.RelativeLayout;

import app.overlay.SettingsContainer;
import app.overlay.SettingsHolder;
import app.weather.card.MenuView;
import host.MoreAppsHost;
import util.DeviceUtils;

/**
 * The app's small posted tasks (an app class in an SDK-like package), chosen by kind.
 */
public final class PostedTask implements Runnable {
    public final int kind;
    public final Object target;

    public PostedTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        // kind decides both the action and what target is cast to. Unknown kinds do nothing.
        switch (kind) {
            case 3: {
                // The "More apps" panel has faded in.
                ((SettingsHolder) target).animating = false;
                break;
            }
            case 4: {
                // The panel is active again: it takes the loader's updates back if nobody has them.
                SettingsContainer container = (SettingsContainer) target;
                // Without a host or a bridge there is no loader to take back.
                if (container.host != null && container.host.bridge != null) {
                    MoreAppsHost bridge = (MoreAppsHost) container.host.bridge;
                    com.lanrano.moreapps.MoreAppsLoader loader = bridge.getLoader(bridge.loaderConfig);
                    // The loader is taken only when no view holds it, so a view that claimed it in
                    // the meantime keeps it.
                    if (loader != null && loader.view == null) {
                        loader.view = container;
                    }
                }
                break;
            }
            case 17: {
                // The menu changed size: the list and the status strip follow the status bar.
                MenuView menu = (MenuView) target;
                int statusBar = menu.container.getStatusBarHeight();
                if (menu.scrollView != null) {
                    // The list sits 8 dp below the status bar's height.
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) menu.scrollView.getLayoutParams();
                    params.topMargin = statusBar + DeviceUtils.dpToPx(menu.getRes().density, 8);
                    // setLayoutParams is called again so the changed margin takes effect on the
                    // next layout.
                    menu.scrollView.setLayoutParams(params);
                }
                if (menu.statusBar != null) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) menu.statusBar.getLayoutParams();
                    // The strip is exactly as tall as the status bar.
                    params.height = statusBar;
                    menu.statusBar.setLayoutParams(params);
                }
                break;
            }
            case 23:
            case 24: {
                // DPAD left on the title / right on the menu button turned the page: the header
                // keeps the focus.
                app.weather.ui2.KeyHandler handler = (app.weather.ui2.KeyHandler) target;
                (kind == 23 ? handler.owner.titleView : handler.owner.buttonView).requestFocus();
                break;
            }
            case 25: {
                // The header changed size: its margins follow the window's insets again.
                app.weather.ui2.WeatherRowView row = (app.weather.ui2.WeatherRowView) target;
                row.applyInsets(row.helper, false);
                break;
            }
            case 12: {
                // The hourly page changed size: the sun arc takes the header height for it.
                app.weather.card.HourGridView grid = (app.weather.card.HourGridView) target;
                if (grid.chart != null) {
                    android.view.ViewGroup.LayoutParams params = grid.chart.getLayoutParams();
                    // The header height is given in dp and depends on whether padding is enabled,
                    // so it is converted to pixels here.
                    params.height = DeviceUtils.dpToPx(grid.getRes().density, grid.getHeaderHeight(grid.paddingEnabled));
                    grid.chart.setLayoutParams(params);
                }
                break;
            }
            case 13: {
                // The hourly rows were rebuilt: the list starts again at the coming hour, and the
                // arc's marker follows.
                kotlinx.coroutines.android.d task = (kotlinx.coroutines.android.d) target;
                app.weather.card.HourGridView grid = (app.weather.card.HourGridView) task.argument;
                // The marker is updated after the scroll so that it follows the reset position.
                grid.scrollView.scrollTo(0, 0);
                grid.scrollView.updateMarker();
                break;
            }
            case 14: {
                // A place's row is gone: the rows below it, held where they were, slide up into
                // its room.
                app.weather.card.RowRemovalListener removal = (app.weather.card.RowRemovalListener) target;
                android.view.ViewGroup rows = removal.owner.itemContainer;
                if (rows != null) {
                    for (int i = removal.startIndex; i < rows.getChildCount(); i++) {
                        // Every row from startIndex to the end goes back to its laid-out place in
                        // 250 ms.
                        rows.getChildAt(i).animate().translationY(0).setDuration(250L).start();
                    }
                }
                // Once they have slid up, the removal is done: the places that came meanwhile go in.
                app.weather.card.LocationsPage page = removal.owner;
                // The 250 ms delay matches the slide's duration above, so the two must change
                // together. Until it runs, animatingRemoval stays set.
                page.postDelayed(() -> {
                    page.animatingRemoval = false;
                    if (page.pendingItems != null) {
                        page.restoreState(page.pendingItems);
                    }
                }, 250L);
                break;
            }
            case 15: {
                // The current-weather card changed size: the picture and the values are laid out
                // for it again.
                app.weather.card.CurrentWeatherCard card = (app.weather.card.CurrentWeatherCard) target;
                // applyOrientation is static and takes the card together with its padding flag.
                app.weather.card.CurrentWeatherCard.applyOrientation(card, card.paddingEnabled);
                card.updateLastUpdatedVisibility();
                break;
            }
            case 16: {
                // The details box and the condition line have swapped: the shown one takes the
                // focus.
                app.weather.card.CrossFadeListener fade = (app.weather.card.CrossFadeListener) target;
                // When no view is shown, the focus stays where it is.
                if (fade.showView != null) {
                    fade.showView.requestFocus();
                }
                break;
            }
            case 18: {
                // The wide page changed size: the card and the hours each keep half of it.
                app.weather.card.ForecastContainer page = (app.weather.card.ForecastContainer) target;
                // Integer division rounds down: a 1081 px page gives each child 540 px.
                int half = page.getWidth() / 2;
                if (page.primaryChild != null) {
                    android.view.ViewGroup.LayoutParams params = page.primaryChild.getLayoutParams();
                    params.width = half;
                    page.primaryChild.setLayoutParams(params);
                }
                if (page.secondaryChild != null) {
                    android.view.ViewGroup.LayoutParams params = page.secondaryChild.getLayoutParams();
                    params.width = half;
                    page.secondaryChild.setLayoutParams(params);
                }
                break;
            }
            default:
                break;
        }
    }
}
