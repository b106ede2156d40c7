package kotlinx.coroutines.android;

import app.weather.view.GraphPathBuilder;
import app.weather.view.SunArcView;

import widget.pager.PagerView;

import slider.SlidePager;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import android.security.NetworkSecurityPolicy;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;

import androidx.work.G_2;

import com.lanrano.helper.ScreenRes;
import com.google.android.gms.internal.ads.Id;
import com.google.android.gms.internal.ads.P3;
import com.google.android.gms.internal.ads.k8;
import com.google.android.gms.internal.ads.mc;
import com.google.android.gms.internal.ads.zl;
import com.drabevik.swan.WeatherActivity2;
import com.drabevik.weatherservice.db.DBHourly;
import com.drabevik.weatherservice.db.DBItem;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.SimpleTimeZone;

import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.g_2;
import kotlinx.coroutines.internal.h_2;
import kotlinx.coroutines.r_2;
import kotlinx.coroutines.u_2;

import org.json.JSONException;
import org.json.JSONObject;

import adcore.AdMetrics;
import adcore.AdServices;

import ads.client.AdRequestConverter;
import ads.client.AdRequestData;
import ads.client.ClientSettings;

import adprefs.AdPreferenceStore;
import adprefs.LogText;

import adlog.AdLog;

import adsapi.AdBannerView;
import adsapi.AdFetcher;
import adsapi.AdRequestSpec;

import wrapper.Wrapped;
import wrapper.WrappedObject;

import app.overlay.SettingsContainer;
import app.anim.WeatherIconView;
import app.scene.SkyScene;
import app.weather.card.CurrentWeatherCard;
import app.weather.card.ForecastContainer;
import app.weather.card.HourGridView;
import app.weather.card.LocationsPage;
import app.weather.card.WeeklyForecastView;
import app.weather.ui.MainPagerLayout;
import app.weather.ui.PageIndicatorBar;
import app.weather.ui.SelectedPageCounter;
import app.weather.ui.SelectedPageTally;
import app.weather.ui2.HourlyForecastView;
import app.weather.ui2.WeatherItemView;
import app.weather.ui2.WeatherRowView;
import image.loader.IconSpec;
import util.DeviceUtils;
import util.PrefsUtil;

/**
 * Each kind reads d_2 and f with its own casts. Objects that don't match the kind throw
 * ClassCastException only when run, not at construction.
 */
public final class d implements Runnable {
    public final int c;
    public Object d_2;
    public final Object f;

    public d(int kind, Object target, Object argument) {
        this.c = kind;
        this.d_2 = target;
        this.f = argument;
    }

    // overload with the two objects in the opposite order: the first becomes the argument, the second the target
    public d(int kind, Object argument, Object target, boolean argumentFirst) {
        // argumentFirst is never read; only the parameter order decides which object becomes f.
        this.c = kind;
        this.f = argument;
        this.d_2 = target;
    }

    /**
     * startTime must come from SystemClock.elapsedRealtime(), because apply6 subtracts it from
     * that clock. The metrics argument is not stored.
     */
    public d(AdMetrics metrics, zl value, Long startTime) {
        this.c = 6;
        this.d_2 = value;
        this.f = startTime;
    }

    /**
     * The page argument is not kept; apply16 uses only the item and the activity.
     */
    public d(WeatherItemView item, WeatherActivity2 activity, LocationsPage page) {
        this.c = 16;
        this.f = item;
        this.d_2 = activity;
    }

    @Override
    public final void run() {
        switch (this.c) {
            case 0 -> apply0();
            case 1 -> apply1();
            case 2 -> apply2();
            case 3 -> apply3();
            case 4 -> apply4();
            case 5 -> apply5();
            case 6 -> apply6();
            case 7 -> apply7();
            case 8 -> apply8();
            case 9 -> apply9();
            case 10 -> apply10();
            case 11 -> apply11();
            case 12 -> apply12();
            case 13 -> apply13();
            case 14 -> apply14();
            case 15 -> apply15();
            // Kind 16 and every unlisted kind land here.
            default -> apply16();
        }
    }

    private void apply0() {
        ((g_2) this.d_2).B((e_2) this.f);
    }

