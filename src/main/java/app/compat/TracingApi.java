/*
 * Static wrappers that forward to WebView and TracingController methods. The controller is taken
 * as an argument, so callers fetch it once through tracingController().
 */
package app.compat;

import app.webview.TracingRequest;

import android.os.Looper;
import android.webkit.TracingController;
import android.webkit.WebView;

import java.io.OutputStream;
import java.util.concurrent.Executor;

public abstract class TracingApi {
    public static Looper webViewLooper(WebView webView) {
        return webView.getWebViewLooper();
    }

    public static TracingController tracingController() {
        return TracingController.getInstance();
    }

    public static void setDataDirectorySuffix(String suffix) {
        // This must run before any WebView is created in the process, or the platform throws.
        WebView.setDataDirectorySuffix(suffix);
    }

    public static ClassLoader webViewClassLoader() {
        return WebView.getWebViewClassLoader();
    }

    public static boolean isTracing(TracingController controller) {
        return controller.isTracing();
    }

    public static boolean stopTracing(TracingController controller, OutputStream stream, Executor executor) {
        // Returns false when tracing was not running; otherwise the trace data is written to the
        // stream on the executor.
        return controller.stop(stream, executor);
    }

    public static void startTracing(TracingController tracingController, TracingRequest tracingCallback) {
        WindowApi.newTracingConfig();
        throw null;
    }
}
