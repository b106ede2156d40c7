/*
 * Draws a single bitmap resource on a Canvas, placed against the view size, and moves it through
 * three phases kept in inherited state. On each frame, drawAnimated works out elapsed from
 * startedAt and the supplied time. It then plays a one-second show-up (phase 1) or hide (phase 2),
 * or hands the steady phase 3 to drawSimple, which subclasses override with their own timed
 * effects. Every draw path rebuilds the shared matrix and paint alpha, so values set through the
 * setters or alpha apply from the next frame.
 */
package app.effects;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;

import util.DeviceUtils;
import com.lanrano.helper.UiHelper;
import com.drabevik.swan.WeatherActivity2;
import app.base.BaseLoader;

public abstract class AnimatedSprite extends BaseLoader {
	public UiHelper helper;
	public final Paint paint;
	public final BitmapDrawable drawable;
	public int drawableWidth, drawableHeight;
	public int alpha = 255;
	public float scaleX, scaleY;
	public int offsetX, offsetY;
	public int viewWidth, viewHeight;
	public boolean fadeIn = true, fadeOut = true;
	public boolean defaultAnim = true;
	public boolean selfTimed = true;
	public long startTime, endTime;
	public boolean nativeSize = true;	
	public final Matrix matrix = new Matrix();

	/**
	 * Without a WeatherActivity2 context, helper stays null, so the drawable comes from Resources
	 * and dp conversion falls back to DeviceUtils. A drawable that is not a bitmap fails the
	 * BitmapDrawable cast.
	 */
	public AnimatedSprite(Context context, int drawableId) {
		super(context);

		if (context instanceof WeatherActivity2) {
			this.helper = ((WeatherActivity2) context).helper;
		} else
			DeviceUtils.init(context);

		this.paint = new Paint();
		this.paint.setAntiAlias(true);
		this.paint.setFilterBitmap(true);
		
		Resources resources = context.getResources();
		if (this.helper == null)
			drawable = (BitmapDrawable) resources.getDrawable(drawableId);
		else
			drawable = (BitmapDrawable) helper.getDrawable(drawableId, -1);
		
		drawableWidth = drawable.getIntrinsicWidth();
		drawableHeight = drawable.getIntrinsicHeight();
		// offsetX and offsetY start at 0, which means centered. Unless the size checks below set
		// them, scaleX and scaleY stay 0, which applyScale treats as 1; for example, an intrinsic
		// width of 200 over a 100 px bitmap gives scaleX 2.0.
		offsetX = offsetY = 0;
			
		// a factor is only kept when the intrinsic size differs from the bitmap size
		if (drawableWidth != drawable.getBitmap().getWidth())
			scaleX = (float) drawableWidth
					/ drawable.getBitmap().getWidth();
		if (drawableHeight != drawable.getBitmap().getHeight())
			scaleY = (float) drawableHeight
					/ drawable.getBitmap().getHeight();
	}

	// -9999 aligns to the left edge, -9997 to the right edge, other values are offsets from the center
	public final float resolveX(int x) {
		// -9997 recurses to viewWidth - drawableWidth. For any other x, the drawable's center sits
		// x px from the view center: a view of 400, a drawable of 100 and x of 10 give 160.
		switch (x) {
 		case -9999:
 			return 0;
 		case -9997:
 			return resolveX(viewWidth / 2 - drawableWidth / 2);
		default:	
			return viewWidth / 2 + x - drawableWidth / 2;
		}
	}

	// -9998 aligns to the top edge, -9996 to the bottom edge, other values are offsets from the center
	public final float resolveY(int y) {
		// -9998 recurses to 0, and -9996 recurses to viewHeight - drawableHeight up to integer
		// rounding.
		switch (y) {
 		case -9998:
 			return resolveY(drawableHeight / 2 - viewHeight / 2);
 		case -9996:
 			return resolveY(viewHeight / 2 - drawableHeight / 2);
		default:	
			return viewHeight / 2 + y - drawableHeight / 2;
		}
	}
	
	// polynomial curve that overshoots before settling, used by the show-up animation
	public static float elasticScale(float t, float length) {
		// length cancels out, so the curve gives 0 at 0 ms, about 1.11 at 800 ms and 1.0 at 1000
		// ms.
		float time = t / 1000f;
		return (length * (0f + 3.9975f * time * time * time * time
				* time - 8.2925f * time * time * time * time + 3.995f * time
				* time * time - 0.7f * time * time + 2f * time)) / length;
	}

	/**
	 * Unclamped linear blend: interpolate(250, 255, 0, 500) gives 127.5, and times past duration
	 * overshoot toValue.
	 */
	public static float interpolate(float currentTime, float fromValue, float toValue, float duration) {
		if (fromValue < toValue)
			return (currentTime / duration) * (toValue - fromValue) + fromValue;
		return fromValue - (currentTime / duration) * (fromValue - toValue);
	}

	
	/**
	 * Fixed-size sprites skip this. With pre, the scale applies in bitmap space before the
	 * transforms already in the matrix; with post, it applies after them.
	 */
	public final void applyScale(Matrix matrix, boolean pre) {
		if (!nativeSize || (scaleX == 0 && scaleY == 0)
				|| (scaleX == 1 && scaleY == 1))
			return;

		float x = scaleX == 0 ? 1 : scaleX;
		float y = scaleY == 0 ? 1 : scaleY;
		if (pre)
			matrix.preScale(x, y);
		else
			matrix.postScale(x, y);
	}
	
