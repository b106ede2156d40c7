// Stand-in for WorkManager's WorkerParameters (WorkManager can't be had here): what a worker is
// created with besides its context; the stand-in's work carries nothing more.
package androidx.work;

public final class WorkerParameters {
    WorkerParameters() {
    }
}
