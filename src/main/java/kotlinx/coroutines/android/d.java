package kotlinx.coroutines.android;

import app.weather.view.GraphPathBuilder;
import app.weather.view.SunArcView;

import widget.pager.PagerView;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;

import androidx.work.ImageLoader;

import com.lanrano.helper.UiHelper;
import com.drabevik.swan.WeatherActivity2;
import com.drabevik.weatherservice.db.DBHourly;
import com.drabevik.weatherservice.db.DBItem;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.SimpleTimeZone;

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
            case 5 -> apply5();
            case 8 -> apply8();
            case 9 -> apply9();
            case 11 -> apply11();
            case 12 -> apply12();
            case 13 -> apply13();
            case 14 -> apply14();
            case 15 -> apply15();
            // Kind 16 and every unlisted kind land here.
            default -> apply16();
        }
    }

    private void apply5() {
        ((SettingsContainer) this.d_2).startAnimation((AlphaAnimation) this.f);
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
        ImageLoader.load(activity, specs, areaKeys, activity);
    }

    private void apply11() {
        MainPagerLayout mainPagerLayout = (MainPagerLayout) this.f;
        if (mainPagerLayout.animatedView != null) {
            // The start time is taken just before the animation starts. Nothing happens when there
            // is no animated view.
            mainPagerLayout.lastHintTime = System.currentTimeMillis();
            mainPagerLayout.animatedView.startAnimation((AlphaAnimation) this.d_2);
        }

    }

    private void apply12() {
        MainPagerLayout mainPagerLayout = (MainPagerLayout) this.f;
        PagerView pager = mainPagerLayout.legacyPager;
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
                grid.setAlpha(0.3F);
                children.add(forecast);
            } else {
                children.add(new CurrentWeatherCard(mainPagerLayout));
                children.add(new HourGridView(mainPagerLayout));
            }

            children.add(new WeeklyForecastView(mainPagerLayout));
            mainPagerLayout.pageView = new WeatherRowView(mainPagerLayout, mainPagerLayout.getActivity().helper);
            mainPagerLayout.addView(mainPagerLayout.pageView);
            int dp5 = DeviceUtils.dpToPx(DeviceUtils.density, 5);
            mainPagerLayout.indicator = new PageIndicatorBar((WeatherActivity2) this.d_2);
            // The id must be set before the pager's rule below reads indicator.getId() to sit
            // above it.
            mainPagerLayout.indicator.setId(383643);
            mainPagerLayout.indicator.setLayoutParams(mainPagerLayout.createButtonLayoutParams(true));
            mainPagerLayout.addView(mainPagerLayout.indicator);
            UiHelper dres = mainPagerLayout.getActivity().helper;
            android.widget.RelativeLayout.LayoutParams leftLP;
            if (mainPagerLayout.leftArrow != null) {
                leftLP = new android.widget.RelativeLayout.LayoutParams(DeviceUtils.dpToPx(dres.density, 30), -1);
                leftLP.addRule(3, mainPagerLayout.pageView.getId());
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
            leftLP.addRule(3, mainPagerLayout.pageView.getId());
            leftLP.addRule(2, mainPagerLayout.indicator.getId());
            leftLP.topMargin = dp5;
            leftLP.bottomMargin = dp5;
            if (mainPagerLayout.leftArrow != null || mainPagerLayout.rightArrow != null) {
                // 35dp leaves room for a 30dp arrow plus its 5dp edge margin.
                leftLP.leftMargin = leftLP.rightMargin = DeviceUtils.dpToPx(dres.density, 35);
            }

            pager.setLayoutParams(leftLP);

            mainPagerLayout.pageAdapter = new SelectedPageTally();
            mainPagerLayout.pageAdapter.pager = mainPagerLayout;
            mainPagerLayout.showPage(1, null, false, false);
            pager.setAdapter(mainPagerLayout.pageAdapter);
            pager.setOnPageChangeListener(mainPagerLayout.overlayPanel);
            mainPagerLayout.addView(pager);

            mainPagerLayout.selectPageByClass(CurrentWeatherCard.class, false);
            if (mainPagerLayout.rightArrow != null) {
                leftLP = new android.widget.RelativeLayout.LayoutParams(DeviceUtils.dpToPx(dres.density, 30), -1);
                leftLP.addRule(3, mainPagerLayout.pageView.getId());
                int dp8 = DeviceUtils.dpToPx(dres.density, 8);
                leftLP.topMargin = leftLP.bottomMargin = dp8;
                leftLP.rightMargin = DeviceUtils.dpToPx(dres.density, 5);
                leftLP.addRule(11);
                mainPagerLayout.rightArrow.setLayoutParams(leftLP);
                mainPagerLayout.addView(mainPagerLayout.rightArrow);
            }

            mainPagerLayout.pageIndicator = mainPagerLayout.indicator;
            mainPagerLayout.pageIndicator.bindPages(mainPagerLayout, MainPagerLayout.currentItemOf(mainPagerLayout));
            // tutorialPending is true when "tut" is stored false or is absent. The prompt appears
            // only when "tut" is true and "r_ads" is not, and missing keys read as false, so a
            // fresh install gets no prompt; it records "tut", so the prompt comes on a later start.
            boolean tutorialPending = !PrefsUtil.getPrefs(mainPagerLayout.getActivity(), "newv_").getBoolean("tut", false);
            if (!tutorialPending && !PrefsUtil.getPrefs(mainPagerLayout.getActivity(), "newv_").getBoolean("r_ads", false)) {
                MainPagerLayout.showRatingDialog(mainPagerLayout);
            } else if (tutorialPending) {
                PrefsUtil.save(PrefsUtil.getPrefs(mainPagerLayout.getActivity(), "newv_").edit().putBoolean("tut", true));
            }

            mainPagerLayout.onPagesCreated();
        }
    }

    private void apply13() {
        ColorStateList csl = (ColorStateList) this.d_2;
        MainPagerLayout mainPagerLayout = (MainPagerLayout) this.f;
        // The left arrow gets the fixed background on the first page and the state drawable on
        // every other page.
        if (MainPagerLayout.currentItemOf(mainPagerLayout) == 0) {
            UiHelper.setBackground(mainPagerLayout.leftArrow, new ColorDrawable(581610154));
        } else {
            UiHelper.setBackground(mainPagerLayout.leftArrow, PrefsUtil.createRipple(csl, new ColorDrawable(872415231), null));
        }

        ViewGroup vg = mainPagerLayout.legacyPager;
        int lastP = ((ViewGroup) vg).getChildCount() - 1;
        if (MainPagerLayout.currentItemOf(mainPagerLayout) == lastP) {
            UiHelper.setBackground(mainPagerLayout.rightArrow, new ColorDrawable(581610154));
        } else {
            UiHelper.setBackground(mainPagerLayout.rightArrow, PrefsUtil.createRipple(csl, new ColorDrawable(872415231), null));
        }
    }

    //hour forecast
    private void apply14() {
        DBItem hourly = (DBItem) this.d_2;
        HourGridView grid = (HourGridView) this.f;

            int totalH = grid.getHeight();
            UiHelper res = grid.getRes();
            int topH = grid.getHeaderHeight(grid.paddingEnabled);
            topH = DeviceUtils.dpToPx(res.density, topH);
            // scrollOffset is the view height minus the top section after the dp conversion. For
            // example, 600px minus 100dp at density 2 gives 400px.
            grid.scrollOffset = totalH - topH;

        ViewGroup hourly_cont = grid.content;

        SunArcView sunArc = grid.chart;
        if (sunArc != null) {
            int startHour = hourly.getStartHour();
            int startMinute = hourly.getStartMinute();
            Calendar calendar = sunArc.calendar;
            // Fields 11 and 12 are HOUR_OF_DAY and MINUTE. Only these are set, so the date part
            // stays whatever the calendar held.
            calendar.set(11, startHour);
            calendar.set(12, startMinute);
            DateFormat format = sunArc.timeFormat;
            sunArc.firstLabel = format.format(calendar.getTime());
            Rect rect = new Rect();
            Paint paint = sunArc.labelPaint;
            String startLabel = sunArc.firstLabel;
            paint.getTextBounds(startLabel, 0, startLabel.length(), rect);
            // The start label's size is stored before the same Rect is reused for the end label.
            sunArc.firstLabelWidth = Math.abs(rect.left - rect.right);
            sunArc.firstLabelOffset = Math.abs(rect.bottom - rect.top);
            int endHour = hourly.getEndHour();
            int endMinute = hourly.getEndMinute();
            calendar.set(11, endHour);
            calendar.set(12, endMinute);
            String endLabel = format.format(calendar.getTime());
            sunArc.secondLabel = endLabel;
            paint.getTextBounds(endLabel, 0, endLabel.length(), rect);
            sunArc.secondLabelWidth = Math.abs(rect.left - rect.right);
            sunArc.secondLabelOffset = Math.abs(rect.bottom - rect.top);
            ArrayList hours = hourly.getHourly();
            sunArc.post(new GraphPathBuilder(sunArc, hours, startHour, endHour, startMinute, endMinute));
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
        // The divider is hidden when there are no hourly rows.
        grid.divider.setVisibility(list.size() > 0 ? View.VISIBLE : View.GONE);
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
                HourlyForecastView hour_view = new HourlyForecastView(context, grid.getRes(), tf, grid.cache, dbhourly, grid.calendar, grid.timeFormat);
                LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(-1, grid.hourHeight);
                if (real == 0) {
                    // This can be negative: add 7 with a 48px row gives -5. real == 0 is checked
                    // first, so a single shown row gets only the top margin.
                    ll.topMargin = add - grid.hourHeight / 4;
                } else if (last) {
                    ll.bottomMargin = add - grid.hourHeight / 4;
                }

                hour_view.setLayoutParams(ll);
                hourly_cont.addView(hour_view);
                ++real;
            }
        }

        if (grid.scrollView != null) {
            grid.scrollView.post(new com.google.android.gms.internal.consent_sdk.h_2(13, this));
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
