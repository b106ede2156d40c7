/*
 * Builds a preset sprite from an effect type. The type picks the bitmap, and the constructor sets
 * offset, size, alpha, blend mode, fades and timeline. drawSimple then plays a per-type alpha
 * cycle, or a slide for type 4, driven by the inherited elapsed time, but only when defaultAnim is
 * false; otherwise it draws statically through the base class. drawFrame forces type 3 to a fixed
 * offset before the plain base draw.
 */
package app.effects;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import util.DeviceUtils;

public final class PresetSprite extends AnimatedSprite {		
	/**
	 * presetResource runs inside the super call, before any instance field is set, which is why it
	 * is static and takes the type as an argument.
	 */
	public PresetSprite(Context context, int effectType) {
		super(context, presetResource(effectType));
		this.effectType = effectType;

		// Only types 3, 4 and 16–18 call setFades with defaultAnim false, so only they reach their
		// custom drawSimple cycles as constructed. Type 4's fadeIn and fadeOut of false also make
		// phase 1 wait a second undrawn and phase 2 end at once. Types with no case keep the base
		// constructor's zero offset.
		switch (effectType) {
		case 1:
			setOffset(3, -52);
			break;
		case 2:
			setOffset(3, -45);
			break;
		case 3:
			// A fixed size of 277 x 141 dp sets nativeSize to false, so draws scale the bitmap to
			// that size.
			setFixedSize(277, 141);
			setOffset(1, -5);
			setFades(true, true, false);
			setTimeline(0, 6000);
			break;
		case 4:
			setFades(false, false, false);
			setTimeline(7000, 12000);
			break;
		case 5:
			// 128 is also the resting value the type 5 and 6 cycle returns to.
			alpha = 128;
			break;
		case 6:
			alpha = 128;
			break;
		case 7:
			break;
		case 8:
			alpha = 153;
			break;
		case 9:
			setOffset(0, 0);
			break;
		case 10:
			break;
		case 11:
			break;
		case 12:
			break;
		case 13:
			break;
		case 14:
			alpha = 178;
			setOffset(8, 10);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
			break;
		case 15:
			break;
		case 16:
			setOffset(-5, 28);
			setFades(true, true, false);
			setTimeline(3000, 5000);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
			break;
		case 17:
			setOffset(-5, 28);
			setFades(true, true, false);
			setTimeline(3000, 5000);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
			break;
		case 18:
			setOffset(-4, 30);
			setFades(true, true, false);
			setTimeline(3000, 5000);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
			break;
		default:
			setOffset(0, 0);
		}
	}
	
	/**
	 * Unknown types, including 0 and negative values, fall back to the last id.
	 */
	private static int presetResource(int effectType) {
		switch (effectType) {
		case 1:
			return 2131034119;
		case 2:
			return 2131034121;
		case 3:
			return 2131034122;
		case 4:
			return 2131034123;
		case 5:
			return 2131034143;
		case 6:
			return 2131034144;
		case 7:
			return 2131034145;
		case 8:
			return 2131034148;
		case 9:
			return 2131034149;
		case 10:
			return 2131034151;
		case 11:
			return 2131034167;
		case 12:
			return 2131034168;
		case 13:
			return 2131034169;
		case 14:
			return 2131034211;
		case 15:
			return 2131034417;
		case 16:
			return 2131034425;
		case 17:
			return 2131034426;
		case 18:
			return 2131034427;
		}

		return 2131034118;
	}
	
	public final int effectType;
	
