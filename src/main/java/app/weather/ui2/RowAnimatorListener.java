/*
 * Restyles a WeatherItemView when one of its elevation animations starts. Mode 0, used for the
 * lift, paints the row's shared rounded background white. Any other mode, used for the drop,
 * restores the fill color the row starts with and resets the icon to the one buildLayout first
 * sets. Both rebuild the ripple from the row's tint and that background, and do nothing when a
 * needed field is null.
 */
package app.weather.ui2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;

import com.lanrano.helper.UiHelper;

import util.PrefsUtil;

public final class RowAnimatorListener extends AnimatorListenerAdapter {
	public final int mode;
	public final WeatherItemView row;

	public RowAnimatorListener(final WeatherItemView row, final int mode) {
		this.mode = mode;
		this.row = row;
	}

	@Override
	public final void onAnimationStart(final Animator animator) {
		switch (this.mode) {
		case 0: {
			super.onAnimationStart(animator);
			final ColorStateList tint = this.row.tint;
			final ShapeDrawable background = this.row.background;
			if (background != null && tint != null) {
				background.getPaint().setColor(Color.WHITE);
				UiHelper.setBackground(this.row, PrefsUtil.createRipple(tint, background, null));
			}
			return;
		}
		default: {
			super.onAnimationStart(animator);
			final ColorStateList tint = this.row.tint;
			final ShapeDrawable background = this.row.background;
			if (background != null && this.row.iconView != null && tint != null) {
				background.getPaint().setColor(-1426851076);
				UiHelper.setBackground(this.row, PrefsUtil.createRipple(tint, background, null));
				this.row.iconView.setImageDrawable(this.row.helper.getDrawable(2131034163, -1));
			}
		}
		}
	}
}
