/*
 * Posts a TaskRunner built with code 6 to the main thread and reports success at once. WorkManager
 * therefore counts the run as done before the posted task has run, and a failure in that task is
 * not reported back to it.
 */
package com.drabevik.weatherservice.workers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.weather.view.TaskRunner;

/** The periodic background refresh (WeatherService.scheduleWork): starts the service with "refrim" through TaskRunner 6. */
public final class BGWorker extends Worker {
    public BGWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    @Override
    public Result doWork() {
        new Handler(Looper.getMainLooper()).post(new TaskRunner(6, this, getApplicationContext()));
        return Result.success();
    }
}
