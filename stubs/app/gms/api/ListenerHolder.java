// Stand-in for Play services' ListenerHolder (play services can't be had here): it holds a
// listener for a client of Play services and hands it each notification on the listener's
// looper. A location notification (internal.location.c: kind 1 a LocationResult, 2 a
// LocationAvailability) runs there as TaskRunner 3, which gives it to the listener.
package app.gms.api;

import android.os.Handler;
import android.os.Looper;

import app.weather.view.TaskRunner;

import com.google.android.gms.internal.location.c;

public final class ListenerHolder {
    private final Handler handler;
    /** null once the listener is removed: notifications still on their way are then dropped. */
    public volatile Object listener;

    public ListenerHolder(Looper looper, Object listener) {
        this.handler = new Handler(looper);
        this.listener = listener;
    }

    public void notifyListener(c notifier) {
        this.handler.post(new TaskRunner(3, notifier, this));
    }

    public void clear() {
        this.listener = null;
    }
}
