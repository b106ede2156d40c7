// Stand-in for WorkManager (it can't be had here), for the periodic work the weather service
// enqueues: a unique periodic work runs its worker one interval after it is enqueued and then
// every interval, doWork on a background thread as WorkManager's Worker does, until the work is
// cancelled. The timing runs on the main looper, so the work lasts as long as the app's process
// (WorkManager itself would keep it across restarts).
package androidx.work;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class WorkManager {
    private static WorkManager instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Runnable> works = new HashMap<>();
    private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "WorkManager");
        thread.setDaemon(true);
        return thread;
    });

    private WorkManager(Context context) {
        this.context = context;
    }

    public static synchronized WorkManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new WorkManager(app);
        }
        return instance;
    }

    /** With KEEP, a work already enqueued under that name stays as it is. */
    public synchronized void enqueueUniquePeriodicWork(String name, ExistingPeriodicWorkPolicy policy, PeriodicWorkRequest request) {
        if (this.works.containsKey(name)) {
            return;
        }
        Runnable run = new Runnable() {
            @Override
            public void run() {
                handler.postDelayed(this, request.intervalMillis);
                executor.execute(() -> runWorker(request));
            }
        };
        this.works.put(name, run);
        // The first run waits a full interval here, while WorkManager can run a periodic work
        // right after it is enqueued.
        this.handler.postDelayed(run, request.intervalMillis);
    }

    public synchronized void cancelAllWork() {
        for (Runnable run : this.works.values()) {
            this.handler.removeCallbacks(run);
        }
        this.works.clear();
    }

    private void runWorker(PeriodicWorkRequest request) {
        try {
            Worker worker = request.workerClass.getConstructor(Context.class, WorkerParameters.class).newInstance(this.context, new WorkerParameters());
            worker.doWork();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not create " + request.workerClass.getName(), e);
        }
    }
}
