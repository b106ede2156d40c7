/*
 * Weekly forecast page. bindItem rebuilds a scrolling vertical list with one RowView per day of
 * the item's weekly data, setting each row's title, description, high and low temperatures, paints
 * and condition icon. Icons are rendered from sky scenes and cached per condition, variant and
 * night flag, so repeated conditions reuse one drawable. The constructor fixes compact mode and
 * row height from device metrics, builds the scroll view and list, and adds an unlock prompt when
 * the forecast is locked; bindItem then frames the list with spacers.
 */
package app.weather.card;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.anim.PagedView;
import app.scene.SkyScene;
import app.weather.ui.ActionClickListener;
import app.weather.ui.MainPagerLayout;
import app.weather.ui2.RowView;

import util.DeviceUtils;

import com.drabevik.swan.WeatherActivity2;
import com.drabevik.weatherservice.db.DBItem;
import com.drabevik.weatherservice.db.DBWeekly;

import java.text.DateFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;

public final class WeeklyForecastView extends PagedView {
   /**
    * Fixed in the constructor: 72dp in compact landscape, 63dp in compact portrait and 84dp
    * otherwise, converted with the helper density.
    */
   public final int rowHeight;
   public final ScrollView scrollView;
   public final LinearLayout listContainer;
   public RelativeLayout unlockView;
   public final String[] weekdayNames;
   public final boolean compactLayout;
   /**
    * Maps a condition key to its rendered icon drawable. bindItem never clears it, so icons
    * survive rebinding with new data.
    */
   public final SparseArray drawableCache;

