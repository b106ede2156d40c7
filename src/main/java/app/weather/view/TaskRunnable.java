/*
 * Packs a kind code and three untyped arguments into a Runnable, so one class can be posted for
 * unrelated UI and storage jobs. run casts the arguments to whatever types the chosen kind
 * expects. The two constructors differ only in which argument lands in firstArg, so callers must
 * use the one that matches the kind's expected order. A wrong type throws ClassCastException out
 * of kinds 0, 6 and 13, while the default branch catches it.
 */
package app.weather.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.lanrano.helper.BitmapCache;
import com.lanrano.helper.UiHelper;
import com.drabevik.weatherservice.db.DBItem;

import java.util.Locale;

import util.DeviceUtils;
import app.weather.backup.WeatherBackupClient;
import app.weather.card.LocationsPage;
import app.weather.ui2.ItemClickListener;
import app.weather.ui2.LocationSearchAdapter;
import app.weather.ui2.LocationSearchView;
import app.weather.ui2.WeatherItemView;

// Runs one of several small tasks, chosen by kind, on up to three arguments.
public final class TaskRunnable implements Runnable {
    /**
     * Any kind other than 0, 6 and 13 falls to the default branch.
     */
    public final int kind;
    public final Object firstArg;
    public final Object secondArg;
    public final Object thirdArg;

    public TaskRunnable(Object arg0, Object arg1, Object arg2, int kind) {
        this.kind = kind;
        this.firstArg = arg0;
        this.secondArg = arg1;
        this.thirdArg = arg2;
    }

    // Same as above, but the last argument is stored as firstArg.
    public TaskRunnable(Object arg0, Object arg1, Object arg2, int kind, boolean reordered) {
        this.kind = kind;
        this.secondArg = arg0;
        this.thirdArg = arg1;
        this.firstArg = arg2;
    }

    @Override
    public final void run() {
        Object third = thirdArg;
        Object second = secondArg;
        Object first = firstArg;
        switch (kind) {
            case 0:
                // The view is added to the layout first and then animated from transparent, 25dp
                // lower, to its resting spot over 500 ms.
                ThemePickerView picker = (ThemePickerView) first;
                picker.tabsLayout.addView((View) second);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(
                        ObjectAnimator.ofFloat(second, "alpha", 0.0f, 1.0f),
                        ObjectAnimator.ofFloat(second, "translationY", DeviceUtils.dpToPx(picker.helper.density, 25), 0.0f)
                );
                animatorSet.setDuration(500);
                animatorSet.addListener(new FadeOutListener(2, this));
                animatorSet.start();
                return;
            case 6:
                // Arguments are read as context from secondArg, bitmap from thirdArg and name from
                // firstArg. With the reordered constructor, the call order (context, bitmap, name)
                // produces exactly this.
                BitmapCache.saveBitmap((Context) second, (Bitmap) third, (String) first);
                return;
            case 13:
                // Only items marked new are highlighted and scrolled to. Scrolling to
                // itemContainer's height requests the bottom, which the scroll view clamps to its
                // range.
                if (((DBItem) second).isNew()) {
                    UiHelper.highlight((WeatherItemView) third, DeviceUtils.dpToPx(DeviceUtils.density, 8));
                    LocationsPage locationsPage = (LocationsPage) first;
                    locationsPage.scrollView.smoothScrollTo(0, locationsPage.itemContainer.getHeight());
                    return;
                }
                return;
            // Handles every other kind. The language code is lowercased with Locale.US, so
            // the result does not depend on the device locale, e.g. "EN" becomes "en". Any
            // exception, including a bad cast, is swallowed.
            default:
                try {
                    LocationSearchView searchView = ((ItemClickListener) first).owner;
                    WeatherBackupClient weatherBackupClient = searchView.networkClient;
                    LocationSearchAdapter locationSearchAdapter = searchView.adapter;
                    Locale locale = Locale.getDefault();
                    // getClass throws on a null adapter, and the catch below absorbs it, so
                    // nothing is reported in that case.
                    locationSearchAdapter.getClass();
                    weatherBackupClient.reportChoice(locale.getLanguage().toLowerCase(Locale.US), (String) second, (String) third);
                    return;
                } catch (Exception unused) {
                    return;
                }
        }
    }
}
