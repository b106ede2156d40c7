package androidx.work;

import android.content.Context;

import image.loader.BitmapCallback;
import image.loader.BitmapLoadTask;
import image.loader.IconSpec;
import image.loader.TaskHandler;

/**
 * The project's own starters under a library-looking name.
 * i(...) starts the image loader. (Other members, such as h(Context) that MessageHandler calls,
 * belong to other parts of the program and are added beside it by their owners.)
 */
public final class G_2 {
    private G_2() {
    }

    /**
     * Decodes the assets names one after another, each at every size in specs, and hands each
     * asset's bitmaps to callback.deliverBitmaps on this thread. Call it from a thread with a
     * Looper (the UI thread): the TaskHandler that receives the results is bound to it.
     */
    public static void i(Context context, IconSpec[] specs, String[] names, BitmapCallback callback) {
        new Thread(new BitmapLoadTask(0, context, specs, names, callback, new TaskHandler())).start();
    }

    /** WorkManager's getInstance, for the service's background work (WeatherService.scheduleWork; WorkManager is a stand-in in stubs/). */
    public static WorkManager h(Context context) {
        return WorkManager.getInstance(context);
    }
}
