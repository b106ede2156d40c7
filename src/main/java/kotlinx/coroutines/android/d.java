/*
 * Runs one of several UI steps for the weather screen, picked by the kind number given at
 * construction and applied to the two objects stored with it. run() switches on kind and calls one
 * private method, which casts target and argument to the types that kind expects; kinds not listed
 * fall through to the item-layout step. The largest step builds the main pager: its pages,
 * indicator, optional arrows and pager layout, then the tutorial or rating prompt. Other steps
 * start an alpha animation, clear a refresh flag, call ImageLoader.load with one size spec and one
 * name, recolor the arrows for the current page, fill the sun arc and hourly rows from a DBItem,
 * or build a scene's layers once and pass it to an icon's handler.
 */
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
import android.widget.RelativeLayout;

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
 * Each kind reads target and argument with its own casts. Objects that don't match the kind throw
 * ClassCastException only when run, not at construction.
 */
public final class d implements Runnable {
    /**
     * Picks which private step run() performs, and is fixed at construction.
     */
    public final int kind;
    /**
     * Unlike kind and argument, target is not final, so code holding this object may replace it
     * before run() reads it.
     */
    public Object target;
    public final Object argument;

    /**
     * Stores the objects in the order given: the second parameter becomes target and the third
     * becomes argument.
     */
    public d(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    // The two objects in the opposite order: the first becomes the argument, the second the target.
    public d(int kind, Object argument, Object target, boolean argumentFirst) {
        // argumentFirst is never read; only the parameter order decides which object becomes the
        // argument.
        this.kind = kind;
        this.argument = argument;
        this.target = target;
    }

    /**
     * Always produces kind 16, so run() goes to apply16 with the item view as argument and the
     * activity as target.
     */
    public d(WeatherItemView item, WeatherActivity2 activity, LocationsPage page) {
        this.kind = 16;
        this.argument = item;
        this.target = activity;
    }

    @Override
    public final void run() {
        // Kinds 5, 8, 9 and 11 to 15 each have their own step; every other value, including 16,
        // falls to apply16, so an unlisted kind such as 7 still casts argument to WeatherItemView.
        switch (this.kind) {
            case 5 -> apply5();
            case 8 -> apply8();
            case 9 -> apply9();
            case 11 -> apply11();
            case 12 -> apply12();
            case 13 -> apply13();
            case 14 -> apply14();
            case 15 -> apply15();
            default -> apply16();
        }
    }

    /**
     * Target must be the SettingsContainer and argument the AlphaAnimation; the animation starts
     * when this runs, not when the object is built.
     */
    private void apply5() {
        ((SettingsContainer) this.target).startAnimation((AlphaAnimation) this.argument);
    }

    /**
     * Only index 0 of the target array is read, and only at run time, so a value written into that
     * slot after this object is made still decides the outcome; when it is true, the activity's
     * refreshScheduled flag is left unchanged.
     */
    private void apply8() {
        if (!((boolean[]) this.target)[0]) {
            ((WeatherActivity2) this.argument).refreshScheduled = false;
        }

    }

    private void apply9() {
        WeatherActivity2 activity = (WeatherActivity2) this.argument;
        // The single spec takes the main view's width and height at run time and is paired with
        // the one name taken from target; the activity is passed as both the first and the last
        // argument.
        IconSpec[] specs = new IconSpec[]{new IconSpec(activity.mainView.getWidth(), activity.mainView.getHeight(), 0)};
        String[] names = new String[]{(String) this.target};
        ImageLoader.load(activity, specs, names, activity);
    }

    private void apply11() {
        MainPagerLayout mainPagerLayout = (MainPagerLayout) this.argument;
        if (mainPagerLayout.tipOverlay != null) {
            // The start time is taken just before the animation starts. Nothing happens when there
            // is no tip.
            mainPagerLayout.lastHintTime = System.currentTimeMillis();
            mainPagerLayout.tipOverlay.startAnimation((AlphaAnimation) this.target);
        }

    }

    private void apply12() {
        MainPagerLayout mainPagerLayout = (MainPagerLayout) this.argument;
        PagerView pager = mainPagerLayout.legacyPager;
        // Nothing is built once the layout is marked destroyed. Pages are added in a fixed order:
        // the locations page first, then current weather and the hourly grid, either as two pages
        // or as one split ForecastContainer on wide screens, and the weekly forecast last, which
        // adds four pages or three.
        if (!mainPagerLayout.destroyed) {
            ArrayList pages = mainPagerLayout.pages;
            pages.add(new LocationsPage(mainPagerLayout));
            if (WeatherActivity2.isWideScreen()) {
                ForecastContainer forecast = new ForecastContainer(mainPagerLayout);
                CurrentWeatherCard currentCard = new CurrentWeatherCard(mainPagerLayout);
                forecast.primaryChild = currentCard;
                // On wide screens the card and the grid each take half the width at full height.
                // They are pinned to the left and right parent edges.
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mainPagerLayout.getWidth() / 2, RelativeLayout.LayoutParams.MATCH_PARENT);
                lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                currentCard.setLayoutParams(lp);
                forecast.addView(currentCard);
                HourGridView grid = new HourGridView(mainPagerLayout);
                forecast.secondaryChild = grid;
                lp = new RelativeLayout.LayoutParams(mainPagerLayout.getWidth() / 2, RelativeLayout.LayoutParams.MATCH_PARENT);
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                grid.setLayoutParams(lp);
                forecast.addView(grid);
                // The grid starts 30dp lower and at 30 percent opacity; at density 2 the offset is
                // 60px.
                grid.setTranslationY(DeviceUtils.dpToPx(forecast.getRes().density, 30));
                grid.setAlpha(0.3F);
                pages.add(forecast);
            } else {
                pages.add(new CurrentWeatherCard(mainPagerLayout));
                pages.add(new HourGridView(mainPagerLayout));
            }

            pages.add(new WeeklyForecastView(mainPagerLayout));
            mainPagerLayout.pageView = new WeatherRowView(mainPagerLayout, mainPagerLayout.getActivity().helper);
            mainPagerLayout.addView(mainPagerLayout.pageView);
            // Five dp of space above and below the pager; at density 2 this is 10px.
            int pagerGap = DeviceUtils.dpToPx(DeviceUtils.density, 5);
            // Target must be the activity here, because the indicator is built from it while
            // argument is the layout.
            mainPagerLayout.indicator = new PageIndicatorBar((WeatherActivity2) this.target);
            // The id must be set before the pager's rule below reads indicator.getId() to sit
            // above it.
            mainPagerLayout.indicator.setId(383643);
            mainPagerLayout.indicator.setLayoutParams(mainPagerLayout.createButtonLayoutParams(true));
            mainPagerLayout.addView(mainPagerLayout.indicator);
            UiHelper helper = mainPagerLayout.getActivity().helper;
            RelativeLayout.LayoutParams params;
            // The left arrow is 30dp wide and full height, sits below the row view with 8dp top
            // and bottom margins and 5dp from the left edge. Children are added in the order row
            // view, indicator, left arrow, pager, right arrow.
            if (mainPagerLayout.leftArrow != null) {
                params = new RelativeLayout.LayoutParams(DeviceUtils.dpToPx(helper.density, 30), RelativeLayout.LayoutParams.MATCH_PARENT);
                params.addRule(RelativeLayout.BELOW, mainPagerLayout.pageView.getId());
                int arrowMargin = DeviceUtils.dpToPx(helper.density, 8);
                params.topMargin = params.bottomMargin = arrowMargin;
                params.leftMargin = DeviceUtils.dpToPx(helper.density, 5);
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                mainPagerLayout.leftArrow.setLayoutParams(params);
                mainPagerLayout.addView(mainPagerLayout.leftArrow);
            }

            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.BELOW, mainPagerLayout.pageView.getId());
            params.addRule(RelativeLayout.ABOVE, mainPagerLayout.indicator.getId());
            params.topMargin = pagerGap;
            params.bottomMargin = pagerGap;
            // Side margins of 35dp leave room for a 30dp arrow plus its 5dp edge margin; both
            // sides get them when either arrow exists.
            if (mainPagerLayout.leftArrow != null || mainPagerLayout.rightArrow != null) {
                params.leftMargin = params.rightMargin = DeviceUtils.dpToPx(helper.density, 35);
            }

            pager.setLayoutParams(params);

            // The tally gets its back-reference to the layout before showPage runs and before the
            // pager receives it as adapter; the change listener and addView come after, so the
            // pager joins the layout already configured.
            mainPagerLayout.pageAdapter = new SelectedPageTally();
            mainPagerLayout.pageAdapter.pager = mainPagerLayout;
            mainPagerLayout.showPage(1, null, false, false);
            pager.setAdapter(mainPagerLayout.pageAdapter);
            pager.setOnPageChangeListener(mainPagerLayout.overlayPanel);
            mainPagerLayout.addView(pager);

            mainPagerLayout.selectPageByClass(CurrentWeatherCard.class, false);
            if (mainPagerLayout.rightArrow != null) {
                params = new RelativeLayout.LayoutParams(DeviceUtils.dpToPx(helper.density, 30), RelativeLayout.LayoutParams.MATCH_PARENT);
                params.addRule(RelativeLayout.BELOW, mainPagerLayout.pageView.getId());
                int arrowMargin = DeviceUtils.dpToPx(helper.density, 8);
                params.topMargin = params.bottomMargin = arrowMargin;
                params.rightMargin = DeviceUtils.dpToPx(helper.density, 5);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                mainPagerLayout.rightArrow.setLayoutParams(params);
                mainPagerLayout.addView(mainPagerLayout.rightArrow);
            }

            // pageIndicator becomes the same object as indicator and is bound using the pager's
            // current item, read after selectPageByClass has run.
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

            // Called last, after pages, views and any prompt are settled, and only when the build
            // was not skipped.
            mainPagerLayout.onPagesCreated();
        }
    }

    private void apply13() {
        ColorStateList stateColors = (ColorStateList) this.target;
        MainPagerLayout mainPagerLayout = (MainPagerLayout) this.argument;
        // At the first item the left arrow gets a plain color drawable instead of a ripple;
        // otherwise each run builds a new ripple over a color layer from the target
        // ColorStateList.
        if (MainPagerLayout.currentItemOf(mainPagerLayout) == 0) {
            UiHelper.setBackground(mainPagerLayout.leftArrow, new ColorDrawable(581610154));
        } else {
            UiHelper.setBackground(mainPagerLayout.leftArrow, PrefsUtil.createRipple(stateColors, new ColorDrawable(872415231), null));
        }

        ViewGroup pager = mainPagerLayout.legacyPager;
        // lastIndex comes from the pager's child view count, not from the pages list: with four
        // children the right arrow turns plain only when the current item is 3.
        int lastIndex = pager.getChildCount() - 1;
        if (MainPagerLayout.currentItemOf(mainPagerLayout) == lastIndex) {
            UiHelper.setBackground(mainPagerLayout.rightArrow, new ColorDrawable(581610154));
        } else {
            UiHelper.setBackground(mainPagerLayout.rightArrow, PrefsUtil.createRipple(stateColors, new ColorDrawable(872415231), null));
        }
    }

    //hour forecast
    private void apply14() {
        DBItem item = (DBItem) this.target;
        HourGridView grid = (HourGridView) this.argument;

        int height = grid.getHeight();
        UiHelper helper = grid.getRes();
        int headerHeight = grid.getHeaderHeight(grid.paddingEnabled);
        headerHeight = DeviceUtils.dpToPx(helper.density, headerHeight);
        // scrollOffset is the view height minus the top section after the dp conversion. For
        // example, 600px minus 100dp at density 2 gives 400px.
        grid.scrollOffset = height - headerHeight;

        ViewGroup hourList = grid.content;

        SunArcView sunArc = grid.chart;
        // All sun arc work is skipped when there is no chart; the hourly rows below are still
        // rebuilt.
        if (sunArc != null) {
            int startHour = item.getStartHour();
            int startMinute = item.getStartMinute();
            // The start label is formatted before the same calendar is set to the end time, so
            // this order is what lets the two labels differ.
            Calendar calendar = sunArc.calendar;
            // Only the hour and minute are set, so the date part stays whatever the calendar
            // held.
            calendar.set(Calendar.HOUR_OF_DAY, startHour);
            calendar.set(Calendar.MINUTE, startMinute);
            DateFormat format = sunArc.timeFormat;
            sunArc.firstLabel = format.format(calendar.getTime());
            // One Rect is reused, and each getTextBounds call overwrites it, so each label's width
            // and height are read right after its own measurement; the width field holds the
            // horizontal span and the offset field the vertical span.
            Rect rect = new Rect();
            Paint paint = sunArc.labelPaint;
            String startLabel = sunArc.firstLabel;
            paint.getTextBounds(startLabel, 0, startLabel.length(), rect);
            sunArc.firstLabelWidth = Math.abs(rect.left - rect.right);
            sunArc.firstLabelOffset = Math.abs(rect.bottom - rect.top);
            int endHour = item.getEndHour();
            int endMinute = item.getEndMinute();
            calendar.set(Calendar.HOUR_OF_DAY, endHour);
            calendar.set(Calendar.MINUTE, endMinute);
            String endLabel = format.format(calendar.getTime());
            sunArc.secondLabel = endLabel;
            paint.getTextBounds(endLabel, 0, endLabel.length(), rect);
            sunArc.secondLabelWidth = Math.abs(rect.left - rect.right);
            sunArc.secondLabelOffset = Math.abs(rect.bottom - rect.top);
            ArrayList hours = item.getHourly();
            // The path builder is posted to the arc view rather than run here, and receives the
            // hourly list with both start and end times.
            sunArc.post(new GraphPathBuilder(sunArc, hours, startHour, endHour, startMinute, endMinute));
        }

        // Old rows are removed first, so a repeated run replaces the rows instead of appending to
        // them.
        if (hourList != null && hourList.getChildCount() > 0) {
            hourList.removeAllViews();
        }
        float margins = grid.getAllMargins();
        // Half the margins, rounded to the nearest pixel: margins of 13 give 6.5 plus 0.5, which
        // truncates to 7.
        int halfMargins = (int) (margins / 2.0F + 0.5F);
        ArrayList<DBHourly> list = item.getHourly();
        // The offset is a raw millisecond offset with no daylight rules, so currentHour is the
        // location's standard-time hour.
        SimpleTimeZone zone = new SimpleTimeZone((int) item.getTimeZoneOffset(), "bullShitTimeZone");
        Calendar localTime = Calendar.getInstance(zone);
        int currentHour = localTime.get(Calendar.HOUR_OF_DAY);
        // The divider is hidden when there are no hourly rows.
        grid.divider.setVisibility(list.size() > 0 ? View.VISIBLE : View.GONE);
        int shown = 0;
        int count = list.size();

        int i;
        // shown counts the rows actually added, so the top margin goes on the first row that
        // survives the skip, which may be the second item.
        for(i = 0; i < count; ++i) {
            DBHourly hour = list.get(i);
            // Only the first item is tested: with currentHour 14, a first hour of 14 is dropped
            // and 15 is kept; every later item is added.
            int position = i + 1;
            // the first hour is skipped once it is no longer ahead of the current hour
            if (position != 1 || hour.getHour() > currentHour) {
                Context context = grid.getContext();
                Typeface typeface = grid.typeface;
                // last compares against the full list size, so the bottom margin lands on the
                // final item even when the first was skipped.
                boolean last = position == list.size();
                // Each row shares the grid's typeface, cache, calendar and time format.
                HourlyForecastView hourView = new HourlyForecastView(context, grid.getRes(), typeface, grid.cache, hour, grid.calendar, grid.timeFormat);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, grid.hourHeight);
                if (shown == 0) {
                    // This can be negative: 7 with a 48px row gives -5. shown == 0 is checked
                    // first, so a single shown row gets only the top margin.
                    params.topMargin = halfMargins - grid.hourHeight / 4;
                } else if (last) {
                    params.bottomMargin = halfMargins - grid.hourHeight / 4;
                }

                hourView.setLayoutParams(params);
                hourList.addView(hourView);
                ++shown;
            }
        }

        if (grid.scrollView != null) {
            // The follow-up is built with kind 13 and this object and posted to the scroll view,
            // so it runs from the view's queue instead of inside this method.
            grid.scrollView.post(new com.google.android.gms.internal.consent_sdk.PostedTask(13, this));
        }

    }

    private void apply15() {
        WeatherIconView icon = (WeatherIconView) this.argument;
        SkyScene scene = (SkyScene) this.target;
        // The flag is set before buildLayers, so a scene's layers are built once across all runs
        // that share it.
        if (!scene.layersBuilt) {
            scene.layersBuilt = true;
            scene.buildLayers();
        }

        // The scene goes out as the message object with what set to 0, whether or not its layers
        // were built during this run.
        icon.conditionHandler.sendMessage(Message.obtain(null, 0, scene));
    }

    private void apply16() {
        WeatherItemView itemView = (WeatherItemView) this.argument;
        WeatherActivity2 activity = (WeatherActivity2) this.target;
        // The static WeatherItemView.buildLayout does the work, given the item view and the
        // activity.
        WeatherItemView.buildLayout(itemView, activity);
    }

}
