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

/**
 * Draws the sun arc, a dot and icon with a text label for each of two marked points, and a marker
 * for the current position. Everything is shifted right by 1.5 × dotSize first.
 */
public final class SunArcView extends View {
    public int dotSize, firstLabelOffset, firstLabelWidth, secondLabelOffset, secondLabelWidth;
    public float dotRadius, currentY, progressX;
    public Path arcPath;
    public DateFormat timeFormat;
    public ArrayList<Integer> segmentList;
    public ArrayList<Float> pointList;
    public Calendar calendar;
    public PathMeasure pathMeasure;
    public Paint arcPaint, dotPaint, currentPaint, labelPaint;
    public boolean firstVisible, hideLabels, secondVisible;
    public Bitmap firstIcon, secondIcon;
    public float[] currentPos, firstPos, secondPos;
    public String firstLabel, secondLabel;
    public Integer firstIndex, secondIndex;

    // Horizontal icon position, kept from running past the left or right edge.
    public static float clampLabelX(int width, int iconWidth, int labelWidth, float max) {
        if (max <= 0.0f) return (float) (labelWidth / 2 - iconWidth / 2);
        float iw = (float) (width - labelWidth / 2);
        return (iconWidth / 2) + iw <= max ? iw + (iconWidth / 2) : max;
    }

    // Horizontal label position, kept inside the canvas with a 1dp margin.
    public static float labelOffsetX(int width, float iconCenter, int labelWidth) {
        return (iconCenter <= 0.0f) ? (float) DeviceUtils.dpToPx(DeviceUtils.density, 1) : (iconCenter > ((float) (width - labelWidth)) ? (float) ((width - labelWidth) - DeviceUtils.dpToPx(DeviceUtils.density, 1)) : iconCenter);
    }

    public SunArcView(Context context) {
        super(context);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        float[] current = this.currentPos;
        Paint textPaint = this.labelPaint;
        boolean hide = this.hideLabels;
        float r = this.dotRadius;
        Paint pain2 = this.dotPaint;
        float[] second = this.secondPos;
        Bitmap firstI = this.firstIcon;
        float[] first = this.firstPos;
        Bitmap secondI = this.secondIcon;
        super.onDraw(canvas);
        canvas.translate(this.dotSize * 1.5f, 0.0f);
        if (this.arcPath != null) {
            canvas.drawPath(arcPath, arcPaint);
        }
        float fy;
        float labelTop;
        float textX;
        // firstIcon must be non-null whenever firstPos is set and firstVisible is true.
        if (first != null) {
            if (this.firstVisible) {
                canvas.drawCircle(first[0], first[1], r, pain2);
                float firstTextY = (first[1] - ((float) firstI.getHeight() * 1.8f)) - this.firstLabelOffset;
                float firstBtnY = first[1] - ((float) firstI.getHeight() * 1.8f);
                float firstBtnX = first[0] - (firstI.getWidth() / 2.0f);
                float firstTextX = first[0] - (((float) this.firstLabelWidth) / 2.0f);
                // If the icon would sit within one icon height of the top, it moves below the dot
                // at 0.75 icon height. Its text follows underneath.
                if (firstBtnY <= firstI.getHeight()) {
                    firstBtnY = first[1] + (firstI.getHeight() * 0.75f);
                    if (firstTextY <= this.firstLabelOffset) {
                        firstTextY = (firstBtnY + firstI.getHeight()) + (this.firstLabelOffset * 1.8f);
                    }
                } else if (firstTextY <= this.firstLabelOffset) {
                    firstTextY = first[1] + (this.firstLabelOffset * 2.0f);
                }
                fy = labelOffsetX(canvas.getWidth(), firstTextX, firstLabelWidth);
                canvas.drawBitmap(firstI, clampLabelX(canvas.getWidth(), firstI.getWidth(), firstLabelWidth, firstBtnX), firstBtnY, pain2);
                if (!hide) {
                    // The y passed to drawText is the text baseline.
                    canvas.drawText(firstLabel, fy, firstTextY, textPaint);
                }
            }
        }
        if (second != null) {
            if (this.secondVisible) {
                canvas.drawCircle(second[0], second[1], r, pain2);
                float secondTextY = (second[1] - ((float) secondI.getHeight() * 1.8f)) - this.secondLabelOffset;
                float secondBtnY = second[1] - ((float) secondI.getHeight() * 1.8f);
                float secondBtnX = second[0] - (secondI.getWidth() / 2.0f);
                float secondTextX = second[0] - (((float) this.secondLabelWidth) / 2.0f);
                if (secondBtnY <= secondI.getHeight()) {
                    secondBtnY = second[1] + (secondI.getHeight() * 0.75f);
                    if (secondTextY <= this.secondLabelOffset) {
                        secondTextY = (secondBtnY + secondI.getHeight()) + (this.secondLabelOffset * 1.8f);
                    }
                } else if (secondTextY <= this.secondLabelOffset) {
                    secondTextY = second[1] + (this.secondLabelOffset * 2.0f);
                }
                labelTop = labelOffsetX(canvas.getWidth(), secondTextX, secondLabelWidth);
                canvas.drawBitmap(secondI, clampLabelX(canvas.getWidth(), secondI.getWidth(), secondLabelWidth, secondBtnX), secondBtnY, pain2);
                if (!hide) {
                    canvas.drawText(secondLabel, labelTop, secondTextY, textPaint);
                }
            }
        }
        // The marker is drawn only when both indices and currentPos are set.
        if (!(this.firstIndex == null || this.secondIndex == null || current == null)) {
            textX = current[0];
            // After the 1.5 × dotSize shift, this limit puts the centre at width − dotSize. The
            // outer circle of radius dotSize then just reaches the right edge.
            if (textX > this.getWidth() - 2.5f * (float) dotSize) {
                textX = (float) (getWidth() - 2.5f * (float) dotSize);
            }
            currentY = current[1];
            canvas.drawCircle(textX, currentY, (float) dotSize / 2.0f, dotPaint);
            canvas.drawCircle(textX, currentY, dotSize, currentPaint);
        }
    }
}
