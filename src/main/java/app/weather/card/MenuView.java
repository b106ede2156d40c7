/*
 * Builds the popup panel behind the main screen's menu button: a scrolled column of tappable rows
 * in the top-right corner and, outside the lite build, a full-size reveal layer that hosts an
 * overlay list through a MenuEntry and SettingsHolder. Taps go through onClick to a picture grid
 * (a SubscriptionPanel), a color or theme picker, or a share chooser. Each of these grows over the
 * menu with a circular reveal, and the RevealListener mode chosen for it decides what happens when
 * the animation starts and ends. RevealListener writes back into the public flags menuOpen,
 * menuAnimating, busy and pictureGridBusy and clears the panel fields, so those fields are state
 * shared by the two classes. handleBack and hideMenu close whatever is showing, falling back to
 * hiding the menu itself; in power-save mode the column is shown and hidden without animation.
 */
package app.weather.card;

import action.MenuAction;
import host.MoreAppsHost;
import billing.PurchaseManager;
import app.ads.manager.RefreshCallback;
import app.consent.ui.ConsentPage;
import app.consent.ui.SettingsPager;
import util.DeviceUtils;
import util.PrefsUtil;
import swan.ui.DialogClickListener;
import entry.MenuEntry;
import entry.ShareInfo;
import app.overlay.OverlaySettings;
import app.overlay.SettingsContainer;
import app.overlay.SettingsHolder;
import share.IntentUtil;
import tasks.RevealMenuTask;
import app.weather.ui.MainPagerLayout;
import app.weather.ui2.BasePanel;
import view.MenuHideListener;
import app.weather.view.SettingsView;
import app.weather.view.SubscriptionPanel;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.PowerManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanrano.helper.UiHelper;
import com.drabevik.swan.WeatherActivity2;

import java.util.Stack;

public final class MenuView extends BasePanel implements View.OnClickListener, View.OnTouchListener {
    public static final int itemCount = DeviceUtils.isLite?5:1;

    /**
     * The pager layout that owns this menu; it supplies the status bar height, orientation,
     * menu-button position and closeMenu().
     */
    public final MainPagerLayout container;

    public LinearLayout itemList;
    /**
     * Back stack of settings pages; it is created only when themes are enabled and stays null
     * otherwise, which handleBack checks for.
     */
    public Stack history;
    /**
     * One shared rectangle behind every row's ripple, created on the first createMenuItem call.
     */
    public ShapeDrawable rectBackground;

    public ScrollView scrollView;
    /**
     * Ripple tint for the rows; the constructor assigns it before any createMenuItem call reads
     * it.
     */
    public ColorStateList textColors;
    /**
     * Color picker panel; non-null only while it is shown, and cleared by RevealListener mode 2.
     */
    public SettingsView colorMenu;

    /**
     * Full-screen layer for the overlay list, opened and closed by circular reveals; built only
     * outside the lite build.
     */
    public RelativeLayout revealLayer;
    public View statusBar;
    /**
     * Records whether statusBar was really added to revealLayer, because small screens in
     * landscape skip it.
     */
    public boolean statusBarAdded;
    public RelativeLayout contentLayer;
    /**
     * Set by RevealListener mode 3 when the overlay's reveal starts, and cleared by handleBack as
     * soon as a close begins.
     */
    public boolean menuOpen;
    /**
     * True while the closing reveal runs (RevealListener mode 1), so handleBack does not start a
     * second one.
     */
    public boolean menuAnimating;
    /**
     * Set while the color or theme panel's closing animation runs (RevealListener modes 2 and 4).
     */
    public boolean busy;
    /**
     * While true, hideMenu returns without doing anything.
     */
    public boolean locked;


    public int[] pictureIds;
    public SubscriptionPanel pictureGrid;
    /**
     * Set while the grid's closing animation runs (RevealListener mode 5).
     */
    public boolean pictureGridBusy;
    /**
     * Theme panel; replaced on every theme tap and cleared by RevealListener mode 4.
     */
    public ConsentPage themePanel;
    /**
     * Links this menu, its content layer and the host's ads helper to the overlay holder; it stays
     * null in the lite build and for empty menus.
     */
    public MenuEntry menuEntry;



