/*
 * Draws a half-circle temperature dial: a gradient arc over the top half, 13 tick marks, a shaded
 * center disc, a needle and the reading as text. Until the first setTemp call, an endlessly
 * repeating animator turns a spinner bitmap. setTemp ends that animator and animates the needle to
 * an angle mapped from the clamped reading. Both animators write the same spinAngle field through
 * AnimationUpdater, and onDraw rotates whichever bitmap is active by it.
 */
package app.weather.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.lanrano.helper.UiHelper;
import com.drabevik.swan.WeatherActivity2;

import util.DeviceUtils;

import java.text.NumberFormat;

public final class TemperatureGaugeView extends View {
    public final Paint ringPaint;
    public final Paint fillPaint;
    public final Paint textPaint;
    public final Paint tickPaint;
    /**
     * Set on the first draw and never cleared, so the gradients and arc bounds keep the size the
     * view had then.
     */
    public boolean shadersReady;
    public float spinAngle;
    /**
     * -10000 means no reading yet, and onDraw then skips the text.
     */
    public int temperature;
    public final Bitmap needleBitmap;
    public final Bitmap spinnerBitmap;
    /**
     * Null until the first setTemp call, and onDraw draws the needle only once it exists.
     */
    public ValueAnimator tempAnimator;
    /**
     * Null after the first setTemp call, which stops the spinner being drawn and stops
     * onAttachedToWindow from restarting it.
     */
    public ValueAnimator spinAnimator;
    public final UiHelper helper;
    public Rect textBounds;
    public RectF arcBounds;
    public Path arcPath;
    public final int radius;
    /**
     * 35dp. It sets the arc's stroke, the inset of its bounds and where the ticks start and end.
     */
    public final int strokeWidth;

    public TemperatureGaugeView(Context context, UiHelper helper) {
        super(context);
        this.temperature = -10000;
        this.helper = helper;
        this.strokeWidth = DeviceUtils.dpToPx(helper.density, 35);
        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setDither(true);
        ringPaint.setFilterBitmap(true);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(this.strokeWidth);
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
        ringPaint.setStrokeJoin(Paint.Join.ROUND);
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setDither(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setStrokeCap(Paint.Cap.ROUND);
        fillPaint.setStrokeJoin(Paint.Join.ROUND);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        float density = helper.density;
        paint.setTextSize(DeviceUtils.dpToPx(density, 12));
        paint.setTypeface(((WeatherActivity2) getContext()).getTitleTypeface());
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setTextSize(DeviceUtils.dpToPx(density, 20));
        paint.setTypeface(((WeatherActivity2) getContext()).getTitleTypeface());
        this.textPaint = paint;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(838860800);
        this.tickPaint = paint;
        this.radius = DeviceUtils.dpToPx(density, 52);
        this.needleBitmap = ((BitmapDrawable) helper.getDrawable(2131034115, -1)).getBitmap();
        this.spinnerBitmap = ((BitmapDrawable) helper.getDrawable(2131034225, -1)).getBitmap();
        // Runs from 0 to 360 degrees every 800ms. A null interpolator means linear timing, so the
        // turn speed stays constant, and it repeats forever.
        this.spinAnimator = ValueAnimator.ofFloat(0.0F, 360.0F);
        this.spinAnimator.setInterpolator(null);
        this.spinAnimator.setDuration(800L);
        this.spinAnimator.setRepeatMode(ValueAnimator.RESTART);
        this.spinAnimator.setRepeatCount(ValueAnimator.INFINITE);
        this.spinAnimator.addUpdateListener(new AnimationUpdater(0, this));
        this.spinAnimator.start();
    }

    // The spinner turns only while the view is on screen: a view removed before any reading
    // would otherwise keep its endless animator, and with it the activity.
    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The isStarted check avoids restarting the animator that the constructor has already
        // started.
        if (spinAnimator != null && !spinAnimator.isStarted()) {
            spinAnimator.start();
        }
    }

