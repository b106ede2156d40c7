package app.weather.view;

import android.content.Context;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrano.helper.UiHelper;

/**
 * The intro: the app's title and a spinner over the background while the first data loads.
 * TaskRunner(1) builds the title and the spinner once the view has its height; DelayedAction(6)
 * places them again when the height changes. It keeps the screen on while it is active.
 */
public final class KeepAwakeView extends RelativeLayout {
	public final UiHelper helper;
	public TextView title;
	public ProgressBar progressBar;

	public KeepAwakeView(Context context, UiHelper helper) {
		super(context);
		this.helper = helper;
	}

	public void setActive(boolean active) {
		setKeepScreenOn(active);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Only after TaskRunner(1) has built both views, and only when the height changes; a
		// width-only change keeps their places.
		if (title != null && progressBar != null && h != oldh) {
			post(new DelayedAction(6, this));
		}
	}
}
