package image.loader;

import android.view.View;

import core.LayoutHolderBase;

public final class IconSpec{

  public int left, top;
  
  public final int kind;
  
  /**
   * left and top start at 0 with this constructor.
   */
  public IconSpec(final int kind){
    this.kind = kind;
  }
  
  public IconSpec(final int left, final int top, final int kind){
    this.kind = kind;
    this.left = left;
    this.top = top;
  }
  
  public void captureBounds(final LayoutHolderBase source){
    final View v = source.view;
    
    left = v.getLeft();
    top = v.getTop();
    v.getRight();
    v.getBottom();
  }
  
  /**
   * Kind 0 gives left_top, e.g. left 12 and top 40 give "12_40".
   */
  public String toString(){
    switch(kind){
      case 0: return "" + left + "_" + top;
      default: return super.toString();
    }
  }

  public int getCodeForType(){
    switch(top){
      case 2: return 10;
      case 5: return 11;
      case 22: return 1073741824;
      case 23: return 15;
      case 29: return 12;
      case 42: return 16;
      default: return 0;
    }
  }
  
}
