/*
 * Static wrappers over audio, JobInfo, display cutout and window layout calls, each forwarding one
 * call with its arguments.
 */
package app.compat;

import android.app.job.JobInfo;
import android.media.AudioManager;
import android.net.NetworkRequest;
import android.view.DisplayCutout;
import android.view.WindowManager;
import android.webkit.TracingConfig;

public abstract class WindowApi {
    public static int minVolume(AudioManager audioManager) {
        // Gives the minimum volume index of the music stream, the lowest level that stream can be
        // set to.
        return audioManager.getStreamMinVolume(AudioManager.STREAM_MUSIC);
    }

    public static void newTracingConfig() {
        new TracingConfig.Builder();
    }

    public static void setForegroundImportant(JobInfo.Builder builder) {
        builder.setImportantWhileForeground(true);
    }

    public static void setNetwork(JobInfo.Builder builder, NetworkRequest request) {
        builder.setRequiredNetwork(request);
    }

    public static void safeBottomInset(DisplayCutout cutout) {
        cutout.getSafeInsetBottom();
    }

    public static void setCutoutMode(WindowManager.LayoutParams lp, int mode) {
        // The mode takes effect only once the params are applied to the window.
        lp.layoutInDisplayCutoutMode = mode;
    }
}