    @Override
    protected final void onDetachedFromWindow() {
        if (spinAnimator != null) {
            spinAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Paint fillPaint = this.fillPaint;
        Paint ringPaint = this.ringPaint;
        int radius = this.radius;
        int stroke = strokeWidth;

        if (!shadersReady) {
            // The bounds are inset by a full stroke width on each side, so the thick stroke, which
            // straddles the path, stays inside the view.
            arcBounds = new RectF(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
            ringPaint.setShader(new RadialGradient(
                    getWidth() * 0.85F,
                    getHeight() / 2.0F,
                    getWidth() * 0.85F,
                    new int[]{-65529, -202684, -14572797, -16734211, -11665153},
                    new float[]{0.0F, 0.33F, 0.58F, 0.8F, 1.0F},
                    Shader.TileMode.CLAMP));
            fillPaint.setShader(new RadialGradient(
                    getWidth() / 2.0F,
                    getHeight() / 2.0F,
                    radius,
                    new int[]{1275068416, Color.TRANSPARENT},
                    null,
                    Shader.TileMode.CLAMP));
            shadersReady = true;
        }

        if (arcPath == null) {
            arcPath = new Path();
            // Angles run clockwise from 3 o'clock, so starting at 180 and sweeping 180 degrees
            // traces the top half from left to right.
            arcPath.addArc(arcBounds, 180.0F, 180.0F);
        }

        canvas.drawPath(arcPath, ringPaint);

        // degree goes 0..60 in steps of 5, which gives 13 ticks. Rotating by 3×degree spreads them
        // over 0..180, so degree 30 rotates 90 and puts its tick at the top. Unrotated, each tick
        // runs from x=stroke to 1.45×stroke on the left edge, 1dp above center.
        for (int degree = 0; degree <= 60; degree += 5) {

            canvas.save();
            canvas.rotate(3 * degree,
                    getWidth() / 2.0F,
                    getHeight() / 2.0F);
            canvas.drawLine(
                    stroke,
                    getHeight() / 2.0F - DeviceUtils.dpToPx(helper.density, 1),
                    stroke * 1.45F,
                    getHeight() / 2.0F - DeviceUtils.dpToPx(helper.density, 1),
                    tickPaint);
            canvas.restore();
        }
        canvas.drawCircle(getWidth() / 2.0F, getHeight() / 2.0F, radius, fillPaint);

        if (tempAnimator != null) {
            // Rotating back by the same angle, instead of saving and restoring, leaves the canvas
            // unrotated for the text below.
            canvas.rotate(spinAngle, getWidth() / 2.0F, getHeight() / 2.0F);
            canvas.drawBitmap(needleBitmap, getWidth() / 2.0F - needleBitmap.getWidth() / 2.0F, getHeight() / 2.0F - needleBitmap.getHeight() / 2.0F, ringPaint);
            canvas.rotate(-this.spinAngle, getWidth() / 2.0F, getHeight() / 2.0F);
        }

        if (this.temperature != -10000) {
            CharSequence text = NumberFormat.getInstance().format(this.temperature) + "°";
            if (textBounds == null) {
                textBounds = new Rect();
            }
            textPaint.getTextBounds(text.toString(), 0, text.length(), textBounds);
            // x starts the text at half its measured width left of center, and the baseline sits
            // half its height below center, which roughly centers the text vertically.
            canvas.drawText(text.toString(), 0, text.length(),
                    getWidth() / 2.0F - (textBounds.right - textBounds.left) / 2.0F,
                    getHeight() / 2.0F + (textBounds.bottom - textBounds.top) / 2.0F,
                    textPaint);
        }

        // The spinner is drawn only before the first setTemp call, while spinAnimator is still
        // set.
        if (spinAnimator != null) {
            canvas.save();
            canvas.rotate(spinAngle, getWidth() / 2.0F, getHeight() / 2.0F);
            canvas.drawBitmap(spinnerBitmap, getWidth() / 2.0F - spinnerBitmap.getWidth() / 2.0F, getHeight() / 2.0F - spinnerBitmap.getHeight() / 2.0F, ringPaint);
            canvas.restore();
        }
    }

    public void setTemp(int temp) {
        if (spinAnimator != null) {
            // Setting the field to null also keeps onAttachedToWindow from starting the spinner
            // again.
            spinAnimator.end();
            spinAnimator = null;
        }

        // Clamp to the dial's -30..30 range
        int clamped = temp;
        if (clamped < -30) {
            clamped = -30;
        } else if (clamped > 30) {
            clamped = 30;
        }

        // Shifting maps -30..30 to 0..60, then to 0..180, then to -90..90 degrees. For example, 15
        // becomes 45, then 135, then 45, and -40 clamps to -30 and ends at -90.
        clamped += 30;
        float angle = 180.0F * (clamped / 60.0F);
        angle -= 90.0F;
        if (tempAnimator == null) {
            // The first needle animation starts at 0, whatever angle the spinner last left in
            // spinAngle.
            tempAnimator = ValueAnimator.ofFloat(0.0F, angle);
            tempAnimator.setInterpolator(null);
            tempAnimator.setDuration(500L);
            tempAnimator.addUpdateListener(new AnimationUpdater(1, this));
        } else {
            // Later readings start from the current animated value, so the needle moves on from
            // where it is, even mid-animation.
            tempAnimator.setFloatValues((Float) tempAnimator.getAnimatedValue(), angle);
        }

        tempAnimator.start();
        // The unclamped value is stored, so a reading of 40 is shown as "40°" while the needle
        // stops at 90 degrees.
        temperature = temp;
        invalidate();
    }
}
