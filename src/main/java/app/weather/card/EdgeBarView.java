/*
 * Paints a one-dp strip across the full width at the top and another at the bottom, using rects
 * and a paint assigned from outside. onDraw dereferences topRect, bottomRect and borderPaint, so
 * all three must be set before the first draw, because the constructor leaves them null.
 */
package app.weather.card;

import util.DeviceUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

public final class EdgeBarView extends View {

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Rect rect = this.topRect;
        rect.left = DeviceUtils.dpToPx(DeviceUtils.density, 0);
        rect.top = DeviceUtils.dpToPx(DeviceUtils.density, 0);
        rect.right = canvas.getWidth();
        rect.bottom = DeviceUtils.dpToPx(DeviceUtils.density, 1);

        Paint paint = this.borderPaint;

        canvas.drawRect(rect, paint);
        rect = this.bottomRect;
        rect.left = DeviceUtils.dpToPx(DeviceUtils.density, 0);
        // The strip starts 1dp above the canvas height, so it ends flush with the bottom edge.
        rect.top = canvas.getHeight() - DeviceUtils.dpToPx(DeviceUtils.density, 1);
        rect.right = canvas.getWidth();
        rect.bottom = canvas.getHeight();

        canvas.drawRect(rect, paint);
    }


    public EdgeBarView(Context context) {
        super(context);
    }

    public Rect topRect;
    public Rect bottomRect;
    public Paint borderPaint;


}
