/*
 * Builds a theme chooser with three layers: a preview image, an overlay image stacked above it,
 * and a translucent header holding a back icon and the theme title. Along the bottom runs a
 * horizontal strip of 100dp thumbnail tiles, with a white frame indicator over the selected tile.
 * The constructor asks ImageLoader for one thumbnail per picture, with this view as the callback,
 * and deliverBitmaps turns each delivered index into a clickable tile whose view id is that index.
 * A tile click moves the frame, updates the title and selectedTheme, locks all tiles and requests
 * a full-size preview. dismiss writes a changed selection back to the parent SettingsView and
 * animates the parent's overlay away.
 */
package app.weather.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.RippleDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.work.ImageLoader;

import app.compat.ThemeListener;
import util.DeviceUtils;
import util.PrefsUtil;
import app.weather.card.MenuView;
import image.loader.BitmapCallback;
import image.loader.IconSpec;

import com.lanrano.helper.UiHelper;
import com.drabevik.swan.WeatherActivity2;

public final class ThemePickerView extends RelativeLayout implements View.OnClickListener, BitmapCallback {

    public final PathView indicator;
    public final TextView titleText;

    public final String[] themeNames;
    public final ImageView overlayImage;
    public final RelativeLayout container;
    public final LinearLayout tabsLayout;
    public final int padding;
    public final SettingsView parentMenu;
    public final UiHelper helper;
    public final SizedImageView previewImage;
    /**
     * Theme index read from preferences at construction. It sets the initial selection, the title
     * text and the indicator offset, so it must be a valid index into themeNames.
     */
    public final int background;
    /**
     * Index of the chosen theme, where -1 means none; dismiss applies it only when it differs from
     * background.
     */
    public int selectedTheme;
    public final ColorStateList colorStates;
    /**
     * Starts false, and a tile click is ignored until this is true. Each accepted click sets it
     * false again, and the kind-0 TypedAnimatorListener sets it back to true when a preview
     * transition ends, so only one preview load runs at a time.
     */
    public boolean ready;

