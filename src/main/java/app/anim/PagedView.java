/*
 * Sizes the horizontal padding of a paged screen. setPaddingEnabled stores the flag and recomputes
 * the padding. setPagePaddings picks a value from the screen class and density and applies it to
 * the left and right edges only.
 */
package app.anim;

import app.weather.card.ScreenLayout;
import app.weather.ui.MainPagerLayout;

import util.DeviceUtils;

import com.drabevik.swan.WeatherActivity2;

public abstract class PagedView extends ScreenLayout {
    @Override
    public final void setPaddingEnabled(boolean enabled) {
        this.paddingEnabled = enabled;
        this.setPagePaddings(enabled);
    }

    public void setPagePaddings(boolean enabled) {
        com.lanrano.helper.UiHelper helper = this.getRes();
        // Non-large screens get 10dp whatever the flag is; large screens start from 15dp.
        int basePadding = WeatherActivity2.isLargeScreen() ? 15 : 10;
        int padding = DeviceUtils.dpToPx(helper.density, basePadding);
        if (WeatherActivity2.isLargeScreen()) {
            int maxWidth = DeviceUtils.dpToPx(helper.density, 600);
            int screenWidth = DeviceUtils.widthPx > DeviceUtils.heightPx ? DeviceUtils.widthPx : DeviceUtils.heightPx;
            // Centres content to 600dp using the longer screen side: if 600dp is 1200px and that
            // side is 2000px, padding is (2000 - 1200) / 2 = 400px. With padding disabled it is
            // 45dp instead.
            if (enabled && maxWidth < screenWidth) {
                padding = (screenWidth - maxWidth) / 2;
            } else if (!enabled) {
                padding = DeviceUtils.dpToPx(helper.density, 45);
            }
        }
        this.setPadding(padding, 0, padding, 0);
    }

    public PagedView(MainPagerLayout parent) {
        super(parent);
    }
}