	// phase 1 shows the sprite up, phase 2 hides it, phase 3 draws it normally
	public final boolean drawAnimated(Canvas canvas, long time, int width, int height) {
		// Returns false when nothing more will be drawn: there is no drawable, the hide has
		// finished or is skipped, or the phase is unknown.
		if (drawable == null)
			return false;

		// Once in phase 3, elapsed only advances if no explicit timeline was set; setTimeline
		// clears selfTimed.
		if (phase != 3 || phase == 3 && selfTimed) {
			// startedAt 0 marks a new phase, so elapsed counts from that phase's first frame; each
			// phase switch below resets it.
			if (startedAt == 0)
				startedAt = time;
			elapsed = time - startedAt;
		}

		viewWidth = width;
		viewHeight = height;

		if (phase == 1) {
			// Without fadeIn, nothing is drawn for a second, yet true is still returned; then
			// phase 3 starts.
			if (!fadeIn) {
				if (elapsed > 1000) {
					startedAt = 0;
					phase = 3;
				}
				return true;
			}
			
			if (elapsed <= 1000) {
				paint.setAlpha((int) (alpha * elapsed / 1000f));
				matrix.reset();

				if (!nativeSize)
					matrix.postScale((float) drawableWidth / drawable.getIntrinsicWidth(), (float) drawableHeight / drawable.getIntrinsicHeight());

				applyScale(matrix, false);

				matrix.postTranslate(resolveX(offsetX), resolveY(offsetY));
				// Scales about the view center after positioning, so the sprite grows outward from
				// there.
				matrix.postScale(elasticScale(elapsed, drawableWidth), elasticScale(elapsed, drawableHeight), viewWidth / 2, viewHeight / 2);
			} else {
				startedAt = 0;
				phase = 3;
			}
			canvas.drawBitmap(drawable.getBitmap(), matrix, paint);
			return true;
		}
		if (phase == 2) {
			if (!fadeOut) {
				startedAt = 0;
				return false;
			}

			if (elapsed <= 1000) {
				paint.setAlpha((int) interpolate(elapsed, alpha, 0, 1000.0f));
				
				// The preScale calls build the same order as drawSimple, written backwards:
				// fixed-size scale, then applyScale, then translate.
				matrix.setTranslate(resolveX(offsetX), resolveY(offsetY));
				applyScale(matrix, true);

				if (!nativeSize)
					matrix.preScale((float) drawableWidth / drawable.getIntrinsicWidth(), (float) drawableHeight / drawable.getIntrinsicHeight());

				// Shrinks to 0.7 over 250 ms, then grows to 1.1 by 1000 ms; at 625 ms the factor
				// is 0.9.
				if (elapsed < 250) {
					matrix.postScale(interpolate(elapsed, 1, 0.7f, 250),
							interpolate(elapsed, 1, 0.7f, 250),
							viewWidth / 2f, viewHeight / 2f);
				} else {
					matrix.postScale(interpolate(elapsed - 250, 0.7f, 1.1f, 750),
							interpolate(elapsed - 250, 0.7f, 1.1f, 750),
							viewWidth / 2f, viewHeight / 2f);
				}
				canvas.drawBitmap(drawable.getBitmap(), matrix, paint);
				return true;
			}
			startedAt = 0;
			return false;
		}

		if (phase == 3) {
			drawSimple(canvas);
			return true;
		}

		return false;
	}

	public boolean drawFrame(Canvas canvas) {
		if (drawable == null)
			return false;
		
		viewWidth = canvas.getWidth();
		viewHeight = canvas.getHeight();
		paint.setAlpha(alpha);
		matrix.reset();
		
		if (!nativeSize)
			matrix.postScale((float) drawableWidth / drawable.getIntrinsicWidth(), (float) drawableHeight / drawable.getIntrinsicHeight());

		applyScale(matrix, false);

		matrix.postTranslate(resolveX(offsetX), resolveY(offsetY));
		
		canvas.drawBitmap(drawable.getBitmap(), matrix, paint);
		return true;
	}
	
	public void drawSimple(Canvas canvas) {		
		paint.setAlpha(alpha);

		matrix.reset();
		if (!nativeSize)
			matrix.postScale((float) drawableWidth / drawable.getIntrinsicWidth(), (float) drawableHeight / drawable.getIntrinsicHeight());

		applyScale(matrix, false);

		matrix.postTranslate(resolveX(offsetX), resolveY(offsetY));

		canvas.drawBitmap(drawable.getBitmap(), matrix, paint);
	}
	
	public final void setFades(boolean in, boolean out, boolean defaultAnim) {
		this.fadeIn = in;
		this.fadeOut = out;
		this.defaultAnim = defaultAnim;
	}
	
	public final void setOffset(int x, int y) {
		// Alignment sentinels pass through unchanged; other values are dp converted to pixels.
		offsetX = x == -9999 || x == -9997 ? x : scaleValue(x);
		setOffsetY(y);
	}
	
	public final void setOffsetY(int y) {
		offsetY = y == -9998 || y == -9996 ? y : scaleValue(y);
	}
	
	/**
	 * From now on, draws scale the bitmap by these pixel sizes over its intrinsic size instead of
	 * using applyScale.
	 */
	public final void setFixedSize(int width, int height) {
		nativeSize = false;
		drawableWidth = scaleValue(width);
		drawableHeight = scaleValue(height);
	}	
		
	public final int scaleValue(int value) {
		if (helper == null)
			return DeviceUtils.dpToPx(DeviceUtils.density, value);
		return DeviceUtils.dpToPx(helper.density, value);
	}	

	public final void setTimeline(long start, long end) { 
		// With selfTimed cleared, phase 3 no longer advances elapsed in drawAnimated; a negative
		// end is stored as 0.
		selfTimed = false;
		startTime = start; 
		endTime = end > 0 ? end : 0;
	}
}
