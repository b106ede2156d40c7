/*
 * Holds one animator listener class that serves several unrelated animations and chooses its
 * behaviour by kind. For each kind, target and extra are cast to different types, so the kind
 * passed in must match the objects supplied. Kinds 0 and 2 cross-fade a newly loaded bitmap: it
 * goes into an overlay view at animation start, then into the underlying image, hiding the
 * overlay, at the end. Other kinds mark a tip overlay active and then tear it down, refresh an ad
 * banner, shrink the intro title, or finish the intro by revealing and animating the main pages.
 */
package app.weather.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.ads.RefreshController;
import app.ads.RefreshResult;
import app.compat.ThemeListener;
import app.consent.ui.SettingsPager;
import app.weather.card.CurrentWeatherCard;
import app.weather.card.ForecastContainer;
import app.weather.card.ScreenLayout;
import app.weather.card.HourGridView;
import app.weather.ui.MainPagerLayout;

import com.drabevik.swan.WeatherActivity2;

import java.util.ArrayList;

public final class TypedAnimatorListener extends AnimatorListenerAdapter {

    /**
     * Selects the branch in both callbacks. Kinds without a case fall to default, which only calls
     * super at start but expects a WeatherActivity2 target at end.
     */
    public final int kind;
    /**
     * Cast per kind: ThemeListener for kinds 0 and 2, TipOverlay for 1, SettingsPager for 3,
     * RefreshController for 4, and WeatherActivity2 for 5 and default.
     */
    public final Object target;
    /**
     * Cast per kind: a Bitmap array for kinds 0 and 2, MainPagerLayout for 1, RefreshResult for 4,
     * and the RelativeLayout holding the intro view for default.
     */
    public final Object extra;

