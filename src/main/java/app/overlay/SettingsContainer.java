package app.overlay;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import host.MoreAppsHost;

import com.lanrano.helper.UiHelper;
import com.lanrano.moreapps.MoreAppsLoader;
import com.google.android.gms.ads.internal.overlay.ClickAction;

import entry.MenuEntry;

import java.lang.reflect.Constructor;
import java.util.ArrayList;

import app.weather.card.MenuView;

/**
 * Full-screen overlay that hosts the "more apps" content on top of the main
 * screen. It has a plain background view, an optional {@link SettingsView}
 * loading spinner, and swallows all touches.
 */
public final class SettingsContainer extends RelativeLayout implements View.OnClickListener {

    /**
     * Set once the loader has this view. dismiss() removes the progress bar and clears the
     * loader's view only when this is true.
     */
    public boolean progressShown = false;
    public View background;
    public MenuEntry host;
    public final OverlaySettings theme;
    public SettingsView progressFrame;
    public ScrollView scrollView;
    public LinearLayout contentLayout;
    public final ClickAction callback = new ClickAction(1, this);
    public boolean busy = false;
    /**
     * Set when the menu is attached (activated) and after the first activation (ready); from then
     * on each activation posts the resume task.
     */
    public boolean activated;
    public boolean ready;
    public ProgressBar progressBar;
    public ArrayList items;

    public SettingsContainer(Context context, MenuEntry menuEntry, OverlaySettings overlaySettings) {
        super(context);
        host = menuEntry;
        theme = overlaySettings;
    }

    /**
     * Reflectively create a {@code RippleDrawable} with the given colour and
     * the given shape as mask. Returns null if it can't be created.
     */
    public static Drawable createRippleDrawable(int color, Shape mask) {
        try {
            // Looked up by reflection so the class still loads where RippleDrawable (API 21) does
            // not exist. A missing class is caught and yields null.
            Class<?> rippleClass = Class.forName("android.graphics.drawable.RippleDrawable");
            Constructor<?> ctor = rippleClass.getConstructor(new Class[]{ColorStateList.class, Drawable.class, Drawable.class});
            ColorStateList stateList = new ColorStateList(new int[][]{View.ENABLED_STATE_SET}, new int[]{color});
            // No content drawable is given. The shape acts as the mask that bounds the ripple.
            Object drawable = ctor.newInstance(new Object[]{stateList, null, new ShapeDrawable(mask)});
            if (drawable != null) {
                return (Drawable) drawable;
            }
        } catch (Exception ignored) {
            // Reflection failed — caller gets null.
        }
        return null;
    }

    /**
     * Lazily create the full-size background view in the given colour and
     * attach it to the container.
     */
    private void setDefaultBackground(int color) {
        // Only the first call creates the view, so repeated calls never stack backgrounds.
        if (background == null) {
            background = new View(getContext());
            background.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            UiHelper.setBackground(background, new ColorDrawable(color));
            // Added first, so children added later, such as the spinner frame, draw over it.
            addView(background);
        }
    }

    /**
     * Sets the background and hands this view to the more-apps loader, which
     * must have been initialised before.
     */
    public final void showMoreApps() {
        setDefaultBackground(theme.backgroundColor);
        if (host != null) {
            MoreAppsHost bridge = (MoreAppsHost) host.bridge;
            MoreAppsLoader loader = bridge != null
                    ? bridge.getLoader(bridge.loaderConfig)
                    : null;
            // Without prior init every call throws. The view is set before load so the loader has
            // this overlay to fill.
            if (loader != null && loader.initialized) {
                loader.view = this;
                progressShown = true;
                loader.load(false, true);
            } else {
                throw new RuntimeException("MoreApps->init() must be called first");
            }
        }
        busy = false;
    }

    /**
     * Returns the content ScrollView.
     */
    public ScrollView getContentScrollView() {
        return scrollView;
    }

    /**
     * Click handler — back button (id=31411) calls MenuView.handleBack;
     * id 31412 does nothing further.
     */
    @Override
    public final void onClick(View view) {
        if (host != null) {
            // A null host ignores every click. Ids other than 31411 and 31412 are ignored.
            switch (view.getId()) {
                case 31411:
                    MenuView menuView = (MenuView) host.menu;
                    if (menuView != null) {
                        menuView.handleBack();
                    }
                    break;
                case 31412:
                    break;
            }
        }
    }

    /** Consumes all touches. */
    @Override
    public final boolean onTouchEvent(MotionEvent ev) {
        // Returning true keeps touches from reaching the views underneath the overlay.
        return true;
    }
}
