package com.drabevik.swan;

/**
 * The small condition icons of the hourly rows and the widget, by condition code and icon
 * variant. Codes 2 to 19 (real conditions) each have their own icon, whatever the variant; state
 * codes and unknown codes show the "not available" icon.
 */
public final class ServiceDataProvider {
    /**
     * 18 icons in code order, 2 to 19; a new code needs both an entry and a higher bound below.
     */
    private static final int[] ICONS = {R.drawable.ovi_2, R.drawable.ovi_3, R.drawable.ovi_4, R.drawable.ovi_5,
            R.drawable.ovi_6, R.drawable.ovi_7, R.drawable.ovi_8, R.drawable.ovi_9, R.drawable.ovi_10,
            R.drawable.ovi_11, R.drawable.ovi_12, R.drawable.ovi_13, R.drawable.ovi_14, R.drawable.ovi_15,
            R.drawable.ovi_16, R.drawable.ovi_17, R.drawable.ovi_18, R.drawable.ovi_19};

    private ServiceDataProvider() {
    }

    public static int getIconId(int code, int variant) {
        // Code c uses ICONS[c - 2], so 2 gives ovi_2 and 19 gives ovi_19; the variant is not used.
        // Codes below 2 or from 20 up get ovi_na.
        return code >= 2 && code < 20 ? ICONS[code - 2] : R.drawable.ovi_na;
    }
}
