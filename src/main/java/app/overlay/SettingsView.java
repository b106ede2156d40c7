package app.overlay;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Simple FrameLayout subclass used as the loading-spinner frame over the
 * "more apps" panel.
 */
public final class SettingsView extends FrameLayout {
    /**
     * Plain FrameLayout. SettingsHolder gives it the theme background and a centred ProgressBar.
     */
    public SettingsView(Context context) {
        super(context);
    }
}
