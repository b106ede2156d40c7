package app.ads;

/**
 * Marks the ad views.
 */
public interface FadeOutListener {
}
