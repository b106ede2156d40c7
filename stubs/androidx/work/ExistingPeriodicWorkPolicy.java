// Stand-in for WorkManager's ExistingPeriodicWorkPolicy (WorkManager can't be had here): what to
// do with a unique periodic work that is already enqueued; KEEP keeps it.
package androidx.work;

/**
 * Only KEEP exists here; WorkManager also defines REPLACE.
 */
public enum ExistingPeriodicWorkPolicy {
    KEEP
}
