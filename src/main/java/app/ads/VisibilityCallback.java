package app.ads;

/**
 * Told when the banner shows or hides; RefreshController takes one and has nothing to tell yet.
 */
public interface VisibilityCallback {
}