    private void apply1() {
        h_2 state = (h_2) this.f;
        r_2 dispatcher = state.f;

        // run queued tasks; after 16 in a row the dispatcher may take the rest
        int i = 0;
        do {
            try {
                ((Runnable) this.d_2).run();
            } catch (Throwable e) {
                // A throwing task is passed to the handler and the loop goes on, so one failure
                // never drops the tasks queued after it.
                u_2.o(e, EmptyCoroutineContext.c);
            }
            Runnable next = state.w();
            if (next == null) {
                return;
            }
            // The same object is reused by swapping in the next task, which is why d_2 is not
            // final.
            this.d_2 = next;
        } while (++i < 16 || !dispatcher.v(state));

        // Reached only after at least 16 tasks ran and v(state) returned true. d_2 already holds
        // the next task, so handing this runnable back through p resumes the queue where it
        // stopped. With 40 queued tasks and v always true, this pass runs tasks 1 to 16 and
        // re-posts itself holding task 17. With v false it keeps draining until w returns null.
        dispatcher.p(state, this);
    }

    private void apply2() {
        ((kotlinx.coroutines.selects.f_2) this.d_2).b((kotlinx.coroutines.selects.a_2) this.f, kotlin.f_2.a);
    }

    private void apply3() {
        AdFetcher adLoader = (AdFetcher) this.d_2;

        try {
            adLoader.service.requestAd(AdRequestConverter.convert(adLoader.context, (AdRequestData) this.f));
        } catch (RemoteException e) {
            // Only RemoteException is handled; other failures propagate out of run.
            AdLog.error("Failed to load ad.", e);
        }

    }

    private void apply4() {
        AdBannerView adView = (AdBannerView) this.d_2;
        AdRequestSpec adRequest = (AdRequestSpec) this.f;

        try {
            adView.controller.load(adRequest.data);
        } catch (IllegalStateException e) {
            // Only IllegalStateException from loading is caught and passed on under the tag
            // "BaseAdView.loadAd".
            mc.a(adView.getContext()).b("BaseAdView.loadAd", e);
        }

    }

    private void apply5() {
        ((SettingsContainer) this.d_2).startAnimation((AlphaAnimation) this.f);
    }

    private void apply6() {
        zl value = (zl) this.d_2;
        Long startTime = (Long) this.f;
        AdServices.instance.clock.getClass();
        // For example, a start of 10000 and a now of 10250 records 250 under "cld_r". A null
        // startTime throws on unboxing.
        AdMetrics.recordTiming(value, "cld_r", SystemClock.elapsedRealtime() - startTime);
    }

    private void apply7() {
        P3 parent = (P3) this.d_2;
        View v = (View) WrappedObject.unwrap((Wrapped) this.f);
        ((AdBannerView) parent.k).addView(v);
    }

    private void apply8() {
        // The array is read at run time, so a write to element 0 after posting still counts.
        // refreshScheduled is cleared only while that element is false.
        if (!((boolean[]) this.d_2)[0]) {
            ((WeatherActivity2) this.f).refreshScheduled = false;
        }

    }

    private void apply9() {
        WeatherActivity2 activity = (WeatherActivity2) this.f;
        // The one icon spec is sized to the main view's current size, which is 0 by 0 before
        // layout.
        IconSpec[] specs = new IconSpec[]{new IconSpec(activity.mainView.getWidth(), activity.mainView.getHeight(), 0)};
        String[] areaKeys = new String[]{(String) this.d_2};
        G_2.i(activity, specs, areaKeys, activity);
    }

