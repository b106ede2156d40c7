package compat;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.reflect.Method;

/**
 * The newer View methods that the more-apps list uses, looked up once by reflection so that a
 * missing one is simply skipped.
 */
public final class ApiCompat {
    public static Method textDirectionMethod;
    public static Method layoutDirectionMethod;
    public static Method compoundDrawablesRelativeMethod;
    public static boolean layoutDirectionChecked;
    private static boolean initDone;

    public static void init() {
        // Only the first call does the lookup.
        if (initDone) return;
        initDone = true;
        try {
            // A method that isn't found stays null, and callers skip a null method.
            textDirectionMethod = View.class.getMethod("setTextDirection", int.class);
        } catch (Exception e) {}
        try {
            compoundDrawablesRelativeMethod = TextView.class.getMethod("setCompoundDrawablesRelative",
                    Drawable.class, Drawable.class, Drawable.class, Drawable.class);
        } catch (Exception e) {}
    }

    public static void setMarginStart(RelativeLayout.LayoutParams params, int margin) {
        // setMarginStart is called directly, without reflection.
        params.setMarginStart(margin);
    }
}
