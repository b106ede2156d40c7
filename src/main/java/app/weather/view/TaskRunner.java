package app.weather.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Base64;
import android.util.Log;
import android.webkit.WebView;
import android.widget.HorizontalScrollView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ads.AdHolder;
import app.ads.AdapterInfo;
import app.ads.RefreshController;
import app.adsdk.client.AdsInitManager;
import app.adsdk.client.AdsInitTask;
import app.adsdk.client.AdsSetup;
import app.adsdk.client.AdsSingletons;
import app.adsdk.runtime.AdsRuntime;
import app.adsdk.util.AdsExecutors;
import app.adsdk.util.AdsLog;
import app.billing.BillingConnection;
import app.billing.BillingOutcome;
import app.billing.BillingResults;
import app.billing.DetailsListener;
import app.billing.PurchaseListener;
import app.compat.ThemeListener;
import app.gms.api.ApiConnection;
import app.gms.api.ApiKey;
import app.gms.api.ApiManager;
import app.gms.api.ListenerHolder;
import app.gms.api.ListenerKey;
import app.gms.api.ServiceConnector;
import app.gms.api.SignInCoordinator;
import app.gms.common.AccountAccessor;
import app.gms.common.AccountAccessorProxy;
import app.gms.common.AccountAccessorStub;
import app.gms.common.Checks;
import app.gms.common.ResolveAccountResponse;
import app.gms.connection.ConnectionStatus;
import app.gms.signin.SignInResponse;
import app.location.LocationServiceHolder;
import app.location.LocationTracker;
import app.state.StateOwner;
import app.tasks.CompleteListener;
import app.tasks.ContinuationStep;
import app.tasks.FailureListener;
import app.tasks.TaskCallback;
import app.tasks.TaskExecutors;
import app.tasks.TaskImpl;
import app.tasks.TaskRelay;
import app.util.DeviceUtils;
import app.util.PrefsUtil;
import app.weather.handler.ReloadTask;
import app.weather.handler.TaskQueue;
import app.work.delay.DelayedScheduler;
import app.work.executor.WorkExecutor;
import app.work.greedy.ConstraintScheduler;
import com.lanrano.ads.Admob;
import com.lanrano.inapp.ProductDetailsQuery;
import com.google.android.gms.internal.ads.K7;
import com.google.android.gms.internal.ads.O7;
import com.google.android.gms.internal.ads.Sa;
import com.google.android.gms.internal.ads.Sk;
import com.google.android.gms.internal.ads.Yl;
import com.google.android.gms.internal.ads.er;
import com.google.android.gms.internal.ads.gq;
import com.google.android.gms.internal.ads.hw;
import com.google.android.gms.internal.ads.jj;
import com.google.android.gms.internal.ads.or;
import com.google.android.gms.internal.ads.p8;
import com.google.android.gms.internal.ads.zzavt;
import com.google.android.gms.internal.play_billing.zzbt;
import com.google.android.gms.internal.play_billing.zzie;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.tasks.RuntimeExecutionException;
import com.drabevik.swan.WeatherActivity2;
import com.drabevik.weatherservice.WeatherService;
import com.drabevik.weatherservice.db.DBItem;
import com.drabevik.weatherservice.workers.BGWorker;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicReference;

import kotlinx.coroutines.O_2;
import kotlinx.coroutines.j0_2;

import org.json.JSONException;
import org.json.JSONObject;

/** Runs one of several deferred actions, selected by {@link #code}. */
public final class TaskRunner implements Runnable {
	public final int code;
	public final Object target;
	public final Object argument;

	public TaskRunner(int code, Object view, Object task) {
		this.code = code; this.target = view; this.argument = task;
	}

	// Same as above, but takes the argument before the target.
	public TaskRunner(int code, Object task, Object view, boolean reversed) {
		this.code = code; this.argument = task; this.target = view;
	}

