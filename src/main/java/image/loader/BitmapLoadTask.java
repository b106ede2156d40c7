/*
 * Produces one bitmap per icon spec for the asset named by fileNames[index], taking each from
 * BitmapCache when present and otherwise decoding, scaling and centre-cropping the asset to that
 * spec's exact size. Each freshly made bitmap is first drawn on through the callback's drawInto,
 * then saved to the cache under the same key used for the lookup. The finished array, or any
 * exception, is posted to the handler as a LoadResult message.
 */
package image.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Message;

import com.lanrano.helper.BitmapCache;

import java.io.InputStream;

public final class BitmapLoadTask implements Runnable {
	public final int index;
	public final Context context;
	public final IconSpec[] specs;
	public final String[] fileNames;
	public final BitmapCallback callback;
	public final TaskHandler handler;

	public BitmapLoadTask(int index, Context context, IconSpec[] specs, String[] fileNames, BitmapCallback callback,
			TaskHandler handler) {
		this.index = index;
		this.context = context;
		this.specs = specs;
		this.fileNames = fileNames;
		this.callback = callback;
		this.handler = handler;
	}

	@Override
	public final void run() {
		InputStream in = null;

		try {
			// Parallel to specs; slot i ends up holding the bitmap for specs[i].
			Bitmap[] bitmaps = new Bitmap[specs.length];
			String assetName = fileNames[index];
			int originWidth = -1;
			int originHeight = -1;

			for(int i = 0; i < bitmaps.length; ++i) {
				IconSpec spec = specs[i];
				Bitmap cached = BitmapCache.loadBitmap(context, "wlcache_" + assetName + "_" + spec);
				bitmaps[i] = cached;
				if(cached == null) {
					// The asset is opened only when some spec misses the cache, and its bounds are
					// read once and reused for every later spec.
					if(in == null) {
						in = context.getAssets().open(assetName);
						BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
						boundsOptions.inJustDecodeBounds = true;
						BitmapFactory.decodeStream(in, null, boundsOptions);
						originWidth = boundsOptions.outWidth;
						originHeight = boundsOptions.outHeight;
					}

					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inPreferQualityOverSpeed = true;
					Bitmap.Config config = options.inPreferredConfig = Bitmap.Config.ARGB_8888;
					// The decoded bitmap must be mutable so the Canvas at the drawInto call can
					// draw into it.
					options.inMutable = true;
					// Rewinds the stream after the bounds pass or an earlier decode, so this
					// decode starts at the beginning of the asset.
					in.reset();
					int width = spec.width;
					int height = spec.height;
					int extraWidth = originWidth - width;
					int extraHeight = originHeight - height;
					Bitmap scaled;
					if(extraWidth == 0 && extraHeight == 0) {
						// the asset already has the requested size
						scaled = BitmapFactory.decodeStream(in, null, options);
					} else {
						options.inScaled = true;
						// With inDensity 100, the final scale factor is inTargetDensity / 100, so
						// the target density below is the wanted scale in percent.
						options.inDensity = 100;

						boolean noScale = false;
						boolean byHeight = false;
						int scaledWidth = originWidth;
						int scaledHeight = originHeight;
						if(extraWidth > 0 && extraHeight > 0) {
							float ratio;
							// Scales by the side with the smaller shrink ratio; the other side then
							// stays at least as large and is cropped.
							if((float)originWidth / width < (float)originHeight / height) {
								ratio = (float)originWidth / width;
							} else {
								ratio = (float)originHeight / height;
								byHeight = true;
							}

							// subsample by a power of two before the density scaling
							int sampleSize = 0;
							if(ratio > 2.0F) {
								if(ratio < 4.0F) {
									sampleSize = 2;
								} else if(ratio < 8.0F) {
									sampleSize = 4;
								} else if(ratio < 16.0F) {
									sampleSize = 8;
								}
							}

							if(sampleSize > 0) {
								options.inSampleSize = sampleSize;
								// Example: a 400x300 asset for 100x100 gives ratios 4 and 3, so
								// byHeight with ratio 3, sample size 2 and a 200x150 source; the
								// target density is then ceil(100/150*100) = 67, giving roughly
								// 134x100 before cropping.
								scaledHeight = (int)(originHeight / (float)sampleSize);
								scaledWidth = (int)(originWidth / (float)sampleSize);
							}
						} else if(extraWidth < 0 && extraHeight < 0) {
							// Enlarges by the side that needs the larger ratio, so both reach the request.
							byHeight = (float)height / originHeight >= (float)width / originWidth;
						} else if(extraWidth > 0 && extraHeight < 0) {
							// Width is too large and height too small, so the image is enlarged by
							// height and the wider result is cropped.
							byHeight = true;
						} else if(extraWidth < 0 && extraHeight > 0) {
							byHeight = false;
						} else if(extraWidth == 0 && extraHeight > 0 || extraWidth > 0 && extraHeight == 0) {
							// one side fits, the other is cropped below
							noScale = true;
						} else if(extraWidth == 0) {
							byHeight = true;
						}

						if(noScale) {
							options.inScaled = false;
						} else if(byHeight) {
							// Rounding up keeps the scaled side from falling below the requested
							// size.
							options.inTargetDensity = (int)Math.ceil((float)height / scaledHeight * 100.0F);
						} else {
							options.inTargetDensity = (int)Math.ceil((float)width / scaledWidth * 100.0F);
						}

						scaled = BitmapFactory.decodeStream(in, null, options);
						if(scaled.getWidth() == width && scaled.getHeight() == height) {
							// No density, so later drawing does not rescale it.
							scaled.setDensity(Bitmap.DENSITY_NONE);
						} else {
							// Cropping can only shrink, so a result short on either side cannot be
							// fixed.
							if(width > scaled.getWidth() || height > scaled.getHeight()) {
								throw new RuntimeException("Bitmap \"" + assetName + "\" size missmatch after scale. Requested: " + width + "x" + height + ". Actual: " + scaled.getWidth() + "x" + scaled.getHeight() + ". Original: " + originWidth + "x" + originHeight);
							}

							// crop the centre of the scaled bitmap
							Bitmap cropped = Bitmap.createBitmap(width, height, config);
							Canvas canvas = new Canvas(cropped);
							Rect srcRect = new Rect();
							// Offsets are half of the surplus on each axis, taking the centre of
							// the scaled bitmap.
							int offset = scaled.getWidth() - width;
							offset = offset > 0?offset / 2:0;
							srcRect.left = offset;
							srcRect.right = offset + width;
							offset = scaled.getHeight() - height;
							offset = offset > 0?offset / 2:0;
							srcRect.top = offset;
							srcRect.bottom = offset + height;
							Paint paint = new Paint();
							paint.setAntiAlias(true);
							paint.setFilterBitmap(true);
							canvas.drawBitmap(scaled, srcRect, new Rect(0, 0, width, height), paint);
							scaled.recycle();
							scaled = cropped;
						}
					}

					// Only newly built bitmaps reach drawInto, so the cached copy already includes
					// the callback's drawing.
					callback.drawInto(new Canvas(scaled));
					BitmapCache.saveBitmap(context, scaled, "wlcache_" + assetName + "_" + spec, true);
					bitmaps[i] = scaled;
				}
			}

			// Message code 2 carries the full bitmap array.
			handler.sendMessage(Message.obtain(null, 2, new LoadResult(index, context, specs, fileNames, callback, null, bitmaps)));
		} catch (Exception e) {
			// Message code 1 carries the exception, with specs, fileNames and bitmaps left null.
			this.handler.sendMessage(Message.obtain(null, 1, new LoadResult(this.index, this.context, null, null, this.callback, e, null)));
		} finally {
			if(in != null) {
				try {
					in.close();
				} catch (Exception ignored) {
				}
			}

		}

	}
}
