/*
 * Holds the WebView provider's feature names, read once when the class loads.
 */
package app.compat;

import java.util.Arrays;
import java.util.HashSet;

public abstract class FeatureSet {
    public static final HashSet supportedFeatures = new HashSet(Arrays.asList(WebViewGlue.factory.getWebViewFeatures()));
}
