package widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import app.weather.card.HourGridView;
import app.weather.view.DelayedAction;
import app.weather.view.SunArcView;

import java.util.ArrayList;

/**
 * The hourly page's list. As it scrolls, the chart's current-position marker follows the hour
 * row under the middle band along the sun arc. dragging holds from the touch down until a short
 * while after the finger lifts.
 */
public final class ScrollTouchView extends ScrollView implements View.OnTouchListener {
    public boolean interceptTouch;
    public boolean smoothScroll;
    public boolean dragging;
    public HourGridView owner;
    public SunArcView chart;
    public LinearLayout content;

    public ScrollTouchView(Context context) {
        super(context);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                this.dragging = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // dragging ends 250 ms after lift, through DelayedAction 11, not at once.
                postDelayed(new DelayedAction(11, this), 250L);
                break;
        }
        // False, so the scroll view still handles the event itself.
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Children keep the gesture unless interceptTouch is set.
        return this.interceptTouch && super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // smoothScroll is read on attach; a later change applies only after the view is attached
        // again.
        setSmoothScrollingEnabled(this.smoothScroll);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        updateMarker();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // A new layout changes the scroll range, so the marker moves too.
        updateMarker();
    }

    /**
     * Puts the chart's marker on the arc at the hour of the row under the middle band: the top
     * of the scroll range is the first row, the bottom the last. The arc has a point for every
     * hour, the list may lack the first (passed) one.
     */
    public void updateMarker() {
        SunArcView chart = this.chart;
        if (chart == null || this.content == null || chart.currentPos == null) {
            return;
        }
        ArrayList<Float> points = chart.pointList;
        int rows = this.content.getChildCount();
        if (points == null || points.size() < 2 || rows == 0) {
            return;
        }
        // pointList holds x, y pairs: 26 floats are 13 points.
        int count = points.size() / 2;
        int range = this.content.getHeight() - getHeight();
        // Clamped to 0..1; when the content is no taller than the view it stays 0, the first row.
        float fraction = range > 0 ? Math.min(1f, Math.max(0f, getScrollY() / (float) range)) : 0f;
        // Passed points are skipped: 13 points, 12 rows, halfway down gives 0.5 × 11 + 1 = 6.5.
        float index = fraction * (rows - 1) + Math.max(0, count - rows);
        // With more rows than points the index stops at the last point.
        index = Math.min(index, count - 1);
        int i = (int) index;
        int j = Math.min(i + 1, count - 1);
        float part = index - i;
        // Linear between points i and j: 6.5 lies halfway between points 6 and 7.
        chart.currentPos[0] = points.get(2 * i) + (points.get(2 * j) - points.get(2 * i)) * part;
        chart.currentPos[1] = points.get(2 * i + 1) + (points.get(2 * j + 1) - points.get(2 * i + 1)) * part;
        chart.invalidate();
    }
}
