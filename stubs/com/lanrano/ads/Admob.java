// Stand-in for the AdMob banner adapter of the lanrano ads library (the ads SDK it wraps can't be
// had here). RefreshController builds it by reflection through its (Context, AdapterInfo,
// Handler) constructor and loads a banner into adView (a l0.g_2 stand-in, which shows a plain
// placeholder); getAdSize gives the anchored adaptive banner size for a width.
package com.lanrano.ads;

import android.content.Context;
import android.os.Handler;

import app.ads.AdapterInfo;
import app.ads.RefreshResult;

public class Admob extends RefreshResult {
    // The full-screen ad being shown; none is, here.
    public static Object currentAd;

    public l0.g_2 adView;

    public Admob(Context context, AdapterInfo info, Handler handler) {
        super(context, info, handler);
    }

    /**
     * An anchored adaptive banner spans widthDp; its height is 15% of the screen height, kept
     * between 50 and 90 dp.
     */
    public static l0.f_2 getAdSize(Context context, int widthDp) {
        android.util.DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int screenHeightDp = (int) (metrics.heightPixels / metrics.density);
        int height = Math.max(50, Math.min(90, Math.round(screenHeightDp * 0.15f)));
        return new l0.f_2(widthDp, height);
    }

    @Override
    public void setUseSmartBanner(int widthDp) {
        this.smartBannerEnabled = widthDp > 0;
        this.smartBannerWidth = widthDp;
    }
}
