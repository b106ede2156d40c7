/*
 * Draws one row of an hourly forecast: the hour at the left, the temperature right-aligned, the
 * weather icon centered and, when precipitation is at least 10, a smaller percentage label right
 * of the icon. The constructor formats the labels, loads the icon and measures the text once,
 * storing the results in fields. onDraw then only computes positions from the view's current size.
 * Icon bitmaps are shared between rows through the caller's SparseArray, keyed by icon id.
 */
package app.weather.ui2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;

import com.lanrano.helper.BitmapCache;
import com.lanrano.helper.UiHelper;
import com.drabevik.swan.ServiceDataProvider;
import com.drabevik.weatherservice.db.DBHourly;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Calendar;

import util.DeviceUtils;
import app.sqlite.Strings;

public final class HourlyForecastView extends View {
    public final Bitmap icon;
    /**
     * One dp, subtracted from every vertical position in onDraw, which lifts the text and icon
     * slightly above true center.
     */
    public final int baselineShift;
    /**
     * Ten dp inset at both edges; onDraw also uses half of it to offset the precipitation label.
     */
    public final int marginX;
    /**
     * Null when precipitation is below 10, which also leaves precipPaint unset and
     * precipTextHeight at 0.
     */
    public final String precipText;
    public final String tempText;
    public final String timeText;
    public final int timeTextHeight;
    public int precipTextHeight;
    public final Paint bitmapPaint;
    public final Paint textPaint;
    public int tempTextHeight;
    public int tempTextWidth;
    public Paint precipPaint;

    /**
     * iconCache holds finished icon drawables by icon id across rows. calendar is changed here: its
     * hour and minute are overwritten.
     */
    public HourlyForecastView(final Context context, final UiHelper helper, final Typeface typeface, final SparseArray iconCache, final DBHourly dbHourly, final Calendar calendar, final DateFormat dateFormat) {
        super(context);
        final boolean smallIcons = DeviceUtils.smallIcons;
        this.marginX = DeviceUtils.dpToPx(helper.density, 10);
        this.baselineShift = DeviceUtils.dpToPx(helper.density, 1);
        (this.bitmapPaint = new Paint()).setAntiAlias(true);
        this.bitmapPaint.setFilterBitmap(true);
        // The label shows the whole hour.
        calendar.set(Calendar.HOUR_OF_DAY, dbHourly.getHour());
        calendar.set(Calendar.MINUTE, 0);
        this.timeText = dateFormat.format(calendar.getTime());
        final Context viewContext = this.getContext();
        // The id is the in-memory cache key and also part of the saved bitmap's name.
        final int iconId = ServiceDataProvider.getIconId(dbHourly.getConditionCode(), dbHourly.getIconVariant());
        BitmapDrawable bitmapDrawable;
        // Lookup order: the in-memory cache first, then the saved bitmap named "ic_h_<id>v_6", and
        // only then a new bitmap built from the source drawable.
        if ((bitmapDrawable = (BitmapDrawable) iconCache.get(iconId)) == null) {
            final String cacheName = Strings.joinWithInt("ic_h_", iconId, "v_6");
            final Bitmap cached = BitmapCache.loadBitmap(viewContext, cacheName);
            if (cached == null) {
                // the icon is drawn with inverted colors over a translucent copy shifted 2px down as its shadow
                final ColorMatrix invert = new ColorMatrix(new float[] { -1.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, -1.0f, 0.0f, 1.0f,
                        0.0f, 0.0f, 0.0f, -1.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f });
                final Paint iconPaint = new Paint();
                iconPaint.setAntiAlias(true);
                iconPaint.setColorFilter(new ColorMatrixColorFilter(invert));
                iconPaint.setFilterBitmap(true);
                final Paint shadowPaint = new Paint();
                // 153 of 255, so the shadow copy is drawn at about 60% opacity.
                shadowPaint.setAlpha(153);
                shadowPaint.setAntiAlias(true);
                shadowPaint.setFilterBitmap(true);
                final Drawable source = helper.getDrawable(iconId, 0);
                final int intrinsicWidth = source.getIntrinsicWidth();
                final int intrinsicHeight = source.getIntrinsicHeight();
                int width;
                float scale;
                int height;
                // Small icons scale to 80%: a 100x100 source gives an 80 by 80 icon, plus 2 extra
                // rows for the shadow, so 80x82. The canvas is scaled as well, so the draw rects
                // below stay in source pixels and the 2px shadow offset lands 1.6px down.
                if (smallIcons) {
                    width = (int) Math.floor(intrinsicWidth * 0.8f);
                    height = (int) Math.floor(intrinsicHeight * 0.8f);
                    scale = 0.8f;
                } else {
                    width = intrinsicWidth;
                    scale = 1.0f;
                    height = intrinsicHeight;
                }
                final Bitmap bitmap = Bitmap.createBitmap(width, height + 2, Bitmap.Config.ARGB_8888);
                final Canvas canvas = new Canvas(bitmap);
                canvas.scale(scale, scale);
                // The source must be a BitmapDrawable; any other drawable type fails this cast.
                final BitmapDrawable sourceDrawable = (BitmapDrawable) source;
                final Bitmap sourceBitmap = sourceDrawable.getBitmap();
                // The shadow is drawn first, so the inverted icon is painted over it.
                canvas.drawBitmap(sourceBitmap, null, new Rect(0, 2, intrinsicWidth, intrinsicHeight + 2), shadowPaint);
                canvas.drawBitmap(sourceDrawable.getBitmap(), null, new Rect(0, 0, intrinsicWidth, intrinsicHeight), iconPaint);
                BitmapCache.saveBitmap(viewContext, bitmap, cacheName, true);
                bitmapDrawable = helper.toDrawable(bitmap);
                // Stored in the shared array so later rows with the same id skip both the file
                // load and the render.
                iconCache.put(iconId, bitmapDrawable);
            } else {
                bitmapDrawable = helper.toDrawable(cached);
                iconCache.put(iconId, bitmapDrawable);
            }
        }
        bitmapDrawable.setBounds(0, 0, bitmapDrawable.getIntrinsicWidth(), bitmapDrawable.getIntrinsicHeight());
        this.icon = bitmapDrawable.getBitmap();
        final int precipitation = dbHourly.getPrecipitation();
        String precipLabel;
        // A value of 9 gives no label; 10 gives "10%", formatted for the default locale.
        if (precipitation < 10) {
            precipLabel = null;
        } else {
            precipLabel = NumberFormat.getInstance().format(precipitation) + "%";
        }
        this.precipText = precipLabel;
        this.tempText = NumberFormat.getInstance().format(dbHourly.getTemperature()) + "°";
        (this.textPaint = new Paint()).setTextSize(DeviceUtils.dpToPx(helper.density, 20));
        this.textPaint.setColor(Color.WHITE);
        this.textPaint.setAntiAlias(true);
        if (typeface != null) {
            this.textPaint.setTypeface(typeface);
        }
        if (this.precipText != null) {
            (this.precipPaint = new Paint()).setColor(-1426063361);
            this.precipPaint.setAntiAlias(true);
            this.precipPaint.setTextSize(DeviceUtils.dpToPx(helper.density, 16));
            if (typeface != null) {
                this.precipPaint.setTypeface(typeface);
            }
        }
        // One Rect is reused for each measurement. getTextBounds reports ink bounds, so strings
        // with different glyphs measure to different heights.
        final Rect rect = new Rect();
        this.textPaint.getTextBounds(this.timeText, 0, this.timeText.length(), rect);
        this.timeTextHeight = Math.abs(rect.bottom - rect.top);
        if (this.tempText != null) {
            this.textPaint.getTextBounds(this.tempText, 0, this.tempText.length(), rect);
            this.tempTextHeight = Math.abs(rect.bottom - rect.top);
            this.tempTextWidth = Math.abs(rect.right - rect.left);
        }
        if (this.precipText != null) {
            this.precipPaint.getTextBounds(this.precipText, 0, this.precipText.length(), rect);
            this.precipTextHeight = Math.abs(rect.bottom - rect.top);
        }
    }

