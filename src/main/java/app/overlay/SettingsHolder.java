package app.overlay;

import android.animation.Animator;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import host.MoreAppsHost;

import com.lanrano.helper.UiHelper;
import com.drabevik.swan.WeatherActivity2;

import entry.MenuEntry;
import gate.ContentGate;
import app.ads.manager.RefreshCallback;
import app.weather.ui.MainPagerLayout;
import util.PrefsUtil;
import app.weather.card.MenuView;
import app.weather.card.RevealListener;

/**
 * Click handler that opens the "more apps" overlay panel.
 * Owns the {@link SettingsContainer} view, attaches it to the host RelativeLayout,
 * plays a fade-in animation, and tears the overlay down again.
 */
public final class SettingsHolder implements View.OnClickListener {

    /**
     * Cleared by dismiss(); onClick does nothing while it is null.
     */
    public MenuEntry host;
    public SettingsContainer overlay;
    public final OverlaySettings settings;

    /**
     * Set once the fade task is posted. OverlayAnimationListener clears it only when the overlay
     * is gone by the time the fade ends.
     */
    public boolean animating = false;
    public boolean shown = false;
    /**
     * Set once the menu holding the item is attached.
     */
    public boolean attached;

    /**
     * Registers itself as the click listener on view. Nothing is built until the first click.
     */
    public SettingsHolder(TextView view, MenuEntry host, boolean hasNewEntry, OverlaySettings settings, com.google.android.gms.iid.a_2 helper) {
        this.host = host;
        this.settings = settings;
        view.setOnClickListener(this);
    }

    /**
     * Tear down the overlay view: detach it from the host RelativeLayout, clear
     * any visible progress bar, null out host reference.
     */
    public final void dismiss() {
        // Returns at once when no overlay exists, so a second call does nothing.
        if (overlay == null) return;

        if (host != null && host.container != null) {
            ((RelativeLayout) host.container).removeView(overlay);
        }

        // Progress teardown runs only when progressShown is set. It also clears the loader's view,
        // so the loader stops pointing at the detached overlay.
        if (overlay.progressShown) {
            if (overlay.host != null) {
                MoreAppsHost parent = ((MoreAppsHost) overlay.host.bridge);
                if (parent != null) parent.getLoader(parent.loaderConfig).view = null;
            }
            if (overlay.progressBar != null) {
                overlay.removeView(overlay.progressBar);
                overlay.progressBar = null;
            }
            overlay.progressShown = false;
        }
        // Clearing overlay lets the next onClick build a fresh one, since onClick returns early
        // while overlay is non-null.
        overlay.host = null;
        overlay = null;
    }

