/*
 * Runs one of several deferred actions, chosen by an integer code, on a target and an argument
 * whose types depend on that code. The actions include scrolling a theme picker, building an intro
 * screen's title and spinner, applying location updates to the weather service, starting a
 * background reload, and starting or joining ad initialization. Each branch casts its two objects
 * to the types it needs, so a mismatched code and object pair fails with a ClassCastException when
 * run.
 */
package app.weather.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ads.AdHolder;
import app.ads.AdapterInfo;
import app.ads.RefreshController;
import app.adsdk.client.AdsInitManager;
import app.gms.api.ListenerHolder;
import app.location.LocationServiceHolder;
import app.location.LocationTracker;
import util.DeviceUtils;
import app.weather.handler.ReloadTask;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationResult;
import com.drabevik.swan.WeatherActivity2;
import com.drabevik.weatherservice.WeatherService;
import com.drabevik.weatherservice.db.DBItem;
import com.drabevik.weatherservice.workers.BGWorker;

import java.util.List;

/** Runs one of several deferred actions, selected by {@link #code}. */
public final class TaskRunner implements Runnable {
	/**
	 * Selects the branch in run; codes with no matching case make run do nothing.
	 */
	public final int code;
	/**
	 * Meaning varies by code: a view, a location update, a worker or a refresh controller.
	 */
	public final Object target;
	public final Object argument;

	/**
	 * Takes the target before the argument.
	 */
	public TaskRunner(int code, Object target, Object argument) {
		this.code = code; this.target = target; this.argument = argument;
	}

	// Same as above, but takes the argument before the target.
	public TaskRunner(int code, Object argument, Object target, boolean reversed) {
		this.code = code; this.argument = argument; this.target = target;
	}

	/**
	 * Checks and changes the manager's flags under listenerLock, so concurrent callers see one
	 * consistent state: while initializing they queue and return; once initialized they post a
	 * DelayedAction with code 20 to the main thread instead of waiting; otherwise they set
	 * initializing, queue, and start it.
	 */
	private void initializeMobileAds() {
		final WeatherActivity2 activity = (WeatherActivity2) this.argument;
		AdHolder holder = new AdHolder(this);
		AdsInitManager manager = AdsInitManager.getInstance();
		synchronized(manager.listenerLock) {
			if(manager.initializing) {
				manager.listeners.add(holder);
				return;
			}

			if(manager.initialized) {
				new Handler(Looper.getMainLooper()).post(new DelayedAction(20, holder));
				return;
			}

			manager.initializing = true;
			manager.listeners.add(holder);
		}

		// Called after leaving the lock; only a caller that found neither flag set gets here.
		manager.startInitialization(activity);
	}

