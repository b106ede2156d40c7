package com.drabevik.swan;

/**
 * The small condition icons of the hourly rows, by condition code and icon variant. The
 * resources hold one condition icon: codes 2 to 19 (real conditions) show it, state codes and
 * unknown codes show the "not available" icon.
 */
public final class ServiceDataProvider {
    private ServiceDataProvider() {
    }

    public static int getIconId(int code, int variant) {
        return code >= 2 && code < 20 ? R.drawable.ovi_condition : R.drawable.ovi_na;
    }
}
