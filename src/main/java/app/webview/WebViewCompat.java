/*
 * Helpers for WebView internals. loadedPackageInfo reads the provider's package through reflection
 * on the hidden WebViewFactory class. wrapWebView asks the WebView glue factory for a provider
 * boundary for the view and returns it as the delegate of a new ThemeListener.
 */
package app.webview;

import app.compat.ThemeListener;
import app.compat.WebViewGlue;

import android.content.pm.PackageInfo;
import android.net.Uri;
import android.webkit.WebView;

import java.lang.reflect.InvocationTargetException;

import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;

public abstract class WebViewCompat {
    public static final int DEFAULT_MODE = 0;
    public static PackageInfo loadedPackageInfo() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Any reflection failure is thrown to the caller, and the static method is invoked with no
        // receiver.
        return (PackageInfo) Class.forName("android.webkit.WebViewFactory").getMethod("getLoadedPackageInfo", null).invoke(null, null);
    }

    static {
        Uri.parse("*");
        Uri.parse("");
    }

    public static ThemeListener wrapWebView(WebView view) {
        WebViewProviderBoundaryInterface boundaryInterface = WebViewGlue.factory.createWebView(view);
        ThemeListener themeObserver = new ThemeListener(6, false);
        themeObserver.delegate = boundaryInterface;
        return themeObserver;
    }
}
