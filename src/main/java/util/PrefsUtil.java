package util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;

/**
 * Preferences by file name, and the ripple drawables that give views their pressed state.
 */
public final class PrefsUtil {
    private PrefsUtil() {
    }

    /** The private preferences file called name ("" is a file too). */
    public static SharedPreferences getPrefs(Context context, String name) {
        // MODE_PRIVATE: only this app can read or write the file.
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** Writes the edits in the background. */
    public static void save(SharedPreferences.Editor editor) {
        // apply() changes memory at once and writes to disk later; it reports no failure.
        editor.apply();
    }

    /** A ripple in the colours of colors over content, bounded by mask (unbounded when both are null). */
    public static Drawable createRipple(ColorStateList colors, Drawable content, Drawable mask) {
        return new RippleDrawable(colors, content, mask);
    }

    public static Drawable createRipple(ColorStateList colors) {
        // No content and no mask: the ripple is unbounded.
        return createRipple(colors, null, null);
    }

    /** A ripple of one colour, shown in the given states. */
    public static Drawable createSelector(int color, int[] states, Drawable content, Drawable mask) {
        // An empty states array matches every state, so the colour then always applies.
        return createRipple(new ColorStateList(new int[][]{states}, new int[]{color}), content, mask);
    }
}
