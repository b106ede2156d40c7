/*
 * Animator listener for a background fade. At start it paints the given view with the first
 * bitmap. At the end of a fade-in it moves that bitmap onto the activity's backgroundView, then
 * clears and hides fadeView. The activity's helper turns bitmaps into drawables in both steps, and
 * UiHelper applies them. backgroundView and fadeView are read from the activity only at end time.
 */
package swan.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.lanrano.helper.UiHelper;
import com.drabevik.swan.WeatherActivity2;

public final class BitmapFadeListener extends AnimatorListenerAdapter {
    public final WeatherActivity2 activity;
    public final View view;
    public final Bitmap[] bitmaps;
    public final boolean fadeIn;

    public BitmapFadeListener(WeatherActivity2 activity, View view, Bitmap[] bitmaps, boolean fadeIn) {
        this.activity = activity;
        this.view = view;
        this.bitmaps = bitmaps;
        this.fadeIn = fadeIn;
    }

    @Override // android.animation.Animator.AnimatorListener, android.animation.AnimatorListenerAdapter
    public void onAnimationStart(Animator animator) {
        // Only the first element is used, and it is read with no null check, so the array must be
        // non-null with at least one slot.
        BitmapDrawable drawable = this.activity.helper.toDrawable(this.bitmaps[0]);
        UiHelper.setBackground(this.view, drawable);
        super.onAnimationStart(animator);
    }

    @Override // android.animation.Animator.AnimatorListener, android.animation.AnimatorListenerAdapter
    public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        // When fadeIn is false the end step does nothing, and the view keeps the drawable set at
        // start.
        if (this.fadeIn) {
            WeatherActivity2 activity = this.activity;
            // backgroundView, the array, its first bitmap and fadeView must all be non-null; if
            // any is null the swap is skipped and fadeView stays visible.
            if (activity.backgroundView != null && this.bitmaps != null) {
                Bitmap bitmap = this.bitmaps[0];
                if (bitmap != null && activity.fadeView != null) {
                    // The image goes onto backgroundView first, so it is in place before fadeView
                    // is cleared and set to GONE.
                    UiHelper.setBackground(activity.backgroundView, activity.helper.toDrawable(bitmap));
                    UiHelper.setBackground(activity.fadeView, null);
                    activity.fadeView.setVisibility(View.GONE);
                }
            }
        }
    }
}
