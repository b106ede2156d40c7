package swan.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.lanrano.helper.UiHelper;
import com.drabevik.swan.WeatherActivity2;

/**
 * Swaps backgrounds around a fade animation, and bitmaps[0] is the image being shown.
 */
public final class BitmapFadeListener extends AnimatorListenerAdapter {
    public final WeatherActivity2 activity;
    public final View view;
    public final Bitmap[] bitmaps;
    public final boolean fadeIn;

    public BitmapFadeListener(WeatherActivity2 weatherActivity2, View view, Bitmap[] bitmaps, boolean fadeIn) {
        this.activity = weatherActivity2;
        this.view = view;
        this.bitmaps = bitmaps;
        this.fadeIn = fadeIn;
    }

    @Override // android.animation.Animator.AnimatorListener, android.animation.AnimatorListenerAdapter
    public void onAnimationStart(Animator animator) {
        // At the start, bitmaps must be non-null and hold at least one entry, because this check
        // comes before any null test.
        BitmapDrawable drawable = this.activity.helper.toDrawable(this.bitmaps[0]);
        UiHelper.setBackground(this.view, drawable);
        super.onAnimationStart(animator);
    }

    @Override // android.animation.Animator.AnimatorListener, android.animation.AnimatorListenerAdapter
    public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        // Only a fade-in commits the image, while a fade-out leaves the views unchanged.
        if (this.fadeIn) {
            WeatherActivity2 weatherActivity2 = this.activity;
            // Skipped silently when the views or the bitmap are already gone.
            if (weatherActivity2.backgroundView != null && this.bitmaps != null) {
                Bitmap bitmap = this.bitmaps[0];
                if (bitmap != null && weatherActivity2.fadeView != null) {
                    // The image goes onto backgroundView first, so it is in place before fadeView
                    // is cleared and set to GONE (8).
                    UiHelper.setBackground(weatherActivity2.backgroundView, weatherActivity2.helper.toDrawable(bitmap));
                    UiHelper.setBackground(weatherActivity2.fadeView, null);
                    weatherActivity2.fadeView.setVisibility(8);
                }
            }
        }
    }
}
