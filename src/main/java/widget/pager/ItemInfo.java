package widget.pager;

import app.weather.card.ScreenLayout;

/**
 * Bookkeeping for a single page of the pager.
 */
public final class ItemInfo{

  public ScreenLayout screen;

  /**
   * Sort key for ItemComparator type 0, ascending.
   */
  public int position;
  
  public float offset;
  public float widthFactor;

  public boolean scrolling;

}
