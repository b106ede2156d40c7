package widget.pager;

/**
 * Listener for page changes of the {@link PagerView}.
 */
public interface OnPageChangeListener{

  void onPageSelected(int position);

  void onPageScrollStateChanged(int state);

}
