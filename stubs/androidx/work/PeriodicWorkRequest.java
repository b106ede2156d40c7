// Stand-in for WorkManager's PeriodicWorkRequest (WorkManager can't be had here): which worker to
// run, and how often (at least every 15 minutes, as WorkManager allows).
package androidx.work;

import java.util.concurrent.TimeUnit;

public final class PeriodicWorkRequest {
    private static final long MIN_INTERVAL = 15 * 60000L;

    final Class<? extends Worker> workerClass;
    final long intervalMillis;

    PeriodicWorkRequest(Class<? extends Worker> workerClass, long intervalMillis) {
        this.workerClass = workerClass;
        this.intervalMillis = Math.max(intervalMillis, MIN_INTERVAL);
    }

    public static final class Builder {
        private final Class<? extends Worker> workerClass;
        private final long intervalMillis;

        public Builder(Class<? extends Worker> workerClass, long repeatInterval, TimeUnit unit) {
            this.workerClass = workerClass;
            this.intervalMillis = unit.toMillis(repeatInterval);
        }

        public PeriodicWorkRequest build() {
            return new PeriodicWorkRequest(this.workerClass, this.intervalMillis);
        }
    }
}
