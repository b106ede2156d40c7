package app.compat2;

import android.widget.EdgeEffect;

/**
 * Wrappers for EdgeEffect methods that may be missing on the device. If the
 * call throws, the helper swallows the throwable and falls back.
 */
public abstract class EdgeEffectCompat {
    /**
     * Calls {@code EdgeEffect.getDistance()}.
     *
     * @param edgeEffect target EdgeEffect
     * @return distance, or 0 if the call fails.
     */
    public static float getDistanceCompat(EdgeEffect edgeEffect) {
        try {
            // getDistance and onPullDistance exist only from API 31. Older devices throw
            // NoSuchMethodError, an Error, hence the catch of Throwable.
            return edgeEffect.getDistance();
        } catch (Throwable t) {
            return 0.0F;
        }
    }

    /**
     * Calls {@code EdgeEffect.onPullDistance(deltaDistance, displacement)}.
     * If that fails, falls back to {@code onPull(deltaDistance, displacement)}
     * and returns 0.
     */
    public static float onPullDistanceCompat(EdgeEffect edgeEffect, float deltaDistance, float displacement) {
        try {
            return edgeEffect.onPullDistance(deltaDistance, displacement);
        } catch (Throwable t) {
            // The older onPull still shows the pull effect. Returning 0 reports that no distance
            // was consumed.
            edgeEffect.onPull(deltaDistance, displacement);
            return 0.0F;
        }
    }
}
