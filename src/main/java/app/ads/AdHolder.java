/*
 * Holds one TaskRunner, fixed at construction in a final field.
 */
package app.ads;

import app.weather.view.TaskRunner;

public final class AdHolder {
    public final TaskRunner callback;

    public AdHolder(TaskRunner callback) {
        this.callback = callback;
    }
}
