/*
 * Checks SkyScene's still-picture path with Robolectric's native graphics. renderBitmap draws the
 * layers into a bitmap sized from the requested box, and the result is saved to BitmapCache under
 * a key. The save may land after renderBitmap returns, so the tests poll the cache by key. A
 * second scene with the same style, variant and day flag then returns the saved picture without
 * building layers, while night and day are stored under different keys. A further test builds the
 * layers directly and checks that sprites given a fixed size are scaled by that size over their
 * drawable's intrinsic size.
 */
package app.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;

import app.effects.AnimatedSprite;

import com.lanrano.helper.BitmapCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The weekly rows' still condition pictures: drawn once, then read back from the bitmap cache. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SkySceneTest {

    /**
     * Polls the cache up to 100 times with 50 ms between tries, about 5 s in all. It returns null
     * if the key never appears, and the callers turn that into a failed assertion.
     */
    private static Bitmap awaitCached(Context context, String key) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            Bitmap cached = BitmapCache.loadBitmap(context, key);
            if (cached != null) return cached;
            Thread.sleep(50);
        }
        return null;
    }

    /**
     * Counts every pixel with a nonzero alpha, so a bitmap left fully transparent gives 0.
     */
    private static int opaquePixels(Bitmap bitmap) {
        int n = 0;
        for (int y = 0; y < bitmap.getHeight(); y++)
            for (int x = 0; x < bitmap.getWidth(); x++)
                if (Color.alpha(bitmap.getPixel(x, y)) > 0) n++;
        return n;
    }

    @Test
    public void rendersTheSunnyDayPictureAndCachesIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Style 2 by day: the spinning rays and the day layer.
        SkyScene scene = SkyScene.create(context, 2, 1, false);
        Bitmap picture = scene.renderBitmap(117, 90, true);

        // The 320 x 245 design frame scaled to 90 high at density 1: ceil(320 * 90 / 245) = 118.
        assertEquals(90, picture.getHeight());
        assertEquals(118, picture.getWidth());
        assertTrue("the layers were drawn", opaquePixels(picture) > 0);

        // Set beside the night test's key, only the field after 2_1 differs, going from 0 by day
        // to 1 at night.
        Bitmap cached = awaitCached(context, "con_i_2_1_0_117_90_ltr_v8");
        assertNotNull("saved under the documented key", cached);
        assertEquals(118, cached.getWidth());
        // The centre pixel (59, 45) of the 118 x 90 picture is compared, so the cached copy must
        // hold the same image and not merely the same size.
        assertEquals(picture.getPixel(59, 45), cached.getPixel(59, 45));

        // A second scene of the same condition comes from the cache and builds no layers.
        SkyScene again = SkyScene.create(context, 2, 1, false);
        Bitmap second = again.renderBitmap(117, 90, true);
        // This stays false only when renderBitmap returned the saved picture without building
        // layers. That relies on the first render's save having finished, which awaitCached above
        // made sure of.
        assertFalse(again.layersPopulated);
        assertEquals(picture.getPixel(59, 45), second.getPixel(59, 45));
    }

    @Test
    public void slidingSpritesKeepTheirFixedSize() {
        Context context = RuntimeEnvironment.getApplication();
        SkyScene scene = SkyScene.create(context, 3, 1, false);
        // buildLayers fills scene.layers directly, so the sprites can be inspected without
        // rendering a whole bitmap.
        scene.buildLayers();
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888));
        // The sliding finger (MotionDrawable 0) and the sliding preset 4.
        for (AnimatedSprite sprite : new AnimatedSprite[]{scene.layers.get(1), scene.layers.get(3)}) {
            sprite.setFixedSize(50, 20);
            // drawSimple is called twice after elapsed is set, so a matrix that built up across
            // draws would show as a scale that no longer matches the expected ratio.
            sprite.elapsed = 3000;
            sprite.drawSimple(canvas);
            sprite.drawSimple(canvas);
            float[] values = new float[9];
            sprite.matrix.getValues(values);
            // The expected scale is drawableWidth over the intrinsic width. For example, a
            // drawable 100 wide drawn at 50 gives MSCALE_X 0.5, within a tolerance of 1e-4.
            assertEquals(sprite.drawableWidth / (float) sprite.drawable.getIntrinsicWidth(), values[Matrix.MSCALE_X], 1e-4f);
            assertEquals(sprite.drawableHeight / (float) sprite.drawable.getIntrinsicHeight(), values[Matrix.MSCALE_Y], 1e-4f);
        }
    }

    @Test
    public void nightAndDayAreCachedApart() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The day render of style 2 at 91 x 70 comes first, so a day entry already exists when the
        // night scene renders.
        SkyScene.create(context, 2, 1, false).renderBitmap(91, 70, true);
        SkyScene night = SkyScene.create(context, 2, 1, true);
        night.renderBitmap(91, 70, true);
        // The night picture was drawn, not served from the day's cache entry.
        assertTrue(night.layersPopulated);
        assertNotNull(awaitCached(context, "con_i_2_1_1_91_70_ltr_v8"));
        assertNotNull(awaitCached(context, "con_i_2_1_0_91_70_ltr_v8"));
    }
}
