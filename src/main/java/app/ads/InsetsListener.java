package app.ads;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

import app.weather.ui2.WeatherRowView;

public final class InsetsListener implements View.OnApplyWindowInsetsListener {
    public final ViewGroup group;
    public final Object target;
    // 0: the banner (RefreshResult, RefreshController); any other: a WeatherRowView (UiHelper)
    public final int kind;

    public InsetsListener(ViewGroup group, Object target, int kind) {
        this.kind = kind;
        this.group = group;
        this.target = target;
    }

    @Override
    public final WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
        switch (this.kind) {
            // Kind 0 recomputes banner margins from the delivered insets. Any other kind lays out
            // a WeatherRowView with a UiHelper.
            case 0:
                RefreshResult ad = (RefreshResult) this.group;
                RefreshController controller = (RefreshController) this.target;
                ad.applyInsets(controller, windowInsets);
                // Returned unchanged, so the insets are not consumed here.
                return windowInsets;
            default:
                WeatherRowView row = (WeatherRowView) this.group;
                com.lanrano.helper.UiHelper helper = (com.lanrano.helper.UiHelper) this.target;
                row.applyInsets(helper, false);
                return windowInsets;
        }
    }
}
