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

  public PagerAccessibilityDelegate(final PagerView pager){
    this.pager = pager;
  }

  public final void onInitializeAccessibilityEvent(final View host, final AccessibilityEvent event){
    super.onInitializeAccessibilityEvent(host, event);
    event.setClassName(PagerView.class.getName());
    final PagerAdapter adapter = pager.adapter;
    // Scrollable needs at least two pages; a null adapter counts as none.
    event.setScrollable(adapter != null && adapter.getCount() > 1);
    // The item range is filled only for a scroll event and only with an adapter; from and to are
    // both the current page.
    if(event.getEventType() == AccessibilityEvent.TYPE_VIEW_SCROLLED){
      if(pager.adapter != null){
        event.setItemCount(pager.adapter.getCount());
        event.setFromIndex(pager.currentItem);
        event.setToIndex(pager.currentItem);
      }
    }
  }

  public final void onInitializeAccessibilityNodeInfo(final View host, final AccessibilityNodeInfo info){
    super.onInitializeAccessibilityNodeInfo(host, info);
    info.setClassName(PagerView.class.getName());
    info.setScrollable(pager.adapter != null && pager.adapter.getCount() > 1);
    // Offered actions mirror performAccessibilityAction: forward and back, each only if the pager
    // can scroll that way.
    if(pager.canScrollHorizontally(1)) info.addAction(AccessibilityNodeInfo.ACTION_SCROLL_FORWARD);
    if(pager.canScrollHorizontally(-1)) info.addAction(AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD);
  }

  public final boolean performAccessibilityAction(final View host, final int action, final Bundle args){
    // The base delegate gets the first chance; if it handles the action, the page does not change.
    if(super.performAccessibilityAction(host, action, args)) return true;
    switch(action){
      case AccessibilityNodeInfo.ACTION_SCROLL_FORWARD:
        if(pager.canScrollHorizontally(1)){
          pager.setCurrentItem(pager.currentItem + 1);
          return true;
        }
        // At the edge the action is reported as unhandled.
        return false;
      case AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD:
        if(pager.canScrollHorizontally(-1)){
          pager.setCurrentItem(pager.currentItem - 1);
          return true;
        }
        return false;
    }
    return false;
  }

}