	/**
	 * A spec that is missing or that fails c() is not tracked. Both maps are updated under the
	 * scheduler lock, so they always hold the same keys.
	 */
	private void trackConstrainedWork() {
		androidx.work.impl.model.r_2 spec = ((ConstraintScheduler) this.target).database.specDao.find((String)this.argument);
		if (spec != null && spec.c()) {
			synchronized(((ConstraintScheduler) this.target).lock) {
				((ConstraintScheduler) this.target).constrainedSpecs.put(PrefsUtil.keyOf(spec), spec);
				j0_2 tracker = androidx.work.impl.constraints.l_2.a(((ConstraintScheduler) this.target).constraintsTracker, spec, ((WorkExecutor)((ConstraintScheduler) this.target).executor).dispatcher, (ConstraintScheduler)this.target);
				((ConstraintScheduler) this.target).trackingJobs.put(PrefsUtil.keyOf(spec), tracker);
			}

		}
	}

	private void initializeMobileAds() {
		final WeatherActivity2 activity = (WeatherActivity2) this.argument;
		AdHolder holder = new AdHolder(this);
		AdsInitManager manager = AdsInitManager.getInstance();
		// Listener registration and the state checks share one lock, so a holder is either queued
		// before initialization finishes or posted after it, and is never missed.
		synchronized(manager.listenerLock) {
			if(manager.initializing) {
				manager.listeners.add(holder);
				return;
			}

			if(manager.initialized) {
				manager.getInitStatus();
				Admob.handler.post(new DelayedAction(20, holder));
				return;
			}

			// The flag is set before the lock is released, so only the first caller goes on to
			// start initialization and later callers just queue their holder.
			manager.initializing = true;
			manager.listeners.add(holder);
		}

		synchronized(manager.settingsLock) {
			try {
				manager.bindContext(activity);
				manager.settings.setInitListener(new Yl(1, manager));
				manager.settings.setAdapterCreator(new Sa());
			} catch (RemoteException e) {
				AdsLog.error("MobileAdsSettingManager initialization failed", e);
			}

			O7.a(activity);
			// Initialize on a background executor when the flags allow it, otherwise on this thread
			start: {
				if((Boolean) p8.a.r()) {
					K7 s1 = O7.hb;
					if((Boolean) AdsSingletons.config.flags.get(s1)) {
						AdsLog.info("Initializing on bg thread");
						AdsExecutors.background.execute(new AdsInitTask(manager, 0));
						break start;
					}
				}

				if((Boolean) p8.b.r()) {
					K7 s2 = O7.hb;
					if((Boolean) AdsSingletons.config.flags.get(s2)) {
						AdsExecutors.lightweight.execute(new AdsInitTask(manager, 1));
						break start;
					}
				}

				AdsLog.info("Initializing on calling thread");
				manager.startInitialization();
			}
			new AdsSetup(activity);
			new AdsSetup(activity);
			new AdsSetup(activity);
		}
	}

	/**
	 * Runs the target, then schedules the next item. The finally block makes sure the next item is
	 * scheduled even if the target throws.
	 */
	private void runThenScheduleNext() {
		try {
			((Runnable)this.target).run();
		} finally {
			synchronized(((androidx.room.y_2)this.argument).n) {
				((androidx.room.y_2)this.argument).c();
			}
		}
	}

	private void notifyComplete() {
		synchronized(((TaskCallback) this.target).companion) {
			((CompleteListener) ((TaskCallback)this.target).delegate).onComplete((TaskImpl)this.argument);
		}
	}

	private void notifyFailure() {
		synchronized(((TaskCallback) this.target).companion) {
			FailureListener listener = (FailureListener) ((TaskCallback)this.target).delegate;
			Exception e = ((TaskImpl)this.argument).getException();
			// A failure listener is only ever called with a non-null exception.
			Checks.checkNotNull(e);
			listener.onFailure(e);
		}
	}

	private void forwardResult() {
		synchronized(((TaskRelay) this.target).lock) {
			TaskCallback task = ((TaskRelay)this.target).callback;
			// Once the relay's callback has been cleared, the result is dropped.
			if(task != null) {
				Object res = ((TaskImpl)this.argument).getResult();
				((TaskImpl) task.delegate).setResult(res);
			}

		}
	}