    public TypedAnimatorListener(int kind, Object target, Object extra) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        switch (kind) {
            case 0: {
                ImageView overlay =
                        ((ThemePickerView) ((ThemeListener) target).view).overlayImage;
                if (overlay != null) {
                    Bitmap[] bitmaps = (Bitmap[]) extra;
                    if (bitmaps != null) {
                        // The new bitmap goes on the overlay above the picker's preview, so the
                        // old preview stays visible underneath during the animation.
                        overlay.setImageBitmap(bitmaps[0]);
                        overlay.setVisibility(View.VISIBLE);
                    }
                }
                super.onAnimationStart(animation);
                break;
            }
            case 2: {
                Bitmap[] bitmaps = (Bitmap[]) extra;
                super.onAnimationStart(animation);
                SettingsView settings = (SettingsView) ((ThemeListener) target).view;
                if (settings.badge != null && bitmaps != null) {
                    settings.badge.setVisibility(View.VISIBLE);
                    settings.badge.setImageBitmap(bitmaps[0]);
                }
                break;
            }
            case 5: {
                super.onAnimationStart(animation);
                KeepAwakeView intro = ((WeatherActivity2) target).keepAwakeView;
                AnimatorSet set = new AnimatorSet();
                set.setDuration(350);
                // The intro title shrinks to zero scale over 350ms, alongside the animation this
                // listener is attached to.
                set.playTogether(
                        ObjectAnimator.ofFloat(intro.title, "scaleX", 0),
                        ObjectAnimator.ofFloat(intro.title, "scaleY", 0)
                );
                set.start();
                break;
            }
            case 1: {
                super.onAnimationStart(animation);
                ((TipOverlay) target).active = true;
                break;
            }
            default: {
                super.onAnimationStart(animation);
                break;
            }
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        switch (kind) {
            case 0: {
                super.onAnimationEnd(animation);
                ThemePickerView picker = (ThemePickerView) ((ThemeListener) target).view;
                if (picker.previewImage != null) {
                    Bitmap[] bitmaps = (Bitmap[]) extra;
                    // The preview takes the bitmap, and the overlay is hidden, only when a
                    // non-null first bitmap arrived; otherwise the old preview and the overlay are
                    // left as they are.
                    if (bitmaps != null && bitmaps[0] != null && picker.overlayImage != null) {
                        picker.previewImage.setImageBitmap(bitmaps[0]);
                        picker.overlayImage.setVisibility(View.GONE);
                    }
                }
                // Tiles are re-enabled and ready is set even when no bitmap arrived, so a failed
                // load does not leave the picker locked.
                if (picker.tabsLayout != null) {
                    for (int k = 0; k < picker.tabsLayout.getChildCount(); ++k) {
                        View view = picker.tabsLayout.getChildAt(k);
                        if (view != null) {
                            view.setEnabled(true);
                        }
                    }
                }
                picker.ready = true;
                break;
            }
            case 2: {
                super.onAnimationEnd(animation);
                SettingsView settings = (SettingsView) ((ThemeListener) target).view;
                if (settings.thumbnail != null) {
                    Bitmap[] bitmaps = (Bitmap[]) extra;
                    if (bitmaps != null && bitmaps[0] != null && settings.badge != null) {
                        // Mirrors kind 0 for the settings thumbnail: the badge carried the new
                        // bitmap during the animation and is hidden once the thumbnail holds it.
                        settings.thumbnail.setImageBitmap(bitmaps[0]);
                        settings.badge.setVisibility(View.GONE);
                    }
                }
                break;
            }
            case 4: {
                // This branch never calls super. The banner is hidden when ads are off, and after
                // a failed ad the controller is started again with its refresh delay.
                RefreshResult banner = (RefreshResult) extra;
                if (!banner.adEnabled) {
                    banner.setVisibility(View.GONE);
                }
                RefreshController controller = (RefreshController) target;
                if (controller.adFailed) {
                    controller.start(controller.refreshDelay);
                }
                break;
            }
            case 3: {
                super.onAnimationEnd(animation);
                ((SettingsPager) target).post(new DelayedAction(9, this));
                break;
            }
            case 1: {
                super.onAnimationEnd(animation);
                TipOverlay overlay = (TipOverlay) target;
                // Clears the flag that onAnimationStart set for kind 1, marking the tip as no
                // longer animating.
                overlay.active = false;
                MainPagerLayout rootLayout = (MainPagerLayout) extra;
                // The overlay is detached and tipOverlay cleared in the same callback that ends
                // the overlay's animation.
                rootLayout.setPagesAnimating(true);
                rootLayout.setInteractive(true);
                rootLayout.removeView(overlay);
                rootLayout.tipOverlay = null;
                androidx.room.SensorHolder sensorHolder = overlay.sensorHolder;
                SensorManager sensorManager = sensorHolder.sensorManager;
                if (sensorManager != null) {
                    SensorEventListener listener = sensorHolder.listener;
                    // Unregister only while registered is set, and clear it afterwards, so a
                    // repeated end callback never unregisters twice.
                    if (listener != null && sensorHolder.registered) {
                        sensorManager.unregisterListener(listener);
                        sensorHolder.registered = false;
                    }
                    // The closed tip's listener is not registered again on resume.
                    sensorHolder.listener = null;
                }
                overlay.lastReading = -10000;
                break;
            }
            default: {
                // Ends the intro. The intro view is removed from the given container and the pager
                // is made visible, and only then is the first matching page animated in.
                WeatherActivity2 activity = (WeatherActivity2) target;
                super.onAnimationEnd(animation);
                ViewGroup group = (RelativeLayout) extra;
                if (group != null && activity.keepAwakeView != null) {
                    group.removeView(activity.keepAwakeView);
                }
                MainPagerLayout pages = activity.pagerLayout;
                if (pages != null) {
                    pages.setVisibility(View.VISIBLE);
                    ArrayList<?> list = activity.pagerLayout.pages;
                    // Pages are scanned in order, and the loop stops at the first
                    // CurrentWeatherCard or ForecastContainer; pages of other types are skipped.
                    if (list != null) for (Object o : list) {
                        ScreenLayout layout = (ScreenLayout) o;
                        if (layout instanceof CurrentWeatherCard) {
                            ((CurrentWeatherCard) layout).animateIn();
                            break;
                        } else if (layout instanceof ForecastContainer) {
                            ForecastContainer container = (ForecastContainer) layout;
                            HourGridView hourGrid = container.secondaryChild;
                            CurrentWeatherCard card = container.primaryChild;
                            if (card != null) {
                                card.animateIn();
                            }
                            if (hourGrid != null) {
                                // The hour grid fades from 0.3 to full alpha and slides back to
                                // translationY 0 over 500ms, overshooting slightly with tension
                                // 1.5.
                                AnimatorSet cardAnimation = new AnimatorSet();
                                cardAnimation.setDuration(500);
                                cardAnimation.setInterpolator(
                                        new OvershootInterpolator(1.5f)
                                );
                                cardAnimation.playTogether(
                                        ObjectAnimator.ofFloat(hourGrid, "alpha", 0.3f, 1f),
                                        ObjectAnimator.ofFloat(hourGrid, "translationY", 0)
                                );
                                cardAnimation.start();
                            }
                            break;
                        }
                    }
                }
                // Marks the intro as finished and deactivates the intro view. The view is used for
                // removal and setActive before its reference is dropped, so this order must be
                // kept.
                activity.introDone = true;
                if (activity.keepAwakeView != null) {
                    activity.keepAwakeView.setActive(false);
                }
                activity.keepAwakeView = null;
                break;
            }
        }
    }
}
