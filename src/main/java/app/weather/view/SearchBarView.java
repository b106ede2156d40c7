/*
 * Builds a search panel whose top bar holds a back button, an optional voice button and a location
 * search field, and handles back-press and touch dismissal. The constructor places the bar in a
 * RelativeLayout container, which is positioned by createLayoutParams. On API 31+ that method
 * reads the window insets; otherwise it falls back to the host's status-bar height.
 * handleBackPress lets an open search dropdown take priority over closing the panel. The container
 * starts invisible, and below API 31 each size change posts a deferred action.
 */
package app.weather.view;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Insets;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.speech.RecognizerIntent;
import android.util.SparseArray;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanrano.helper.UiHelper;
import com.drabevik.swan.WeatherActivity2;

import util.DeviceUtils;
import util.PrefsUtil;
import app.weather.ui.MainPagerLayout;
import app.weather.ui2.BasePanel;
import app.weather.ui2.LocationSearchView;

public final class SearchBarView extends BasePanel implements View.OnTouchListener {
    public final RelativeLayout container;
    public final MainPagerLayout host;
    public final LocationSearchView searchInput;
    public final ImageView backButton;
    /**
     * Not final because it is only created when a speech recognizer is available; otherwise it
     * stays null and later code must check it.
     */
    public ImageView voiceButton;

    /**
     * host supplies the activity, the status-bar height and the overlay slide-out; arrowPair and
     * mainPagerLayout are only passed through to the LocationSearchView.
     */
    public SearchBarView(MainPagerLayout host, UiHelper helper, SparseArray arrowPair, MainPagerLayout mainPagerLayout) {
        super(host.getContext(), helper);
        // host must be assigned before createLayoutParams is called below, because that method
        // reads the host's activity window and status-bar height.
        this.host = host;

        UiHelper.setBackground(this, new ColorDrawable(-232380890));
        setOnTouchListener(this);

        this.container = new RelativeLayout(getContext());
        UiHelper.setBackground(this.container, new ColorDrawable(-10526881));

        // Passing true registers the window insets listener here, on API 31+ only.
        container.setLayoutParams(createLayoutParams(helper, true));
        addView(container);

        Drawable backIcon = helper.getDrawable(2131034116, -1);
        // A single-state list maps ENABLED_STATE_SET to one fixed ripple color for the back
        // button.
        ColorStateList colorStateList = new ColorStateList(new int[][]{ENABLED_STATE_SET}, new int[]{-5592406});
        float density = helper.density;

        this.backButton = new ImageView(getContext());
        this.backButton.setPadding(DeviceUtils.dpToPx(density, 10), DeviceUtils.dpToPx(density, 10), DeviceUtils.dpToPx(density, 10), DeviceUtils.dpToPx(density, 10));
        this.backButton.setFocusable(true);
        UiHelper.setBackground(this.backButton, PrefsUtil.createRipple(colorStateList, null, null));
        this.backButton.setImageDrawable(backIcon);
        // The fixed id lets the search field be placed RIGHT_OF this button, so it must be set
        // before that rule reads getId().
        this.backButton.setId(789);

        RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DeviceUtils.dpToPx(density, 56));
        backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        backParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        backParams.leftMargin = DeviceUtils.dpToPx(density, 12);
        backParams.rightMargin = DeviceUtils.dpToPx(density, 8);
        this.backButton.setLayoutParams(backParams);
        this.container.addView(this.backButton);
        this.backButton.setOnClickListener(new ButtonClickListener(this, 0));

        Drawable voiceIcon = helper.getDrawable(2131034166, -1);
        ColorStateList voiceColorStateList = new ColorStateList(new int[][]{ENABLED_STATE_SET}, new int[]{-2002081110});

        Intent speechIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        // resolveActivity returns null when no installed activity handles speech recognition; in
        // that case the voice button is never created.
        boolean hasSpeech = speechIntent.resolveActivity(getContext().getPackageManager()) != null;

        if (hasSpeech) {
            this.voiceButton = new ImageView(getContext());
            this.voiceButton.setPadding(DeviceUtils.dpToPx(density, 10), DeviceUtils.dpToPx(density, 10), DeviceUtils.dpToPx(density, 10), DeviceUtils.dpToPx(density, 10));
            this.voiceButton.setFocusable(true);
            this.voiceButton.setImageDrawable(voiceIcon);
            this.voiceButton.setScaleType(ImageView.ScaleType.CENTER);
            // Unlike the back button, which passes null here, the voice button passes an OvalShape
            // to createRipple.
            UiHelper.setBackground(this.voiceButton, PrefsUtil.createRipple(voiceColorStateList, null, new ShapeDrawable(new OvalShape())));
            this.voiceButton.setId(987);

            // A fixed 56dp square, matching the bar height, pinned to the bottom-right of the
            // container.
            RelativeLayout.LayoutParams voiceParams = new RelativeLayout.LayoutParams(DeviceUtils.dpToPx(density, 56), DeviceUtils.dpToPx(density, 56));
            voiceParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            voiceParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            this.voiceButton.setLayoutParams(voiceParams);
            this.container.addView(this.voiceButton);
            this.voiceButton.setOnClickListener(new ButtonClickListener(this, 1));
        }

