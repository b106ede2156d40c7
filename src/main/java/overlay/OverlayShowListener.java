package overlay;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;

import app.weather.ui.MainPagerLayout;
import app.weather.view.DelayedAction;
import app.weather.view.SearchBarView;
import util.DeviceUtils;

/**
 * End of the add-location overlay's fade-in: the search bar slides down into place, then
 * DelayedAction 1 opens the keyboard, marks add-location as on and, when toggled, starts voice
 * input.
 */
public final class OverlayShowListener extends AnimatorListenerAdapter {
    public final MainPagerLayout host;
    public final View view;
    public final boolean toggled;
    public final int kind;

    public OverlayShowListener(MainPagerLayout host, boolean toggled, int kind) {
        this.host = host;
        // Taken once here; onAnimationEnd casts it to SearchBarView, so host.overlay must be one.
        this.view = host.overlay;
        this.toggled = toggled;
        this.kind = kind;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        SearchBarView bar = (SearchBarView) view;
        bar.container.setVisibility(View.VISIBLE);
        // Starts 56 dp above its place: at density 2.0 that is -112 px, sliding to 0.
        ObjectAnimator slide = ObjectAnimator.ofFloat(bar.container, "translationY", -DeviceUtils.dpToPx(bar.helper.density, 56), 0.0F);
        slide.setDuration(200L);
        slide.start();
        // Posted, so it runs after the slide has been started.
        bar.post(new DelayedAction(1, this));
    }
}