    public ThemePickerView(SettingsView parent, UiHelper helper) {
        super(parent.getContext());
        selectedTheme = -1;
        themeNames = parent.getThemesNames();
        int[] pictures = parent.getMenu().getPictures();
        this.helper = helper;
        parentMenu = parent;
        colorStates = new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_enabled}},
                new int[]{Color.WHITE}
        );
        setOnTouchListener(new TouchConsumer(0));
        // The same stored index is copied into selectedTheme, so dismissing without a click leaves
        // the theme unchanged.
        background = getPrefs().getInt("background", MenuView.itemCount);
        selectedTheme = background;
        padding = DeviceUtils.dpToPx(helper.density, 14);
        UiHelper.setBackground(this, new ColorDrawable(Color.BLACK));
        previewImage = new SizedImageView(this, this.getContext());
        previewImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        previewImage.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(previewImage);
        // Hidden by default and stacked above previewImage. A new preview bitmap is shown here
        // first, then copied into previewImage and hidden again when the transition ends.
        overlayImage = new ImageView(
                getContext()
        );
        overlayImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        overlayImage.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(overlayImage);
        overlayImage.setVisibility(GONE);
        container = new RelativeLayout(this.getContext());
        UiHelper.setBackground(container, new ColorDrawable(0x4d000000));
        container.setLayoutParams(createHeaderParams(helper));
        addView(container);
        // On large tablets the back icon and the title go into an extra wrap-content layout
        // centred horizontally in the header; otherwise they sit directly in the header container.
        boolean largeTablet = DeviceUtils.isTablet && this.getActivity().largeScreen;
        RelativeLayout layout = null;
        if (largeTablet) {
            layout = new RelativeLayout(this.getContext());
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layout.setLayoutParams(layoutParams);
            container.addView(layout);
        }
        ImageView imageView = new ImageView(this.getContext());
        // This id and the title's 888888 are matched in onClick to dismiss. Both lie outside the
        // 0..9 range that onClick treats as tile ids.
        imageView.setId(1010101);
        imageView.setImageDrawable(helper.getDrawable(2131034116, -1));
        imageView.setFocusable(true);
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        imageView.setOnClickListener(this);
        UiHelper.setBackground(imageView, new RippleDrawable(new ColorStateList(new int[][]{new int[]{android.R.attr.state_enabled}}, new int[]{-5592406}), null, null));
        LayoutParams layoutParams = new LayoutParams(DeviceUtils.dpToPx(helper.density, 56), DeviceUtils.dpToPx(helper.density, 56));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        imageView.setLayoutParams(layoutParams);
        if (layout != null) {
            layout.addView(imageView);
        } else {
            container.addView(imageView);
        }
        titleText = new TextView(this.getContext());
        titleText.setId(888888);
        if (largeTablet) {
            // Only on large tablets does tapping the title also dismiss the picker.
            titleText.setOnClickListener(this);
        }
        titleText.setText(themeNames[background]);
        titleText.setTextColor(Color.WHITE);
        titleText.setPadding(padding, 0, padding, 0);
        titleText.setGravity(Gravity.CENTER_VERTICAL);
        helper.setTextSize(titleText, 20);
        Typeface typeface = parent.getActivity().getTypeface();
        if (typeface != null) {
            titleText.setTypeface(typeface);
        }
        LayoutParams layoutParams1 = new LayoutParams(LayoutParams.WRAP_CONTENT, DeviceUtils.dpToPx(helper.density, 56));
        layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams1.addRule(RelativeLayout.RIGHT_OF, 1010101);
        if (largeTablet) {
            // The negative margin pulls the title 22dp left, closer to the back icon inside the
            // narrow centred layout.
            layoutParams1.leftMargin = DeviceUtils.dpToPx(helper.density, -22);
        }
        titleText.setLayoutParams(layoutParams1);
        if (layout != null) {
            layout.addView(titleText);
        } else {
            container.addView(titleText);
        }
        HorizontalScrollView scrollView = new HorizontalScrollView(this.getContext());
        scrollView.setHorizontalScrollBarEnabled(false);
        LayoutParams layoutParams2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        scrollView.setLayoutParams(layoutParams2);
        addView(scrollView);
        tabsLayout = new LinearLayout(this.getContext());
        tabsLayout.setOrientation(LinearLayout.HORIZONTAL);
        tabsLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        RelativeLayout strip = new RelativeLayout(this.getContext());
        strip.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        strip.addView(tabsLayout);
        int indicatorWidth = DeviceUtils.dpToPx(helper.density, 100);
        int indicatorHeight = DeviceUtils.dpToPx(helper.density, 100);
        PathView pathView = new PathView(this.getContext());
        // white outline frame marking the selected theme tile
        Paint paint = new Paint();
        pathView.paint = paint;
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        float width = indicatorWidth;
        // The stroke is 5% of the frame width, rounded. For example, 100dp at density 2 is 200px,
        // giving (int)(10 + 0.5) = 10px.
        paint.setStrokeWidth((int) (0.05f * width + 0.5f));
        (pathView.path = new Path()).addRect(0, 0, width, indicatorHeight, Path.Direction.CW);
        indicator = pathView;
        indicator.setLayoutParams(new LayoutParams(DeviceUtils.dpToPx(helper.density, 100), DeviceUtils.dpToPx(helper.density, 100)));
        strip.addView(indicator);
        // Tiles are 100dp wide, so the offset 100dp × index places the frame over the stored
        // theme's tile. onClick animates to the same step.
        indicator.setTranslationX(DeviceUtils.dpToPx(helper.density, 100) * background);
        scrollView.addView(strip);
        // Queued on this view's message queue, so it runs after the constructor returns rather
        // than during it.
        post(new TaskRunner(0, this, scrollView));
        String[] themeIds = new String[pictures.length];
        // Each picture id is turned into the background name that ImageLoader loads as a
        // thumbnail.
        for (int i = 0; i < pictures.length; ++i) {
            themeIds[i] = MenuView.getBackgroundName(pictures[i]);
        }
        // Every thumbnail is requested at 100dp × 100dp, the same size as the tiles and the frame.
        // Results arrive through deliverBitmaps, one call per index.
        ImageLoader.load(this.getContext(),
                new IconSpec[]{
                        new IconSpec(DeviceUtils.dpToPx(helper.density, 100), DeviceUtils.dpToPx(helper.density, 100), 0)
                },
                themeIds,
                this
        );
    }

    /**
     * Header bar, 56dp, at the top. The top margin is the status bar height, except outside tablet
     * mode with size class 2 or lower in landscape, where it is 0.
     */
    public LayoutParams createHeaderParams(UiHelper helper) {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, DeviceUtils.dpToPx(helper.density, 56));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        if (!WeatherActivity2.isTablet()) {
            if (DeviceUtils.sizeClass > 2) {
                layoutParams.topMargin = parentMenu.getStatusBarHeight();
            } else {
                layoutParams.topMargin = parentMenu.getLayoutContainer().isLandscape ? 0 : parentMenu.getStatusBarHeight();
            }
        } else {
            layoutParams.topMargin = parentMenu.getStatusBarHeight();
        }
        return layoutParams;
    }

    private SharedPreferences getPrefs() {
        return PrefsUtil.getPrefs((WeatherActivity2) getContext(), "newv_");
    }

    @Override
    public void drawInto(Canvas canvas) {
        DeviceUtils.drawBackground(canvas);
    }

    public WeatherActivity2 getActivity() {
        return (WeatherActivity2) getContext();
    }

    public void dismiss() {
        // The selection is applied before the overlay check, so a changed theme is saved even when
        // there is no overlay to animate.
        if (selectedTheme != -1 && selectedTheme != background) {
            parentMenu.setBG(selectedTheme);
            parentMenu.updateThemeText();
        }
        if (parentMenu.overlay == null) return;
        // Gives focus back to the parent menu's scroll view and menu button before the picker
        // disappears.
        parentMenu.scrollView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        parentMenu.scrollView.setFocusable(true);
        if (parentMenu.menuButton != null)
            parentMenu.menuButton.setFocusable(true);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(175);
        // Over 175ms the overlay slides down by 30% of the parent's height while fading from
        // opaque to transparent; FadeOutListener then handles the end of that animation.
        set.playTogether(
                ObjectAnimator.ofFloat(parentMenu.overlay, "translationY", parentMenu.getHeight() * 0.3f),
                ObjectAnimator.ofFloat(parentMenu.overlay, "alpha", 1, 0)
        );
        set.addListener(new FadeOutListener(3, parentMenu));
        set.start();
    }

    @Override
    public void deliverBitmaps(int index, Bitmap[] bitmaps) {
        View view = new View(this.getContext());
        view.setOnClickListener(this);
        view.setFocusable(true);
        // Using the index as the id is what lets onClick recognise this view as a tile in the 0..9
        // range and pick the matching theme name.
        view.setId(index);
        // The first tile takes focus, which gives key navigation a starting point.
        if (index == 0) {
            view.requestFocus();
        }
        view.setLayoutParams(new LinearLayout.LayoutParams(DeviceUtils.dpToPx(helper.density, 100), DeviceUtils.dpToPx(helper.density, 100)));
        // The tile and its bitmaps are handed to TaskRunnable, posted on the strip, rather than
        // added here directly.
        tabsLayout.post(new TaskRunnable(this, view, bitmaps, 0));
    }

    public void loadPreview(int itemId) {
        // Guards against the call arriving before these final fields are assigned in the
        // constructor.
        if (previewImage == null || overlayImage == null) return;

        ImageLoader.load(
                getContext(),
                new IconSpec[]{new IconSpec(previewImage.getWidth(), previewImage.getHeight(), 0)},
                new String[]{MenuView.getBackgroundName(itemId)},
                new ThemeListener(1, this)
        );

    }

    @Override
    public void onSizeChanged(int w, int h, int ow, int oh) {
        super.onSizeChanged(w, h, ow, oh);
        // The follow-up action is posted so it runs after the size change has been handled.
        post(new DelayedAction(3, this));
    }

    @Override
    public void onClick(View v) {
        // Ids 0 to 9 are thumbnail tiles. While ready is false, a tile click does nothing.
        if (v.getId() < 10 && v.getId() > -1) {
            if (ready) {
                ObjectAnimator translateX = ObjectAnimator.ofFloat(indicator, "translationX", DeviceUtils.dpToPx(helper.density, 100) * v.getId());
                translateX.setDuration(350);
                translateX.setInterpolator(new DecelerateInterpolator(1));
                translateX.start();
                titleText.setText(themeNames[v.getId()]);
                selectedTheme = v.getId();
                // All tiles are disabled and ready is cleared until the preview transition
                // finishes, so a second tap cannot start an overlapping load.
                ready = false;
                for (int i = 0; i < tabsLayout.getChildCount(); ++i) {
                    tabsLayout.getChildAt(i).setEnabled(false);
                }
                loadPreview(selectedTheme);
            }

        }
        // The back icon and, on large tablets, the title share this dismiss path.
        switch (v.getId()) {
            case 1010101:
                /**fall through**/
            case 888888:
                dismiss();
                break;
        }
    }
}