    private void apply10() {
        AdPreferenceStore store = (AdPreferenceStore) this.d_2;
        Context context = (Context) this.f;
        SharedPreferences sharedPreferences = context.getSharedPreferences("admob", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        try {
            // All fields load under store.lock, so code that also locks on it never sees a partly
            // loaded set.
            synchronized (store.lock) {
                store.prefs = sharedPreferences;
                store.editor = editor;
                // the result is not used
                NetworkSecurityPolicy.getInstance().isCleartextTrafficPermitted();
                // Each read passes the field's current value as the default, so an absent key
                // keeps what the store already held.
                store.useHttps = store.prefs.getBoolean("use_https", store.useHttps);
                store.contentUrlOptedOut = store.prefs.getBoolean("content_url_opted_out", store.contentUrlOptedOut);
                store.contentUrlHashes = store.prefs.getString("content_url_hashes", store.contentUrlHashes);
                store.gadIdless = store.prefs.getBoolean("gad_idless", store.gadIdless);
                store.contentVerticalOptedOut = store.prefs.getBoolean("content_vertical_opted_out", store.contentVerticalOptedOut);
                store.contentVerticalHashes = store.prefs.getString("content_vertical_hashes", store.contentVerticalHashes);

                store.versionCode = store.prefs.getInt("version_code", store.versionCode);
                // The settings are reset to an empty Id only when both conditions hold; otherwise
                // the saved JSON and its update time are loaded.
                if ((Boolean) k8.g.r() && ClientSettings.instance.config.resetAppSettings) {
                    store.appSettings = new Id("", 0L);
                } else {
                    store.appSettings = new Id(store.prefs.getString("app_settings_json", store.appSettings.e), store.prefs.getLong("app_settings_last_update_ms", store.appSettings.f));
                }

                store.appLastBackgroundTimeMs = store.prefs.getLong("app_last_background_time_ms", store.appLastBackgroundTimeMs);
                store.requestInSessionCount = store.prefs.getInt("request_in_session_count", store.requestInSessionCount);
                store.firstAdRequestTimeMs = store.prefs.getLong("first_ad_req_time_ms", store.firstAdRequestTimeMs);
                store.neverPoolSlots = store.prefs.getStringSet("never_pool_slots", store.neverPoolSlots);
                store.displayCutout = store.prefs.getString("display_cutout", store.displayCutout);
                store.appMeasurementNpa = store.prefs.getInt("app_measurement_npa", store.appMeasurementNpa);
                store.sdAppMeasureNpa = store.prefs.getInt("sd_app_measure_npa", store.sdAppMeasureNpa);
                store.sdAppMeasureNpaTimestamp = store.prefs.getLong("sd_app_measure_npa_ts", store.sdAppMeasureNpaTimestamp);
                store.inspectorInfo = store.prefs.getString("inspector_info", store.inspectorInfo);
                store.linkedDevice = store.prefs.getBoolean("linked_device", store.linkedDevice);
                store.linkedAdUnit = store.prefs.getString("linked_ad_unit", store.linkedAdUnit);
                store.inspectorUiStorage = store.prefs.getString("inspector_ui_storage", store.inspectorUiStorage);
                store.tcString = store.prefs.getString("IABTCF_TCString", store.tcString);
                store.hasConsentForCookies = store.prefs.getInt("gad_has_consent_for_cookies", store.hasConsentForCookies);

                try {
                    // A missing key parses as an empty object. Malformed JSON leaves the previous
                    // value and loading continues.
                    store.nativeAdvancedSettings = new JSONObject(store.prefs.getString("native_advanced_settings", "{}"));
                } catch (JSONException e) {
                    AdLog.warn("Could not convert native advanced settings to json object", e);
                }

                // Runs only if nothing above threw; any other failure skips it and is reported
                // below.
                store.onLoaded();
            }
        } catch (Throwable e) {
            AdServices.instance.errorReporter.report("AdSharedPreferenceManagerImpl.initializeOnBackgroundThread", e);
            LogText.describe("AdSharedPreferenceManagerImpl.initializeOnBackgroundThread, errorMessage = ", e);
        }

    }

    private void apply11() {
        MainPagerLayout mainPagerLayout = (MainPagerLayout) this.f;
        if (mainPagerLayout.animatedView != null) {
            // The start time is taken just before the animation starts. Nothing happens when there
            // is no animated view.
            mainPagerLayout.animationStartTime = System.currentTimeMillis();
            mainPagerLayout.animatedView.startAnimation((AlphaAnimation) this.d_2);
        }

    }


    private void apply12() {
        MainPagerLayout mainPagerLayout = (MainPagerLayout) this.f;
        PagerView pager = mainPagerLayout.pager;
        SlidePager tabs = mainPagerLayout.slidePager;
        // Nothing is built once the layout is destroyed. Pages are appended in pager order:
        // locations, current weather (or the combined forecast on wide screens), hourly grid,
        // weekly.
        if (!mainPagerLayout.destroyed) {
            ArrayList children = mainPagerLayout.pages;
            children.add(new LocationsPage(mainPagerLayout));
            if (WeatherActivity2.isWideScreen()) {
                ForecastContainer forecast = new ForecastContainer(mainPagerLayout);
                CurrentWeatherCard currentCard = new CurrentWeatherCard(mainPagerLayout);
                forecast.primaryChild = currentCard;
                // On wide screens the card and the grid each take half the width at full height.
                // They are pinned to the left (rule 9) and right (rule 11) parent edges.
                android.widget.RelativeLayout.LayoutParams lp = new android.widget.RelativeLayout.LayoutParams(mainPagerLayout.getWidth() / 2, -1);
                lp.addRule(9);
                currentCard.setLayoutParams(lp);
                forecast.addView(currentCard);
                HourGridView grid = new HourGridView(mainPagerLayout);
                forecast.secondaryChild = grid;
                lp = new android.widget.RelativeLayout.LayoutParams(mainPagerLayout.getWidth() / 2, -1);
                lp.addRule(11);
                grid.setLayoutParams(lp);
                forecast.addView(grid);
                grid.setTranslationY((float) DeviceUtils.dpToPx(forecast.getRes().density, 30));
                grid.setAlpha(0.3F * 255.0F);
                children.add(forecast);
            } else {
                children.add(new CurrentWeatherCard(mainPagerLayout));
                children.add(new HourGridView(mainPagerLayout));
            }

            children.add(new WeeklyForecastView(mainPagerLayout));
            mainPagerLayout.header = new WeatherRowView(mainPagerLayout, mainPagerLayout.getActivity().res);
            mainPagerLayout.addView(mainPagerLayout.header);
            int dp5 = DeviceUtils.dpToPx(DeviceUtils.density, 5);
            mainPagerLayout.indicatorBar = new PageIndicatorBar((WeatherActivity2) this.d_2);
            // The id must be set before the pager's rule below reads indicatorBar.getId() to sit
            // above it.
            mainPagerLayout.indicatorBar.setId(383643);
            mainPagerLayout.indicatorBar.setLayoutParams(mainPagerLayout.indicatorLayoutParams(true));
            mainPagerLayout.addView(mainPagerLayout.indicatorBar);
            ScreenRes dres = mainPagerLayout.getActivity().res;
            android.widget.RelativeLayout.LayoutParams leftLP;
            if (mainPagerLayout.leftArrow != null) {
                leftLP = new android.widget.RelativeLayout.LayoutParams(DeviceUtils.dpToPx(dres.density, 30), -1);
                leftLP.addRule(3, mainPagerLayout.header.getId());
                int dp8 = DeviceUtils.dpToPx(dres.density, 8);
                leftLP.topMargin = leftLP.bottomMargin = dp8;
                leftLP.leftMargin = DeviceUtils.dpToPx(dres.density, 5);
                leftLP.addRule(9);
                mainPagerLayout.leftArrow.setLayoutParams(leftLP);
                mainPagerLayout.addView(mainPagerLayout.leftArrow);
            }

            // The pager fills the space below the header and above the indicator bar, with 5dp
            // gaps.
            leftLP = new android.widget.RelativeLayout.LayoutParams(-1, -1);
            leftLP.addRule(3, mainPagerLayout.header.getId());
            leftLP.addRule(2, mainPagerLayout.indicatorBar.getId());
            leftLP.topMargin = dp5;
            leftLP.bottomMargin = dp5;
            if (mainPagerLayout.leftArrow != null || mainPagerLayout.rightArrow != null) {
                // 35dp leaves room for a 30dp arrow plus its 5dp edge margin.
                leftLP.leftMargin = leftLP.rightMargin = DeviceUtils.dpToPx(dres.density, 35);
            }

            if (tabs != null) {
                tabs.setLayoutParams(leftLP);
            } else {
                pager.setLayoutParams(leftLP);
            }

            if (tabs != null) {
                mainPagerLayout.sliderAdapter = new SelectedPageCounter();
                mainPagerLayout.sliderAdapter.layout = mainPagerLayout;
                mainPagerLayout.refreshPages(1, null, false, false);
                tabs.setAdapter(mainPagerLayout.sliderAdapter);
                ((ArrayList) tabs.pageCallbacks.callbacks).add(mainPagerLayout.pageCallback);
                mainPagerLayout.addView(tabs);
            } else {
                mainPagerLayout.pagerAdapter = new SelectedPageTally();
                mainPagerLayout.pagerAdapter.layout = mainPagerLayout;
                mainPagerLayout.refreshPages(1, null, false, false);
                pager.setAdapter(mainPagerLayout.pagerAdapter);
                pager.setOnPageChangeListener(mainPagerLayout.pageChangeListener);
                mainPagerLayout.addView(pager);
            }

            mainPagerLayout.showPage(CurrentWeatherCard.class, false);
            if (mainPagerLayout.rightArrow != null) {
                leftLP = new android.widget.RelativeLayout.LayoutParams(DeviceUtils.dpToPx(dres.density, 30), -1);
                leftLP.addRule(3, mainPagerLayout.header.getId());
                int dp8 = DeviceUtils.dpToPx(dres.density, 8);
                leftLP.topMargin = leftLP.bottomMargin = dp8;
                leftLP.rightMargin = DeviceUtils.dpToPx(dres.density, 5);
                leftLP.addRule(11);
                mainPagerLayout.rightArrow.setLayoutParams(leftLP);
                mainPagerLayout.addView(mainPagerLayout.rightArrow);
            }

            mainPagerLayout.indicator = mainPagerLayout.indicatorBar;
            mainPagerLayout.indicator.attach(mainPagerLayout, MainPagerLayout.currentIndex(mainPagerLayout));
            // tutorialPending is true when "tut" is stored false or is absent. The prompt appears
            // only when "tut" is true and "r_ads" is not, and missing keys read as false, so a
            // fresh install gets no prompt.
            boolean tutorialPending = !PrefsUtil.getPrefs(mainPagerLayout.getActivity(), "newv_").getBoolean("tut", false);
            if (!tutorialPending && !PrefsUtil.getPrefs(mainPagerLayout.getActivity(), "newv_").getBoolean("r_ads", false)) {
                MainPagerLayout.showAdsPrompt(mainPagerLayout);
            }

            mainPagerLayout.onPagesCreated();
        }
    }

    private void apply13() {
        ColorStateList csl = (ColorStateList) this.d_2;
        MainPagerLayout mainPagerLayout = (MainPagerLayout) this.f;
        // The left arrow gets the fixed background on the first page and the state drawable on
        // every other page.
        if (MainPagerLayout.currentIndex(mainPagerLayout) == 0) {
            ScreenRes.setBackground(mainPagerLayout.leftArrow, new ColorDrawable(581610154));
        } else {
            ScreenRes.setBackground(mainPagerLayout.leftArrow, PrefsUtil.stateDrawable(csl, new ColorDrawable(872415231), null));
        }

        ViewGroup vg = mainPagerLayout.slidePager != null ? mainPagerLayout.slidePager : mainPagerLayout.pager;
        int lastP = ((ViewGroup) vg).getChildCount();
        if (MainPagerLayout.currentIndex(mainPagerLayout) == lastP) {
            ScreenRes.setBackground(mainPagerLayout.rightArrow, new ColorDrawable(581610154));
        } else {
            ScreenRes.setBackground(mainPagerLayout.rightArrow, PrefsUtil.stateDrawable(csl, new ColorDrawable(872415231), null));
        }
    }

    //hour forecast
    private void apply14() {
        DBItem hourly = (DBItem) this.d_2;
        HourGridView grid = (HourGridView) this.f;

            int totalH = grid.getHeight();
            ScreenRes res = grid.getRes();
            int topH = grid.topHeightDp(grid.compact);
            topH = DeviceUtils.dpToPx(res.density, topH);
            // listHeight is the view height minus the top section after the dp conversion. For
            // example, 600px minus 100dp at density 2 gives 400px.
            grid.listHeight = totalH - topH;

        ViewGroup hourly_cont = grid.hourlyContainer;

        SunArcView sunArc = grid.sunArc;
        if (sunArc != null) {
            int startHour = hourly.getStartHour();
            int startMinute = hourly.getStartMinute();
            Calendar calendar = sunArc.calendar;
            // Fields 11 and 12 are HOUR_OF_DAY and MINUTE. Only these are set, so the date part
            // stays whatever the calendar held.
            calendar.set(11, startHour);
            calendar.set(12, startMinute);
            DateFormat format = sunArc.timeFormat;
            sunArc.startLabel = format.format(calendar.getTime());
            Rect rect = new Rect();
            Paint paint = sunArc.textPaint;
            String startLabel = sunArc.startLabel;
            paint.getTextBounds(startLabel, 0, startLabel.length(), rect);
            // The start label's size is stored before the same Rect is reused for the end label.
            sunArc.startLabelWidth = Math.abs(rect.left - rect.right);
            sunArc.startLabelHeight = Math.abs(rect.bottom - rect.top);
            int endHour = hourly.getEndHour();
            int endMinute = hourly.getEndMinute();
            calendar.set(11, endHour);
            calendar.set(12, endMinute);
            String endLabel = format.format(calendar.getTime());
            sunArc.endLabel = endLabel;
            paint.getTextBounds(endLabel, 0, endLabel.length(), rect);
            sunArc.endLabelWidth = Math.abs(rect.left - rect.right);
            sunArc.endLabelHeight = Math.abs(rect.bottom - rect.top);
            ArrayList hours = hourly.getHourly();
            sunArc.post(new GraphPathBuilder(sunArc, hours, endHour, startHour, endMinute, startMinute));
        }

        if (hourly_cont != null && hourly_cont.getChildCount() > 0) {
            hourly_cont.removeAllViews();
        }
        float allp = grid.getAllMargins();
        // Rounds half of the total margins to the nearest pixel, so 13 becomes 7.
        int add = (int) (allp / 2.0F + 0.5F);
        ArrayList<DBHourly> list = hourly.getHourly();
        // The offset is a raw millisecond offset with no daylight rules, so hour_today is the
        // location's standard-time hour.
        SimpleTimeZone stz = new SimpleTimeZone((int) hourly.getTimeZoneOffset(), "bullShitTimeZone");
        Calendar cal = Calendar.getInstance(stz);
        int hour_today = cal.get(11);
        // The title and divider are hidden when there are no hourly rows.
        grid.hourlyTitle.setVisibility(list.size() > 0 ? View.VISIBLE : View.GONE);
        grid.hourlyDivider.setVisibility(list.size() > 0 ? View.VISIBLE : View.GONE);
        int real = 0;
        int all = list.size();

        int x;
        for(x = 0; x < all; ++x) {
            DBHourly dbhourly = list.get(x);
            int h_trt = x + 1;
            // the first hour is skipped once it is no longer ahead of the current hour
            if (h_trt != 1 || dbhourly.getHour() > hour_today) {
                Context context = grid.getContext();
                Typeface tf = grid.typeface;
                // last is judged by list position, so skipping the first entry does not move the
                // bottom margin.
                boolean last = h_trt == list.size();
                HourlyForecastView hour_view = new HourlyForecastView(context, grid.getRes(), tf, grid.rowStyle, dbhourly, grid.rowConfig, grid.rowFlags);
                LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(-1, grid.rowHeight);
                if (real == 0) {
                    // This can be negative: add 7 with a 48px row gives -5. real == 0 is checked
                    // first, so a single shown row gets only the top margin.
                    ll.topMargin = add - grid.rowHeight / 4;
                } else if (last) {
                    ll.bottomMargin = add - grid.rowHeight / 4;
                }

                hour_view.setLayoutParams(ll);
                hourly_cont.addView(hour_view);
                ++real;
            }
        }

        if (grid.scrollContainer != null) {
            grid.scrollContainer.post(new com.google.android.gms.internal.consent_sdk.h_2(13, this));
        }

    }

    private void apply15() {
        WeatherIconView icon = (WeatherIconView) this.f;
        SkyScene scene = (SkyScene) this.d_2;
        // The flag is set before building, so the layers are built at most once per scene, even if
        // buildLayers throws.
        if (!scene.layersBuilt) {
            scene.layersBuilt = true;
            scene.buildLayers();
        }

        // Sends what 0 with the scene as obj.
        icon.conditionHandler.sendMessage(Message.obtain(null, 0, scene));
    }

    private void apply16() {
        WeatherItemView ivw = (WeatherItemView) this.f;
        WeatherActivity2 activity = (WeatherActivity2) this.d_2;
        WeatherItemView.buildLayout(ivw, activity);
    }

}
