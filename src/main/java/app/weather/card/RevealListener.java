/*
 * Drives MenuView's panel animations from one listener class: the mode given at construction picks
 * what happens at animation start and end. Start cases set MenuView's menuAnimating, busy,
 * pictureGridBusy or menuOpen flags. End cases either bring a newly revealed panel to the front
 * (modes 0, 6, 7) or remove a closing panel and close the container's menu (modes 1, 2, 4, 5),
 * clearing the matching flag. Because these callbacks write MenuView's public fields directly,
 * MenuView's null checks and flag checks see what they have done.
 */
package app.weather.card;

import app.consent.ui.SettingsPager;
import app.overlay.SettingsHolder;
import util.DeviceUtils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.animation.DecelerateInterpolator;

import com.lanrano.helper.UiHelper;

public final class RevealListener extends AnimatorListenerAdapter {
    /**
     * Modes 0 to 7 are handled, but onAnimationEnd has no case for 3 and onAnimationStart has none
     * for 7, so each of those falls to that method's default.
     */
    public final int mode;
    public final MenuView menu;

    public RevealListener(MenuView menuView, int mode) {
        this.mode = mode;
        this.menu = menuView;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        switch (this.mode) {
            case 0: {
                super.onAnimationEnd(animator);
                if (this.menu.colorMenu != null) {
                    this.menu.colorMenu.bringToFront();
                }
                return;
            }
            case 1: {
                super.onAnimationEnd(animator);
                if (this.menu.container != null && this.menu.revealLayer != null) {
                    if (this.menu.menuEntry != null && this.menu.menuEntry.holder != null) {
                        ((SettingsHolder) this.menu.menuEntry.holder).dismiss();
                    }
                    this.menu.removeView(this.menu.revealLayer);
                    this.menu.container.closeMenu();
                    this.menu.menuAnimating = false;
                    return;
                }
                return;
            }
            case 2: {
                super.onAnimationEnd(animator);
                if (this.menu.container != null && this.menu.colorMenu != null) {
                    this.menu.removeView(this.menu.colorMenu);
                    this.menu.colorMenu = null;
                    this.menu.container.closeMenu();
                    // After the picker is gone, an offer may be shown if the activity allows it.
                    MenuView.launchIfAllowed(this.menu);
                }
                // busy is cleared even when the guard fails, so a missing panel cannot leave the
                // menu marked busy.
                this.menu.busy = false;
                return;
            }
            case 4: {
                super.onAnimationEnd(animator);
                if (this.menu.container != null && this.menu.themePanel != null) {
                    this.menu.removeView(this.menu.themePanel);
                    this.menu.themePanel = null;
                    this.menu.container.closeMenu();
                    MenuView.launchIfAllowed(this.menu);
                }
                // Cleared outside the guard, as in mode 2.
                this.menu.busy = false;
                return;
            }
            case 5: {
                super.onAnimationEnd(animator);
                if (this.menu.container != null && this.menu.pictureGrid != null) {
                    this.menu.removeView(this.menu.pictureGrid);
                    this.menu.pictureGrid = null;
                    this.menu.container.closeMenu();
                }
                // Cleared outside the guard, so the grid flag never outlives the animation.
                this.menu.pictureGridBusy = false;
                return;
            }
            case 6: {
                super.onAnimationEnd(animator);
                if (this.menu.pictureGrid != null) {
                    this.menu.pictureGrid.bringToFront();
                    return;
                }
                return;
            }
            case 7: {
                super.onAnimationEnd(animator);
                if (this.menu.themePanel != null) {
                    this.menu.themePanel.bringToFront();
                    return;
                }
                return;
            }
            default: {
                super.onAnimationEnd(animator);
                return;
            }
        }
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        switch (this.mode) {
            case 0: {
                super.onAnimationStart(animator);
                return;
            }
            case 1: {
                super.onAnimationStart(animator);
                this.menu.menuAnimating = true;
                return;
            }
            case 2: {
                super.onAnimationStart(animator);
                this.menu.busy = true;
                return;
            }
            case 3: {
                super.onAnimationStart(animator);
                // Marks the overlay open as soon as its reveal starts, not when it ends.
                this.menu.menuOpen = true;
                return;
            }
            case 4: {
                super.onAnimationStart(animator);
                this.menu.busy = true;
                return;
            }
            case 5: {
                super.onAnimationStart(animator);
                this.menu.pictureGridBusy = true;
                return;
            }
            case 6: {
                super.onAnimationStart(animator);
                return;
            }
            default: {
                // Reached by mode 7 and any mode without a case. Over 250ms the theme panel's left
                // half slides in from 100dp to the left and its right half from 300dp to the
                // right, both fading from half to full opacity; skipped when there is no theme
                // panel or container.
                super.onAnimationStart(animator);
                if (this.menu.themePanel != null && this.menu.container != null) {
                    SettingsPager page = this.menu.themePanel;
                    AnimatorSet set = new AnimatorSet();
                    set.setDuration(250L);
                    set.setInterpolator(new DecelerateInterpolator(1.5f));
                    UiHelper resources = page.helper;
                    set.playTogether(ObjectAnimator.ofFloat(page.leftPanel, "translationX", -DeviceUtils.dpToPx(resources.density, 100), 0.0f), ObjectAnimator.ofFloat(page.leftPanel, "alpha", 0.5f, 1.0f), ObjectAnimator.ofFloat(page.rightPanel, "translationX", DeviceUtils.dpToPx(resources.density, 300), 0.0f), ObjectAnimator.ofFloat(page.rightPanel, "alpha", 0.5f, 1.0f));
                    set.start();
                    return;
                }
                return;
            }
        }
    }
}
