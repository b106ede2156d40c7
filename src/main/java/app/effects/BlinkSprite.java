/*
 * Screen-blended sprite placed at dp offset (10, -14) with a 3000–5000 timeline. Its setFades call
 * clears defaultAnim, so its steady phase runs a blink instead of the base draw.
 */
package app.effects;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

public final class BlinkSprite extends AnimatedSprite {
	public int currentAlpha;

	public BlinkSprite(Context context) {
		super(context, 2131034120);

		this.setOffset(10, -14);
		this.setFades(true, true, false);
		this.setTimeline(3000, 5000);
		this.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
	}

	@Override
	public final void drawSimple(Canvas canvas) {
		if (defaultAnim) {
			super.drawSimple(canvas);				
			return;
		}
		
		// Blink by elapsed: 255 fades to 0 by 500 ms and stays dark until 1000 ms. It then flashes
		// to 255 and fades out by 1166 ms, rises back to 255 by 1666 ms and then holds there; an
		// elapsed of 0 also gives 255.
		if (elapsed > 0 && elapsed < 500)
			currentAlpha = (int) interpolate(elapsed, 255, 0, 500);
		else if (elapsed > 0 && elapsed < 1000)
			currentAlpha = 0;
		else if (elapsed > 0 && elapsed < 1166)
			currentAlpha = (int) interpolate(elapsed - 1000, 255, 0, 166);
		else if (elapsed > 0 && elapsed < 1666)
			currentAlpha = (int) interpolate(elapsed - 1166, 0, 255, 500);
		else
			currentAlpha = 255;
		
		paint.setAlpha(currentAlpha);

		matrix.reset();
		if (!nativeSize)
			matrix.postScale((float) drawableWidth / drawable.getIntrinsicWidth(), (float) drawableHeight / drawable.getIntrinsicHeight());
		
		applyScale(matrix, false);

		matrix.postTranslate(resolveX(offsetX), resolveY(offsetY));
		canvas.drawBitmap(drawable.getBitmap(), matrix, paint);
	}
}
