/*
 * Settings page that lets the user pick a background theme from the host's pictures. `populate()`
 * adds one 75 dp image row per picture to `optionList` and posts a `DelayedAction` to run later.
 * Bitmaps then arrive through `deliverBitmaps`, matched to rows by child index. `position` is
 * one-based, so position p maps to theme name and background index p - 1. Applying a choice sets
 * the container background, updates the parent page's subtitle and navigates back through the
 * host.
 */
package app.consent.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.weather.card.MenuView;
import app.weather.view.DelayedAction;
import com.drabevik.swan.R;
import image.loader.BitmapCallback;
import util.DeviceUtils;

public final class ThemePreviewView extends SettingsPager implements BitmapCallback {
    public String title;
    /**
     * Filled on the first `getNames()` call and reused afterwards, so later changes to the host's
     * pictures are not reflected.
     */
    public String[] cachedNames;

    private String[] getNames() {
        int[] pics = this.host.getPictures();
        // The pictures array is fetched on every call, but names are built only while the cache is
        // null.
        if (this.cachedNames == null) {
            this.cachedNames = new String[pics.length];
            for (int i = 0; i < pics.length; i++) {
                this.cachedNames[i] = MenuView.getBackgroundName(pics[i]);
            }
        }
        return this.cachedNames;
    }

    /**
     * Static accessor that exposes the lazily built name cache to outside callers.
     */
    public static String[] namesOf(ThemePreviewView view) {
        return view.getNames();
    }

    @Override
    public final void populate() {
        // The icon is optional; when `iconView` is null only the texts and rows are set.
        if (iconView != null) {
            iconView.setImageDrawable(helper.getDrawable(R.drawable.ovi_condition, -1));
        }
        // The subtitle starts with the first theme name, before any position is chosen.
        this.subtitleView.setText(this.host.getThemesNames()[0]);
        this.titleView.setText(this.title);
        int[] pictures = this.host.getPictures();
        // Rows are added in picture order, so child index i of `optionList` corresponds to
        // `pictures[i]`, the index `deliverBitmaps` relies on.
        for (int i = 0; i < pictures.length; i++) {
            View imageView = new ImageView(getContext());
            imageView.setId(View.generateViewId());
            imageView.setPadding(DeviceUtils.dpToPx(helper.density, 10), 0, 0, 0);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DeviceUtils.dpToPx(helper.density, 75)));
            this.optionList.addView(imageView);
        }
        // Queued with `post`, so the action runs on the UI thread after `populate()` has returned
        // and the rows exist.
        post(new DelayedAction(8, this));
    }

    @Override
    public final void advance() {
        // The parent must be a `ConsentPage`; a null parent or a null `backgroundPage` makes this
        // a no-op.
        ConsentPage parent = (ConsentPage) getParent();
        if (parent != null) {
            SettingsPager page = parent.backgroundPage;
            if (page != null) {
                page.transitionTo(parent);
            }
        }
    }

    @Override
    public final boolean applySetting() {
        // Requires 1 <= position <= names.length; for example, position 3 sets background 2 and
        // shows `names[2]`.
        this.host.getContainer().setBG(this.position - 1);
        String[] names = this.host.getThemesNames();
        ((ConsentPage) getParent()).subtitleView.setText(names[this.position - 1]);
        this.host.handleBack();
        return true;
    }

    @Override
    public final void drawInto(Canvas canvas) {
        DeviceUtils.drawBackground(canvas);
    }

    @Override
    public final void onPositionChanged(int pos) {
        String[] names = this.host.getThemesNames();
        int index = pos - 1;
        // Position 0 or a position past the last name leaves the subtitle unchanged.
        if (index >= 0 && index < names.length) {
            this.subtitleView.setText(names[index]);
        }
    }

    @Override
    public final void deliverBitmaps(int index, Bitmap[] bitmaps) {
        // `getChildAt` yields null for an index with no row, in which case the bitmaps are
        // dropped; only `bitmaps[0]` is ever used.
        ImageView picture = (ImageView) this.optionList.getChildAt(index);
        if (picture != null) {
            picture.setImageBitmap(bitmaps[0]);
        }
    }

    public ThemePreviewView(MenuView host) {
        super(host);
    }
}