    @Override
    public final void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        int offset = this.marginX;
        final float height = this.getHeight();
        final float centerY = height / 2.0f;
        final float halfTimeHeight = this.timeTextHeight / 2.0f;
        // The baseline is the center plus half the text height minus the shift: height 100, text
        // height 30 and shift 2 give y = 50 + 15 - 2 = 63.
        canvas.drawText(this.timeText, offset, centerY + halfTimeHeight - baselineShift, this.textPaint);
        // Right-aligned: width 400, text width 50 and margin 20 put the text at x = 330.
        float x = this.getWidth() - this.tempTextWidth - offset;
        final float tempCenterY = this.getHeight() / 2.0f;
        canvas.drawText(this.tempText, x, tempCenterY + this.tempTextHeight / 2.0f - baselineShift, this.textPaint);
        final Bitmap icon = this.icon;
        if (this.tempText != null) {
            final float centerX = this.getWidth() / 2.0f;
            offset = icon.getWidth();
            // Centers the icon: width 400 and icon width 80 give x = 160, which the precipitation
            // label then uses as the icon's left edge.
            x = centerX - offset / 2.0f;
            canvas.drawBitmap(icon, x, this.getHeight() / 2.0f - icon.getHeight() / 2.0f - baselineShift, this.bitmapPaint);
        }
        if (this.precipText != null && this.precipPaint != null) {
            offset = this.marginX;
            // The label sits half a margin right of the icon and near the top: margin 20, an icon
            // of width 80 at x 160 and label height 24 give (250, 34).
            canvas.drawText(this.precipText, offset / 2.0f + icon.getWidth() + x, offset / 2.0f + this.precipTextHeight, this.precipPaint);
        }
    }
}
