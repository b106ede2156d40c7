package util;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * Static facts about the screen, filled by init(Context), and the dp to pixel conversion.
 */
public final class DeviceUtils {
    /** Lite builds show fewer menu items and offer "Unlock forecasts". This is the full build. */
    public static final boolean isLite = false;
    /**
     * The forecasts are locked behind the unlock panel (HourGridView, WeeklyForecastView) until
     * the activity's subManager says a subscription is purchased. A build flag (not final, so a
     * test can see the unlocked build's pages).
     */
    public static boolean forecastLocked = true;

    /** Layout types: a phone, a tablet, a watch. */
    public static final int phoneLayoutType = 0;

    /** DisplayMetrics.density. */
    public static float density = 1.0f;
    /**
     * These defaults hold until init runs: density 1, default dpi, normal size, phone.
     */
    public static int densityDpi = DisplayMetrics.DENSITY_DEFAULT;
    /** Configuration.screenLayout & SCREENLAYOUT_SIZE_MASK: 1 small, 2 normal, 3 large, 4 xlarge. */
    public static int sizeClass = Configuration.SCREENLAYOUT_SIZE_NORMAL;
    public static int layoutType = phoneLayoutType;
    public static boolean isTablet;
    public static boolean wearable;
    public static boolean compactLayout;
    public static boolean smallIcons;
    public static boolean landscape;
    public static int widthPx, heightPx;
    public static int widthDp;
    private static boolean largeScreen;
    private static boolean rtl;

    private DeviceUtils() {
    }

    /**
     * Reads the display metrics and configuration of context. Called again, it refreshes them
     * (after a rotation, for example).
     */
    public static void init(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        Configuration config = context.getResources().getConfiguration();
        density = metrics.density;
        densityDpi = metrics.densityDpi;
        widthPx = metrics.widthPixels;
        heightPx = metrics.heightPixels;
        widthDp = config.screenWidthDp;
        // Keeps only the size bits of screenLayout.
        sizeClass = config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        landscape = config.orientation == Configuration.ORIENTATION_LANDSCAPE;
        rtl = config.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        wearable = (config.uiMode & Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_WATCH;
        // isTablet comes from the size class, largeScreen from smallestScreenWidthDp of at least
        // 600; the two can disagree.
        isTablet = sizeClass >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        largeScreen = config.smallestScreenWidthDp >= 600;
        // 411 by 731 dp gives 411: neither compact nor small icons. 320 by 480 gives 320: compact,
        // but small icons only if the size class is small.
        int smallestDp = Math.min(config.screenWidthDp, config.screenHeightDp);
        compactLayout = sizeClass == Configuration.SCREENLAYOUT_SIZE_SMALL || smallestDp < 360;
        smallIcons = sizeClass == Configuration.SCREENLAYOUT_SIZE_SMALL || smallestDp < 320;
        // Watch wins over tablet: 2 watch, 1 tablet, otherwise 0.
        layoutType = wearable ? 2 : isTablet ? 1 : phoneLayoutType;
    }

    /** dp to pixels at the given density, rounded: dpToPx(2.0f, -8) is -16. */
    public static int dpToPx(float density, int dp) {
        // Math.round rounds halves up: 1.5f times 3 is 5, and 1.5f times -3 is -4.
        return Math.round(density * dp);
    }

    public static boolean isLargeScreen() {
        return largeScreen;
    }

    public static boolean isRtl() {
        return rtl;
    }

    /**
     * Paints over a freshly decoded theme background: a light dark veil that keeps white text
     * readable over bright pictures.
     */
    public static void drawBackground(Canvas canvas) {
        // Alpha 0x26 is 38 of 255, about 15% black.
        canvas.drawColor(0x26000000);
    }
}