    /**
     * Theme ids 0 and 2 to 5 have their own image; 1 and every other value, for example -1 or 9,
     * fall through to the blue background.
     */
    public static String getBackgroundName(final int themeId){
        switch (themeId){
            case 0: return "bg_wood.jpg";
            case 2: return "bg_green.jpg";
            case 3: return "bg_purple.jpg";
            case 4: return "bg_pink.jpg";
            case 5: return "bg_black.jpg";
            default: return "bg_blue.jpg";
        }
    }

    /**
     * With empty set, only the container is stored: no rows, column or layers exist, so methods
     * that touch scrollView or itemList have to check for null first, as hideMenu and showPictures
     * do.
     */
    public MenuView(MainPagerLayout mainPagerLayout, UiHelper helper, boolean empty) {
        super(mainPagerLayout.getContext(), helper);
        this.container = mainPagerLayout;

        if(!empty) {
            this.textColors = new ColorStateList(new int[][]{ENABLED_STATE_SET}, new int[]{0xffaaaaaa});

            if (WeatherActivity2.themesEnabled) {
                this.history = new Stack<>();
            }

            // Touches that reach this panel itself, rather than a row, go to onTouch and close the
            // menu.
            this.setOnTouchListener(this);

            float density = getRes().density;
            // Column width; it is also the pivot for the column and the value handed to
            // RevealMenuTask.
            int width = DeviceUtils.dpToPx(density, 200);

            int statusBarHeight = container.getStatusBarHeight();
            this.scrollView = new ScrollView(this.getContext());
            // Pivot on the column's right edge, the side aligned to the parent's right.
            this.scrollView.setPivotX(width);
            UiHelper.setElevation(this.scrollView, DeviceUtils.dpToPx(density, 15));
            int padding = DeviceUtils.dpToPx(density, 8);
            RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            relParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            // Places the column 8dp below the status bar and 8dp in from the right.
            relParams.setMargins(0, statusBarHeight + padding, padding, 0);
            this.scrollView.setLayoutParams(relParams);
            addView(this.scrollView);

            PowerManager powerManager = (PowerManager) this.getContext().getSystemService(Context.POWER_SERVICE);
            // Outside power-save mode the column starts invisible and is left to a RevealMenuTask
            // posted to the UI queue; in power-save mode it stays visible and no task is posted.
            if (!powerManager.isPowerSaveMode()) {
                this.scrollView.setVisibility(View.INVISIBLE);
                post(new RevealMenuTask(width, 10, this));
            }
            this.itemList = new LinearLayout(this.getContext());
            this.itemList.setOrientation(LinearLayout.VERTICAL);
            this.itemList.setLayoutParams(new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
            this.scrollView.addView(this.itemList);
            float cornerRadius = DeviceUtils.dpToPx(density, 2);
            ShapeDrawable background = new ShapeDrawable(new RoundRectShape(new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius}, null, null));
            background.getPaint().setColor(0xfffafafa);
            UiHelper.setBackground(this.itemList, background);


            // One bold typeface from the activity, used for every row.
            Typeface boldFont = container.getActivity().getBoldTypeface();

            // Assigned only outside the lite build; the holder below is built under the same
            // condition and receives this row.
            TextView moreAppsItem = null;

            if(!DeviceUtils.isLite){
                // Row view ids are what onClick switches on: 2 here, 1 for settingsItem, 3 for
                // share and 5 for unlock; id 2 has no branch there and only hides the menu.
                moreAppsItem = createMenuItem(2, getContext().getString(2131427425), 2131034202, boldFont);
                moreAppsItem.setOnClickListener(this);
                moreAppsItem.setFocusable(true);
                this.itemList.addView(moreAppsItem);
            }

            TextView settingsItem = createMenuItem(1, getContext().getString(2131427443), 2131034217, boldFont);
            settingsItem.setOnClickListener(this);
            settingsItem.setFocusable(true);
            this.itemList.addView(settingsItem);

            // The share row appears only when themes are off and the build is not lite.
            if (!WeatherActivity2.themesEnabled && !DeviceUtils.isLite) {
                TextView share = createMenuItem(3, getContext().getString(2131427444), 2131034222, boldFont);
                share.setOnClickListener(this);
                share.setFocusable(true);
                this.itemList.addView(share);
            }
            // The unlock row shows only while the subscription is available and not yet purchased;
            // the lite build uses a fixed English label.
            if (this.getActivity().subManager.available && !this.getActivity().subManager.purchased) {
                TextView unlock = this.createMenuItem(5, DeviceUtils.isLite?"Unlock forecasts": getContext().getString(2131427431), 2131034214, boldFont);
                unlock.setOnClickListener(this);
                unlock.setFocusable(true);
                this.itemList.addView(unlock);
            }

            // Everything below builds the overlay layer and exists only outside the lite build; in
            // lite, revealLayer and menuEntry stay null and handleBack skips the overlay step.
            if (!DeviceUtils.isLite ) {


                this.revealLayer = new RelativeLayout(this.getContext());
                UiHelper.setElevation(this.revealLayer, DeviceUtils.dpToPx(density, 15));
                this.revealLayer.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

                this.statusBar = new View(this.getContext());
                UiHelper.setBackground(this.statusBar, new ColorDrawable(0xff5f5f5f));
                // This id ties statusBar to contentLayer's BELOW rule, so change both together.
                this.statusBar.setId(4641621);
                RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, container.getStatusBarHeight());
                relLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                this.statusBar.setLayoutParams(relLayoutParams);

                // Skipped when sizeClass is 2 or less and the container is in landscape;
                // statusBarAdded records the outcome.
                if (!(DeviceUtils.sizeClass <= 2 && container.isLandscape)) {
                    this.statusBarAdded = true;
                    this.revealLayer.addView(this.statusBar);
                }

                // Fills the layer under the status bar and becomes the MenuEntry's container.
                this.contentLayer = new RelativeLayout(this.getContext());
                relLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                relLayoutParams.addRule(RelativeLayout.BELOW, 4641621);
                this.contentLayer.setLayoutParams(relLayoutParams);

                this.revealLayer.addView(this.contentLayer);

                SharedPreferences prefs = PrefsUtil.getPrefs(getContext(), "");
                // Read with a default of false and passed to the SettingsHolder.
                final boolean newEntry = prefs.getBoolean("key_new_entry", false);

                // Many fields are assigned twice, and the later values win: padding ends at 0,
                // titleMargin at 23dp, badgeRadius at 2, titleTextSize at 21. Keep the override block
                // after the defaults.
                final OverlaySettings settings = new OverlaySettings();
                settings.padding = 15;
                settings.backgroundColor = -14671840;
                settings.title = null;
                settings.titleTypeface = null;
                settings.headerColor = -14407631;
                settings.pressedColor = 0;
                settings.focusedColor = 0;
                settings.titleTextSize = 16;
                settings.iconGradient = new int[]{-15592942, -15592942};
                settings.itemTitleSize = 15;
                settings.itemTitleTypeface = null;
                settings.descTextSize = 13;
                settings.descTypeface = null;
                settings.descColor = -65794;
                settings.dividerColor = -12434878;
                settings.itemPressedColor = -14013910;
                settings.badgeTextSize = 13;
                settings.badgeRadius = 20;
                settings.installGradient = new int[]{-14606047, -16777216};
                settings.openGradient = new int[]{-14606047, -16777216};
                settings.sideMargin = 0;
                settings.titleMargin = 72;
                settings.flat = true;
                settings.listBackground = -14277082;
                settings.headerIcon = 2131034116;
                settings.fillViewport = true;
                settings.headerHeight = 56;
                // Only this field goes through dpToPx; the other sizes are passed as plain
                // numbers.
                settings.titleMargin = DeviceUtils.dpToPx(density, 23);
                settings.padding = 0;
                settings.itemPressedColor = -5592406;
                settings.title = getContext().getString(2131427425);
                settings.badgeRadius = 2;
                settings.badgeTextSize = 15;
                settings.itemTitleSize = 18;
                settings.descTextSize = 14;
                settings.titleTextSize = 21;
                settings.descTypeface = boldFont;
                settings.itemTitleTypeface = boldFont;
                settings.titleTypeface = container.getActivity().getBoldTypeface();
                settings.headerColor = -10526881;
                settings.pressedColor = -5592406;
                settings.focusedColor = -5592406;
                settings.dividerColor = -14012616;
                settings.backgroundColor = -12829636;
                settings.descColor = -7368294;
                settings.openGradient = new int[]{-10526881, -10526881};
                settings.installGradient = new int[]{-15819433, -15819433};
                settings.iconGradient = new int[]{0, 0};
                settings.getText = getContext().getString(2131427466);
                settings.errorText = "Error";
                // Button labels are upper-cased with the default locale.
                settings.installText = getContext().getString(2131427378).toUpperCase();
                settings.openText = getContext().getString(2131427424).toUpperCase();
                // The activity's ads helper becomes the entry's bridge.
                MoreAppsHost moreAppsHost = container.getActivity().adsHelper;
                MenuEntry menuEntry = new MenuEntry();
                menuEntry.added = false;
                menuEntry.bridge = moreAppsHost;
                menuEntry.menu = this;
                menuEntry.container = contentLayer;

                this.menuEntry = menuEntry;
                com.google.android.gms.iid.a_2 listener = new com.google.android.gms.iid.a_2();
                // This menuEntry was just created, so its holder is null and added is still false
                // here: the holder is built but not attached in this block.
                if (this.menuEntry.holder == null) {
                    SettingsHolder holder = new SettingsHolder(moreAppsItem, menuEntry, newEntry, settings, listener);
                    menuEntry.holder = holder;
                    if (menuEntry.added) {
                        holder.attached = true;
                        SettingsContainer content = holder.overlay;
                        if (content != null && !content.activated) {
                            content.activated = true;
                            if (content.ready) {
                                content.post(new com.google.android.gms.internal.consent_sdk.PostedTask(4, content));
                            }
                            content.ready = true;
                        }
                    }
                }
                // Marks the entry added, then attaches its holder. The overlay is activated only
                // once, guarded by activated; the PostedTask is posted only if the overlay was
                // already ready, otherwise the overlay is just marked ready.
                menuEntry.added = true;
                SettingsHolder addedHolder = (SettingsHolder) menuEntry.holder;
                if (addedHolder != null) {
                    addedHolder.attached = true;
                    SettingsContainer content = addedHolder.overlay;
                    if (content != null && !content.activated) {
                        content.activated = true;
                        if (content.ready) {
                            content.post(new com.google.android.gms.internal.consent_sdk.PostedTask(4, content));
                        }
                        content.ready = true;
                    }
                }
            }
        }
    }

    /**
     * Called by RevealListener after the color or theme panel closes; the offer is shown only when
     * the activity allows it.
     */
    public static void launchIfAllowed(MenuView menuView){
        if(menuView.getActivity().canShowOffer()) {
            menuView.getActivity().showOffer(
                    new MenuAction(3, menuView),
                    new DialogClickListener(3)
            );
        }
    }

    /**
     * Builds one row: dark text at size 18, a ripple over the shared rectBackground, an optional
     * left icon with a 20dp gap (an icon of 0 or less means none), 20dp left padding and 15dp on
     * the other sides, full width with weight 1.
     */
    public final TextView createMenuItem(final int id, final String txt, final int icon, Typeface typeface) {

        if (this.rectBackground == null) {
            this.rectBackground = new ShapeDrawable(new RectShape());
        }
        TextView item = new TextView(this.getContext());
        int pad;
        UiHelper.setBackground(item, PrefsUtil.createRipple(textColors, null, this.rectBackground));
        item.setId(id);
        if(typeface!=null) item.setTypeface(typeface);
        item.setText(txt);
        item.setTextColor(0xff2a2b2c);

        getRes().setTextSize(item, 18);

        pad = DeviceUtils.dpToPx(getRes().density, 15);
        if (icon > 0) {
            item.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
            item.setCompoundDrawablePadding(DeviceUtils.dpToPx(getRes().density, 20));
        }
        item.setPadding(DeviceUtils.dpToPx(getRes().density, 20), pad, pad, pad);
        item.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return item;
    }

    /**
     * Only tablets get a nonzero radius, rounded to the nearest pixel: for a 1000px-wide view,
     * 1000*0.22+0.5 = 220.5 becomes 220 when bigger, and 1000*0.1+0.5 = 100.5 becomes 100
     * otherwise; phones always get 0.
     */
    public final int computeRadius(boolean isBigger) {
        if(WeatherActivity2.isTablet()) {
            return isBigger ? (int) (this.getWidth() * 0.22F + 0.5F) : (int) (this.getWidth() * 0.1F + 0.5F);
        }
        return 0;
    }

    /**
     * Casts the context, so this view must be created with a WeatherActivity2 context or the cast
     * throws ClassCastException.
     */
    public WeatherActivity2 getActivity() {
        return (WeatherActivity2) this.getContext();
    }

    public MainPagerLayout getContainer() {
        return this.container;
    }



    /**
     * Six ids, 0 to 5, built on the first call; every later call returns the same array, so a
     * caller's changes to it persist.
     */
    public int[] getPictures() {
        if (this.pictureIds == null) {
            this.pictureIds = new int[]{0, 1, 2, 3, 4, 5};
        }

        return this.pictureIds;
    }

    public UiHelper getRes() {
        return this.helper;
    }

    /**
     * Unchecked typed view of history; null when themes are disabled.
     */
    public Stack<SettingsPager> getStack() {
        return this.history;
    }

    public PurchaseManager getSubManager() {
        return this.getActivity().subManager;
    }

    /**
     * Returns a new six-element array of string resources on each call.
     */
    public String[] getThemesNames() {
        return new String[]{getContext().getString(2131427454), getContext().getString(2131427450), getContext().getString(2131427451), getContext().getString(2131427453), getContext().getString(2131427452), getContext().getString(2131427449)};
    }


    /**
     * Does nothing when there is no column, the menu is locked, or the column is already detached.
     */
    public final void hideMenu(boolean alsoMain) {

        if (this.scrollView != null && !this.locked && this.scrollView.getParent() != null) {

            PowerManager powerManager = (PowerManager) this.getContext().getSystemService(Context.POWER_SERVICE);
            if (powerManager.isPowerSaveMode()) {
                // In power-save mode with alsoMain, the container's menu is closed only if it is
                // attached; otherwise nothing happens. Without alsoMain the column is removed at
                // once.
                if (alsoMain) {
                    if (this.container != null && this.container.menu != null && this.container.menuAttached) {
                        this.container.closeMenu();
                        return;
                    }
                } else if (this.scrollView != null) {
                    this.removeView(this.scrollView);
                }

            } else {


                // The start radius is the diagonal of a 200dp square: with w = dpToPx(200),
                // sqrt(2*w*w) = w*sqrt(2), so w = 400 gives about 565.7.
                float startRadius = (float) Math.sqrt(Math.pow(DeviceUtils.dpToPx(getRes().density, 200), 2.0D) * 2.0D);
                Animator anim = ViewAnimationUtils.createCircularReveal(
                        this.scrollView,
                        DeviceUtils.dpToPx(getRes().density, 200),
                                DeviceUtils.dpToPx(getRes().density, 15),
                        startRadius,
                        0.0F
                );

                AnimatorSet set = new AnimatorSet();
                // alsoMain is forwarded to the listener on the whole set, which runs the 5dp
                // rightward slide and the shrinking reveal together for 200ms.
                set.addListener(new MenuHideListener(this, alsoMain, 2));
                set.playTogether(
                        ObjectAnimator.ofFloat(this.scrollView, "translationX", 0.0F, DeviceUtils.dpToPx(getRes().density, 5)),
                        anim
                );
                set.setDuration(200L);
                set.setInterpolator(new DecelerateInterpolator());
                set.start();


            }
        }
    }

    /**
     * Closes every open layer it finds in one call, in this order: color picker, top page of
     * history, picture grid, overlay list. If none was open it hides the menu instead, and in both
     * cases it returns true.
     */
    public final boolean handleBack() {
        boolean handled = false;
        if (this.colorMenu != null) {
            this.colorMenu.hideMenu();
            handled = true;
        }

        Stack stack;
        if ((stack = this.history) != null && stack.size() > 0) {
            ((SettingsPager) stack.pop()).advance();
            handled = true;
        }

        if (this.pictureGrid != null) {
            this.pictureGrid.hideWithReveal();
            handled = true;
        }

        if(this.menuOpen && this.menuEntry!=null){

            // The closing reveal starts only when the layer exists and no close is running.
            // menuOpen is cleared either way, so the next back press goes on to hide the menu.
            if (this.revealLayer != null && !this.menuAnimating) {

                getActivity().onMenuClosing();

                int x = this.container.getButtonMenuX();
                // The shrinking circle is centered 10dp below the menu button's reported position
                // and starts at the larger of the view's width and height.
                int y = this.container.getButtonMenuY() + DeviceUtils.dpToPx(getRes().density, 10);
                float startRadius = Math.max(this.getWidth(), this.getHeight());
                Animator anim = ViewAnimationUtils.createCircularReveal(revealLayer, x, y, startRadius, 0);
                anim.setDuration(300);
                // Mode 1 sets menuAnimating at start; at the end it dismisses the holder, removes
                // revealLayer and closes the container's menu.
                anim.addListener(new RevealListener(this, 1));
                anim.start();

            }
            this.menuOpen = false;
            handled = true;
        }


        if (!handled) {
            this.hideMenu(true);
            return true;
        }

        return handled;
    }


    /**
     * Does nothing while a grid is already showing.
     */
    public final void showPictures(View view) {
        if (this.pictureGrid != null) {
        } else {
            this.pictureGrid = new SubscriptionPanel(this, getRes());
            int left = 0;
            int top = 0;

            // Takes the column's elevation; since it is added after the column, it draws above it.
            UiHelper.setElevation(this.pictureGrid, UiHelper.getElevation(this.scrollView));
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            this.pictureGrid.setLayoutParams(params);
            this.addView(this.pictureGrid);
            if (this.scrollView != null) {
                left = this.scrollView.getLeft();
                left += this.scrollView.getWidth() / 2;
            }

            if (this.scrollView != null) {
                top = this.scrollView.getTop();
                // Reveal center: the column's horizontal middle, and half a row below its top plus
                // the tapped row's top. With integer math, top 100, height 300 and three rows give
                // 100 + 300/3/2 = 150, and a row at top 200 moves it to 350. itemList always holds
                // the settings row whenever scrollView exists, so the divisor is never zero.
                top += this.scrollView.getHeight() / this.itemList.getChildCount() / 2;
            }

            if (view != null) {
                top += view.getTop();
            }

            RefreshCallback banner = this.getActivity().refreshCallback;
            if (banner != null) {
                banner.refresh();
            }

            // The larger of the width and 1.2 times the height, e.g. 1080x1920 gives max(1080,
            // 2304) = 2304.
            float finalRadius = Math.max(
                    (float) this.getWidth(),
                    (float) this.getHeight()*1.2F
            );
            Animator anim = ViewAnimationUtils.createCircularReveal(this.pictureGrid, left, top, 0, finalRadius);
            // Mode 6 brings the grid to the front when the reveal ends.
            anim.addListener(new RevealListener(this, 6));
            anim.setInterpolator(new DecelerateInterpolator());
            anim.setDuration(300L);
            anim.start();


        }
    }

    @Override
    public final void onClick(View view) {
        if(view.getId() == 5){
            this.showPictures(view);
        } else if(view.getId() == 1){
            switchToColors(view);
        } else if(view.getId() == 3){
            // Share: the share data is built once from the package name and cached on the
            // activity, then sent as a plain-text SEND intent through a chooser.
            Context ctx = this.getContext();
            String subject = getContext().getString(2131427337);
            WeatherActivity2 activity = this.getContainer().getActivity();
            if (activity.shareData == null) {
                String packageName = activity.getPackageName();
                activity.shareData = new androidx.work.impl.model.c(new ShareInfo(activity.getPackageName(), packageName, packageName));
            }
            androidx.work.impl.model.c shareData = activity.shareData;
            String text = ((IntentUtil) shareData.d_2).buildShareText((ShareInfo) shareData.f);
            Intent intent = new Intent();
            intent.setAction("android.intent.action.SEND");
            intent.putExtra("android.intent.extra.SUBJECT", subject);
            intent.putExtra("android.intent.extra.TEXT", text);
            intent.setType("text/plain");
            ctx.startActivity(Intent.createChooser(intent, null));
        }

        // Runs after every branch; the share row (id 3) is the only row here that also closes the
        // main menu, as no row built in the constructor has id 4.
        this.hideMenu(view.getId() == 4 || view.getId() == 3);

    }

    private void switchToColors(View view){



        if (WeatherActivity2.themesEnabled) {

            // With themes on, a new theme panel is built on every call and revealed from the
            // column's middle, half a row below its top, without the tapped row's offset used
            // elsewhere.
            this.themePanel = new ConsentPage(this);
            this.themePanel.choices = getThemesNames();
            // The panel pushes itself onto its own history when that stack exists.
            if (this.themePanel.history != null) {
                this.themePanel.history.push(this.themePanel);
            }

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT
            );
            this.themePanel.setLayoutParams(params);

            this.addView(this.themePanel);

            int x = this.scrollView.getLeft() + this.scrollView.getWidth() / 2;
            int y = this.scrollView.getTop() + this.scrollView.getHeight() / this.itemList.getChildCount() / 2;


            RefreshCallback banner = this.getActivity().refreshCallback;

            if (banner != null) {
                banner.refresh();
            }

            float radius = Math.max(
                    (float) this.getWidth(),
                    (float) this.getHeight() * 1.2F
            );
            Animator anim = ViewAnimationUtils.createCircularReveal(this.themePanel, x, y, 0, radius);
            // Mode 7 has no start case in RevealListener, so that method's default runs and slides
            // the panel's halves in; at the end the panel is brought to the front.
            anim.addListener(new RevealListener(this, 7));
            anim.setInterpolator(new DecelerateInterpolator());
            anim.setDuration(300);
            anim.start();
        } else {
            // With themes off, a color picker is shown only if none is open, centered like the
            // picture grid, including the tapped row's top.
            if (this.colorMenu == null) {

                this.colorMenu = new SettingsView(this, getRes());

                UiHelper.setElevation(this.colorMenu, UiHelper.getElevation(this.scrollView));
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                this.colorMenu.setLayoutParams(params);
                this.addView(this.colorMenu);

                int left = 0;
                int top = 0;
                left = scrollView.getLeft();
                left += scrollView.getWidth() / 2;
                top = scrollView.getTop();
                top += scrollView.getHeight() / this.itemList.getChildCount() / 2;
                top += view.getTop();


                RefreshCallback banner = this.getActivity().refreshCallback;
                if (banner != null) {
                    banner.refresh();
                }

                float radius = Math.max(
                        (float) this.getWidth(),
                        (float) this.getHeight() * 1.2F
                );
                Animator anim = ViewAnimationUtils.createCircularReveal(this.colorMenu, left, top, 0, radius);
                // Mode 0 brings the picker to the front when the reveal ends.
                anim.addListener(new RevealListener(this, 0));
                anim.setInterpolator(new DecelerateInterpolator());
                anim.setDuration(300);
                anim.start();
            }
        }
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldWidth, int oldHeight) {
        super.onSizeChanged(w, h, oldWidth, oldHeight);
        // Follow-up work is posted only for a real size change; calls with the same size are
        // ignored.
        if (w != oldWidth || h != oldHeight) {
            this.post(new com.google.android.gms.internal.consent_sdk.PostedTask(17, this));
        }

    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // Returns false, so the touch is not consumed after the hide starts.
        this.hideMenu(true);
        return false;
    }


}