	private void enqueueSignal() {
		com.google.android.gms.ads.nonagon.signalgeneration.l_2 generator = (com.google.android.gms.ads.nonagon.signalgeneration.l_2) this.argument;
		Sk signal = ((Sk[]) this.target)[0];
		// An empty slot enqueues nothing. A present signal goes to the front of the queue, not the
		// back.
		if(signal != null) {
			or queue = generator.o;
			hw item = jj.T(signal);
			synchronized(queue) {
				queue.a.addFirst(item);
			}
		}
	}

	private void cacheSignals() {
		final com.google.android.gms.ads.nonagon.signalgeneration.u_2 request = (com.google.android.gms.ads.nonagon.signalgeneration.u_2) this.argument;
		final com.google.android.gms.ads.nonagon.signalgeneration.t_2 signals = (com.google.android.gms.ads.nonagon.signalgeneration.t_2) this.target;
		com.google.android.gms.ads.nonagon.signalgeneration.n cache = request.c;
		String key = request.f;
		// Nothing is written when the key is empty or cache.b() is true.
		if(!TextUtils.isEmpty(key) && !cache.b()) {
			JSONObject json = new JSONObject();
			String str;
			build: {
				try {
					JSONObject sr = new JSONObject();
					sr.put("params", signals.a);
					sr.put("signal_dictionary", AdsSingletons.client.util.bundleToJson(signals.f));
					json.put("sr", sr);
					String raw = signals.c;
					// Without a raw signal string, str stays empty and the write below is skipped.
					if(TextUtils.isEmpty(raw)) {
						str = "";
						break build;
					}
					// Flag 10 is Base64.URL_SAFE | Base64.NO_WRAP: URL-safe alphabet on one line
					// with no line breaks.
					json.put("rs", Base64.encodeToString(com.google.android.gms.ads.nonagon.signalgeneration.n.a(raw).getBytes(StandardCharsets.UTF_8), 10));
					json.put("ts_ms", System.currentTimeMillis());
				} catch (JSONException e) {
					// After a JSON failure the partly built object is still written, so an entry
					// may lack some fields.
					AdsRuntime.instance.errorReporter.report("DiskCachingManager.createStringToWrite", e);
				}
				str = json.toString();
			}
			if(!TextUtils.isEmpty(str)) {
				com.google.android.gms.ads.nonagon.signalgeneration.y_2 prefs = cache.b;
				prefs.h();
				synchronized(prefs.d) {
					// commit() writes synchronously, so the entry is on disk before the lock is
					// released.
					prefs.b.putString(key, str).commit();
				}
			}
		}

	}

	private void evaluateScript() {
		final com.google.android.gms.internal.consent_sdk.o_2 webView = (com.google.android.gms.internal.consent_sdk.o_2) this.argument;
		String script = (String) this.target;
		boolean useJs;
		// The probe result is kept in a static field and guarded by the class lock. Every instance
		// therefore shares one answer, and only the first call pays for the probe.
		synchronized(com.google.android.gms.internal.consent_sdk.x_2.class) {
			// Probe once whether evaluateJavascript is usable on this WebView
			if(com.google.android.gms.internal.consent_sdk.x_2.a == null) {
				try {
					webView.evaluateJavascript("(function(){})()", null);
					com.google.android.gms.internal.consent_sdk.x_2.a = Boolean.TRUE;
				} catch (IllegalStateException ignored) {
					com.google.android.gms.internal.consent_sdk.x_2.a = Boolean.FALSE;
				}
			}

			useJs = com.google.android.gms.internal.consent_sdk.x_2.a.booleanValue();
		}
		if(useJs) {
			webView.evaluateJavascript(script, null);
		} else {
			// Fallback when evaluateJavascript threw IllegalStateException: the script runs as a
			// javascript: URL instead.
			webView.loadUrl("javascript:".concat(script));
		}

	}

