package app.ads;

import android.content.Context;
import android.graphics.Insets;
import android.os.Build;
import android.os.Handler;
import android.view.DisplayCutout;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import com.lanrano.ads.Admob;

/**
 * Base of the ad views built reflectively by createAdView. Subclasses need a public (Context,
 * AdapterInfo, Handler) constructor.
 */
public abstract class RefreshResult extends FrameLayout implements FadeOutListener {
    public final AdapterInfo adInfo;
    public boolean adLoaded;
    public boolean smartBannerEnabled;
    public int smartBannerWidth;
    public boolean adDisplayed;
    public boolean adEnabled;
    public final Handler handler;

    public RefreshResult(Context context, AdapterInfo info, Handler handler) {
        super(context);
        this.adInfo = info;
        this.handler = handler;
    }

    public final void applyInsets(RefreshController parent, WindowInsets insets) {
        // -2 is WRAP_CONTENT. Without API 28+ and a smart banner width, all margins stay 0.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2);
        int apiLevel = getOSVersion();
        if (apiLevel >= 28 && this.smartBannerWidth > 0) {
            WindowInsets useInsets;
            if (insets != null) {
                useInsets = insets;
            } else {
                useInsets = parent.getRootWindowInsets();
            }
            if (useInsets != null) {
                int bottomInset = 0;
                int leftInset = 0;
                int rightInset = 0;
                Insets navInsets;
                if (apiLevel >= 30) {
                    int typeMask = WindowInsets.Type.navigationBars();
                    // Unlike getSmartBannerScreenWidth, only currently visible navigation bar
                    // insets count here.
                    navInsets = useInsets.getInsets(typeMask);
                    int insetLeft = navInsets.left;
                    int insetRight = navInsets.right;
                    bottomInset = navInsets.bottom;
                    leftInset = insetLeft;
                    rightInset = insetRight;
                }
                DisplayCutout cutout = useInsets.getDisplayCutout();
                if (cutout != null) {
                    if (apiLevel >= 29) {
                        int rootHeight = parent.getRootViewHeight();
                        int cutoutBottom = cutout.getSafeInsetBottom();
                        bottomInset = Math.max(bottomInset, cutoutBottom);
                        Context ctx = parent.getContext();
                        l0.f_2 adSize = Admob.getAdSize(ctx, this.smartBannerWidth);
                        int adHeight = adSize.a(ctx);
                        // Example: root 2000 px, bottom inset 100 and ad height 150 give a banner
                        // top of 1750.
                        int bannerTop = rootHeight - (bottomInset + adHeight);
                        int cutoutLeftBottom = cutout.getSafeInsetLeft();
                        boolean useCutoutLeft;
                        // A side cutout counts only if its safe inset is at least the navigation
                        // inset and its bounding rect reaches down to the banner top. A top-corner
                        // cutout ending at 80 px is therefore ignored.
                        if (cutoutLeftBottom < leftInset || cutout.getBoundingRectLeft().bottom < bannerTop) {
                            useCutoutLeft = false;
                        } else {
                            useCutoutLeft = true;
                        }
                        if (useCutoutLeft) {
                            leftInset = cutout.getSafeInsetLeft();
                        }
                        params.leftMargin = leftInset;
                        int cutoutRightBottom = cutout.getSafeInsetRight();
                        boolean useCutoutRight;
                        if (cutoutRightBottom < rightInset || cutout.getBoundingRectRight().bottom < bannerTop) {
                            useCutoutRight = false;
                        } else {
                            useCutoutRight = true;
                        }
                        if (useCutoutRight) {
                            rightInset = cutout.getSafeInsetRight();
                        }
                        params.rightMargin = rightInset;
                    } else {
                        // Before API 29 the larger of the navigation and cutout insets is used on
                        // each side.
                        int safeLeft = cutout.getSafeInsetLeft();
                        int left_1 = Math.max(leftInset, safeLeft);
                        params.leftMargin = left_1;
                        int safeRight = cutout.getSafeInsetRight();
                        rightInset = Math.max(rightInset, safeRight);
                        params.rightMargin = rightInset;
                    }
                    int cutoutBottom = cutout.getSafeInsetBottom();
                    bottomInset = Math.max(bottomInset, cutoutBottom);
                } else {
                    params.leftMargin = leftInset;
                    params.rightMargin = rightInset;
                }
                params.bottomMargin = bottomInset;
            }
        }
        setLayoutParams(params);
    }

    public abstract void setUseSmartBanner(int i);

    public int getSmartBannerWidth() {
        return this.smartBannerWidth;
    }

    public static int getOSVersion() {
        return Build.VERSION.SDK_INT;
    }
}
