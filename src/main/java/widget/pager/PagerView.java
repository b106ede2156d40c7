/*
 * Lays out the adapter's pages side by side, each one client width wide, and moves between them by
 * scrolling horizontally, so page i sits at scrollX i × width. A touch goes through
 * onInterceptTouchEvent and onTouchEvent, which decide whether a sideways drag starts, follow the
 * finger with performDrag and, on lift, pick a page in determineTargetPage and settle there
 * through setCurrentItemInternal, scrollToItem and smoothScrollTo, with the Scroller stepped in
 * computeScroll. populate rebuilds the children from the adapter but does nothing while
 * populatePending is set; completeScroll clears it. firstLayout holds back any scrolling until
 * onLayout has run after an attach or a new adapter.
 */
package widget.pager;

import android.content.Context;
import android.os.Parcelable;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.weather.card.ScreenLayout;
import app.weather.ui.SelectedPageTally;
import app.weather.view.DelayedAction;

/**
 * The main screen's swipe pager (a ViewPager): one page per item of its adapter, side by side,
 * dragged or flung from one to the next and settled on a page. The pages are the layout's active
 * cards (SelectedPageTally.pager.getPageAt). Listeners hear the selected page and the scroll
 * state: 0 idle, 1 dragging, 2 settling.
 */
public class PagerView extends ViewGroup {
	public static final int SCROLL_STATE_IDLE = 0;
	public static final int SCROLL_STATE_DRAGGING = 1;
	public static final int SCROLL_STATE_SETTLING = 2;

	private static final int MAX_SETTLE_DURATION = 600;
	private static final int MIN_DISTANCE_FOR_FLING = 25;
	private static final int INVALID_POINTER = -1;
	private static final ItemComparator COMPARATOR = new ItemComparator(0);

	public PagerAdapter adapter;
	public int currentItem;
	public List<OnPageChangeListener> pageChangeListeners;
	public OnPageChangeListener pageChangeListener;
	/**
	 * Set on a drag's lift so the settle that follows does not rebuild the pages; completeScroll,
	 * setCurrentItem, setAdapter and a touch down clear it.
	 */
	public boolean populatePending;

	/**
	 * One ItemInfo per page, rebuilt by every populate that runs; onLayout places only these
	 * pages.
	 */
	private final ArrayList<ItemInfo> items = new ArrayList<>();
	private final Scroller scroller;
	private final Runnable endScrollRunnable = new DelayedAction(13, this);
	private PagerDataObserver observer;
	private int scrollState = SCROLL_STATE_IDLE;
	/**
	 * While true, setCurrentItemInternal only records the item and onLayout makes the jump,
	 * because no width is known yet to scroll by.
	 */
	private boolean firstLayout = true;

	private final int touchSlop;
	private final int minimumVelocity;
	private final int maximumVelocity;
	private final int flingDistance;
	private VelocityTracker velocityTracker;
	private int activePointerId = INVALID_POINTER;
	private float initialMotionX, initialMotionY, lastMotionX, lastMotionY;
	/**
	 * isUnableToDrag is set when a gesture turns out vertical or a child scrolls sideways itself;
	 * interception then declines every event until the next down.
	 */
	private boolean isBeingDragged, isUnableToDrag;

	public PagerView(Context context) {
		super(context);
		setWillNotDraw(false);
		setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
		setFocusable(true);
		scroller = new Scroller(context, new QuinticEaseOutInterpolator(0));
		ViewConfiguration configuration = ViewConfiguration.get(context);
		float density = context.getResources().getDisplayMetrics().density;
		touchSlop = configuration.getScaledPagingTouchSlop();
		// Both in pixels from dp: at density 2.0 a fling needs over 800 px/s and over 50 px of
		// travel (flingDistance).
		minimumVelocity = (int) (400 * density);
		maximumVelocity = configuration.getScaledMaximumFlingVelocity();
		flingDistance = (int) (MIN_DISTANCE_FOR_FLING * density);
		setAccessibilityDelegate(new PagerAccessibilityDelegate(this));
	}

