/*
 * Base host view for one banner ad unit. It keeps the adapter info, the controller's handler and
 * the per-load flags that RefreshController reads and resets. applyInsets places the banner inside
 * the navigation-bar and display-cutout insets through margins. Subclasses supply
 * setUseSmartBanner, which sets the width that applyInsets and the size lookups use.
 */
package app.ads;

import android.content.Context;
import android.graphics.Insets;
import android.os.Build;
import android.os.Handler;
import android.view.DisplayCutout;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import com.lanrano.ads.Admob;

public abstract class RefreshResult extends FrameLayout implements FadeOutListener {
    public final AdapterInfo adInfo;
    /**
     * Set by the first load result or load failure, so later reports for the same load are
     * ignored; clearAd resets it.
     */
    public boolean loadReported;
    public boolean smartBannerEnabled;
    public int smartBannerWidth;
    public boolean insetsListenerSet;
    /**
     * True while the inner banner view has been resumed; BannerRunnable sets it, and hideAd,
     * clearAd and destroyAd clear it.
     */
    public boolean adEnabled;
    public final Handler handler;

    public RefreshResult(Context context, AdapterInfo info, Handler handler) {
        super(context);
        this.adInfo = info;
        this.handler = handler;
    }

    /**
     * Builds fresh WRAP_CONTENT params on every call, so margins from an earlier call never carry
     * over.
     */
    public final void applyInsets(RefreshController parent, WindowInsets insets) {
        // Without API 28+ and a smart banner width, all margins stay 0.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        int apiLevel = getOSVersion();
        if (apiLevel >= 28 && this.smartBannerWidth > 0) {
            WindowInsets useInsets;
            if (insets != null) {
                useInsets = insets;
            } else {
                // RefreshController passes null when it calls this directly; the insets listener
                // passes the delivered insets.
                useInsets = parent.getRootWindowInsets();
            }
            if (useInsets != null) {
                int bottomInset = 0;
                int leftInset = 0;
                int rightInset = 0;
                // Navigation-bar insets are read only on API 30+, so on API 28 and 29 only the
                // cutout contributes.
                if (apiLevel >= 30) {
                    Insets navInsets = useInsets.getInsets(WindowInsets.Type.navigationBars());
                    bottomInset = navInsets.bottom;
                    leftInset = navInsets.left;
                    rightInset = navInsets.right;
                }
                DisplayCutout cutout = useInsets.getDisplayCutout();
                if (cutout != null) {
                    if (apiLevel >= 29) {
                        int rootHeight = parent.getRootViewHeight();
                        bottomInset = Math.max(bottomInset, cutout.getSafeInsetBottom());
                        Context ctx = parent.getContext();
                        int adHeight = Admob.getAdSize(ctx, this.smartBannerWidth).a(ctx);
                        // bannerTop is where the banner would begin. For example, a root height of
                        // 2400, a bottom inset of 48 and an ad height of 150 give 2202.
                        int bannerTop = rootHeight - (bottomInset + adHeight);
                        int safeLeft = cutout.getSafeInsetLeft();
                        boolean useCutoutLeft;
                        // The left cutout inset replaces the navigation inset only if it is at
                        // least as large and the cutout reaches down to the banner's top. A cutout
                        // whose rect ends at y 200 with bannerTop 2202 keeps the navigation inset.
                        if (safeLeft < leftInset || cutout.getBoundingRectLeft().bottom < bannerTop) {
                            useCutoutLeft = false;
                        } else {
                            useCutoutLeft = true;
                        }
                        if (useCutoutLeft) {
                            leftInset = cutout.getSafeInsetLeft();
                        }
                        params.leftMargin = leftInset;
                        int safeRight = cutout.getSafeInsetRight();
                        boolean useCutoutRight;
                        // The same rule applies on the right side.
                        if (safeRight < rightInset || cutout.getBoundingRectRight().bottom < bannerTop) {
                            useCutoutRight = false;
                        } else {
                            useCutoutRight = true;
                        }
                        if (useCutoutRight) {
                            rightInset = cutout.getSafeInsetRight();
                        }
                        params.rightMargin = rightInset;
                    } else {
                        // API 28 lacks the per-side bounding rects used above, so the larger inset
                        // is always taken.
                        params.leftMargin = Math.max(leftInset, cutout.getSafeInsetLeft());
                        rightInset = Math.max(rightInset, cutout.getSafeInsetRight());
                        params.rightMargin = rightInset;
                    }
                    // The bottom margin is the larger of the navigation-bar and cutout bottom
                    // insets.
                    bottomInset = Math.max(bottomInset, cutout.getSafeInsetBottom());
                } else {
                    params.leftMargin = leftInset;
                    params.rightMargin = rightInset;
                }
                params.bottomMargin = bottomInset;
            }
        }
        setLayoutParams(params);
    }

    public abstract void setUseSmartBanner(int widthDp);

    public int getSmartBannerWidth() {
        return this.smartBannerWidth;
    }

    /**
     * Wrapper around the SDK level, used by both applyInsets and RefreshController.loadAdapter.
     */
    public static int getOSVersion() {
        return Build.VERSION.SDK_INT;
    }
}
