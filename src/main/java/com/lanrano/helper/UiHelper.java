package com.lanrano.helper;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import util.DeviceUtils;

/**
 * The activity's resource helper: its density, drawables by id with an optional tint, text sizes,
 * and the static view helpers (background, elevation, highlight).
 */
public final class UiHelper {
    public final Resources resources;
    /** DisplayMetrics.density of the activity. */
    public final float density;

    public UiHelper(Context context) {
        this.resources = context.getResources();
        // The density is read once, when the helper is built.
        this.density = this.resources.getDisplayMetrics().density;
    }

    /**
     * The drawable id, tinted by color. 0 and white leave it as drawn. Bitmap resources come
     * back as BitmapDrawables.
     */
    public Drawable getDrawable(int id, int color) {
        Drawable drawable = resources.getDrawable(id, null);
        // A MULTIPLY filter with white would leave every pixel as it is, so white, like 0, skips
        // the filter.
        if (color != 0 && color != Color.WHITE) {
            // mutate() keeps the tint off other drawables loaded from the same resource, which
            // share their state.
            drawable = drawable.mutate();
            drawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY));
        }
        return drawable;
    }

    /** Sets the text size of view to size density-independent pixels. */
    public void setTextSize(TextView view, int size) {
        // The size is set in pixels, so the user's font scale does not change it again.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, DeviceUtils.dpToPx(density, size));
    }

    public BitmapDrawable toDrawable(Bitmap bitmap) {
        return new BitmapDrawable(resources, bitmap);
    }

    public static void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }

    public static void setImageDrawable(ImageView view, Drawable drawable) {
        view.setImageDrawable(drawable);
    }

    public static void setElevation(View view, int elevation) {
        // elevation is in pixels.
        view.setElevation(elevation);
    }

    /** 0 for no view: MenuView asks it of a menu list that an empty menu never built. */
    public static int getElevation(View view) {
        // Elevation is a float, so it is rounded to the nearest pixel.
        return view == null ? 0 : Math.round(view.getElevation());
    }

    /** Lifts view by offset pixels above its siblings. */
    public static void highlight(View view, int offset) {
        // Translation Z adds to the view's elevation, and offset is in pixels.
        view.setTranslationZ(offset);
    }

    /** Gives view a hardware layer, so that it animates without redrawing its content. */
    public static void prepareView(View view) {
        view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }
}