   @Override
   public final void bindItem(DBItem item) {
      // A null item leaves the current rows in place.
      if (item != null) {
         ArrayList days = item.getWeekly();
         if (this.listContainer != null) {
            // Removes everything, including spacers from a previous bind, so rows are not
            // duplicated.
            this.listContainer.removeAllViews();
         }

         com.lanrano.helper.UiHelper resHelper = this.getRes();
         Typeface font = this.getActivity().getTypeface();
         int size = days.size();
         // Spacers frame the list only while the forecast is locked and not purchased, matching
         // the constructor, which hides the prompt once purchased.
         boolean hasUnlock = DeviceUtils.forecastLocked && !this.getActivity().subManager.purchased;
         if (hasUnlock) this.addSpacer(false);

         int i = 0;
         for (Object entry : days) {
            DBWeekly day = (DBWeekly) entry;
            boolean last = size - 1 == i;
            Context ctx = this.getContext();
            // getWeekdays is indexed by Calendar day constants, with Sunday at 1 and index 0
            // unused, so getDayOfWeek must return a value from 1 to 7.
            String dayName = this.weekdayNames[day.getDayOfWeek()];

            RowView row = new RowView(ctx);
            row.padding = DeviceUtils.dpToPx(resHelper.density, 5);
            row.titleOffset = DeviceUtils.dpToPx(resHelper.density, 5);
            row.valueOffset = DeviceUtils.dpToPx(resHelper.density, 3);
            row.topOffset = DeviceUtils.dpToPx(resHelper.density, 1);
            row.lastRow = last;

            // Packs code, variant and night into one int: code 3 with variant 2 at night gives
            // 30000 + 20 + 1 = 30021.
            int cacheKey = day.getConditionCode() * 10000 + day.getConditionVariant() * 10 + (day.isNight() ? 1 : 0);
            BitmapDrawable cached = (BitmapDrawable) this.drawableCache.get(cacheKey);
            if (cached == null) {
               SkyScene sky = SkyScene.create(row.getContext(), day.getConditionCode(), day.getConditionVariant(), day.isNight());
               // Compact pages get a 91 by 70 icon, others 117 by 90.
               Bitmap bmp = this.compactLayout ? sky.renderBitmap(91, 70, true) : sky.renderBitmap(117, 90, true);
               cached = resHelper.toDrawable(bmp);
               this.drawableCache.put(cacheKey, cached);
            }

            row.bitmap = cached.getBitmap();
            String lowerName = dayName.toLowerCase();
            // Lower-cases the name, then upper-cases its first letter, so "MONDAY" becomes
            // "Monday".
            row.title = lowerName.substring(0, 1).toUpperCase() + lowerName.substring(1);

            Paint bmpPaint = new Paint();
            row.bitmapPaint = bmpPaint;
            bmpPaint.setAntiAlias(true);
            bmpPaint.setFilterBitmap(true);

            row.subtitle = day.getDescription();

            String highTemp = NumberFormat.getInstance().format(day.getHigh()) + "°";
            row.value = highTemp;

            String lowTemp = NumberFormat.getInstance().format(day.getLow()) + "°";
            row.detail = lowTemp;

            Paint titlePaint = new Paint();
            row.titlePaint = titlePaint;
            titlePaint.setAntiAlias(true);
            titlePaint.setColor(Color.WHITE);
            titlePaint.setTextSize(DeviceUtils.dpToPx(resHelper.density, 20));
            if (font != null) titlePaint.setTypeface(font);

            Rect bounds = new Rect();
            titlePaint.getTextBounds(dayName, 0, dayName.length(), bounds);
            // The height comes from the bounds of the untransformed day name at 20dp. The same
            // rect is reused by the later measurements.
            row.lineHeight = Math.abs(bounds.bottom - bounds.top);

            Paint subPaint = new Paint();
            row.subtitlePaint = subPaint;
            subPaint.setAntiAlias(true);
            subPaint.setColor(Color.WHITE);
            subPaint.setTextSize(DeviceUtils.dpToPx(resHelper.density, 14));
            if (font != null) subPaint.setTypeface(font);

            Paint lowPaint = new Paint();
            row.detailPaint = lowPaint;
            lowPaint.setAntiAlias(true);
            lowPaint.setColor(-1275068417);
            lowPaint.setTextSize(DeviceUtils.dpToPx(resHelper.density, 22));
            if (font != null) lowPaint.setTypeface(font);

            if (lowTemp != null) {
               lowPaint.getTextBounds(lowTemp, 0, lowTemp.length(), bounds);
               row.detailWidth = Math.abs(bounds.left - bounds.right);
               // detailMaxWidth and valueMaxWidth are static and measured only once from a sample string.
               // After that they are shared by all rows and all instances, so later font or size
               // changes do not update them.
               if (RowView.detailMaxWidth == -1) RowView.detailMaxWidth = (int) lowPaint.measureText("-96°");
            }

            Paint highPaint = new Paint();
            row.valuePaint = highPaint;
            highPaint.setAntiAlias(true);
            highPaint.setColor(Color.WHITE);
            highPaint.setTextSize(DeviceUtils.dpToPx(resHelper.density, 28));
            if (font != null) highPaint.setTypeface(font);

            if (highTemp != null) {
               highPaint.getTextBounds(highTemp, 0, highTemp.length(), bounds);
               row.valueHeight = Math.abs(bounds.bottom - bounds.top);
               if (RowView.valueMaxWidth == -1) RowView.valueMaxWidth = (int) highPaint.measureText("-96°");
               int actualWidth = Math.abs(bounds.left - bounds.right);
               // The expression reduces to the measured width: with a maximum of 60 and an actual
               // width of 45, it is 60 - (60 - 45) = 45.
               row.valueWidth = RowView.valueMaxWidth - (RowView.valueMaxWidth - actualWidth);
            }

            Paint linePaint = new Paint();
            row.linePaint = linePaint;
            linePaint.setColor(-2130706433);
            linePaint.setAntiAlias(true);
            linePaint.setStrokeWidth(DeviceUtils.dpToPx(DeviceUtils.density, 1));

            // Every row spans the full width at the fixed rowHeight.
            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, this.rowHeight);
            row.setLayoutParams(rowParams);
            this.listContainer.addView(row);
            i++;
         }

         // The trailing spacer is 15dp taller than the leading one.
         if (hasUnlock) this.addSpacer(true);
      }
   }

   @Override
   public final void applyState(boolean firstTime) {
      this.needsRefresh = true;
      if (this.scrollView != null) {
         // The list returns to the top whenever the state is applied.
         this.scrollView.fullScroll(View.FOCUS_UP);
      }
   }

   public final void addSpacer(boolean hasUnlockBelow) {
      // Half a row tall, plus 15dp when hasUnlockBelow is set: a 168px row gives 84px, or 84px
      // plus 15dp.
      int height = this.rowHeight / 2;
      if (hasUnlockBelow) {
         height += DeviceUtils.dpToPx(this.getRes().density, 15);
      }

      View spacer = new View(this.getContext());
      spacer.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height));
      this.listContainer.addView(spacer);
   }

   @Override
   public final void onOverlayChanged(boolean overlayVisible) {
      if (this.unlockView != null) {
         // 8 and 0 are View.GONE and View.VISIBLE, so the unlock prompt disappears while the
         // overlay is visible.
         this.unlockView.setVisibility(overlayVisible ? 8 : 0);
      }
   }

   public WeeklyForecastView(MainPagerLayout parent) {
      super(parent);
      // Runs before this class's own fields are set, using the padding flag the superclass already
      // holds.
      this.setPagePaddings(this.paddingEnabled);
      DateFormatSymbols dfs = new DateFormatSymbols();
      this.weekdayNames = dfs.getWeekdays();

      // Compact when the device is a tablet or has a square screen but is not a large screen, or
      // when it is narrower than 320dp with a size class below 3. For example, a non-large 1080 by
      // 1080 screen is compact.
      if ((DeviceUtils.isTablet || DeviceUtils.widthPx == DeviceUtils.heightPx) && !WeatherActivity2.isLargeScreen()
            || DeviceUtils.widthDp < 320 && DeviceUtils.sizeClass < 3) {
         this.compactLayout = true;
      } else {
         this.compactLayout = false;
      }

      if (this.compactLayout) {
         if (DeviceUtils.landscape) {
            this.rowHeight = DeviceUtils.dpToPx(this.getRes().density, 72);
         } else {
            this.rowHeight = DeviceUtils.dpToPx(this.getRes().density, 63);
         }
      } else {
         this.rowHeight = DeviceUtils.dpToPx(this.getRes().density, 84);
      }

      this.drawableCache = new SparseArray();
      this.scrollView = new ScrollView(this.getContext());
      // The scroll view fills the page and hosts the list, whose height wraps its rows.
      this.scrollView.setVerticalFadingEdgeEnabled(true);
      this.scrollView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
      this.addView(this.scrollView);

      this.listContainer = new LinearLayout(this.getContext());
      this.listContainer.setOrientation(LinearLayout.VERTICAL);
      this.listContainer.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
      this.scrollView.addView(this.listContainer);

      if (DeviceUtils.forecastLocked) {
         this.unlockView = new RelativeLayout(this.getContext());
         // Wrap-content sizing and rule 13, RelativeLayout.CENTER_IN_PARENT, centre the prompt.
         // Adding it after the scroll view draws it above the list.
         RelativeLayout.LayoutParams unlockLp = new RelativeLayout.LayoutParams(-2, -2);
         unlockLp.addRule(13);
         this.unlockView.setLayoutParams(unlockLp);
         int pad = DeviceUtils.dpToPx(this.getRes().density, 42);
         this.unlockView.setPadding(pad, pad, pad, pad);
         this.unlockView.setBackgroundColor(-285212673);
         this.addView(this.unlockView);

         TextView unlockText = new TextView(this.getContext());
         unlockText.setText("Unlock Forecast");
         unlockText.setTextColor(-16777216);
         this.getRes().setTextSize(unlockText, 30);
         this.unlockView.addView(unlockText);

         unlockText.setOnClickListener(new ActionClickListener(parent, 5));

         // A purchase already made hides the prompt immediately.
         if (this.getActivity().subManager.purchased) {
            this.unlockView.setVisibility(8);
         }
      }
   }
}
