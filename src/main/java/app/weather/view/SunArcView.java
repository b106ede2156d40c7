/*
 * Draws an arc with up to two marked points and a current-position marker; other code fills the
 * public fields. onDraw shifts the canvas right by 1.5 dot sizes and strokes arcPath. For each
 * point whose position array is set and whose visible flag is on, it then draws a dot, an icon and
 * a text label. The icon sits above the point, or below it when it would come too close to the
 * top. The two static helpers keep icon and label x positions inside the canvas width.
 */
package app.weather.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.view.View;

import util.DeviceUtils;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public final class SunArcView extends View {
    public int dotSize, firstLabelOffset, firstLabelWidth, secondLabelOffset, secondLabelWidth;
    public float dotRadius, currentY, progressX;
    public Path arcPath;
    public DateFormat timeFormat;
    public ArrayList<Integer> values;
    public ArrayList<Float> pointList;
    public Calendar calendar;
    public PathMeasure pathMeasure;
    public Paint arcPaint, dotPaint, currentPaint, labelPaint;
    public boolean firstVisible, hideLabels, secondVisible;
    public Bitmap firstIcon, secondIcon;
    public float[] currentPos, firstPos, secondPos;
    public String firstLabel, secondLabel;
    public Integer scaleMax, scaleMin;

    // Horizontal icon position, kept from running past the left or right edge.
    public static float clampIconX(int width, int iconWidth, int labelWidth, float x) {
        // Integer division truncates odd widths. Example with width 400, iconWidth 20 and
        // labelWidth 60: any x at or below 0 becomes 30 - 10 = 20.
        if (x <= 0.0f) return labelWidth / 2 - iconWidth / 2;
        float limit = width - labelWidth / 2;
        // Continuing the example, limit is 370, so any x of 380 or more returns 380, while x = 375
        // is returned unchanged.
        return (iconWidth / 2) + limit <= x ? limit + (iconWidth / 2) : x;
    }

    // Horizontal label position, kept inside the canvas with a 1dp margin.
    public static float labelOffsetX(int width, float iconCenter, int labelWidth) {
        // Callers pass the label's left edge. A value at or below 0 becomes 1dp in pixels. Past
        // width - labelWidth it is pulled back to that bound minus 1dp: with width 400 and
        // labelWidth 60, 350 becomes 340 minus 1dp.
        return (iconCenter <= 0.0f) ? DeviceUtils.dpToPx(DeviceUtils.density, 1) : (iconCenter > width - labelWidth ? (width - labelWidth) - DeviceUtils.dpToPx(DeviceUtils.density, 1) : iconCenter);
    }

    public SunArcView(Context context) {
        super(context);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        float[] current = this.currentPos;
        Paint textPaint = this.labelPaint;
        float radius = this.dotRadius;
        float[] second = this.secondPos;
        float[] first = this.firstPos;
        super.onDraw(canvas);
        // Everything after this point, including the marker clamp, is drawn in coordinates shifted
        // by 1.5 dot sizes.
        canvas.translate(this.dotSize * 1.5f, 0.0f);
        if (this.arcPath != null) {
            canvas.drawPath(arcPath, arcPaint);
        }
        float firstLabelX;
        float secondLabelX;
        float markerX;
        if (first != null) {
            // firstIcon must be non-null whenever firstPos is set and firstVisible is on; its size
            // is read unconditionally here.
            if (this.firstVisible) {
                canvas.drawCircle(first[0], first[1], radius, dotPaint);
                float firstTextY = (first[1] - (firstIcon.getHeight() * 1.8f)) - this.firstLabelOffset;
                float firstIconY = first[1] - (firstIcon.getHeight() * 1.8f);
                float firstIconX = first[0] - (firstIcon.getWidth() / 2.0f);
                float firstTextX = first[0] - (this.firstLabelWidth / 2.0f);
                // If the icon's top would fall within one icon height of the top edge, it flips
                // below the point. Example: point y 50 and icon height 20 give 50 - 36 = 14, which
                // is at most 20, so iconY becomes 65. With labelOffset 12 the text y is 2, which
                // is at most 12, so the text moves to 65 + 20 + 21.6 = 106.6.
                if (firstIconY <= firstIcon.getHeight()) {
                    firstIconY = first[1] + (firstIcon.getHeight() * 0.75f);
                    if (firstTextY <= this.firstLabelOffset) {
                        firstTextY = (firstIconY + firstIcon.getHeight()) + (this.firstLabelOffset * 1.8f);
                    }
                } else if (firstTextY <= this.firstLabelOffset) {
                    firstTextY = first[1] + (this.firstLabelOffset * 2.0f);
                }
                firstLabelX = labelOffsetX(canvas.getWidth(), firstTextX, firstLabelWidth);
                canvas.drawBitmap(firstIcon, clampIconX(canvas.getWidth(), firstIcon.getWidth(), firstLabelWidth, firstIconX), firstIconY, dotPaint);
                // hideLabels suppresses only the text; the dot and the icon are still drawn.
                if (!hideLabels) {
                    canvas.drawText(firstLabel, firstLabelX, firstTextY, textPaint);
                }
            }
        }
        // Same placement rules as the first point, using the second point's own icon, offset and
        // width fields.
        if (second != null) {
            if (this.secondVisible) {
                canvas.drawCircle(second[0], second[1], radius, dotPaint);
                float secondTextY = (second[1] - (secondIcon.getHeight() * 1.8f)) - this.secondLabelOffset;
                float secondIconY = second[1] - (secondIcon.getHeight() * 1.8f);
                float secondIconX = second[0] - (secondIcon.getWidth() / 2.0f);
                float secondTextX = second[0] - (this.secondLabelWidth / 2.0f);
                if (secondIconY <= secondIcon.getHeight()) {
                    secondIconY = second[1] + (secondIcon.getHeight() * 0.75f);
                    if (secondTextY <= this.secondLabelOffset) {
                        secondTextY = (secondIconY + secondIcon.getHeight()) + (this.secondLabelOffset * 1.8f);
                    }
                } else if (secondTextY <= this.secondLabelOffset) {
                    secondTextY = second[1] + (this.secondLabelOffset * 2.0f);
                }
                secondLabelX = labelOffsetX(canvas.getWidth(), secondTextX, secondLabelWidth);
                canvas.drawBitmap(secondIcon, clampIconX(canvas.getWidth(), secondIcon.getWidth(), secondLabelWidth, secondIconX), secondIconY, dotPaint);
                if (!hideLabels) {
                    canvas.drawText(secondLabel, secondLabelX, secondTextY, textPaint);
                }
            }
        }
        // The marker is drawn only when both scale ends and currentPos are set.
        if (!(this.scaleMax == null || this.scaleMin == null || current == null)) {
            markerX = current[0];
            // Because of the earlier translate, a marker x of at most width - 2.5 dot sizes lands
            // on screen at width - dotSize or less, so the outer circle of radius dotSize stays
            // within the right edge.
            if (markerX > this.getWidth() - 2.5f * dotSize) {
                markerX = getWidth() - 2.5f * dotSize;
            }
            // The marker's y is also kept in the currentY field, not only used locally.
            currentY = current[1];
            canvas.drawCircle(markerX, currentY, dotSize / 2.0f, dotPaint);
            // A small dot in dotPaint, ringed by a circle twice its radius in currentPaint.
            canvas.drawCircle(markerX, currentY, dotSize, currentPaint);
        }
    }
}
