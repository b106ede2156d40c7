package image.loader;

public final class IconSpec{

  public int width, height;
  
  public final int kind;
  
  /**
   * width and height start at 0 with this constructor.
   */
  public IconSpec(final int kind){
    this.kind = kind;
  }
  
  public IconSpec(final int width, final int height, final int kind){
    this.kind = kind;
    this.width = width;
    this.height = height;
  }
  
  /**
   * Kind 0 gives width_height, e.g. width 12 and height 40 give "12_40".
   */
  public String toString(){
    switch(kind){
      case 0: return "" + width + "_" + height;
      default: return super.toString();
    }
  }

}