	@Override
	public void drawSimple(Canvas canvas) {
		// Each custom case writes the shared alpha field, so the hide animation in drawAnimated
		// fades from whatever alpha the cycle last set. An elapsed of 0 falls through to each
		// chain's final branch.
		switch (effectType) {
		case 3:			
			if (defaultAnim) {
				super.drawSimple(canvas);				
				return;
			}
			
			// Alpha dips from 255 to 125 over 3 s and returns to 255 by 6 s, matching the 0–6000
			// timeline.
			if (elapsed > 0 && elapsed < 3000)
				alpha = (int) interpolate(elapsed, 255, 125, 3000);
			else if (elapsed > 0 && elapsed < 6000)
				alpha = (int) interpolate(elapsed - 3000, 125, 255, 3000);
			else
				alpha = 255;

			paint.setAlpha(alpha);

			matrix.reset();
			if (!nativeSize)
				matrix.postScale((float) drawableWidth / drawable.getIntrinsicWidth(), (float) drawableHeight / drawable.getIntrinsicHeight());
			
			applyScale(matrix, false);

			matrix.postTranslate(resolveX(offsetX), resolveY(offsetY));
			canvas.drawBitmap(drawable.getBitmap(), matrix, paint);
			break;
		case 4:
			if (defaultAnim) {
				super.drawSimple(canvas);								
				return;
			}
				
			// After 4 s, nothing is drawn at all.
			if (elapsed > 4000)
				break;
			
			// Alpha rises from 0 to 210 over 2 s and falls back to 0 by 4 s.
			if (elapsed > 0 && elapsed < 2000)
				this.alpha = (int) interpolate(elapsed, 0, 210, 2000);
			else if (elapsed > 0 && elapsed < 4000)
				this.alpha = (int) interpolate(elapsed - 2000, 210, 0, 2000);
			else
				this.alpha = 0;

			paint.setAlpha(alpha);

			// Ignores offsetX and applyScale. x is interpolated over 4 s: in RTL from the right
			// edge (viewWidth - drawableWidth) to 0, otherwise from resolveX(viewWidth +
			// drawableWidth) to resolveX(-drawableWidth).
			matrix.reset();
			if (!nativeSize)
				matrix.postScale((float) drawableWidth / drawable.getIntrinsicWidth(), (float) drawableHeight / drawable.getIntrinsicHeight());
			
			// slides across the view, direction depends on the layout direction
			matrix.postTranslate(interpolate(elapsed,
					resolveX(DeviceUtils.isRtl() ? -9997 : viewWidth + drawableWidth), !DeviceUtils.isRtl() ? resolveX(-drawableWidth) : 0f,
					4000), resolveY(offsetY));
			
			canvas.drawBitmap(drawable.getBitmap(), matrix, paint);
			break;
		case 16:
			if (defaultAnim) {
				super.drawSimple(canvas);								
				return;
			}
			
			// Same blink as BlinkSprite, but without applyScale.
			if (elapsed > 0 && elapsed < 500)
				this.alpha = (int) interpolate(elapsed, 255, 0, 500);
			else if (elapsed > 0 && elapsed < 1000)
				this.alpha = 0;
			else if (elapsed > 0 && elapsed < 1166)
				this.alpha = (int) interpolate(elapsed - 1000, 255, 0, 166);
			else if (elapsed > 0 && elapsed < 1666)
				this.alpha = (int) interpolate(elapsed - 1166, 0, 255, 500);
			else
				this.alpha = 255;
			
			paint.setAlpha(alpha);

			matrix.reset();
			if (!nativeSize)
				matrix.postScale((float) drawableWidth / drawable.getIntrinsicWidth(), (float) drawableHeight / drawable.getIntrinsicHeight());

			matrix.postTranslate(resolveX(offsetX), resolveY(offsetY));
			canvas.drawBitmap(drawable.getBitmap(), matrix, paint);			
			break;
		case 17:
			if (defaultAnim) {
				super.drawSimple(canvas);								
				return;
			}
			
			// Dark from 500 to 1334 ms, then fades in from 1333 ms over 500 ms; at 1583 ms alpha
			// is 127.
			if (elapsed > 0 && elapsed < 500)
				this.alpha = (int) interpolate(elapsed, 255, 0, 500);
			else if (elapsed > 0 && elapsed < 1334)
				this.alpha = 0;
			else if (elapsed > 0 && elapsed < 1833)
				this.alpha = (int) interpolate(elapsed - 1333, 0, 255, 500);
			else
				this.alpha = 255;
			
			paint.setAlpha(alpha);

			matrix.reset();
			if (!nativeSize)
				matrix.postScale((float) drawableWidth / drawable.getIntrinsicWidth(), (float) drawableHeight / drawable.getIntrinsicHeight());

			matrix.postTranslate(resolveX(offsetX), resolveY(offsetY));
			canvas.drawBitmap(drawable.getBitmap(), matrix, paint);			
			break;
		case 18:
			if (defaultAnim) {
				super.drawSimple(canvas);								
				return;
			}
			
			// Dark from 500 to 1500 ms, then back to 255 by 2000 ms.
			if (elapsed > 0 && elapsed < 500)
				this.alpha = (int) interpolate(elapsed, 255, 0, 500);
			else if (elapsed > 0 && elapsed < 1500)
				this.alpha = 0;
			else if (elapsed > 0 && elapsed < 2000)
				this.alpha = (int) interpolate(elapsed - 1500, 0, 255, 500);
			else
				this.alpha = 255;
			
			paint.setAlpha(alpha);

			matrix.reset();
			if (!nativeSize)
				matrix.postScale((float) drawableWidth / drawable.getIntrinsicWidth(), (float) drawableHeight / drawable.getIntrinsicHeight());

			matrix.postTranslate(resolveX(offsetX), resolveY(offsetY));
			canvas.drawBitmap(drawable.getBitmap(), matrix, paint);			
			break;
		case 11:
		case 12:
			// Reached only if defaultAnim is cleared after construction, since these types never
			// call setFades.
			if (defaultAnim) {
				super.drawSimple(canvas);				
				return;
			}
			// Alpha dips from 255 to 153 over 3 s and returns to 255 by 6 s.
			if (elapsed > 0 && elapsed < 3000)
				this.alpha = (int) interpolate(elapsed, 255, 153, 3000);
			else if (elapsed > 0 && elapsed < 6000)
				this.alpha = (int) interpolate(elapsed - 3000, 153, 255, 3000);
			else
				this.alpha = 255;

			paint.setAlpha(alpha);

			matrix.reset();
			if (!nativeSize)
				matrix.postScale((float) drawableWidth / drawable.getIntrinsicWidth(), (float) drawableHeight / drawable.getIntrinsicHeight());
			
			matrix.postTranslate(resolveX(offsetX), resolveY(offsetY));

			canvas.drawBitmap(drawable.getBitmap(), matrix, paint);			
			break;
		case 5:
		case 6:

			if (defaultAnim) {
				super.drawSimple(canvas);				
				return;
			}
			
			// Pulses from the constructor's 128 up to 255 and back within 2 s, then rests at 128.
			if (elapsed > 0 && elapsed < 1000)
				this.alpha = (int) interpolate(elapsed, 128, 255, 1000);
			else if (elapsed > 0 && elapsed < 2000)
				this.alpha = (int) interpolate(elapsed - 1000, 255, 128, 1000);
			else
				this.alpha = 128;

			paint.setAlpha(alpha);

			matrix.reset();
			if (!nativeSize)
				matrix.postScale((float) drawableWidth / drawable.getIntrinsicWidth(), (float) drawableHeight / drawable.getIntrinsicHeight());
			
			applyScale(matrix, false);

			matrix.postTranslate(resolveX(offsetX), resolveY(offsetY));
			canvas.drawBitmap(drawable.getBitmap(), matrix, paint);			
			break;
		case 8:
			if (defaultAnim) {
				super.drawSimple(canvas);				
				return;
			}
			
			// Alpha goes from 153 to 255 over 750 ms, holds until 1500 ms and returns to 153 by
			// 2250 ms.
			if (elapsed > 0 && elapsed < 750)
				this.alpha = (int) interpolate(elapsed, 153, 255, 750);
			else if (elapsed > 0 && elapsed < 1500)
				this.alpha = 255;
			else if (elapsed > 0 && elapsed < 2250)
				this.alpha = (int) interpolate(elapsed - 1500, 255, 153, 750);
			else
				this.alpha = 153;

			paint.setAlpha(alpha);

			matrix.reset();
			if (!nativeSize)
				matrix.postScale((float) drawableWidth / drawable.getIntrinsicWidth(), (float) drawableHeight / drawable.getIntrinsicHeight());
			
			applyScale(matrix, false);

			matrix.postTranslate(resolveX(offsetX), resolveY(offsetY));
			canvas.drawBitmap(drawable.getBitmap(), matrix, paint);			
			break;
		default:
			// Types 1, 2, 7, 9, 10, 13–15 and any type without a case draw statically here.
			super.drawSimple(canvas);
			break;
		}
	}

	
	@Override
	public boolean drawFrame(Canvas canvas) {
		switch (effectType) {
		case 3:
			// setOffset writes offsetX and offsetY, so the (10, 10) dp offset also persists into
			// later animated draws.
			setOffset(10, 10);
			return super.drawFrame(canvas);
		}
		
		return super.drawFrame(canvas);
	}	
	

}
