package app.animation;

import android.content.Context;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.View;

import app.anim.WeatherIconView;
import app.scene.SkyScene;

/**
 * Runs the frame loop of the current-weather picture. The loop runs only while the view is
 * visible (its page is shown and no overlay stops the cards) and prepared (its page is the
 * selected one); then each frame advances and draws the scenes of its WeatherIconView and asks
 * for the next frame. Stopped, it keeps drawing the frame at the time it stopped.
 */
public abstract class AnimatedView extends View {
    public boolean prepared;
    public boolean running;
    public boolean visible;
    public int runType;
    public long frameTime;

    public AnimatedView(Context context) {
        super(context);
    }

    /**
     * Called after visible or prepared is set: starts the loop once both hold.
     */
    public void startAnimation(boolean immediate) {
        // A running loop is never started twice; invalidate redraws either way.
        if (this.visible && this.prepared && !this.running) {
            this.running = true;
        }
        invalidate();
    }

    /**
     * Called after running is cleared: the loop stops at the next frame, which draws the picture
     * at the time it stopped.
     */
    public void updateTiming(boolean immediate) {
        // Only redraws; the loop ends because onDraw then sees running cleared.
        invalidate();
    }

    /**
     * 2: the scenes changed (a new condition came in), so the loop starts again if it may.
     */
    public void setRunType(int type) {
        this.runType = type;
        startAnimation(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Stopped, the stored frameTime is reused so the picture stays on the frame where it
        // stopped; 0 means no frame yet, so the clock is read.
        long now = this.frameTime;
        if (this.running || now == 0) {
            now = SystemClock.uptimeMillis();
        }
        this.frameTime = now;
        boolean more = drawScenes(canvas, now);
        // Only a running loop asks for the next frame, and it stops by itself once nothing is left
        // to animate.
        if (this.running) {
            if (more) {
                postInvalidateOnAnimation();
            } else {
                this.running = false;
            }
        }
    }

    /**
     * Draws the leaving scene and the coming one; the coming one takes the leaving one's place
     * once that has no layer left. Returns whether anything is left to animate.
     */
    private boolean drawScenes(Canvas canvas, long now) {
        // WeatherIconView, the only kind of AnimatedView, holds the scenes.
        WeatherIconView icon = (WeatherIconView) this;
        int w = getWidth();
        int h = getHeight();
        boolean more = false;
        SkyScene current = icon.currentCondition;
        if (current != null) {
            if (current.advanceAndDraw(canvas, now, w, h)) {
                more = true;
            } else {
                // A scene with nothing left to draw is dropped.
                icon.currentCondition = current = null;
            }
        }
        SkyScene pending = icon.pendingCondition;
        if (pending != null) {
            // With the current scene gone, the pending one is promoted before it is drawn, so from
            // this frame it is drawn as current.
            if (current == null) {
                icon.currentCondition = pending;
                icon.pendingCondition = null;
            }
            if (pending.advanceAndDraw(canvas, now, w, h)) {
                more = true;
            } else {
                // A finished scene is cleared from whichever slot holds it now, since the
                // promotion above may have moved it.
                if (icon.currentCondition == pending) {
                    icon.currentCondition = null;
                }
                if (icon.pendingCondition == pending) {
                    icon.pendingCondition = null;
                }
            }
        }
        return more;
    }
}
