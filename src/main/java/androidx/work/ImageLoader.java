package androidx.work;

import android.content.Context;

import image.loader.BitmapCallback;
import image.loader.BitmapLoadTask;
import image.loader.IconSpec;
import image.loader.TaskHandler;

/** Starts the image loader. */
public final class ImageLoader {
    /**
     * Static entry point only; never instantiated.
     */
    private ImageLoader() {
    }

    /**
     * Decodes the assets names one after another, each at every size in specs, and hands each
     * asset's bitmaps to callback.deliverBitmaps on this thread. Call it from a thread with a
     * Looper (the UI thread): the TaskHandler that receives the results is bound to it.
     */
    public static void load(Context context, IconSpec[] specs, String[] names, BitmapCallback callback) {
        // The TaskHandler is made here on the caller's thread, so results come back to it while
        // decoding runs on the new thread.
        new Thread(new BitmapLoadTask(0, context, specs, names, callback, new TaskHandler())).start();
    }
}
