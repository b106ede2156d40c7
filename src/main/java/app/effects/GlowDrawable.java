/*
 * Draws one of five effect bitmaps through a soft-edged circular window that moves down across the
 * image, so only part of it shows at a time. The constructor picks the bitmap from mode, sets an
 * offset, fades and a 0 to 5000 timeline, and wraps the bitmap once in a clamped BitmapShader.
 * Each drawSimple call either hands drawing to AnimatedSprite when defaultAnim is set, or builds a
 * RadialGradient whose centre follows elapsed, masks the bitmap shader with it through a
 * ComposeShader, and fills a rectangle the size of the drawable's intrinsic size with that paint.
 */
package app.effects;

import android.content.Context;
import com.drabevik.swan.R;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Shader;

public final
class GlowDrawable
extends AnimatedSprite
{
    /**
     * Read by both the constructor and drawSimple to choose a branch; any value other than 1 to 4
     * takes the default branch and the chip bitmap.
     */
    public final int          mode;
    /**
     * Rebuilt on every non-default draw from the current elapsed time, so the stored object only
     * reflects the last frame drawn.
     */
    public       RadialGradient radialGradient;
    public       ComposeShader composeShader;
    /**
     * Final, so every constructor branch must assign it; a new mode case without this assignment
     * will not compile.
     */
    public final BitmapShader bitmapShader;

    public
    GlowDrawable(Context context, int mode)
    {
        // The nested conditional maps mode to a drawable resource: 1 to 4 select their own art,
        // and everything else, including 0 and negative values, gets the chip.
        super(context, mode == 1 ? R.drawable.prj_ef_flower:
                       mode == 2 ? R.drawable.prj_ef_luz_yy:
                       mode == 3 ? R.drawable.twinkle:
                       mode == 4 ? R.drawable.cyan :
                       R.drawable.prj_ef_chip);
        this.mode = mode;

        // Each branch sets the same fades and 0 to 5000 timeline; apart from mode 3, only the
        // offset differs.
        switch (mode) {
            default:
                this.setOffset(13, 36);
                this.setFades(true, true, false);
                this.setTimeline(0, 5000);
                this.bitmapShader = new BitmapShader(this.drawable
                .getBitmap(), Shader.TileMode.CLAMP,
                Shader.TileMode.CLAMP);
                break;

            case 1:
                this.setOffset(21, 32);
                this.setFades(true, true, false);
                this.setTimeline(0, 5000);
                this.bitmapShader = new BitmapShader(this.drawable
                .getBitmap(), Shader.TileMode.CLAMP,
                Shader.TileMode.CLAMP);
                break;

            case 2:
                this.setOffset(15, 25);
                this.setFades(true, true, false);
                this.setTimeline(0, 5000);
                this.bitmapShader = new BitmapShader(this.drawable
                .getBitmap(), Shader.TileMode.CLAMP,
                Shader.TileMode.CLAMP);
                break;

            case 3:
                this.setOffset(21, 38);
                // Mode 3 alone fixes its size and uses SCREEN, which lightens what is already on
                // the canvas instead of covering it.
                this.setFixedSize(107, 104);
                this.setFades(true, true, false);
                this.setTimeline(0, 5000);
                this.paint.setXfermode(new PorterDuffXfermode(
                PorterDuff.Mode.SCREEN));
                this.bitmapShader = new BitmapShader(this.drawable
                .getBitmap(), Shader.TileMode.CLAMP,
                Shader.TileMode.CLAMP);
                break;

            case 4:
                this.setOffset(12, 24);
                this.setFades(true, true, false);
                this.setTimeline(0, 5000);
                this.bitmapShader = new BitmapShader(this.drawable
                .getBitmap(), Shader.TileMode.CLAMP,
                Shader.TileMode.CLAMP);
                break;
        }
    }

    @Override
    public final void
    drawSimple(Canvas canvas)
    {
        // All five branches follow the same steps; they differ only in whether the radius goes
        // through scaleValue and, for mode 3, in having no resize step.
        switch (this.mode) {
            default:
                if (this.defaultAnim) {
                    super.drawSimple(canvas);
                    break;
                }

                // Centre x is half the width. Centre y comes from interpolate over 3000 between a
                // start w*8/3 above the top and an end w*8/3 below the bottom. The time passed in
                // is clamped: below 0 gives 0, 0 to 1499 passes through, 1500 to 3499 holds at
                // 1500, and later times lose 2000, so elapsed 4000 gives 2000 and 4999 gives 2999.
                // The window therefore moves, holds still for two seconds midway, then carries on.
                this.radialGradient = new RadialGradient(this.drawableWidth / 2,
                interpolate(this.elapsed < 0     ? 0 :
                            this.elapsed >= 1500 ? this.elapsed < 3500 ? 1500 :
                            this.elapsed - 2000 : this.elapsed,
                            -this.drawableWidth * 8 / 3, this.drawableHeight +
                            this.drawableWidth * 8 / 3, 3000),
                            scaleValue(this.drawableWidth * 2),
                            new int[] { Color.TRANSPARENT, Color.BLACK }, new float[]
                {0.4f, 1}, Shader.TileMode.CLAMP);

                // DST_OUT keeps the bitmap where the gradient is transparent and removes it where
                // the gradient is opaque. The bitmap is fully visible within 40% of the radius and
                // fades to nothing at the radius. It stays hidden beyond the radius because CLAMP
                // extends the black edge colour.
                this.composeShader = new ComposeShader(this.bitmapShader,
                this.radialGradient, new PorterDuffXfermode(
                PorterDuff.Mode.DST_OUT));
                // The paint ends up holding the compose shader, which fills the rectangle below.
                this.paint.setShader(this.radialGradient);
                this.paint.setShader(this.composeShader);

                // save and restore bracket the translate and scale so they do not carry over into
                // later drawing on the same canvas.
                canvas.save();
                canvas.translate(this.resolveX(this.offsetX), this.resolveY(this.offsetY));

                // Unless drawing at native size, the canvas is scaled from intrinsic size to
                // drawableWidth by drawableHeight, so the intrinsic-size rectangle below fills
                // that box.
                if (!this.nativeSize) {
                    canvas.scale(
                    (float) this.drawableWidth / this.drawable.getIntrinsicWidth(),
                    (float) this.drawableHeight / this.drawable.getIntrinsicHeight());
                }

                // The shader supplies the pixels, so filling a plain rectangle draws the masked
                // bitmap without a drawBitmap call.
                canvas.drawRect(0, 0, this.drawable.getIntrinsicWidth(),
                this.drawable.getIntrinsicHeight(), this.paint);
                canvas.restore();

                break;

            case 1:
                if (this.defaultAnim) {
                    super.drawSimple(canvas);
                    break;
                }

                // Same sweep as the default branch, except that the radius of twice the width is
                // passed as is rather than through scaleValue.
                this.radialGradient = new RadialGradient(this.drawableWidth / 2,
                interpolate(this.elapsed < 0     ? 0 :
                            this.elapsed >= 1500 ? this.elapsed < 3500 ? 1500 :
                            this.elapsed - 2000 : this.elapsed,
                            -this.drawableWidth * 8 / 3, this.drawableHeight +
                            this.drawableWidth * 8 / 3, 3000),
                            this.drawableWidth * 2, new int[] { Color.TRANSPARENT, Color.BLACK }, new float[]
                {0.4f, 1}, Shader.TileMode.CLAMP);

                this.composeShader = new ComposeShader(this.bitmapShader,
                this.radialGradient, new PorterDuffXfermode(
                PorterDuff.Mode.DST_OUT));
                this.paint.setShader(this.radialGradient);
                this.paint.setShader(this.composeShader);

                canvas.save();
                canvas.translate(this.resolveX(this.offsetX), this.resolveY(this.offsetY));

                if (!this.nativeSize) {
                    canvas.scale(
                    (float) this.drawableWidth / this.drawable.getIntrinsicWidth(),
                    (float) this.drawableHeight / this.drawable.getIntrinsicHeight());
                }

                canvas.drawRect(0, 0, this.drawable.getIntrinsicWidth(),
                this.drawable.getIntrinsicHeight(), this.paint);
                canvas.restore();

                break;

            case 2:
                if (this.defaultAnim) {
                    super.drawSimple(canvas);
                    break;
                }

                this.radialGradient = new RadialGradient(this.drawableWidth / 2,
                interpolate(this.elapsed < 0     ? 0 :
                            this.elapsed >= 1500 ? this.elapsed < 3500 ? 1500 :
                            this.elapsed - 2000 : this.elapsed,
                            -this.drawableWidth * 8 / 3, this.drawableHeight +
                            this.drawableWidth * 8 / 3, 3000),
                            scaleValue(this.drawableWidth * 2),
                            new int[] { Color.TRANSPARENT, Color.BLACK }, new float[]
                {0.4f, 1}, Shader.TileMode.CLAMP);

                this.composeShader = new ComposeShader(this.bitmapShader,
                this.radialGradient, new PorterDuffXfermode(
                PorterDuff.Mode.DST_OUT));
                this.paint.setShader(this.radialGradient);
                this.paint.setShader(this.composeShader);

                canvas.save();
                canvas.translate(this.resolveX(this.offsetX), this.resolveY(this.offsetY));

                if (!this.nativeSize) {
                    canvas.scale(
                    (float) this.drawableWidth / this.drawable.getIntrinsicWidth(),
                    (float) this.drawableHeight / this.drawable.getIntrinsicHeight());
                }

                canvas.drawRect(0, 0, this.drawable.getIntrinsicWidth(),
                this.drawable.getIntrinsicHeight(), this.paint);
                canvas.restore();

                break;

            case 3:
                if (this.defaultAnim) {
                    super.drawSimple(canvas);
                    break;
                }

                // Mode 3 uses the same clamped time, path and radius as the default branch.
                this.radialGradient = new RadialGradient(this.drawableWidth / 2,
                interpolate(this.elapsed < 0 ? 0 :
                            this.elapsed >= 1500     ?
                            this.elapsed < 3500 ? 1500 :
                            this.elapsed - 2000 :
                            this.elapsed,
                            -this.drawableWidth * 8 / 3, this.drawableHeight +
                            this.drawableWidth * 8 / 3, 3000),
                            scaleValue(this.drawableWidth * 2),
                            new int[] { Color.TRANSPARENT, Color.BLACK }, new float[]
                {0.4f, 1}, Shader.TileMode.CLAMP);

                this.composeShader = new ComposeShader(this.bitmapShader,
                this.radialGradient, new PorterDuffXfermode(
                PorterDuff.Mode.DST_OUT));
                this.paint.setShader(this.radialGradient);
                this.paint.setShader(this.composeShader);

                // There is no scale step here. The rectangle is drawn at intrinsic size right
                // after the translate, and the SCREEN transfer mode set in the constructor is
                // still on the paint.
                canvas.save();
                canvas.translate(this.resolveX(this.offsetX), this.resolveY(this.offsetY));
                canvas.drawRect(0, 0, this.drawable.getIntrinsicWidth(),
                this.drawable.getIntrinsicHeight(), this.paint);
                canvas.restore();

                break;

            case 4:
                if (this.defaultAnim) {
                    super.drawSimple(canvas);
                    break;
                }

                // Mode 4 repeats the default branch, drawing the cyan bitmap at the offset the
                // constructor gave it.
                this.radialGradient = new RadialGradient(this.drawableWidth / 2,
                interpolate(this.elapsed < 0     ? 0 :
                            this.elapsed >= 1500 ? this.elapsed < 3500 ? 1500 :
                            this.elapsed - 2000 : this.elapsed,
                            -this.drawableWidth * 8 / 3, this.drawableHeight +
                            this.drawableWidth * 8 / 3, 3000),
                            scaleValue(this.drawableWidth * 2),
                            new int[] { Color.TRANSPARENT, Color.BLACK }, new float[]
                {0.4f, 1}, Shader.TileMode.CLAMP);

                this.composeShader = new ComposeShader(this.bitmapShader,
                this.radialGradient, new PorterDuffXfermode(
                PorterDuff.Mode.DST_OUT));
                this.paint.setShader(this.radialGradient);
                this.paint.setShader(this.composeShader);

                canvas.save();
                canvas.translate(this.resolveX(this.offsetX), this.resolveY(this.offsetY));

                if (!this.nativeSize) {
                    canvas.scale(
                    (float) this.drawableWidth / this.drawable.getIntrinsicWidth(),
                    (float) this.drawableHeight / this.drawable.getIntrinsicHeight());
                }

                canvas.drawRect(0, 0, this.drawable.getIntrinsicWidth(),
                this.drawable.getIntrinsicHeight(), this.paint);
                canvas.restore();

                break;
        }
    }
}
