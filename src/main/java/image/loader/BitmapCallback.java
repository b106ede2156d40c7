/*
 * Receives loaded bitmaps for an index and draws into a canvas.
 */
package image.loader;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public interface BitmapCallback {
	void deliverBitmaps(int index, Bitmap[] bitmaps);

	void drawInto(Canvas canvas);
}
