// Stand-in for WorkManager's Worker (WorkManager can't be had here): a work's code, created by
// WorkManager with (Context, WorkerParameters) each time the work runs; doWork runs on a
// background thread.
package androidx.work;

import android.content.Context;

public abstract class Worker {
    private final Context context;

    public Worker(Context context, WorkerParameters params) {
        this.context = context.getApplicationContext();
    }

    public final Context getApplicationContext() {
        return this.context;
    }

    public abstract Result doWork();

    /**
     * Unlike WorkManager's Result, there is no failure or retry here.
     */
    public static final class Result {
        private static final Result SUCCESS = new Result();

        private Result() {
        }

        public static Result success() {
            return SUCCESS;
        }
    }
}
