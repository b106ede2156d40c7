package com.drabevik.swan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.drabevik.weatherservice.WeatherService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import stubserver.MoreAppsServer;
import stubserver.WeatherServer;

/**
 * The start command (README): runs the app in Robolectric, the host, the way Android would.
 *
 * <pre>mvn -B test -Dtest=Launcher -Dlaunch=true [-Dlaunch.data=DIR] [-Dlaunch.png=FILE]
 *     [-Dlaunch.seconds=N] [-Dlaunch.swipes=N] [-Dlaunch.search=WORD[,WORD...]]</pre>
 *
 * It starts the stand-in servers (stubs/stubserver) on this machine, puts the app's storage from
 * launch.data (default: launch-data in the working folder) in place, creates the real
 * WeatherService and hands its binder to the activity's bindService (Robolectric binds no service
 * by itself), launches WeatherActivity2 from its launcher intent, lets the app run for
 * launch.seconds (default 8), writes a PNG of the window (launch.png, default launch.png) and
 * prints the texts on screen. Before that, for each word of launch.search, it does what a user does
 * to add a place: opens add location, types the word and picks the first match. With launch.swipes, it then swipes the pager to the next page that
 * many times, with a PNG (launch-1.png...) and the texts after each swipe. At the end the storage
 * goes back to launch.data, as a device keeps it between starts. Skipped unless launch is set.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w411dp-h891dp-port-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class Launcher {

    @Test
    public void launch() throws Exception {
        Assume.assumeTrue("set -Dlaunch=true to run the app", Boolean.getBoolean("launch"));
        File data = new File(System.getProperty("launch.data", "launch-data")).getAbsoluteFile();
        File png = new File(System.getProperty("launch.png", "launch.png")).getAbsoluteFile();
        int seconds = Integer.getInteger("launch.seconds", 8);
        int swipes = Integer.getInteger("launch.swipes", 0);
        // An unset property splits to one empty word, which the loop below skips; words are
        // trimmed, so "a, b" gives "a" and "b".
        String[] searches = System.getProperty("launch.search", "").split(",");

        WeatherServer.start(0);
        MoreAppsServer.start(0);
        Application app = RuntimeEnvironment.getApplication();
        File appData = app.getDataDir();
        // If launch.data is missing, nothing is copied and the app starts with empty storage.
        copyTree(data, appData);

        ServiceController<WeatherService> service = Robolectric.buildService(WeatherService.class).create();
        Intent bind = new Intent(app, WeatherService.class);
        IBinder binder = service.get().onBind(bind);
        // Handed over before the activity starts, so its bindService finds the service at once.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, WeatherService.class), binder);

        Intent start = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Falls back to an explicit launcher intent when the package manager has none.
        if (start == null) {
            start = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, WeatherActivity2.class);
        }
        ActivityController<WeatherActivity2> controller = Robolectric.buildActivity(WeatherActivity2.class, start).setup();
        WeatherActivity2 activity = controller.get();
        try {
            // 8 s (the default) is 160 rounds of run.
            run(seconds * 1000L);
            for (String word : searches) {
                if (!word.trim().isEmpty()) {
                    addPlace(activity, word.trim());
                }
            }
            shoot(activity, png);
            for (int i = 1; i <= swipes; i++) {
                swipe(activity);
                run(2000L);
                // "launch.png" becomes "launch-1.png" and "shot" becomes "shot-1.png"; the match
                // is case-sensitive, so "a.PNG" becomes "a.PNG-1.png".
                shoot(activity, new File(png.getParentFile(), png.getName().replaceFirst("(\\.png)?$", "-" + i + ".png")));
            }
        } finally {
            // Paused and stopped first so the app writes its state before its storage is copied
            // out.
            controller.pause().stop();
            run(500L);
            controller.destroy();
            service.destroy();
            run(200L);
            // Deleted before copying back, so files the app removed do not return; copyTree only
            // adds and overwrites.
            deleteTree(data);
            copyTree(appData, data);
            WeatherServer.stop();
            MoreAppsServer.stop();
        }
    }

    /** Lets the main looper and the app's own threads (network, pictures) run for a while. */
    private static void run(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 50) {
            // Advances the main looper 50 ms per round and sleeps 10 ms so background threads get
            // time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        // Runs whatever is due at the final clock time.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens add location (as "+" does), types the word, and taps the first match when one comes. */
    private static void addPlace(WeatherActivity2 activity, String word) throws InterruptedException {
        activity.pagerLayout.showOverlay(false);
        run(1000L);
        app.weather.ui2.LocationSearchView search = activity.pagerLayout.overlay.searchInput;
        search.input.setText(word);
        // Up to 100 rounds of 50 ms for the first match.
        for (int t = 0; t < 100 && search.adapter.getCount() == 0; t++) {
            run(50L);
        }
        if (search.adapter.getCount() == 0) {
            System.out.println("search \"" + word + "\": no answer");
            return;
        }
        System.out.println("search \"" + word + "\": first match " + search.adapter.getItem(0).toDisplayString());
        ListView list = new ListView(activity);
        list.setAdapter(search.adapter);
        search.input.getOnItemClickListener().onItemClick(list, null, 0, 0);
        // Gives the added place time to be fetched and its row shown.
        run(4000L);
    }

    /** A finger moving from right to left over the middle of the screen. */
    private static void swipe(WeatherActivity2 activity) throws InterruptedException {
        View root = activity.getWindow().getDecorView();
        float y = root.getHeight() / 2f;
        // 85% to 15% of the width: at 411 dp and xxhdpi (1233 px) that is about 1048 px to 185 px.
        float from = root.getWidth() * 0.85f;
        float to = root.getWidth() * 0.15f;
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= 10; i++) {
            // In paused mode this also moves uptimeMillis on, so the ten moves, 16 ms apart, give
            // the pager a swipe speed.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            float x = from + (to - from) * i / 10f;
            root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, to, y, 0));
    }

    /** Writes the window as a PNG and prints the texts that are on screen. */
    private static void shoot(WeatherActivity2 activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        int width = root.getWidth();
        int height = root.getHeight();
        // A window not yet laid out is measured and laid out at the display size, 1233 × 2673 px
        // here.
        if (width <= 0 || height <= 0) {
            width = activity.getResources().getDisplayMetrics().widthPixels;
            height = activity.getResources().getDisplayMetrics().heightPixels;
            root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, width, height);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Real pixels need the native graphics mode set on this class.
        root.draw(new Canvas(bitmap));
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless; the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file + " (" + width + "x" + height + ")");
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        for (String text : texts) {
            System.out.println("  " + text);
        }
        System.out.flush();
    }

    private static void collectTexts(View view, List<String> out) {
        // An invisible or fully transparent view hides its children as well, so they are skipped.
        if (view.getVisibility() != View.VISIBLE || view.getAlpha() <= 0f) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text == null || text.length() == 0) {
                // An empty field reports its hint, as a user sees it.
                text = ((TextView) view).getHint();
            }
            Rect visible = new Rect();
            if (text != null && text.toString().trim().length() > 0 && view.getGlobalVisibleRect(visible)) {
                // Newlines become spaces so each text prints on one line.
                out.add(text.toString().replace('\n', ' ').trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), out);
            }
        }
    }

    private static void deleteTree(File file) {
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                // Children first, since a folder deletes only once empty.
                deleteTree(child);
            }
        }
        file.delete();
    }

    /** Copies the files of one folder into another (the app's storage in or out). */
    private static void copyTree(File from, File to) throws IOException {
        File[] files = from.listFiles();
        // A missing source copies nothing and creates no target.
        if (files == null) {
            return;
        }
        to.mkdirs();
        for (File file : files) {
            File target = new File(to, file.getName());
            if (file.isDirectory()) {
                copyTree(file, target);
            } else {
                // Files already in the target are overwritten.
                Files.copy(file.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
