package app.ads;

/**
 * Marks the ads: the banner views (RefreshResult) and the full-screen ads (AdStateSender).
 */
public interface AdFormat {
}
