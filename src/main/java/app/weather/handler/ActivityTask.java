package app.weather.handler;

import android.animation.Animator;

import com.drabevik.swan.WeatherActivity2;

/**
 * Ends the intro on the main screen: kind 1 once the first places have arrived, kind 3 when there
 * is no place and the add-location overlay is up. The intro's end animation runs once.
 */
public final class ActivityTask implements Runnable {
	public final WeatherActivity2 activity;
	public final int kind;

	public ActivityTask(WeatherActivity2 activity, int kind) {
		this.activity = activity;
		this.kind = kind;
	}

	@Override
	public void run() {
		Animator intro = activity.pendingAnimation;
		// Clearing pendingAnimation before start makes a later run of either kind do nothing; a
		// finishing activity leaves it unstarted.
		if (intro != null && !activity.isFinishing()) {
			activity.pendingAnimation = null;
			intro.start();
		}
	}
}
