package image.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;

import androidx.work.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/** Theme backgrounds decoded from the assets, cropped to the asked size and handed to the callback. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoaderTest {

    /** Records what the loader hands over; paints a red corner on each fresh decode. */
    static final class Recorder implements BitmapCallback {
        final List<Integer> indexes = new ArrayList<>();
        final List<Bitmap[]> delivered = new ArrayList<>();
        int drawn;

        @Override
        public void deliverBitmaps(int index, Bitmap[] bitmaps) {
            indexes.add(index);
            delivered.add(bitmaps);
        }

        @Override
        public void drawInto(Canvas canvas) {
            // This counts fresh decodes only; cached deliveries never reach drawInto.
            drawn++;
            // The clip keeps the red paint to a 4 x 4 corner, so the rest of the picture stays
            // visible to the checks.
            canvas.clipRect(0, 0, 4, 4);
            canvas.drawColor(Color.RED);
        }
    }

    private static void await(Recorder r, int deliveries) throws InterruptedException {
        // Up to 200 rounds of 25 ms, about 5 s of real time.
        for (int i = 0; i < 200 && r.indexes.size() < deliveries; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Give a wrongly continued chain the chance to show up.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void deliversEachBackgroundAtTheAskedSizeThenFromTheCache() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String[] names = {"bg_blue.jpg", "bg_wood.jpg"};
        Recorder first = new Recorder();
        // Also a narrow column (shrunk by its height) and a size larger than the picture (enlarged
        // by its width).
        ImageLoader.load(context, new IconSpec[]{new IconSpec(100, 100, 0), new IconSpec(64, 36, 0),
                new IconSpec(30, 300, 0), new IconSpec(600, 1000, 0)}, names, first);
        // Two names make two deliveries, in index order.
        await(first, 2);

        assertEquals(List.of(0, 1), first.indexes);
        for (Bitmap[] bitmaps : first.delivered) {
            assertEquals(4, bitmaps.length);
            // The 360 x 640 picture is scaled by width and centre-cropped to a square.
            assertEquals(100, bitmaps[0].getWidth());
            assertEquals(100, bitmaps[0].getHeight());
            assertEquals(64, bitmaps[1].getWidth());
            assertEquals(36, bitmaps[1].getHeight());
            // Scaled by width (30/360), the picture would be about 53 high, short of 300. It is
            // scaled by height instead (300/640), to about 169 wide, and cropped to 30.
            assertEquals(30, bitmaps[2].getWidth());
            assertEquals(300, bitmaps[2].getHeight());
            // By width, 600/360 gives about 1067 in height, which covers 1000, so the picture is
            // enlarged and cropped.
            assertEquals(600, bitmaps[3].getWidth());
            assertEquals(1000, bitmaps[3].getHeight());
            assertEquals(Color.RED, bitmaps[0].getPixel(1, 1));
            // Elsewhere the decoded picture shows, opaque.
            int inside = bitmaps[0].getPixel(50, 50);
            assertEquals(255, Color.alpha(inside));
            assertTrue(inside != Color.RED);
        }
        // 2 pictures times 4 sizes, each drawn on once.
        assertEquals(8, first.drawn);

        // The same sizes again come from the cache: delivered, but not decoded or drawn on again.
        Recorder second = new Recorder();
        // Only the 100 x 100 size is asked for, which is already cached for both pictures.
        ImageLoader.load(context, new IconSpec[]{new IconSpec(100, 100, 0)}, names, second);
        await(second, 2);
        assertEquals(List.of(0, 1), second.indexes);
        assertEquals(0, second.drawn);
        // The red corner comes back from the cache even though nothing was drawn.
        assertEquals(Color.RED, second.delivered.get(1)[0].getPixel(1, 1));
        // The same pixel as in the first decode shows that the cached bitmap holds the same
        // picture.
        assertEquals(first.delivered.get(1)[0].getPixel(50, 50), second.delivered.get(1)[0].getPixel(50, 50));
    }

    @Test
    public void aFailedDecodeDeliversNullAndStopsTheChain() throws Exception {
        Recorder r = new Recorder();
        // A view not laid out yet gives a 0 x 0 size, which can't be decoded.
        ImageLoader.load(RuntimeEnvironment.getApplication(), new IconSpec[]{new IconSpec(0, 0, 0)},
                new String[]{"bg_green.jpg", "bg_pink.jpg"}, r);
        await(r, 1);
        // bg_pink.jpg is never tried, because the chain stops after the first failure.
        assertEquals(List.of(0), r.indexes);
        // A failed decode is delivered as null rather than skipped.
        assertNull(r.delivered.get(0));
        assertEquals(0, r.drawn);
    }
}