    @Override
    public final void onClick(View v) {
        // If we already have an overlay object, bail; if no host, bail too.
        if (overlay != null || host == null) return;

        MoreAppsHost parentBridge = (MoreAppsHost) host.bridge;
        WeatherActivity2 activity = parentBridge != null ? (WeatherActivity2) parentBridge.context : null;

        // The overlay is built and handed to the loader before the container check. Mode -1 below
        // drops it again.
        overlay = new SettingsContainer(activity, host, settings);
        overlay.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        overlay.showMoreApps();

        // Attach to host's RelativeLayout container (if exists), then run the gate
        // check; mode -1 = no container/skip, 0 = no loading frame, 1 = show loading frame.
        int mode;
        RelativeLayout container = (RelativeLayout) host.container;
        if (container == null) {
            mode = -1;
        } else {
            container.addView(overlay);
            MoreAppsHost parent = (MoreAppsHost) host.bridge;
            if (parent == null) {
                mode = 0;
            } else {
                WeatherActivity2 ctx = (WeatherActivity2) parent.context;
                SharedPreferences prefs = PrefsUtil.getPrefs(ctx, "com.drabevik.maui");
                // The -1 default marks that no time was ever stored.
                long lastTime = prefs.getLong("com.drabevik.maui.lt", -1L);
                long now = System.currentTimeMillis();

                // After this branch stores 0, later clicks take the else branch. There delta = now
                // - 0 is far above 30 minutes, so the gate check runs there as well.
                if (lastTime < 0L) {
                    // No stored time yet: store 0, then run the gate check
                    SharedPreferences.Editor editor = PrefsUtil.getPrefs((WeatherActivity2) parent.context, "com.drabevik.maui").edit();
                    editor.putLong("com.drabevik.maui.lt", 0L);
                    PrefsUtil.save(editor);
                    WeatherActivity2 hostActivity = parent.activity;
                    int readyBit;
                    if (hostActivity.contentGate == null) {
                        mode = 0;
                    } else {
                        // Cleared first so that a true left over from an earlier check cannot
                        // suppress the spinner.
                        hostActivity.gateReady = false;
                        ContentGate gate = hostActivity.contentGate;
                        // A ready gate marks the activity ready. It also drops the loading frame
                        // of the overlay reached through the menu's entry, if there is one.
                        if (gate.ready) {
                            WeatherActivity2 gateActivity = gate.activity;
                            gateActivity.gateReady = true;
                            MainPagerLayout pager = gateActivity.pagerLayout;
                            if (pager != null) {
                                MenuView menu = pager.getMenu();
                                if (menu != null) {
                                    MenuEntry menuEntry = menu.menuEntry;
                                    if (menuEntry != null) {
                                        SettingsHolder settingsHolder = (SettingsHolder) menuEntry.holder;
                                        if (settingsHolder != null) {
                                            SettingsContainer settingsContainer = settingsHolder.overlay;
                                            if (settingsContainer != null) {
                                                SettingsView progressFrame = settingsContainer.progressFrame;
                                                if (progressFrame != null) {
                                                    settingsContainer.removeView(progressFrame);
                                                    settingsContainer.progressFrame = null;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            // Not ready, so the gate is asked to load. Mode then follows gateReady
                            // as it stands after load returns.
                            gate.load(false);
                        }
                        readyBit = hostActivity.gateReady ? 1 : 0;
                        // XOR flips the flag: ready gives mode 0 (no spinner), not ready gives
                        // mode 1.
                        mode = readyBit ^ 1;
                    }
                } else {
                    long delta = now - lastTime;
                    // Within 30 minutes of the stored time (or with a clock set back) the gate is
                    // skipped and no spinner is shown.
                    if (delta <= 1800000L) {
                        mode = 0;
                    } else {
                        WeatherActivity2 hostActivity = parent.activity;
                        if (hostActivity.contentGate == null) {
                            mode = 0;
                        } else {
                            hostActivity.gateReady = false;
                            ContentGate gate = hostActivity.contentGate;
                            if (gate.ready) {
                                WeatherActivity2 gateActivity = gate.activity;
                                gateActivity.gateReady = true;
                                MainPagerLayout pager = gateActivity.pagerLayout;
                                if (pager != null) {
                                    MenuView menu = pager.getMenu();
                                    if (menu != null) {
                                        MenuEntry menuEntry = menu.menuEntry;
                                        if (menuEntry != null) {
                                            SettingsHolder settingsHolder = (SettingsHolder) menuEntry.holder;
                                            if (settingsHolder != null) {
                                                SettingsContainer settingsContainer = settingsHolder.overlay;
                                                if (settingsContainer != null) {
                                                    SettingsView progressFrame = settingsContainer.progressFrame;
                                                    if (progressFrame != null) {
                                                        settingsContainer.removeView(progressFrame);
                                                        settingsContainer.progressFrame = null;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {
                                gate.load(false);
                            }
                            int readyBit = hostActivity.gateReady ? 1 : 0;
                            mode = readyBit ^ 1;
                        }
                    }
                }
            }
        }

        // Mode -1 means the overlay was never added to a container.
        if (mode != -1) {
            if (mode == 1) {
                // Add loading spinner frame on top of the overlay
                // The frame is added last, so it draws above the background view. It gets the
                // theme colour so it hides that view.
                SettingsView frame = new SettingsView(overlay.getContext());
                frame.setLayoutParams(
                        new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                ProgressBar spinner = new ProgressBar(frame.getContext());
                spinner.setLayoutParams(
                        new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                frame.addView(spinner);
                overlay.progressFrame = frame;
                UiHelper.setBackground(frame, new ColorDrawable(overlay.theme.backgroundColor));
                overlay.addView(overlay.progressFrame);
            }

            // Reveal the menu's reveal layer with a circular animation, then hide the menu
            MenuView menu = (MenuView) host.menu;
            // The reveal runs only when menuOpen is false.
            if (menu != null && !menu.menuOpen) {
                // List items cannot take focus while the overlay covers them.
                menu.itemList.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                menu.addView(menu.revealLayer);

                RefreshCallback refreshCallback = menu.getActivity().refreshCallback;
                if (refreshCallback != null) refreshCallback.refresh();

                int containerLeft = menu.scrollView.getLeft();
                int containerTop = menu.scrollView.getTop();
                int centerX = containerLeft + menu.scrollView.getWidth() / 2;
                // Integer division puts the y centre half of one row-sized slice below the top.
                // For example, top 40, height 1000 and 5 children give 40 + 100 = 140.
                int centerY = containerTop + menu.scrollView.getHeight() / menu.itemList.getChildCount() / 2;
                // If a view with id 2 is present, offset by its top position
                View subView = menu.findViewById(2);
                int targetY = centerY + (subView != null ? subView.getTop() : 0);
                // The radius is the larger of the width and 1.2 × height. For example, 1080 × 1920
                // gives 2304.
                float maxRadius = menu.getWidth() > menu.getHeight() * 1.2f
                        ? menu.getWidth() : menu.getHeight() * 1.2f;
                Animator revealAnimator = ViewAnimationUtils.createCircularReveal(
                        menu.revealLayer, centerX, targetY, 0.0f, maxRadius);
                revealAnimator.addListener(new RevealListener(menu, 3));
                revealAnimator.setInterpolator(new DecelerateInterpolator());
                revealAnimator.setDuration(300L);
                revealAnimator.start();
                menu.hideMenu(false);
            }

            // Start fade-in animation for the overlay
            if (!animating && overlay != null && host != null) {
                if (overlay.background != null) {
                    UiHelper.prepareView(overlay.background);
                }
                Animation anim = new AlphaAnimation(0.0f, 1.0f);
                anim.setDuration(150L);
                anim.setAnimationListener(new OverlayAnimationListener(this));
                // setAnimation only attaches the fade. The task posted to the container runs after
                // this click returns.
                overlay.setAnimation(anim);
                kotlinx.coroutines.android.d dispatch = new kotlinx.coroutines.android.d(5, overlay, anim);
                boolean posted;
                if (host.container == null) {
                    posted = false;
                } else {
                    ((RelativeLayout) host.container).post(dispatch);
                    posted = true;
                }
                // animating becomes true only when the task was posted. Without a container there
                // is nothing to fade, so the overlay is torn down.
                animating = posted;
                if (!posted) {
                    dismiss();
                }
            }
        } else {
            // mode == -1 -> cleanup: leave overlay detached
            overlay = null;
        }
    }
}
