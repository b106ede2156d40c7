// Stand-in for a WorkManager internal (WorkManager can't be had here): e(workManager) cancels all
// of the app's work, as WorkManager's cancelAllWork.
package androidx.work.impl.utils;

import androidx.work.WorkManager;

public final class c {
    private c() {
    }

    public static void e(WorkManager workManager) {
        workManager.cancelAllWork();
    }
}