	/**
	 * A previous adapter loses the observer, the views, the items and the scroll first, so nothing
	 * of its pages stays. firstLayout is set true either way, so the next onLayout scrolls to
	 * currentItem; populate runs now only if the pager had already been laid out, otherwise
	 * onLayout does it.
	 */
	public void setAdapter(PagerAdapter newAdapter) {
		if (adapter != null) {
			adapter.setObserver(null);
			removeAllViews();
			items.clear();
			currentItem = 0;
			scrollTo(0, 0);
		}
		adapter = newAdapter;
		if (adapter != null) {
			if (observer == null) {
				observer = new PagerDataObserver(this);
			}
			adapter.setObserver(observer);
			populatePending = false;
			boolean wasFirstLayout = firstLayout;
			firstLayout = true;
			if (!wasFirstLayout) {
				populate();
			} else {
				requestLayout();
			}
		}
	}

	public void setOnPageChangeListener(OnPageChangeListener listener) {
		pageChangeListener = listener;
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Animates only once the pager has been laid out; before that the jump is instant.
	 */
	public void setCurrentItem(int item) {
		populatePending = false;
		setCurrentItemInternal(item, 0, !firstLayout, false);
	}

	public void setCurrentItem(int item, boolean smoothScroll) {
		populatePending = false;
		setCurrentItemInternal(item, 0, smoothScroll, false);
	}

	/**
	 * always forces the call through when item is already current, as a drag's lift and a state
	 * restore need to settle back on the same page. The item is clamped: with 3 pages, 5 becomes 2
	 * and -1 becomes 0. Nothing happens without an adapter or with no pages, and listeners hear
	 * onPageSelected only when the index really changes.
	 */
	public void setCurrentItemInternal(int item, int velocity, boolean smoothScroll, boolean always) {
		if (adapter == null || adapter.getCount() <= 0) {
			return;
		}
		// With no items built yet, even the same item goes on so that populate runs.
		if (!always && currentItem == item && items.size() != 0) {
			return;
		}
		item = Math.max(0, Math.min(item, adapter.getCount() - 1));
		boolean dispatchSelected = currentItem != item;
		if (firstLayout) {
			// Before the first layout only the item is kept; onLayout scrolls to it.
			currentItem = item;
			if (dispatchSelected) {
				dispatchOnPageSelected(item);
			}
			requestLayout();
			return;
		}
		currentItem = item;
		populate();
		scrollToItem(item, smoothScroll, velocity, dispatchSelected);
	}

	/** The adapter's count changed: the pages are taken again and the current one kept in range. */
	public void dataSetChanged() {
		int count = adapter != null ? adapter.getCount() : 0;
		// With a count of 0 the min gives -1 and the max lifts it to 0; with currentItem 4 and 3
		// pages it becomes 2 and listeners are told.
		int item = Math.max(0, Math.min(currentItem, count - 1));
		boolean changed = item != currentItem;
		currentItem = item;
		populate();
		// The jump needs a width; before the first layout onLayout makes it instead.
		if (!firstLayout && getWidth() > 0) {
			completeScroll();
			scrollTo(item * getClientWidth(), 0);
		}
		if (changed) {
			dispatchOnPageSelected(item);
		}
		requestLayout();
	}

	/** Makes the children exactly the adapter's pages, in order. */
	void populate() {
		if (adapter == null || populatePending) {
			return;
		}
		int count = adapter.getCount();
		// Pages that come back null are skipped, so a page's position is its index among the
		// non-null ones, not its adapter position.
		ArrayList<ScreenLayout> wanted = new ArrayList<>();
		for (int i = 0; i < count; i++) {
			ScreenLayout page = pageAt(i);
			if (page != null) {
				wanted.add(page);
			}
		}
		// If the children are already these very views in this order, they are not removed and
		// added again; only items is rebuilt.
		boolean same = wanted.size() == getChildCount();
		for (int i = 0; same && i < wanted.size(); i++) {
			same = getChildAt(i) == wanted.get(i);
		}
		items.clear();
		for (int i = 0; i < wanted.size(); i++) {
			ItemInfo info = new ItemInfo();
			info.screen = wanted.get(i);
			info.position = i;
			info.widthFactor = 1.0F;
			info.offset = i;
			items.add(info);
		}
		Collections.sort(items, COMPARATOR);
		if (!same) {
			removeAllViewsInLayout();
			for (ItemInfo info : items) {
				View page = info.screen;
				// A view can have only one parent, so a page still attached elsewhere is detached
				// first.
				ViewParent parent = page.getParent();
				if (parent instanceof ViewGroup) {
					((ViewGroup) parent).removeView(page);
				}
				ViewGroup.LayoutParams params = page.getLayoutParams();
				// A page's own layout params are kept; fresh PagerLayoutParams are made only when
				// it has none.
				if (params == null) {
					PagerLayoutParams lp = new PagerLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
					lp.position = info.position;
					lp.widthFactor = 1.0F;
					lp.needsMeasure = true;
					params = lp;
				}
				// Added without a layout request each time; the single requestLayout after the
				// loop covers them all.
				addViewInLayout(page, -1, params, true);
			}
			requestLayout();
			invalidate();
		}
	}

	/**
	 * Only a SelectedPageTally adapter yields pages, through its pager field; any other adapter
	 * gives null for every position, so populate builds no pages.
	 */
	private ScreenLayout pageAt(int position) {
		if (adapter instanceof SelectedPageTally) {
			SelectedPageTally tally = (SelectedPageTally) adapter;
			return tally.pager != null ? tally.pager.getPageAt(position) : null;
		}
		return null;
	}

	/**
	 * Measured width minus horizontal padding: the stride between pages and the unit of every page
	 * offset in scrollX.
	 */
	private int getClientWidth() {
		return getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
	}

	/**
	 * The pager takes its spec's size, and each visible child is measured exactly at the client
	 * size less its margins, never below zero: a client width of 1080 with margins of 16 and 16
	 * gives 1048.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
		int width = getClientWidth();
		int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int w = width, h = height;
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			if (lp instanceof MarginLayoutParams) {
				MarginLayoutParams mlp = (MarginLayoutParams) lp;
				w -= mlp.leftMargin + mlp.rightMargin;
				h -= mlp.topMargin + mlp.bottomMargin;
			}
			child.measure(MeasureSpec.makeMeasureSpec(Math.max(0, w), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(Math.max(0, h), MeasureSpec.EXACTLY));
			if (lp instanceof PagerLayoutParams) {
				((PagerLayoutParams) lp).needsMeasure = false;
			}
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w != oldw) {
			// Keeps the current page in place at the new width.
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			// Example: on item 2 a width change from 1080 to 720 moves scrollX from 2160 to 1440.
			scrollTo(currentItem * (w - getPaddingLeft() - getPaddingRight()), 0);
		}
	}

	/**
	 * Child left is paddingLeft plus position × client width plus its left margin: position 2 at
	 * width 1080 with no padding starts at 2160. Children detached from this pager or GONE are
	 * skipped. On the first layout the pages are built before placing and the scroll to
	 * currentItem follows after.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (firstLayout) {
			populate();
		}
		int width = getClientWidth();
		for (int i = 0; i < items.size(); i++) {
			View child = items.get(i).screen;
			if (child.getParent() != this || child.getVisibility() == GONE) {
				continue;
			}
			int left = getPaddingLeft() + items.get(i).position * width;
			int top = getPaddingTop();
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			if (lp instanceof MarginLayoutParams) {
				left += ((MarginLayoutParams) lp).leftMargin;
				top += ((MarginLayoutParams) lp).topMargin;
			}
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
		}
		if (firstLayout) {
			firstLayout = false;
			scrollTo(currentItem * width, 0);
		}
	}

	/**
	 * Left while scrollX is above 0, right while it is below the last page's offset: with 3 pages
	 * of 1080, right holds until 2160. Direction 0 gives false.
	 */
	@Override
	public boolean canScrollHorizontally(int direction) {
		if (adapter == null) {
			return false;
		}
		int width = getClientWidth();
		int scrollX = getScrollX();
		if (direction < 0) {
			return scrollX > 0;
		} else if (direction > 0) {
			return scrollX < (adapter.getCount() - 1) * width;
		}
		return false;
	}

	/**
	 * A smooth scroll reports the selection after the animation starts; an instant one reports it
	 * first, then ends any settle and jumps.
	 */
	private void scrollToItem(int item, boolean smoothScroll, int velocity, boolean dispatchSelected) {
		int destX = getClientWidth() * item;
		if (smoothScroll) {
			smoothScrollTo(destX, velocity);
			if (dispatchSelected) {
				dispatchOnPageSelected(item);
			}
		} else {
			if (dispatchSelected) {
				dispatchOnPageSelected(item);
			}
			completeScroll();
			scrollTo(destX, 0);
		}
	}

	/**
	 * With a velocity the duration is four times the milliseconds needed to cover dx at that
	 * speed: dx 540 at 2700 px/s gives 4 × 200 = 800, capped at 600. Without one it is 100 ms per
	 * page width plus 100: one page of 1080 takes 200. A zero distance ends at once and goes idle;
	 * with no children nothing happens.
	 */
	void smoothScrollTo(int x, int velocity) {
		if (getChildCount() == 0) {
			return;
		}
		int sx = getScrollX();
		int dx = x - sx;
		if (dx == 0) {
			completeScroll();
			populate();
			setScrollState(SCROLL_STATE_IDLE);
			return;
		}
		setScrollState(SCROLL_STATE_SETTLING);
		// At least 1 so an unmeasured pager does not divide by zero.
		int width = Math.max(1, getClientWidth());
		int duration;
		velocity = Math.abs(velocity);
		if (velocity > 0) {
			duration = 4 * Math.round(1000 * Math.abs((float) dx / velocity));
		} else {
			duration = (int) ((Math.abs((float) dx) / width + 1) * 100);
		}
		scroller.startScroll(sx, 0, dx, 0, Math.min(duration, MAX_SETTLE_DURATION));
		postInvalidateOnAnimation();
	}

	/**
	 * Runs on each draw: while the Scroller runs, the pager moves to its current x and asks for
	 * another frame; once it has finished, completeScroll ends the settle.
	 */
	@Override
	public void computeScroll() {
		if (!scroller.isFinished() && scroller.computeScrollOffset()) {
			int x = scroller.getCurrX();
			if (getScrollX() != x) {
				scrollTo(x, scroller.getCurrY());
			}
			postInvalidateOnAnimation();
			return;
		}
		completeScroll();
	}

	/**
	 * Listeners hear only real changes: the single listener first, then the list in order,
	 * skipping null entries.
	 */
	public void setScrollState(int newState) {
		if (scrollState == newState) {
			return;
		}
		scrollState = newState;
		if (pageChangeListener != null) {
			pageChangeListener.onPageScrollStateChanged(newState);
		}
		if (pageChangeListeners != null) {
			for (int i = 0; i < pageChangeListeners.size(); i++) {
				OnPageChangeListener listener = pageChangeListeners.get(i);
				if (listener != null) {
					listener.onPageScrollStateChanged(newState);
				}
			}
		}
	}

	/**
	 * Ends a settling scroll at its end; the end-scroll runnable (DelayedAction 13) then sets the
	 * state to idle and comes back here to lay the pages out again.
	 */
	public void completeScroll() {
		boolean settling = scrollState == SCROLL_STATE_SETTLING;
		if (settling) {
			scroller.abortAnimation();
			int x = scroller.getFinalX();
			if (getScrollX() != x) {
				scrollTo(x, scroller.getFinalY());
			}
		}
		// Cleared before the populate below so that it is not skipped; while settling, populate is
		// left to the end-scroll runnable.
		populatePending = false;
		if (settling) {
			postOnAnimation(endScrollRunnable);
		} else {
			populate();
		}
	}

	/**
	 * Same order as setScrollState: the single listener, then the list, skipping nulls.
	 */
	private void dispatchOnPageSelected(int position) {
		if (pageChangeListener != null) {
			pageChangeListener.onPageSelected(position);
		}
		if (pageChangeListeners != null) {
			for (int i = 0; i < pageChangeListeners.size(); i++) {
				OnPageChangeListener listener = pageChangeListeners.get(i);
				if (listener != null) {
					listener.onPageSelected(position);
				}
			}
		}
	}

	// ---- Dragging ----

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			resetTouch();
			return false;
		}
		if (action != MotionEvent.ACTION_DOWN) {
			if (isBeingDragged) {
				return true;
			}
			if (isUnableToDrag) {
				return false;
			}
		}
		switch (action) {
			case MotionEvent.ACTION_MOVE: {
				int index = ev.findPointerIndex(activePointerId);
				if (index < 0) {
					break;
				}
				float x = ev.getX(index);
				float dx = x - lastMotionX;
				float xDiff = Math.abs(dx);
				float y = ev.getY(index);
				float yDiff = Math.abs(y - initialMotionY);
				// checkV false asks only the descendants under the finger, never the pager itself.
				if (dx != 0 && canScroll(this, false, (int) dx, (int) x, (int) y)) {
					// A child that scrolls sideways gets the gesture.
					lastMotionX = x;
					lastMotionY = y;
					isUnableToDrag = true;
					return false;
				}
				// A drag needs the horizontal move past the slop and over twice the vertical one:
				// with slop 16, dx 40 and dy 15 give 20 > 15, so it starts.
				if (xDiff > touchSlop && xDiff * 0.5F > yDiff) {
					startDrag();
					// Starting from initial ± slop, the first performDrag moves only by the
					// distance past the slop: initial 100, slop 16, x 140 gives lastMotionX 116
					// and a 24 px drag, with no jump by the slop.
					lastMotionX = dx > 0 ? initialMotionX + touchSlop : initialMotionX - touchSlop;
					lastMotionY = y;
				} else if (yDiff > touchSlop) {
					isUnableToDrag = true;
				}
				if (isBeingDragged) {
					performDrag(x);
				}
				break;
			}
			case MotionEvent.ACTION_DOWN: {
				lastMotionX = initialMotionX = ev.getX();
				lastMotionY = initialMotionY = ev.getY();
				activePointerId = ev.getPointerId(0);
				isUnableToDrag = false;
				// Steps the Scroller to now so its current x can be compared with the final x.
				scroller.computeScrollOffset();
				// Only a settle with more than the slop still to go is caught as a drag; otherwise
				// it is finished and the touch starts no drag.
				if (scrollState == SCROLL_STATE_SETTLING && Math.abs(scroller.getFinalX() - scroller.getCurrX()) > touchSlop) {
					// Catches a settling page.
					scroller.abortAnimation();
					populatePending = false;
					populate();
					startDrag();
				} else {
					completeScroll();
					isBeingDragged = false;
				}
				break;
			}
			case MotionEvent.ACTION_POINTER_UP:
				onSecondaryPointerUp(ev);
				break;
		}
		// Every event handled here goes into the velocity tracker used on lift.
		trackVelocity(ev);
		return isBeingDragged;
	}

	/**
	 * Handles events once intercepted or not taken by any child; it always claims them when the
	 * adapter has pages.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (adapter == null || adapter.getCount() == 0) {
			return false;
		}
		trackVelocity(ev);
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				scroller.abortAnimation();
				populatePending = false;
				populate();
				lastMotionX = initialMotionX = ev.getX();
				lastMotionY = initialMotionY = ev.getY();
				activePointerId = ev.getPointerId(0);
				break;
			case MotionEvent.ACTION_MOVE: {
				int index = ev.findPointerIndex(activePointerId);
				if (index < 0) {
					break;
				}
				float x = ev.getX(index);
				if (!isBeingDragged) {
					float xDiff = Math.abs(x - lastMotionX);
					float yDiff = Math.abs(ev.getY(index) - lastMotionY);
					// Looser than interception's two-to-one test: here horizontal needs only to
					// beat vertical.
					if (xDiff > touchSlop && xDiff > yDiff) {
						startDrag();
						lastMotionX = x - initialMotionX > 0 ? initialMotionX + touchSlop : initialMotionX - touchSlop;
					}
				}
				if (isBeingDragged) {
					performDrag(x);
				}
				break;
			}
			case MotionEvent.ACTION_UP:
				if (isBeingDragged) {
					// Pixels per second, capped at the platform's maximum fling velocity.
					velocityTracker.computeCurrentVelocity(1000, maximumVelocity);
					int velocity = (int) velocityTracker.getXVelocity(activePointerId);
					populatePending = true;
					int width = Math.max(1, getClientWidth());
					int scrollX = getScrollX();
					int index = ev.findPointerIndex(activePointerId);
					float x = index >= 0 ? ev.getX(index) : lastMotionX;
					int totalDelta = (int) (x - initialMotionX);
					// Example: width 1080 and scrollX 1400 give page 1 at offset about 0.30.
					int nextPage = determineTargetPage(scrollX / width, (float) (scrollX % width) / width, velocity, totalDelta);
					setCurrentItemInternal(nextPage, velocity, true, true);
					resetTouch();
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				if (isBeingDragged) {
					// A cancelled drag settles back on the current page.
					setCurrentItemInternal(currentItem, 0, true, true);
					resetTouch();
				}
				break;
			// A new finger becomes the active pointer and drags from where it landed.
			case MotionEvent.ACTION_POINTER_DOWN: {
				int index = ev.getActionIndex();
				lastMotionX = ev.getX(index);
				activePointerId = ev.getPointerId(index);
				break;
			}
			case MotionEvent.ACTION_POINTER_UP:
				onSecondaryPointerUp(ev);
				// The active pointer may have changed, so the last x is taken from it.
				int index = ev.findPointerIndex(activePointerId);
				if (index >= 0) {
					lastMotionX = ev.getX(index);
				}
				break;
		}
		return true;
	}

	/**
	 * Stops ancestors from intercepting the rest of the gesture, so a vertical scroller above
	 * cannot take it over.
	 */
	private void startDrag() {
		isBeingDragged = true;
		ViewParent parent = getParent();
		if (parent != null) {
			parent.requestDisallowInterceptTouchEvent(true);
		}
		setScrollState(SCROLL_STATE_DRAGGING);
	}

	/**
	 * A finger moving left gives a positive delta and a larger scrollX, clamped to the first and
	 * last page. The fractional part goes back into lastMotionX so sub-pixel motion is not lost:
	 * 100.6 scrolls to 100 and adds 0.6.
	 */
	private void performDrag(float x) {
		float deltaX = lastMotionX - x;
		lastMotionX = x;
		int width = getClientWidth();
		float scrollX = getScrollX() + deltaX;
		float leftBound = 0;
		float rightBound = Math.max(0, (adapter.getCount() - 1) * width);
		scrollX = Math.max(leftBound, Math.min(scrollX, rightBound));
		lastMotionX += scrollX - (int) scrollX;
		scrollTo((int) scrollX, getScrollY());
	}

	/**
	 * A fling goes by its direction: a finger moving right keeps the page whose left part shows,
	 * left takes the next. Otherwise the offset is rounded with 0.4 going forward and 0.6 going
	 * back, so either way the page changes once dragged past 60%: from item 1, offset 0.65 gives 1
	 * + 1 = 2; from item 2, page 1 at offset 0.5 gives 1 + 1 = 2 and stays. The result is clamped
	 * to the pages.
	 */
	private int determineTargetPage(int currentPage, float pageOffset, int velocity, int deltaX) {
		int targetPage;
		if (Math.abs(deltaX) > flingDistance && Math.abs(velocity) > minimumVelocity) {
			targetPage = velocity > 0 ? currentPage : currentPage + 1;
		} else {
			float truncator = currentPage >= currentItem ? 0.4F : 0.6F;
			targetPage = currentPage + (int) (pageOffset + truncator);
		}
		return Math.max(0, Math.min(targetPage, adapter.getCount() - 1));
	}

	/**
	 * When the active finger lifts, the other of the first two takes over, and the velocity is
	 * cleared so the switch does not count as speed.
	 */
	private void onSecondaryPointerUp(MotionEvent ev) {
		int pointerIndex = ev.getActionIndex();
		if (ev.getPointerId(pointerIndex) == activePointerId) {
			int newIndex = pointerIndex == 0 ? 1 : 0;
			lastMotionX = ev.getX(newIndex);
			activePointerId = ev.getPointerId(newIndex);
			if (velocityTracker != null) {
				velocityTracker.clear();
			}
		}
	}

	private void trackVelocity(MotionEvent ev) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
	}

	/**
	 * Recycles the tracker; trackVelocity obtains a fresh one on the next event.
	 */
	private void resetTouch() {
		isBeingDragged = false;
		isUnableToDrag = false;
		activePointerId = INVALID_POINTER;
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	/** Whether a child under (x, y) can scroll sideways by dx itself. */
	protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
		// Children are tried topmost first, with (x, y) moved into each child's coordinates
		// including the parent's scroll. A finger moving right (dx > 0) needs the child to scroll
		// toward its left, hence -dx.
		if (v instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) v;
			int scrollX = v.getScrollX();
			int scrollY = v.getScrollY();
			for (int i = group.getChildCount() - 1; i >= 0; i--) {
				View child = group.getChildAt(i);
				if (x + scrollX >= child.getLeft() && x + scrollX < child.getRight()
						&& y + scrollY >= child.getTop() && y + scrollY < child.getBottom()
						&& canScroll(child, true, dx, x + scrollX - child.getLeft(), y + scrollY - child.getTop())) {
					return true;
				}
			}
		}
		return checkV && v.canScrollHorizontally(-dx);
	}

	// ---- State ----

	@Override
	protected Parcelable onSaveInstanceState() {
		SavedState state = new SavedState(super.onSaveInstanceState());
		state.position = currentItem;
		return state;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		if (!(state instanceof SavedState)) {
			super.onRestoreInstanceState(state);
			return;
		}
		SavedState saved = (SavedState) state;
		super.onRestoreInstanceState(saved.getSuperState());
		// With an adapter the page is jumped to without animation, forced even if already current;
		// without one the index waits in currentItem for when an adapter is set.
		if (adapter != null) {
			setCurrentItemInternal(saved.position, 0, false, true);
		} else {
			currentItem = saved.position;
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Makes the next layout scroll to the current item again.
		firstLayout = true;
	}

	@Override
	protected void onDetachedFromWindow() {
		// Drops a pending end of scroll and stops a settle, so neither runs on a detached view.
		removeCallbacks(endScrollRunnable);
		if (!scroller.isFinished()) {
			scroller.abortAnimation();
		}
		super.onDetachedFromWindow();
	}

	/**
	 * Pages fill the pager unless they bring their own params.
	 */
	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new PagerLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}
}
