/*
 * Handles clicks on a TipOverlay, with the behavior picked by kind. Kind 0 dismisses the tip: it
 * stores a boolean flag in preferences, swaps the row's sensor icon, and fades the tip layout from
 * opaque to transparent, leaving the end of the fade to a FadeOutListener. Any other kind sends
 * the click to the activity's back handling.
 */
package app.weather.view;

import android.animation.ObjectAnimator;
import android.content.SharedPreferences;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.drabevik.swan.WeatherActivity2;

import util.PrefsUtil;
import app.weather.ui2.WeatherRowView;

public final class OverlayClickListener implements View.OnClickListener {

    public final TipOverlay view;
    public final int kind;

    public OverlayClickListener(TipOverlay v, int kind) {
        this.kind = kind;
        view = v;
    }

    @Override
    public final void onClick(View v) {
        final TipOverlay view = this.view;
        switch (kind) {
            case 0: {
                // Nothing happens when the overlay has no tip layout or already reports completed.
                if (view.tipLayout != null && !view.completed) {
                    // The cast requires the overlay's context to be a WeatherActivity2; any other
                    // context throws ClassCastException.
                    WeatherActivity2 activity =
                            (WeatherActivity2) view.getContext();
                    SharedPreferences.Editor editor = PrefsUtil.getPrefs(activity, "newv_").edit();
                    editor.putBoolean("ktats", true);
                    PrefsUtil.save(editor);
                    final WeatherRowView row = view.rowView;
                    // The row and its icon are optional, and the icon swap is skipped when either
                    // is missing; the fade still runs.
                    if (row != null) {
                        ImageView icon = row.sensorIcon;
                        if (icon != null) {
                            icon.setImageDrawable(row.helper.getDrawable(2131034421, -1));
                        }
                    }
                    ObjectAnimator anim = ObjectAnimator.ofFloat(view.tipLayout, "alpha", 1.0F, 0.0F);
                    anim.setDuration(350L);
                    anim.setInterpolator(new DecelerateInterpolator(1.0F));
                    anim.addListener(new FadeOutListener(4, view));
                    anim.start();
                }
                break;
            }
            // Every kind other than 0 lands here.
            default: {
                ((WeatherActivity2) view.getContext()).onBackPressed();
            }
        }
    }
}
