/*
 * Draws one of three bitmaps with a motion chosen by mode. Mode 0 slides the finger image sideways
 * while fading it in and out, mode 1 swings the heart through a full turn, and all other modes
 * spin the bitmap a little further on each draw. The constructor picks the drawable and per-mode
 * settings, and drawSimple rebuilds the Matrix each call unless defaultAnim hands drawing to
 * AnimatedSprite.
 */
package app.effects;

import util.DeviceUtils;
import android.content.Context;
import com.drabevik.swan.R;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

public final
class MotionDrawable
extends AnimatedSprite
{
    public final int mode;
    /**
     * Holds the rotation in degrees for the turning modes, but mode 0 reuses it as the bitmap's x
     * position.
     */
    public float     angle;

    public
    MotionDrawable(Context context, int mode)
    {
        super(context, mode == 1 ? R.drawable.prj_ef_heart :
                       mode == 2 ? R.drawable.lightning :
                                   R.drawable.prj_ef_finger);
        this.mode = mode;

        // The default branch covers mode 0 and every mode above 2: no fades, a 0 to 12000
        // timeline, alpha starting at 0, and fixed starting angle and offsetY values.
        switch (mode) {
            default:
                this.angle = -9999;
                this.offsetY = -9998;
                this.setFades(false, false, false);
                this.setTimeline(0, 12000);
                this.alpha = 0;
                break;

            case 1:
                break;

            case 2:
                this.setFades(true, true, false);
                this.paint.setXfermode(new PorterDuffXfermode(
                PorterDuff.Mode.SCREEN));
                break;
        }
    }

    @Override
    public final void
    drawSimple(Canvas canvas)
    {
        switch (this.mode) {
            case 0:
                if (this.defaultAnim) {
                    super.drawSimple(canvas);
                    break;
                }

                // elapsed is reduced by 1000 before use; after the shift, times above 6000 draw
                // nothing.
                this.elapsed -= 1000;

                if (this.elapsed > 6000) {
                    break;
                }

                // On large screens alpha rises from 0 to 210 over 0 to 3000, then falls back over
                // 3000 to 6000. On other screens it rises over 0 to 2000 and falls over 2000 to
                // 5000, so elapsed 3500 is 1500 into the fall. Exactly 0, and times outside these
                // spans, give 0.
                if (DeviceUtils.isLargeScreen()) {
                    if (this.elapsed > 0 &&
                        this.elapsed < 3000) {
                        this.alpha = (int) interpolate(this.elapsed, 0.0f,
                                210.0f, 3000.0f);
                    }else if (this.elapsed > 0 &&
                              this.elapsed < 6000) {
                        this.alpha = (int) interpolate(this.elapsed - 3000,
                                210.0f, 0.0f, 3000.0f);
                    }else{
                        this.alpha = 0;
                    }
                }else{
                    if (this.elapsed > 0 &&
                        this.elapsed < 2000) {
                        this.alpha = (int) interpolate(this.elapsed, 0.0f,
                                210.0f, 2000.0f);
                    }else if (this.elapsed > 0 &&
                              this.elapsed < 5000) {
                        this.alpha = (int) interpolate(this.elapsed - 2000,
                                210.0f, 0.0f, 3000.0f);
                    }else{
                        this.alpha = 0;
                    }
                }

                this.paint.setAlpha(this.alpha);

                this.matrix.reset();
                if (!this.nativeSize) {
                    this.matrix.postScale(
                    (float) this.drawableWidth /
                          this.drawable.getIntrinsicWidth(),
                    (float) this.drawableHeight /
                           this.drawable.getIntrinsicHeight());
                }

                this.angle = interpolate(this.elapsed, DeviceUtils.isLargeScreen() ? 0.0f :
                             this.resolveX(-this.drawableWidth),
                             this.resolveX(DeviceUtils.isLargeScreen() ? -9997 :
                             this.viewWidth + this.drawableWidth),
                             6000.0f);

                // The translate comes after the scaling, so the x position is not scaled.
                this.applyScale(this.matrix, false);
                this.matrix.postTranslate(this.angle, this.resolveY(this.offsetY));
                canvas.drawBitmap(this.drawable
                .getBitmap(), this.matrix, this.paint);

                break;

            case 1:
                if (this.defaultAnim) {
                    super.drawSimple(canvas);
                    break;
                }

                // Going from -45 to 315 over 6000 makes one full 360 degree turn.
                this.angle = interpolate(this.elapsed, -45, 315, 6000);

                this.matrix.reset();
                // Pre-operations apply in reverse order, so the bitmap is first rotated about (0,
                // drawableHeight) and then moved to its offset.
                this.matrix.preTranslate(this.resolveX(this.offsetX), this.resolveY(this.offsetY));
                this.matrix.preRotate(this.angle, 0, this.drawableHeight);
                this.applyScale(this.matrix, true);
                canvas.drawBitmap(this.drawable
                .getBitmap(), this.matrix, this.paint);

                break;

            default:
                if (this.defaultAnim) {
                    super.drawSimple(canvas);
                    break;
                }

                // The angle grows by 0.08 degrees per draw call, not per unit of time, so the spin
                // speed follows the frame rate.
                this.angle += 0.08;

                this.matrix.reset();
                this.matrix.preRotate(this.angle, this.drawableWidth / 2,
                this.drawableHeight / 2);
                this.matrix.postTranslate(this.resolveX(this.offsetX), this.resolveY(this.offsetY));
                this.applyScale(this.matrix, true);
                this.paint.setFilterBitmap(true);
                canvas.drawBitmap(this.drawable.getBitmap(),
                this.matrix, this.paint);

                break;
        }
    }
}