        LocationSearchView searchView = new LocationSearchView(getContext(), helper, arrowPair, mainPagerLayout, true);
        this.searchInput = searchView;
        searchView.setGravity(Gravity.CENTER_VERTICAL);

        RelativeLayout.LayoutParams searchParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtils.dpToPx(density, 56));
        // The field fills the width between the back button and the voice button when the voice
        // button exists; without it, the field runs to the container's right edge.
        searchParams.addRule(RelativeLayout.RIGHT_OF, this.backButton.getId());
        if (this.voiceButton != null) {
            searchParams.addRule(RelativeLayout.LEFT_OF, this.voiceButton.getId());
        }
        searchParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        this.searchInput.setLayoutParams(searchParams);

        this.container.addView(this.searchInput);
        // Only the container is hidden; the panel itself keeps its background and its touch
        // handling.
        this.container.setVisibility(View.INVISIBLE);
    }

    /**
     * Builds params for a 56dp bar aligned to the parent top. On API 31+, when the window and its
     * root insets are available, each margin is the larger of the system-bar inset and the
     * cutout's safe inset. For example, a 63 px top bar and an 80 px cutout give topMargin 80.
     * Below API 31, or before root insets exist, the status-bar fallback is used.
     * registerListener only controls whether the insets listener is registered.
     */
    public final RelativeLayout.LayoutParams createLayoutParams(UiHelper helper, boolean registerListener) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtils.dpToPx(helper.density, 56));
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        // On Android 12+ the bar is kept clear of the system bars and the display cutout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // A view holds a single apply-insets listener, so calling this again with true
                // replaces the listener rather than adding a second one.
                if (registerListener) {
                    setOnApplyWindowInsetsListener(new InsetsListener(this, 0));
                }
                Window window = host.getActivity().getWindow();
                // A missing window also falls through to the status-bar fallback below.
                if (window != null) {
                    WindowInsets windowInsets = window.getDecorView().getRootWindowInsets();
                    if (windowInsets != null) {
                        DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                        Insets insets = windowInsets.getInsets(WindowInsets.Type.systemBars());

                        int topMargin = insets.top;
                        int leftMargin = insets.left;
                        int rightMargin = insets.right;
                        int bottomMargin = insets.bottom;

                        // With no cutout, the margins are exactly the system-bar insets on all
                        // four sides.
                        if (displayCutout != null) {
                            topMargin = Math.max(topMargin, displayCutout.getSafeInsetTop());
                            leftMargin = Math.max(leftMargin, displayCutout.getSafeInsetLeft());
                            rightMargin = Math.max(rightMargin, displayCutout.getSafeInsetRight());
                            bottomMargin = Math.max(bottomMargin, displayCutout.getSafeInsetBottom());
                        }

                        params.leftMargin = leftMargin;
                        params.topMargin = topMargin;
                        params.rightMargin = rightMargin;
                        params.bottomMargin = bottomMargin;
                        // Returning here skips the fallback, so the status-bar height is never
                        // added on top of the insets.
                        return params;
                    }
                }
        }

        // Only phones with size class 2 or below drop the top margin, and only in landscape.
        // Tablets and larger screens always leave room for the status bar.
        if (!WeatherActivity2.isTablet()) {
            if (DeviceUtils.sizeClass <= 2) {
                params.topMargin = host.isLandscape ? 0 : host.getStatusBarHeight();
            } else {
                params.topMargin = host.getStatusBarHeight();
            }
        } else {
            params.topMargin = host.getStatusBarHeight();
        }

        return params;
    }

    /**
     * Returns false and does nothing else while the search dropdown is shown. Otherwise it hides
     * the soft keyboard if it is up, has the host slide the overlay out and returns true. A null
     * searchInput yields true with no action.
     */
    public final boolean handleBackPress() {
        boolean shouldDismiss = true;

        LocationSearchView locationSearchView = this.searchInput;
        if (locationSearchView != null) {
            if (locationSearchView.dropdownShown) {
                shouldDismiss = false;
            } else {
                if (locationSearchView.keyboardShown) {
                    locationSearchView.hideKeyboard();
                }
                this.host.slideOutOverlay();
            }
        }

        return shouldDismiss;
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // On API 31+ nothing is posted here; that path relies on the insets listener registered by
        // createLayoutParams.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            post(new DelayedAction(0, this));
        }
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN counts, so one gesture triggers the back-press handling at most once.
        // The touch is consumed whether or not the flag is set.
        if (DeviceUtils.wearable && event.getAction() == MotionEvent.ACTION_DOWN) {
            // The result is ignored here, so an open dropdown simply leaves the panel in place.
            handleBackPress();
        }

        return true;
    }
}
