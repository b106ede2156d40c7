package app.compat;

import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import app.weather.view.SettingsView;
import app.weather.view.ThemePickerView;
import app.weather.view.TypedAnimatorListener;
import image.loader.BitmapCallback;
import util.DeviceUtils;

/**
 * Receives a theme background from the image loader for its view and cross-fades it in: kind 1 into
 * a ThemePickerView's preview (through its overlay image), any other kind into a SettingsView's
 * theme thumbnail (through its badge).
 */
public final class ThemeListener implements BitmapCallback {
    public final int kind;
    public final Object view;

    public ThemeListener(int kind, Object view) {
        this.kind = kind;
        this.view = view;
    }

    @Override
    public void deliverBitmaps(int index, Bitmap[] bitmaps) {
        View fading;
        ObjectAnimator fade;
        // view must be a ThemePickerView for kind 1 and a SettingsView otherwise, or the cast
        // throws.
        if (kind == 1) {
            fading = ((ThemePickerView) view).overlayImage;
            // The view fades in from fully transparent; its listener gets the bitmaps to put in
            // place.
            fade = ObjectAnimator.ofFloat(fading, "alpha", 0.0F, 1.0F);
            fade.addListener(new TypedAnimatorListener(0, this, bitmaps));
        } else {
            fading = ((SettingsView) view).badge;
            fade = ObjectAnimator.ofFloat(fading, "alpha", 0.0F, 1.0F);
            fade.addListener(new TypedAnimatorListener(2, this, bitmaps));
        }
        // Both fades take 250 ms.
        fade.setDuration(250L);
        fade.start();
    }

    @Override
    public void drawInto(Canvas canvas) {
        // Paints the same background for every kind.
        DeviceUtils.drawBackground(canvas);
    }
}
