package app.weather.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;

import androidx.work.impl.WorkDatabase;
import androidx.work.impl.background.systemalarm.ConstraintProxy$BatteryChargingProxy;
import androidx.work.impl.background.systemalarm.ConstraintProxy$BatteryNotLowProxy;
import androidx.work.impl.background.systemalarm.ConstraintProxy$NetworkStateProxy;
import androidx.work.impl.background.systemalarm.ConstraintProxy$StorageNotLowProxy;
import androidx.work.impl.background.systemalarm.ConstraintProxyUpdateReceiver;

import com.lanrano.helper.ResHelper;
import com.lanrano.inapp.InAppResult;
import com.google.android.gms.ads.nonagon.signalgeneration.F_2;
import com.google.android.gms.ads.nonagon.signalgeneration.H_2;
import com.google.android.gms.internal.ads.Cl;
import com.google.android.gms.internal.ads.Xe;
import com.google.android.gms.internal.ads.jc;
import com.google.android.gms.internal.ads.pa;
import com.google.android.gms.internal.consent_sdk.C_2;
import com.google.android.ump.ConsentInformation$PrivacyOptionsRequirementStatus;
import com.drabevik.swan.WeatherActivity2;
import com.drabevik.weatherservice.db.DBItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import org.json.JSONException;
import org.json.JSONObject;

import adbridge.AdEventBridge;
import adcore.MultiProvider;
import adcore.RequestPayload;
import adload.LoadListener;
import adrequest.RequestHolder;
import adruntime.AdRuntime;
import shared.ActionCallable;
import shared.ConsentResult;
import shared.InAppRequest;
import shared.ServiceHelper;
import tokens.TokenRequest;
import util.DeviceUtils;
import workrunner.ScheduleTask;
import app.compat.ThemeListener;
import app.weather.backup.WeatherBackupClient;
import app.weather.card.LocationsPage;
import app.weather.ui2.ItemClickListener;
import app.weather.ui2.LocationSearchAdapter;
import app.weather.ui2.LocationSearchView;
import app.weather.ui2.WeatherItemView;

// Runs one of several small tasks, chosen by kind, on up to three arguments.
public final class TaskRunnable implements Runnable {
    public final int kind;
    public final Object firstArg;
    public final Object secondArg;
    public final Object thirdArg;

    public TaskRunnable(Object arg0, Object arg1, Object arg2, int kind) {
        this.kind = kind;
        this.firstArg = arg0;
        this.secondArg = arg1;
        this.thirdArg = arg2;
    }

    // Same as above, but the last argument is stored as firstArg.
    public TaskRunnable(Object arg0, Object arg1, Object arg2, int kind, boolean reordered) {
        this.kind = kind;
        this.secondArg = arg0;
        this.thirdArg = arg1;
        this.firstArg = arg2;
    }

