package com.lanrano.helper;

import app.weather.view.TaskRunnable;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmaps kept across launches as PNG files in the app's private storage, by key.
 */
public final class BitmapCache {
    /**
     * The class is static helpers only and has no instances.
     */
    private BitmapCache() {
    }

    private static File fileOf(Context context, String key) {
        // The key is used as the file name with ".png" added, inside the private "bitmaps"
        // directory.
        return new File(context.getDir("bitmaps", Context.MODE_PRIVATE), key + ".png");
    }

    /** The bitmap saved under key, or null when none is saved or it can't be read. */
    public static Bitmap loadBitmap(Context context, String key) {
        File file = fileOf(context, key);
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new BufferedInputStream(new FileInputStream(file))) {
            // decodeStream returns null for data it can't decode, so a damaged file gives null
            // too.
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    /** Saves bitmap under key, on a worker thread when async. */
    public static void saveBitmap(final Context context, final Bitmap bitmap, final String key, boolean async) {
        if (async) {
            // The application context is handed to the thread so that it does not hold on to an
            // activity. The given context is used when there is none.
            final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            // The background save reports no result to the caller.
            new Thread(new TaskRunnable(key, app, bitmap, 6)).start();
        } else {
            saveBitmap(context, bitmap, key);
        }
    }

    /**
     * Saves bitmap under key. It is written to a temporary file and then renamed, so a reader never
     * sees half a file. Returns false when it could not be written.
     */
    public static boolean saveBitmap(Context context, Bitmap bitmap, String key) {
        File file = fileOf(context, key);
        // The thread id in the temporary name keeps two threads saving the same key from writing
        // into one file.
        File tmp = new File(file.getPath() + "." + Thread.currentThread().getId() + ".tmp");
        try (FileOutputStream out = new FileOutputStream(tmp)) {
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                tmp.delete();
                return false;
            }
        } catch (IOException e) {
            tmp.delete();
            return false;
        }
        // The rename replaces any earlier file for the key. When it fails, false is returned.
        return tmp.renameTo(file);
    }
}
