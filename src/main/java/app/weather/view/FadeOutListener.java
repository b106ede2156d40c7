package app.weather.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.lanrano.helper.UiHelper;

/**
 * End of a fade, by kind: 2 a theme tile fading in (target: the TaskRunnable that added it; the
 * tile takes its picture as the fade starts), 3 the theme picker faded out of the settings panel
 * (target: the SettingsView, which drops it), 4 the thermometer tip page faded out (target: the
 * TipOverlay, which then shows the gauge page), 5 a ConsentPage slid out behind a sub-page (its
 * views are reset by DelayedAction 10).
 */
public final class FadeOutListener extends AnimatorListenerAdapter {
    /**
     * target's type depends on kind; a mismatch throws ClassCastException.
     */
    public final int kind;
    public final Object target;

    public FadeOutListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        // Kind 2 acts only at the start, 3 and 5 only at the end, and 4 at both.
        switch (kind) {
            case 2: {
                TaskRunnable task = (TaskRunnable) target;
                View tile = (View) task.secondArg;
                Bitmap[] bitmaps = (Bitmap[]) task.thirdArg;
                // With no bitmaps or a null first one, the tile keeps its old background.
                if (bitmaps != null && bitmaps.length > 0 && bitmaps[0] != null) {
                    UiHelper.setBackground(tile, new BitmapDrawable(tile.getResources(), bitmaps[0]));
                }
                break;
            }
            case 4:
                // Further taps on the tip's button are ignored from here on.
                ((TipOverlay) target).completed = true;
                break;
        }
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        switch (kind) {
            case 3: {
                SettingsView panel = (SettingsView) target;
                // Clearing overlay makes a second end callback harmless.
                if (panel.overlay != null) {
                    panel.removeView(panel.overlay);
                    panel.overlay = null;
                }
                break;
            }
            case 5:
                // A settings sub-page covers the list: its views are set back behind it.
                ((app.consent.ui.ConsentPage) target).post(new DelayedAction(10, this));
                break;
            case 4: {
                TipOverlay overlay = (TipOverlay) target;
                // tipLayout is cleared so a repeated end does not remove it again.
                if (overlay.tipLayout != null) {
                    overlay.card.removeView(overlay.tipLayout);
                    overlay.tipLayout = null;
                }
                // The gauge page is shown only if it does not exist yet.
                if (overlay.gaugeView == null) {
                    overlay.showGaugePage();
                }
                break;
            }
        }
    }
}
