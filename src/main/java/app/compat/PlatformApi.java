/*
 * Static one-call wrappers over platform APIs that exist only on newer Android levels: path
 * building, JobInfo constraints, the availability notification channel, receiver registration and
 * in-memory dex loading. Each passes its arguments straight through, so callers must check the API
 * level first.
 */
package app.compat;

import billing.BillingBroadcastReceiver;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import dalvik.system.InMemoryDexClassLoader;

import java.nio.ByteBuffer;
import java.nio.file.FileSystemLoopException;
import java.nio.file.Path;
import java.nio.file.Paths;

public abstract class PlatformApi {
    public static Path resolveParentPath(String[] segments) {
        // The segments follow ".."; e.g. {"a", "b"} gives ../a/b.
        return Paths.get("..", segments);
    }

    public static void initNoop() {
    }

    public static void setRequiresStorageNotLow(JobInfo.Builder builder, boolean requiresStorageNotLow) {
        builder.setRequiresStorageNotLow(requiresStorageNotLow);
    }

    public static NotificationChannel getAvailabilityChannel(NotificationManager notificationManager) {
        // Returns null when no channel with this id exists yet.
        return notificationManager.getNotificationChannel("com.google.android.gms.availability");
    }

    public static FileSystemLoopException newLoopException(String file) {
        return new FileSystemLoopException(file);
    }

    public static NotificationChannel newAvailabilityChannel(String name) {
        // Uses the same id that getAvailabilityChannel looks up, at high importance.
        return new NotificationChannel("com.google.android.gms.availability", name, NotificationManager.IMPORTANCE_HIGH);
    }

    public static Path resolveRootPath(String[] segments) {
        // An empty first part yields a relative path; e.g. {"a", "b"} gives a/b.
        return Paths.get("", segments);
    }

    public static void initNoopAlt() {
    }

    public static void setRequiresBatteryNotLow(JobInfo.Builder builder, boolean requiresBatteryNotLow) {
        builder.setRequiresBatteryNotLow(requiresBatteryNotLow);
    }

    public static void registerReceiver(Context context, BillingBroadcastReceiver broadcastReceiver, IntentFilter filter, int flags) {
        context.registerReceiver(broadcastReceiver, filter, flags);
    }

    public static void registerBillingReceiver(Context context, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter, int flags) {
        // Only senders holding this permission can deliver to the receiver, and the null scheduler
        // runs onReceive on the main thread.
        context.registerReceiver(broadcastReceiver, intentFilter, "com.google.android.finsky.permission.PLAY_BILLING_LIBRARY_BROADCAST", null, flags);
    }

    public static InMemoryDexClassLoader newDexClassLoader(ByteBuffer dexBuffer, ClassLoader loader) {
        return new InMemoryDexClassLoader(dexBuffer, loader);
    }
}