    @Override
    public final void run() {
        // kind picks the case. Each case casts the three arguments to its own types, so arguments
        // passed in the wrong order fail with ClassCastException only when run.
        int argCount = kind;
        // Starts at 0 and has two roles: the third-party cookie flag in cases 8 and 9, and the
        // loop index in cases 10 and 11.
        int flagValue = 0;
        Object third = thirdArg;
        Object second = secondArg;
        Object first = firstArg;
        switch (argCount) {
            case 0:
                ThemePickerView picker = (ThemePickerView) first;
                picker.tabsLayout.addView((View) second);
                AnimatorSet animatorSet = new AnimatorSet();
                // Fades the added view in while it slides up from 25dp below its place, over 500
                // ms.
                animatorSet.playTogether(new Animator[]{
                        ObjectAnimator.ofFloat(second, "alpha", new float[]{0.0f, 1.0f}),
                        ObjectAnimator.ofFloat(second, "translationY", new float[]{(float) DeviceUtils.dp(picker.config.density, 25), 0.0f})
                });
                animatorSet.setDuration(500);
                animatorSet.addListener(new FadeOutListener(2, this));
                animatorSet.start();
                return;
            case 1:
                RequestPayload payload = ((RequestHolder) third).payload;
                LoadListener loadListener = (LoadListener) first;
                Context adContext = (Context) second;
                new jc(0, adContext, payload).E(loadListener);
                return;
            case 2:
                ((WorkDatabase) second).v().l((String) third, -1L);
                androidx.work.impl.s_2 webViewDatabase = ((ScheduleTask) first).workManager;
                androidx.work.impl.k.b(webViewDatabase.b, webViewDatabase.c, webViewDatabase.e);
                return;
            case 3:
                // finish() sits in finally, so the broadcast's pending result is released even if
                // reading an extra or updating a proxy throws.
                BroadcastReceiver.PendingResult pendingResult = (BroadcastReceiver.PendingResult) first;
                Intent intent = (Intent) second;
                try {
                    // A missing extra reads as false, and that proxy is then passed false.
                    boolean batteryNotLow = intent.getBooleanExtra("KEY_BATTERY_NOT_LOW_PROXY_ENABLED", false);
                    boolean batteryCharging = intent.getBooleanExtra("KEY_BATTERY_CHARGING_PROXY_ENABLED", false);
                    boolean storageNotLow = intent.getBooleanExtra("KEY_STORAGE_NOT_LOW_PROXY_ENABLED", false);
                    boolean networkState = intent.getBooleanExtra("KEY_NETWORK_STATE_PROXY_ENABLED", false);

                    androidx.work.v_2 logger = androidx.work.v_2.e();
                    String tag = ConstraintProxyUpdateReceiver.a,
                            message = "Updating proxies: (BatteryNotLowProxy (" + batteryNotLow + "), BatteryChargingProxy (" + batteryCharging +
                                    "), StorageNotLowProxy (" + storageNotLow + "), NetworkStateProxy (" + networkState + "), ";
                    logger.a(tag, message);

                    androidx.work.impl.utils.i_2.a((Context) third, ConstraintProxy$BatteryNotLowProxy.class, batteryNotLow);
                    androidx.work.impl.utils.i_2.a((Context) third, ConstraintProxy$BatteryChargingProxy.class, batteryCharging);
                    androidx.work.impl.utils.i_2.a((Context) third, ConstraintProxy$StorageNotLowProxy.class, storageNotLow);
                    androidx.work.impl.utils.i_2.a((Context) third, ConstraintProxy$NetworkStateProxy.class, networkState);
                    return;
                } finally {
                    pendingResult.finish();
                }
            case 4:
                ServiceHelper.runInApp((ServiceHelper) second, (InAppRequest) third, (InAppResult) first);
                return;
            case 5:
                ServiceHelper.runInstanceId((ServiceHelper) second, (TokenRequest) third, (com.google.android.gms.iid.a_2) first);
                return;
            case 6:
                ResHelper.saveBitmap((Context) second, (Bitmap) third, (String) first);
                return;
            case 7:
                AdEventBridge bridge = (AdEventBridge) second;
                pa eventListener = (Xe) bridge.listener;
                // With no listener attached, the event is dropped without notice.
                if (eventListener != null) {
                    eventListener.a((String) third, (HashMap) first);
                    return;
                }
                return;
            case 8:
                com.google.android.gms.ads.nonagon.signalgeneration.a_2 signalRequest = (com.google.android.gms.ads.nonagon.signalgeneration.a_2) second;
                Bundle bundle = (Bundle) third;
                com.google.android.gms.ads.nonagon.signalgeneration.w_2 signalCallback = (com.google.android.gms.ads.nonagon.signalgeneration.w_2) first;
                androidx.work.impl.model.f_2 cookieHelper = AdRuntime.instance.cookieHelper;
                Context context = signalRequest.a;
                cookieHelper.getClass();
                CookieManager cookieManager = androidx.work.impl.model.f_2.d();
                // When no CookieManager is available the flag stays false. The bundle carries
                // accept_3p_cookie either way.
                if (cookieManager != null) {
                    flagValue = cookieManager.acceptThirdPartyCookies(signalRequest.b) ? 1 : 0;
                }
                bundle.putBoolean("accept_3p_cookie", flagValue != 0);

                com.google.android.gms.internal.location.c voiceService = new com.google.android.gms.internal.location.c(7);
                voiceService.c(bundle);

                ThemeListener.requestSignals(context, new RequestHolder(voiceService), signalCallback);
                return;
            case 9:
                F_2 generator = (F_2) second;
                Pair pair = (Pair) first;
                // Only a WebView can yield true; any other third argument leaves the flag false.
                if (third instanceof WebView) {
                    Context signalContext = generator.c;
                    AdRuntime.instance.cookieHelper.getClass();
                    CookieManager manager = androidx.work.impl.model.f_2.d();
                    if (manager != null) {
                        flagValue = manager.acceptThirdPartyCookies((WebView) third) ? 1 : 0;
                    }
                }
                Boolean acceptsCookies = flagValue != 0;
                // Cached signals, keyed by that flag, are reused only while their c value lies in
                // the future. For example, c = 1000 is served at time 999 but not at 1000.
                H_2 signals = (H_2) generator.a.get(acceptsCookies);
                if (signals != null) {
                    AdRuntime.instance.clock.getClass();
                    if (signals.c > System.currentTimeMillis()) {
                        generator.d(signals, pair, true);
                        return;
                    }
                }
                // Otherwise the pair is queued in the list for that flag, and the list is created
                // on first use.
                HashMap webViewFactory = generator.b;
                List list = (List) webViewFactory.get(acceptsCookies);
                if (list == null) {
                    list = new ArrayList();
                    webViewFactory.put(acceptsCookies, list);
                }
                list.add(pair);
                return;
            case 10:
                Cl cl = (Cl) second;
                // Works on a copy, so cl.a is left unchanged. Empty keys and values are skipped,
                // which also keeps nulls out of the ConcurrentHashMap, since it throws on them.
                ConcurrentHashMap params = new ConcurrentHashMap(cl.a);
                String action = (String) third;
                if (!TextUtils.isEmpty("action") && !TextUtils.isEmpty(action)) {
                    params.put("action", action);
                }
                // Pairs are applied after action, in array order. A later pair with the same key,
                // including "action", overwrites the earlier value.
                Pair[] pairs = (Pair[]) first;
                int length = pairs.length;
                while (flagValue < length) {
                    Pair entry = pairs[flagValue];
                    String key = (String) entry.first;
                    String value = (String) entry.second;
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                        params.put(key, value);
                    }
                    flagValue++;
                }

                cl.b(params, false);
                return;
            case 11:
                String actionName = (String) second;
                // Null or empty names are logged and dropped before any handler runs.
                if (TextUtils.isEmpty(actionName)) {
                    Log.d("UserMessagingPlatform", "Error on action: empty action name");
                    return;
                }

                String argsJson = (String) third;
                actionName = actionName.toLowerCase();
                JSONObject args;
                // Missing args become an empty object. Args that cannot be parsed end the action
                // without calling any handler.
                if (TextUtils.isEmpty(argsJson)) {
                    args = new JSONObject();
                } else {
                    try {
                        args = new JSONObject(argsJson);
                    } catch (JSONException e) {
                        Log.d("UserMessagingPlatform", "Action[" + actionName + "]: failed to parse args: " + argsJson);
                        return;
                    }
                }

                com.google.android.gms.internal.consent_sdk.y_2[] handlers = (com.google.android.gms.internal.consent_sdk.y_2[]) first;
                Log.d("UserMessagingPlatform", "Action[" + actionName + "]: " + args.toString());
                // Handlers are tried in order, each on its own executor, while this thread blocks
                // on the result. The first handler returning true ends the loop. A failure or
                // interrupt is logged, and the next handler is tried.
                while (flagValue < handlers.length) {
                    com.google.android.gms.internal.consent_sdk.y_2 handler = handlers[flagValue];
                    ActionCallable callable = new ActionCallable(handler, actionName, args, 7);
                    FutureTask futureTask = new FutureTask(callable);
                    handler.a().execute(futureTask);
                    try {
                        if (((Boolean) futureTask.get()).booleanValue()) {
                            return;
                        }
                    } catch (ExecutionException e) {
                        Log.d("UserMessagingPlatform", "Failed to run Action[" + actionName + "]: ", e.getCause());
                    } catch (InterruptedException e) {
                        Log.d("UserMessagingPlatform", "Thread interrupted for Action[" + actionName + "]: ", e);
                    }

                    flagValue++;
                }
                return;
            case 12:
                com.google.android.gms.internal.consent_sdk.c consentManager = (com.google.android.gms.internal.consent_sdk.c) second;
                androidx.work.impl.model.e_2 formCallback = (androidx.work.impl.model.e_2) third;
                ConsentResult consentResult = (ConsentResult) first;
                // The callback is posted before the status check, so it runs whether or not a form
                // is needed.
                com.google.android.gms.internal.consent_sdk.h_2 notifyTask = new com.google.android.gms.internal.consent_sdk.h_2(1, formCallback);
                ((Handler) consentManager.d_2).post(notifyTask);
                ConsentInformation$PrivacyOptionsRequirementStatus requirementStatus = (ConsentInformation$PrivacyOptionsRequirementStatus) consentResult.status;
                // Form loading happens only for a status other than NOT_REQUIRED.
                if (requirementStatus != ConsentInformation$PrivacyOptionsRequirementStatus.NOT_REQUIRED) {
                    com.google.android.gms.internal.consent_sdk.l_2 formLoader = (com.google.android.gms.internal.consent_sdk.l_2) consentManager.n;
                    com.google.android.gms.internal.consent_sdk.m_2 formResources = (com.google.android.gms.internal.consent_sdk.m_2) formLoader.c.get();
                    // Without cached form resources nothing is loaded; the error is logged and the
                    // task ends.
                    if (formResources == null) {
                        Log.e("UserMessagingPlatform", "Failed to load and cache a form due to null consent form resources.");
                        return;
                    }
                    com.google.android.gms.internal.consent_sdk.b_2 formComponent = (com.google.android.gms.internal.consent_sdk.b_2) formLoader.a.a();
                    formComponent.getClass();
                    com.google.android.gms.internal.consent_sdk.c graph = formComponent.c;
                    com.google.android.datatransport.runtime.dagger.internal.c contextProvider = (com.google.android.datatransport.runtime.dagger.internal.c) graph.d_2;
                    C_2 scopedProvider = C_2.b(new ThemeListener(28, contextProvider));
                    com.google.android.datatransport.runtime.dagger.internal.c resourcesProvider = new com.google.android.datatransport.runtime.dagger.internal.c(formResources);
                    ThemeListener formFactory = new ThemeListener(29, false);
                    com.google.android.datatransport.runtime.dagger.internal.c graphProvider = (com.google.android.datatransport.runtime.dagger.internal.c) graph.d_2;
                    C_2 optionsProvider = (C_2) graph.o;
                    com.google.android.gms.internal.consent_sdk.f_2 formInfo = (com.google.android.gms.internal.consent_sdk.f_2) graph.q;
                    C_2 appProvider = (C_2) graph.f;
                    MultiProvider loaderProvider = new MultiProvider(graphProvider, scopedProvider, optionsProvider, formInfo, formFactory, appProvider, 4);

                    androidx.work.impl.model.c loaderFactory = new androidx.work.impl.model.c(7, scopedProvider, loaderProvider);

                    C_2 handlerProvider = (C_2) graph.g;
                    C_2 formProvider = C_2.b(new MultiProvider(graphProvider, handlerProvider, scopedProvider, appProvider, resourcesProvider, loaderFactory, 3));
                    // The form factory's delegate is set only once. An already set delegate leads
                    // to IllegalStateException rather than being replaced.
                    if (((C_2) formFactory.delegate) == null) {
                        formFactory.delegate = formProvider;
                        com.google.android.gms.internal.consent_sdk.k form = (com.google.android.gms.internal.consent_sdk.k) formFactory.get();
                        // The built form has l set to true before it is posted to w_2.a.
                        form.l = true;
                        com.google.android.gms.internal.consent_sdk.w_2.a.post(new PostedTask(26, formLoader, form, false));
                        return;
                    }
                    throw new IllegalStateException();
                }
                return;
            case 13:
                // Only new items are offset by 8dp and scrolled to. ScrollView clamps the target,
                // so asking for the container's full height scrolls as far as it can. For example,
                // a 1200 px target stops at 400 when the scroll range ends there.
                if (((DBItem) second).isNew()) {
                    boolean featureEnabled = WeatherActivity2.featureEnabled;
                    ResHelper.applyOffset((WeatherItemView) third, DeviceUtils.dp(DeviceUtils.density, 8));
                    LocationsPage locationsPage = ((LocationsPage) first);
                    locationsPage.scrollView.smoothScrollTo(0, locationsPage.itemContainer.getHeight());
                    return;
                }
                return;
            // Handles any kind outside 0 to 13. The language code is lowercased with Locale.US, so
            // the result does not depend on the device locale, e.g. "EN" becomes "en". Any
            // exception, including a bad cast, is swallowed.
            default:
                try {
                    LocationSearchView searchView = ((ItemClickListener) first).owner;
                    WeatherBackupClient weatherBackupClient = searchView.networkClient;
                    LocationSearchAdapter locationSearchAdapter = searchView.adapter;
                    Locale locale = Locale.getDefault();
                    locationSearchAdapter.getClass();
                    weatherBackupClient.sendKeyValue(locale.getLanguage().toLowerCase(Locale.US), (String) second, (String) third);
                    return;
                } catch (Exception unused) {
                    return;
                }
        }
    }
}
