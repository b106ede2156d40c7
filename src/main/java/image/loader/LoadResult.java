package image.loader;

import android.content.Context;
import android.graphics.Bitmap;

public final class LoadResult{
  
  public final Bitmap[] bitmaps;
  public final Context context;
  public final IconSpec[] sources;
  public final BitmapCallback callback;
  /**
   * Index into paths of the entry just loaded; TaskHandler continues with index + 1 until the last
   * path.
   */
  public final int index;
  public final String[] paths;
  
  public LoadResult(
    final int index,
    final Context context,
    final IconSpec[] sources,
    final String[] paths,
    final BitmapCallback callback,
    final Exception e,
    final Bitmap[] bitmaps){
    this.index = index;
    this.context = context;
    this.sources = sources;
    this.paths = paths;
    this.callback = callback;
    this.bitmaps = bitmaps;
    }
  
}
