/*
 * Base for weather cards that own one animator and drive it through a handler. applyState marks
 * the card as needing refresh, then either starts the animator at once or, while running, posts a
 * delayed message 0. clearRefresh cancels that message and stops the animator. The animator's
 * prepared flag guards against starting it twice.
 */
package app.anim;

import android.os.Handler;

import app.animation.AnimatedView;
import app.weather.card.ScreenLayout;
import app.weather.handler.MessageHandler;
import app.weather.ui.MainPagerLayout;

public abstract class WeatherCardBase extends ScreenLayout {
    public AnimatedView animator;
    public boolean running;
    public MessageHandler animHandler;
    public CardListener tickerCallback;

    @Override
    public final void release() {
        this.tickerCallback = null;
        this.layoutContainer = null;
    }

    @Override
    public AnimatedView getAnimator() {
        return this.animator;
    }

    @Override
    public final void clearRefresh(boolean isFreshData) {
        // Cancelling first means a delayed start posted by applyState cannot fire after the card
        // was cleared.
        this.animHandler.removeMessages(0);
        if (this.animator != null && this.animator.prepared) {
            this.animator.prepared = false;
            // Timing is updated only if the animator was actually running.
            if (this.animator.running) {
                this.animator.running = false;
                this.animator.updateTiming(false);
            }
        }
        this.needsRefresh = false;
    }

    @Override
    public final void applyState(boolean skipDelay) {
        this.needsRefresh = true;
        Handler handler = this.animHandler;
        handler.removeMessages(0);
        if (this.animator != null) {
            // When running and skipDelay is false, message 0 is sent after 700 ms and nothing
            // starts now. In every other case an unprepared animator starts immediately.
            if (this.running) {
                if (!skipDelay) {
                    handler.sendEmptyMessageDelayed(0, 700L);
                    return;
                }
            }
            if (!this.animator.prepared) {
                this.animator.prepared = true;
                this.animator.startAnimation(false);
            }
        }
    }

    /**
     * Only one animator may be attached, and a second call throws. A new animator is made visible
     * and started. It is also marked prepared and started when a refresh is already pending, as
     * when applyState ran before the animator existed.
     */
    public void setAnimator(AnimatedView view) {
        if (this.animator != null) {
            throw new RuntimeException("Animator already set");
        } else {
            this.animator = view;
            if (!view.visible) {
                view.visible = true;
                view.startAnimation(false);
            }
            if (this.needsRefresh) {
                if (!view.prepared) {
                    view.prepared = true;
                    view.startAnimation(false);
                }
            }
        }
    }

    public WeatherCardBase(MainPagerLayout parent) {
        super(parent);
    }
}
