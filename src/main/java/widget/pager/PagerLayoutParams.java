/*
 * Extends ViewGroup layout params with a page position, width factor and decor and needs-measure
 * flags, built from explicit sizes or from XML attributes.
 */
package widget.pager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * Layout params for the pager's children.
 */
public final class PagerLayoutParams extends ViewGroup.LayoutParams{

  public int position;

  public float widthFactor;

  public boolean decor;

  public boolean needsMeasure;

  public PagerLayoutParams(final int width, final int height){
    super(width, height);
  }

  public PagerLayoutParams(Context context, AttributeSet attrs){
    super(context, attrs);
  }

}
