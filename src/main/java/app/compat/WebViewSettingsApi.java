/*
 * Static pass-throughs for WebView package, client and Safe Browsing calls, each forwarding
 * straight to the framework method with no checks.
 */
package app.compat;

import android.content.pm.PackageInfo;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public abstract class WebViewSettingsApi {
    public static PackageInfo currentWebViewPackage() {
        // May return null when no valid WebView package is installed.
        return WebView.getCurrentWebViewPackage();
    }

    public static boolean isSafeBrowsingEnabled(WebSettings settings) {
        return settings.getSafeBrowsingEnabled();
    }

    public static WebChromeClient chromeClient(WebView webView) {
        // Returns null when no chrome client was set on the view.
        return webView.getWebChromeClient();
    }

    public static WebViewClient webViewClient(WebView webView) {
        return webView.getWebViewClient();
    }

    public static void setSafeBrowsing(WebSettings settings, boolean safeBrowsingEnabled) {
        settings.setSafeBrowsingEnabled(safeBrowsingEnabled);
    }
}