	public void run() {
		switch (this.code) {
			case 0: {
				ThemePickerView pickerView = (ThemePickerView) this.target;
				// Scrolls only when the indicator's right edge, its translation plus a scaled
				// width of 100, lies past the view's width.
				if(DeviceUtils.scaledSize(pickerView.config.scale, 100) + pickerView.indicator.getTranslationX() > pickerView.getWidth()) {
					((HorizontalScrollView) this.argument).scrollTo((int) pickerView.indicator.getTranslationX(), 0);
				}

				return;
			}
			case 1: {
				KeepAwakeView kav = (KeepAwakeView) this.target;
				// The height is read when this runs, so it must run after layout. Before layout
				// the height is 0 and both margins come out as 0.
				int h = kav.getHeight();
				Typeface fonty = (Typeface) this.argument;
				String txt = kav.getContext().getString(2131427337) + "\nBrightleaf";
				SpannableString spg = new SpannableString(txt);
				// The span runs from the newline to the end, so only the second line is shrunk and
				// recolored. With a title size of 45, that line is drawn at about 20.
				spg.setSpan(new RelativeSizeSpan(0.45F), txt.indexOf("\n"), txt.length(), 0);
				spg.setSpan(new ForegroundColorSpan(-3026988), txt.indexOf("\n"), txt.length(), 0);
				kav.title = new TextView(kav.getContext());
				kav.textStyler.applySize(kav.title, 45);
				kav.title.setText(spg);
				kav.title.setTextColor(-1);
				kav.title.setGravity(17);
				if(fonty != null) {
					kav.title.setTypeface(fonty);
				}

				RelativeLayout.LayoutParams lprm = new RelativeLayout.LayoutParams(-2, -2);
				lprm.addRule(14);
				// Example: with h = 1000 the title sits 300 px from the top and the progress bar
				// 100 px from the bottom.
				lprm.topMargin = (int)((float) h * 0.3F);
				kav.title.setLayoutParams(lprm);
				kav.addView(kav.title);
				kav.progressBar = new ProgressBar(kav.getContext());
				kav.progressBar.getIndeterminateDrawable().setColorFilter(-4539967, PorterDuff.Mode.SRC_IN);
				lprm = new RelativeLayout.LayoutParams(-2, -2);
				lprm.addRule(12);
				lprm.addRule(14);
				lprm.bottomMargin = (int)((float) h * 0.1F);
				kav.progressBar.setLayoutParams(lprm);
				kav.addView(kav.progressBar);
				return;
			}
			case 2: {
				ConnectionStatus res = (ConnectionStatus) this.argument;
				ServiceConnector manager = (ServiceConnector) this.target;
				com.google.android.gms.common.api.c client = (com.google.android.gms.common.api.c) manager.client;
				ApiConnection r = (ApiConnection) ((ApiManager) manager.apiManager).connections.get((ApiKey) manager.apiKey);
				if(r != null) {
					if(res.code == 0) {
						manager.connected = true;
						// When m() is false, the client connects without an account accessor,
						// using its own scope set from b().
						if(client.m()) {
							if(manager.connected) {
								AccountAccessor signIn = (AccountAccessor) manager.accountAccessor;
								if(signIn != null) {
									client.e(signIn, (Set) manager.scopes);
								}
							}
						} else {
							try {
								client.e(null, client.b());
							} catch (SecurityException exception) {
								Log.e("GoogleApiManager", "Failed to get service from broker. ", exception);
								client.c("Failed to get service from broker.");
								r.onConnectionFailed(new ConnectionStatus(10), null);
							}
						}
					} else {
						r.onConnectionFailed(res, null);
					}
				}

				return;
			}
			case 3: {
				ListenerHolder forward = (ListenerHolder) this.argument;
				com.google.android.gms.internal.location.c forwardTo = (com.google.android.gms.internal.location.c) this.target;
				Object target = forward.listener;
				if(target != null) {
					switch (forwardTo.c) {
						case 1: {
							LocationServiceHolder holder = (LocationServiceHolder) target;
							LocationResult result = (LocationResult) forwardTo.d_2;
							LocationTracker locator = holder.locator;
							if(locator.started) {
								List list = result.c;
								Location location;
								if(list.size() == 0) {
									location = null;
								} else {
									// Only the last location in the result is used; an empty
									// result changes nothing.
									location = (Location) list.get(list.size() - 1);
								}

								if(location != null) {
									// Pending message 0 on the tracker handler is removed only
									// once a real fix has arrived.
									locator.handler.removeMessages(0);
									WeatherService service = holder.service;
									boolean isNew = false;
									service.locationPending = false;
									service.lastLocation = location;
									DBItem existing = service.db.getLocationItem();
									if(existing == null) {
										existing = service.db.createItem();
										existing.init(null, 21, "", 1, false, 0L);
										isNew = true;
									}

									// The item is stored, and listeners are notified, only when
									// setCoordinates reports a change. A newly created item is
									// inserted at that point.
									if(existing.setCoordinates(location.getLatitude(), location.getLongitude())) {
										if(isNew) {
											service.db.insert(existing);
										}

										service.db.notifyChanged(service.appContext, existing.getId(), true, true);
										service.update(null, true, true);
									}
									break;
								}
							}

							break;
						}
						case 2: {
							LocationServiceHolder holder = (LocationServiceHolder) target;
							LocationAvailability availability = (LocationAvailability) forwardTo.d_2;
							LocationTracker locator = holder.locator;
							if(locator.started) {
								boolean was_active = locator.active;
								int fal = availability.g;
								// Active means a value below 1000; for example, 999 is active and
								// 1000 is not. State and the pending flag change only when
								// activity flips.
								if(was_active != fal < 1000) {
									locator.active = fal < 1000;
									holder.service.locationPending = false;
								}
							}
							break;
						}
						default: {
							LocationServiceHolder holder = (LocationServiceHolder) target;
							TaskQueue queue = ((com.google.android.gms.internal.location.h_2) forwardTo.d_2).d;
							ListenerKey key;
							synchronized(queue) {
								// The draining flag is cleared under the queue lock, and the key
								// is read under that same lock.
								queue.draining = false;
								key = (ListenerKey) ((ListenerHolder) queue.payload).key;
							}

							if(key != null) {
								((com.google.android.gms.internal.location.a_2) queue.queue).c(key, 2441);
							}
						}
					}
				}

				return;
			}
			case 4: {
				SignInCoordinator signInCoordinator = (SignInCoordinator) this.target;
				SignInResponse resultAdapter = (SignInResponse) this.argument;
				ConnectionStatus res = resultAdapter.status;
				if(res.code == 0) {
					ResolveAccountResponse data = resultAdapter.resolveResult;
					Checks.checkNotNull(data);
					ConnectionStatus resolveRes = data.status;
					if(resolveRes.code != 0) {
						String statusText = String.valueOf(resolveRes);
						Exception surorigin = new Exception();
						Log.wtf("SignInCoordinator", "Sign-in succeeded with resolve account failure: ".concat(statusText), surorigin);
						// Even after a successful sign-in, a failed account resolution is reported
						// as a failure, and the client is disconnected.
						signInCoordinator.connector.onFailure(resolveRes);
						signInCoordinator.signInClient.disconnect();
						return;
					}

					ServiceConnector m = signInCoordinator.connector;
					AccountAccessor accounts = null;
					IBinder b = data.accountBinder;
					if(b != null) {
						int stubCode = AccountAccessorStub.code;
						// A local implementation in the same process is used directly. Otherwise
						// calls go through a proxy over the binder.
						IInterface accessorInterface = b.queryLocalInterface("com.google.android.gms.common.internal.IAccountAccessor");
						if(accessorInterface instanceof AccountAccessor) {
							accounts = (AccountAccessor) accessorInterface;
						} else {
							accounts = new AccountAccessorProxy(b, "com.google.android.gms.common.internal.IAccountAccessor", 2);
						}
					}

					Set set = signInCoordinator.scopes;
					// An accessor and scopes are both required. Without either one, the connector
					// fails with status 4.
					if(accounts != null && set != null) {
						m.accountAccessor = accounts;
						m.scopes = set;
						// The accessor is handed to the client only if it is already connected.
						// Otherwise it is stored for use once the connection succeeds.
						if(m.connected) {
							((com.google.android.gms.common.api.c) m.client).e(accounts, set);
						}
					} else {
						Log.wtf("GoogleApiManager", "Received null response from onSignInSuccess", new Exception());
						m.onFailure(new ConnectionStatus(4));
					}
				} else {
					signInCoordinator.connector.onFailure(res);
				}

				// The sign-in client is disconnected on every path, whatever the outcome.
				signInCoordinator.signInClient.disconnect();
				return;
			}
			case 5: {
				androidx.work.v_2 worker = androidx.work.v_2.e();
				DelayedScheduler parent = (DelayedScheduler) this.target;
				androidx.work.impl.model.r_2 task = (androidx.work.impl.model.r_2) this.argument;
				worker.a(DelayedScheduler.TAG, "Scheduling work " + task.a);
				parent.scheduler.schedule(task);
				return;
			}
			case 6: {
				BGWorker worker = (BGWorker) this.target;
				Context context = (Context) this.argument;
				ReloadTask task = new ReloadTask(context, null, null);
				Bundle bundle = new Bundle();
				bundle.putBoolean("refrim", true);
				task.start(context, bundle);
				return;
			}
			case 7: {
				trackConstrainedWork();
				return;
			}
			case 8: {
				BillingConnection bcl = (BillingConnection) this.argument;
				bcl.logFailure(zzie.EXECUTE_ASYNC_TIMEOUT, 3, BillingResults.timeout);
				return;
			}
			case 9: {
				BillingConnection bcl = (BillingConnection) this.argument;
				BillingOutcome result = (BillingOutcome) this.target;
				if(bcl.broadcastManager.listener != null) {
					((PurchaseListener) bcl.broadcastManager.listener).onUpdate(result, null);
					return;
				}

				// With no listener set, the purchase update is only logged and is dropped.
				com.google.android.gms.internal.play_billing.n.i("BillingClient", "No valid listener is set in BroadcastManager");
				return;
			}
			case 10: {
				Future future = (Future) this.argument;
				// The timeout action runs only when this task did the cancelling, not when the
				// future had already finished. cancel(true) interrupts the worker thread.
				if(!future.isDone() && !future.isCancelled()) {
					Runnable postTimeoutTask = (Runnable) this.target;
					future.cancel(true);
					com.google.android.gms.internal.play_billing.n.i("BillingClient", "Async task is taking too long, cancel it!");
					if(postTimeoutTask != null) {
						postTimeoutTask.run();
					}
				}

				return;
			}
			case 11: {
				BillingConnection bcl = (BillingConnection) this.argument;
				ProductDetailsQuery listener = (ProductDetailsQuery) this.target;
				bcl.logFailure(zzie.EXECUTE_ASYNC_TIMEOUT, 7, BillingResults.timeout);
				zzbt details = zzbt.x();
				zzbt.x();
				// On timeout the listener still gets a response, carrying the timeout result and
				// empty details, so callers are not left waiting.
				listener.onProductDetailsResponse(BillingResults.timeout, new ThemeListener(11, details));
				return;
			}
			case 12: {
				BillingConnection bcl = (BillingConnection) this.argument;
				DetailsListener listener = (DetailsListener) this.target;
				bcl.logFailure(zzie.EXECUTE_ASYNC_TIMEOUT, 9, BillingResults.timeout);
				listener.onResult(BillingResults.timeout, zzbt.x());
				return;
			}
			case 13: {
				initializeMobileAds();
				return;
			}
			case 14: {
				((RefreshController) this.target).update((AdapterInfo) this.argument);
				return;
			}
			case 15: {
				runThenScheduleNext();
				return;
			}
			case 16: {
				TaskImpl res = (TaskImpl) this.argument;
				if(res.canceled) {
					((TaskImpl) ((TaskCallback) this.target).delegate).cancel();
					return;
				}

				Object result;
				try {
					result = ((ContinuationStep) ((TaskCallback) this.target).companion).then(res);
				} catch (RuntimeExecutionException e) {
					if((e.getCause() instanceof Exception)) {
						((TaskImpl) ((TaskCallback) this.target).delegate).setException((Exception) e.getCause());
						return;
					}

					((TaskImpl) ((TaskCallback) this.target).delegate).setException(e);
					return;
				} catch (Exception e) {
					((TaskImpl) ((TaskCallback) this.target).delegate).setException(e);
					return;
				}
				((TaskImpl) ((TaskCallback) this.target).delegate).setResult(result);

				return;
			}
			case 17: {
				TaskCallback task = (TaskCallback) this.target;
				TaskImpl aggregateRes = (TaskImpl) task.delegate;
				TaskImpl res;
				try {
					ThemeListener continuation = (ThemeListener) task.companion;
					res = (TaskImpl) continuation.apply((TaskImpl) this.argument);
				} catch (RuntimeExecutionException e) {
					if((e.getCause() instanceof Exception)) {
						aggregateRes.setException((Exception) e.getCause());
					} else {
						aggregateRes.setException(e);
					}
					return;
				} catch (Exception e) {
					aggregateRes.setException(e);
					return;
				}

				// A continuation must return a task. A null result fails the aggregate instead of
				// leaving it pending forever.
				if(res == null) {
					task.fail(new NullPointerException("Continuation returned null"));
					return;
				}

				// Each listener is enqueued and flushed at once, so it fires right away if the
				// returned task has already completed.
				res.queue.enqueue(new TaskRelay(TaskExecutors.immediate, task, 1));
				res.flush();
				res.queue.enqueue(new TaskCallback(TaskExecutors.immediate, task));
				res.flush();
				res.queue.enqueue(new TaskRelay(TaskExecutors.immediate, task, 0));
				res.flush();

				return;
			}
			case 18: {
				notifyComplete();
				return;
			}
			case 19: {
				notifyFailure();
				return;
			}
			case 20: {
				forwardResult();
				return;
			}
			case 21: {
				TaskImpl res = (TaskImpl) this.argument;

				try {
					gq callable = (gq) this.target;
					res.setResult(callable.call());
				} catch (Exception e) {
					res.setException(e);
				} catch (Throwable th) {
					res.setException(new RuntimeException(th));
				}

				return;
			}
			case 22: {
				((com.google.android.gms.ads.internal.overlay.d) ((com.google.android.gms.ads.internal.overlay.i_2) this.argument).c).d.getWindow().setBackgroundDrawable((BitmapDrawable) this.target);
				return;
			}
			case 23: {
				enqueueSignal();
				return;
			}
			case 24: {
				cacheSignals();
				return;
			}
			case 25: {
				com.google.android.gms.ads.nonagon.signalgeneration.a_2 tagger = (com.google.android.gms.ads.nonagon.signalgeneration.a_2) this.argument;
				WebView webView = tagger.b;
				Context context = tagger.a;
				String string = (String) this.target;
				Uri uri = Uri.parse(string);

				try {
					// When the flag is on, tagger.d takes precedence if set; otherwise tagger.c is
					// used.
					boolean enabled = ((Boolean) AdsSingletons.config.flags.get(O7.Yb)).booleanValue();
					if(enabled) {
						er tagger3 = tagger.d;
						if(tagger3 == null) {
							uri = tagger.c.a(uri, context, webView, null);
						} else {
							uri = tagger3.a(uri, context, webView, null);
						}
					} else {
						uri = tagger.c.a(uri, context, webView, null);
					}
				} catch (zzavt e) {
					// If tagging fails, the click is still recorded with the untagged URI.
					AdsLog.warn("Failed to append the click signal to URL: ", e);
					AdsRuntime.instance.errorReporter.report("TaggingLibraryJsInterface.recordClick", e);
				}

				tagger.i.a(uri.toString(), null, null, null);
				return;
			}
			case 26: {
				com.google.android.gms.internal.consent_sdk.l_2 ar = (com.google.android.gms.internal.consent_sdk.l_2) this.argument;
				com.google.android.gms.internal.consent_sdk.k loader = (com.google.android.gms.internal.consent_sdk.k) this.target;
				AtomicReference ar2 = ar.d;
				loader.b(new ThemeListener(25, ar2), new com.google.android.gms.iid.a_2());
				return;
			}
			case 27: {
				evaluateScript();
				return;
			}
			case 28: {
				((StateOwner) this.target).registry.restore((Bundle) this.argument);
				return;
			}
			default: {
				((kotlinx.coroutines.g_2) this.target).B((O_2) this.argument);
				return;
			}
		}
	}
}