	public void run() {
		switch (this.code) {
			case 0: {
				ThemePickerView pickerView = (ThemePickerView) this.target;
				// Scrolls only when the indicator plus a 100 dp margin would pass the view's right
				// edge, e.g. with a 300 px margin and a translation of 800 on a 1080 px view, 1100
				// > 1080, so it scrolls to x = 800.
				if(DeviceUtils.dpToPx(pickerView.helper.density, 100) + pickerView.indicator.getTranslationX() > pickerView.getWidth()) {
					((HorizontalScrollView) this.argument).scrollTo((int) pickerView.indicator.getTranslationX(), 0);
				}

				return;
			}
			case 1: {
				KeepAwakeView intro = (KeepAwakeView) this.target;
				// Read when the task runs, so the margins below use the laid-out height.
				int h = intro.getHeight();
				Typeface typeface = (Typeface) this.argument;
				String text = intro.getContext().getString(2131427337) + "\nBrightleaf";
				SpannableString titleText = new SpannableString(text);
				// Everything from the line break onward, the second line, is drawn at 45% size and
				// in a separate color.
				titleText.setSpan(new RelativeSizeSpan(0.45F), text.indexOf("\n"), text.length(), 0);
				titleText.setSpan(new ForegroundColorSpan(-3026988), text.indexOf("\n"), text.length(), 0);
				intro.title = new TextView(intro.getContext());
				intro.helper.setTextSize(intro.title, 45);
				intro.title.setText(titleText);
				intro.title.setTextColor(Color.WHITE);
				intro.title.setGravity(Gravity.CENTER);
				if(typeface != null) {
					intro.title.setTypeface(typeface);
				}

				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.CENTER_HORIZONTAL);
				// Placement scales with height: for h = 2000 the title sits 600 px from the top
				// and the spinner 200 px from the bottom.
				params.topMargin = (int)(h * 0.3F);
				intro.title.setLayoutParams(params);
				intro.addView(intro.title);
				intro.progressBar = new ProgressBar(intro.getContext());
				intro.progressBar.getIndeterminateDrawable().setColorFilter(-4539967, PorterDuff.Mode.SRC_IN);
				params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				params.addRule(RelativeLayout.CENTER_HORIZONTAL);
				params.bottomMargin = (int)(h * 0.1F);
				intro.progressBar.setLayoutParams(params);
				intro.addView(intro.progressBar);
				return;
			}
			case 3: {
				ListenerHolder listenerHolder = (ListenerHolder) this.argument;
				com.google.android.gms.internal.location.c update = (com.google.android.gms.internal.location.c) this.target;
				Object listener = listenerHolder.listener;
				if(listener != null) {
					switch (update.c) {
						case 1: {
							LocationServiceHolder holder = (LocationServiceHolder) listener;
							LocationResult result = (LocationResult) update.d_2;
							LocationTracker locator = holder.locator;
							if(locator.started) {
								List<Location> list = result.getLocations();
								Location location;
								// An empty result leaves location null, so nothing is changed.
								if(list.size() == 0) {
									location = null;
								} else {
									// Uses the newest fix, the last in the list.
									location = list.get(list.size() - 1);
								}

								if(location != null) {
									// Clears pending message 0 on the tracker's handler once a fix
									// arrives.
									locator.handler.removeMessages(0);
									WeatherService service = holder.service;
									boolean isNew = false;
									service.locationPending = false;
									service.lastLocation = location;
									DBItem existing = service.db.getAutoLocationItem();
									// Creates the auto-location entry on the first fix, but stores
									// it only if setting coordinates reports a change.
									if(existing == null) {
										existing = service.db.newItem();
										existing.markAutoLocation();
										existing.setState(null, 21, "", 1, false, 0L);
										isNew = true;
									}

									if(existing.setCoordinates(location.getLatitude(), location.getLongitude())) {
										if(isNew) {
											service.db.putItem(existing);
										}

										// The commit and refresh run only when the coordinates
										// changed, so repeated identical fixes trigger no update.
										service.db.commitItem(service.context, existing.getId(), true, true);
										service.startUpdate(null, true, true);
									}
									break;
								}
							}

							break;
						}
						case 2: {
							LocationServiceHolder holder = (LocationServiceHolder) listener;
							LocationAvailability availability = (LocationAvailability) update.d_2;
							LocationTracker locator = holder.locator;
							if(locator.started) {
								// Only a change in availability updates the tracker's state and
								// clears the service's pending flag.
								boolean was_active = locator.active;
								boolean available = availability.isLocationAvailable();
								// State and the pending flag change only when activity flips.
								if(was_active != available) {
									locator.active = available;
									holder.service.locationPending = false;
								}
							}
							break;
						}
					}
				}

				return;
			}
			case 6: {
				BGWorker worker = (BGWorker) this.target;
				Context context = (Context) this.argument;
				// Starts a reload with the "refrim" flag set in its bundle, using the supplied
				// context.
				ReloadTask task = new ReloadTask(context, null, null);
				Bundle bundle = new Bundle();
				bundle.putBoolean("refrim", true);
				task.start(context, bundle);
				return;
			}
			case 13: {
				initializeMobileAds();
				return;
			}
			case 14: {
				((RefreshController) this.target).loadAdapter((AdapterInfo) this.argument);
				return;
			}
		}
	}
}
