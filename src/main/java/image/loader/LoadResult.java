package image.loader;

import android.content.Context;
import android.graphics.Bitmap;

public final class LoadResult{
  
  public final Bitmap[] bitmaps;
  public final Context context;
  public final IconSpec[] specs;
  public final BitmapCallback callback;
  /**
   * Index into fileNames of the entry just loaded; TaskHandler continues with index + 1 until the last
   * name.
   */
  public final int index;
  public final String[] fileNames;
  
  public LoadResult(
    final int index,
    final Context context,
    final IconSpec[] specs,
    final String[] fileNames,
    final BitmapCallback callback,
    final Exception e,
    final Bitmap[] bitmaps){
    this.index = index;
    this.context = context;
    this.specs = specs;
    this.fileNames = fileNames;
    this.callback = callback;
    this.bitmaps = bitmaps;
    }
  
}
