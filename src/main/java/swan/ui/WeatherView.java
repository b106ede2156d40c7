/*
 * View that asks the activity to rebuild its background drawable when the view's size no longer
 * matches the drawable's.
 */
package swan.ui;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.drabevik.swan.WeatherActivity2;

public final class WeatherView extends View {

    public final WeatherActivity2 activity;

    public WeatherView(WeatherActivity2 activity, WeatherActivity2 context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Drawable background = this.getBackground();
        if (background != null) {
            WeatherActivity2 activity = this.activity;
            // While the background is locked, the resize is skipped when the size equals the
            // stored backgroundWidth and backgroundHeight, or when backgroundWidth is -1.
            if (activity.backgroundLocked
                    && ((w == activity.backgroundWidth && h == activity.backgroundHeight) || activity.backgroundWidth == -1)) {
                return;
            }

            // Example: a 1080x1920 drawable on a view resized to 1080x2000 calls
            // updateBackground(1080, 2000), while a matching size does nothing.
            if (background.getIntrinsicWidth() != w || background.getIntrinsicHeight() != h) {
                activity.updateBackground(w, h);
            }
        }
    }
}
