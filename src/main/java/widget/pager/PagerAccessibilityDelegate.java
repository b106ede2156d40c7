package widget.pager;

import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

/**
 * Accessibility support for paging through the {@link PagerView}.
 */
public final class PagerAccessibilityDelegate extends View.AccessibilityDelegate{

  public final PagerView pager;

  public PagerAccessibilityDelegate(final PagerView vp){
    pager = vp;
  }

  public final void onInitializeAccessibilityEvent(final View host, final AccessibilityEvent e){
    super.onInitializeAccessibilityEvent(host, e);
    e.setClassName(PagerView.class.getName());
    final PagerAdapter a = pager.adapter;
    // Scrollable needs at least two pages; a null adapter counts as none.
    e.setScrollable(a != null && a.getCount() > 1);
    // The item range is filled only for event type 4096 and only with an adapter; from and to are
    // both the current page.
    if(e.getEventType() == 4096){
      if(pager.adapter != null){
        e.setItemCount(pager.adapter.getCount());
        e.setFromIndex(pager.currentItem);
        e.setToIndex(pager.currentItem);
      }
    }
  }

  public final void onInitializeAccessibilityNodeInfo(final View host, final AccessibilityNodeInfo info){
    super.onInitializeAccessibilityNodeInfo(host, info);
    info.setClassName(PagerView.class.getName());
    info.setScrollable(pager.adapter != null && pager.adapter.getCount() > 1);
    // Offered actions mirror performAccessibilityAction: 4096 goes forward, 8192 goes back, each
    // only if the pager can scroll that way.
    if(pager.canScrollHorizontally(1)) info.addAction(4096);
    if(pager.canScrollHorizontally(-1)) info.addAction(8192);
  }

  public final boolean performAccessibilityAction(final View host, final int action, final Bundle args){
    // The base delegate gets the first chance; if it handles the action, the page does not change.
    if(super.performAccessibilityAction(host, action, args)) return true;
    switch(action){
      case 4096:
        if(pager.canScrollHorizontally(1)){
          pager.setCurrentItem(pager.currentItem + 1);
          return true;
        }
        // At the edge the action is reported as unhandled.
        return false;
      case 8192:
        if(pager.canScrollHorizontally(-1)){
          pager.setCurrentItem(pager.currentItem - 1);
          return true;
        }
        return false;
    }
    return false;
  }

}
