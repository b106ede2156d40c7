/*
 * Fetches a catalogue of other apps and their icons, caches both in the context's cache directory,
 * and draws them as a styled, clickable list inside a SettingsContainer. load() starts a
 * MoreAppsUpdater on a new thread, and progress is reported as numbered messages posted to
 * handler. The message numbers match the cases of handleMessage: 1 spinner, 2 build the list, 3
 * and 4 icon download started and finished, 5 and 6 failures, 7 new-entry preference, 8 no
 * unmetered network. loadImages sends one signed request for the icons not yet cached, reads a
 * length-prefixed binary reply and saves each image as a PNG, which loadBitmap reads back later.
 * The boolean state flags are shared by these paths, and load() uses them to replay the reached
 * state to a newly attached view.
 */
package com.lanrano.moreapps;

import app.weather.handler.MessageHandler;

import host.MoreAppsHost;

import net.RequestParams;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RectShape;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanrano.helper.UiHelper;
import com.drabevik.swan.WeatherActivity2;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import app.overlay.OverlaySettings;
import app.overlay.SettingsContainer;
import app.overlay.SettingsView;

import app.weather.card.MenuView;

import util.DeviceUtils;
import util.PrefsUtil;

import compat.ApiCompat;

import widget.pager.ItemComparator;

import http.HttpRequest;

public final class MoreAppsLoader {

    public static int sdkInt;
    public static String manufacturer;
    public static int versionCode = -1;

    /**
     * Holds the entry list and changes text, as built by readCache. loadImages, sendJsonError and
     * message 2 dereference it without a null check, so it must be set before any of them runs.
     */
    public DB db;
    /**
     * Container the list is drawn into. While it is null, handleMessage still updates the state
     * flags but builds no views, so a container attached later can catch up through load().
     */
    public SettingsContainer view;
    /**
     * Used only by message 7, to reach the activity whose preferences record that new entries
     * exist.
     */
    public MoreAppsHost owner;

    /**
     * True while a MoreAppsUpdater thread is considered running. It is set by load() and cleared
     * by messages 5, 6 and 8, and it blocks a second thread from starting.
     */
    public boolean loading;
    /**
     * Set by message 1 and cleared by message 5. load() replays message 1 only when this is set
     * and nothing later has been reached.
     */
    public boolean showingProgress;
    public boolean loaded;
    /**
     * Set by message 3. Message 6 or 5 clears it again.
     */
    public boolean imagesLoading;
    /**
     * Set by message 4. loadBitmap throws until this is true, and messages 5 and 6 reset it.
     */
    public boolean imagesLoaded;
    public boolean initialized;
    /**
     * Set by every manual load(). Message 8 checks it and fetches the icons anyway, on whatever
     * network is active.
     */
    public boolean forceImages;
    public boolean changesBuilt;

    public Context context;
    /**
     * Makes the list cache file name unique per loader, for example cacheId 3 gives
     * "__more_apps_3".
     */
    public final int cacheId;
    /**
     * Density the icons are requested for and decoded to. It is sent to the server as "p" unless
     * it equals 240, and received images with another density are scaled to it.
     */
    public final int appDensity;
    public final ItemComparator entryComparator = new ItemComparator(3);

    public final StringBuilder changes = new StringBuilder();
    public final MessageHandler handler;

    /**
     * The handler holds the loader only through a WeakReference, so queued messages do not keep
     * the loader reachable on their own.
     */
    public MoreAppsLoader(WeatherActivity2 context, int cacheId, int appDensity) {
        this.context = context;
        this.cacheId = cacheId;
        this.appDensity = appDensity;

        MessageHandler weakHandler = new MessageHandler(5);
        weakHandler.target = new WeakReference<>(this);
        handler = weakHandler;
    }

    /**
     * Adds the signature field "d" to request. Its entries must be String arrays whose element 1
     * is the value, and the list is sorted in place. The values are concatenated in sorted order,
     * a fixed salt is appended, and the MD5 of the result is hex encoded. Because
     * BigInteger.toString drops leading zeros, the hex string can be shorter than 32 characters.
     * Only characters 8 to 10 are sent; for a digest whose hex starts "0123456789abcdef…", the
     * result is "9ab" after the leading zero is dropped.
     */
    public static void signRequest(RequestParams request) {
        // Entries are sorted with ItemComparator(2) before hashing, so the signature does not
        // depend on the order in which fields were put.
        ArrayList values = request.entries;
        Collections.sort(values, new ItemComparator(2));
        StringBuilder sb = new StringBuilder();
        for (Object value : values) {
            sb.append(((String[]) value)[1]);
        }
        // The salt is appended after the sorted values, so the server must concatenate the same
        // fields in the same order to check the signature.
        sb.append("SIGNING_SALT_PLACEHOLDER");

        String data = sb.toString();

        String hash = null;

        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(data.getBytes(), 0, data.length());
            hash = new BigInteger(1, digest.digest()).toString(16);
        } catch (Exception e) {
            // ignore;
        }

        // "d" is put after hashing, so the signature itself is not part of the hashed data. Call
        // this only after all other fields are set.
        request.put("d", hash.substring(8, 11));
    }

    /**
     * Joins values with "." between neighbours. A null element contributes nothing but keeps its
     * separators, so {"a", null, "c"} gives "a..c", {null} gives "", and an empty array gives "".
     */
    public static String joinDotted(String[] values) {
        int len = values.length;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; ++i) {
            String value = values[i];
            if (value != null)
                sb.append(value);

            if (i < len - 1)
                sb.append(".");
        }

        return sb.toString();
    }

    /**
     * Fills item from one catalogue object. "o", "u" and "t" are required, and getInt, getLong or
     * getString throws JSONException when one is missing. The other keys fall back to defaults:
     * marketId to item.pack, which must already be set, then marketWebId to marketId, desc to ""
     * and category to 1.
     */
    public static void parseEntry(MAEntry item, JSONObject obj) throws JSONException {
        item.order = obj.getInt("o");
        item.modified = obj.getLong("u");
        item.title = obj.getString("t");
        // Only the presence of "j" matters; its value is never read.
        item.isPaid = obj.has("j");

        if (obj.has("w"))
            item.marketId = obj.getString("w");
        else
            item.marketId = item.pack;

        if (obj.has("v"))
            item.marketWebId = obj.getString("v");
        else
            item.marketWebId = item.marketId;

        if (obj.has("s"))
            item.desc = obj.getString("s");
        else
            item.desc = "";

        if (obj.has("h"))
            item.category = obj.getInt("h");
        else
            item.category = 1;
    }

    /**
     * Copies the default locale's language and country into db, and adds a locale hint to fields
     * unless the language is "en". Either argument may be null. For example zh_TW sends c=TW,
     * fr_FR sends l=fr, and en_CN sends nothing, because the language test comes first.
     */
    public static void addLocale(DB db, RequestParams fields) {
        Locale loc = Locale.getDefault();

        String lang = loc.getLanguage();
        String country = loc.getCountry();

        if (db != null) {
            db.lang = lang;
            db.country = country;
        }

        if (fields != null && !lang.equals("en")) {
            if (country.equals("CN") || country.equals("TW"))
                fields.put("c", country);
            else
                fields.put("l", lang);
        }
    }

    public final String getCacheName() {
        return "__more_apps_" + cacheId;
    }

    /**
     * Reads the icon that saveBitmap stored as "ma_" plus pack in the cache directory. It returns
     * null when there is no context, no file, or data BitmapFactory cannot decode. Callers that
     * build views early catch the exception it throws before imagesLoaded is set.
     */
    public final Bitmap loadBitmap(String pack) {
        if (imagesLoaded == false)
            throw new RuntimeException("Images have not been loaded yet");

        Bitmap bitmap = null;
        if (context != null) {
            FileInputStream fis = null;

            try {
                File imgFile = new File(context.getCacheDir(), "ma_" + pack);
                fis = new FileInputStream(imgFile);
                bitmap = BitmapFactory.decodeStream(fis);
            } catch (Exception e) {} finally {
                try {
                    if (fis != null) fis.close();
                } catch (Exception e) {}
            }
        }

        return bitmap;
    }

    public final void handleMessage(int what, int arg1, Object obj) {
        // This value is passed to setTextDirection through reflection.
        Integer textDirection = View.TEXT_DIRECTION_LOCALE;
        switch (what) {
            // list loading started
            case 1: {
                // The flag is set before the view check, so a view attached later still gets the
                // spinner through load()'s replay.
                showingProgress = true;
                SettingsContainer container = view;
                if (container != null) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    // The spinner is kept in container.progressBar so that messages 2 and 5 can
                    // find and remove it.
                    container.progressBar = new ProgressBar(container.getContext());
                    container.progressBar.setLayoutParams(params);
                    container.addView(container.progressBar);
                }
                break;
            }

            // list loaded: build the entry views
            case 2: {
                // loaded is set even with no view attached; load() then replays message 2 when a
                // container arrives.
                loaded = true;
                SettingsContainer container = view;
                if (container != null) {
                    ArrayList<MAEntry> entries = db.entries;
                    OverlaySettings style = container.theme;
                    SettingsView progressFrame = container.progressFrame;
                    if (progressFrame != null) {
                        // The spinner frame is taken off before the list is built and added back at
                        // the end, so it stays the top-most child, above the header and scroll view.
                        container.removeView(progressFrame);
                    }
                    ProgressBar progress = container.progressBar;
                    if (progress != null) {
                        container.removeView(progress);
                        container.progressBar = null;
                    }
                    // items is replaced even for an empty list. Views are built only when there is
                    // at least one entry and the container has a host.
                    container.items = entries;
                    int size = entries.size();
                    if (size > 0 && container.host != null) {
                        Context ctx = container.getContext();
                        MenuView menu = (MenuView) container.host.menu;
                        UiHelper res;
                        // The menu's UiHelper is reused when one exists. Its density drives most
                        // dp conversions below, while text sizes use the static
                        // DeviceUtils.density.
                        if (menu != null) {
                            res = menu.getRes();
                        } else {
                            res = new UiHelper(ctx);
                        }
                        int padding = style.padding;
                        float density = res.density;
                        int paddingPx = DeviceUtils.dpToPx(density, padding);
                        RelativeLayout.LayoutParams scrollParams = new RelativeLayout.LayoutParams(
                                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                        // The header row is created only when the theme supplies a title. Without
                        // it, the scroll view fills the container from the top.
                        if (!TextUtils.isEmpty(style.title)) {
                            RelativeLayout.LayoutParams headerParams = new RelativeLayout.LayoutParams(
                                    LayoutParams.MATCH_PARENT,
                                    style.flat ? DeviceUtils.dpToPx(density, style.headerHeight)
                                            : LayoutParams.WRAP_CONTENT);
                            headerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                            RelativeLayout header = new RelativeLayout(ctx);
                            // Id 31410 is the anchor for the scroll view's BELOW rule.
                            header.setId(31410);
                            header.setLayoutParams(headerParams);
                            UiHelper.setBackground(header, new ColorDrawable(style.headerColor));
                            container.addView(header);
                            RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                            titleParams.addRule(RelativeLayout.ALIGN_PARENT_START);
                            TextView title = new TextView(ctx);
                            title.setText(style.title);
                            // init() fills the reflective method fields in ApiCompat. A null field
                            // means the call is skipped and the view keeps its default.
                            ApiCompat.init();
                            Method textDirectionMethod = ApiCompat.textDirectionMethod;
                            if (textDirectionMethod != null) {
                                try {
                                    textDirectionMethod.invoke(title, textDirection);
                                } catch (Exception e) {}
                            }
                            int icon;
                            // The flat case with an icon makes the icon its own clickable view,
                            // with the title placed beside it. Otherwise the title row itself is
                            // clickable and the icon, if any, becomes its compound drawable.
                            if (style.flat && (icon = style.headerIcon) != 0) {
                                Drawable drawable = res.getDrawable(icon, -1);
                                // The icon sits in a square box at least 62dp wide, padded so the
                                // drawable is centred. At density 2, taking 62dp as 124px, a 48x36
                                // drawable gets padH 38 and padV 44. With headerHeight 72dp
                                // (144px), margin is (144-124)/2 = 10, which centres the box
                                // vertically.
                                int max = Math.max(Math.max(drawable.getIntrinsicWidth(),
                                        drawable.getIntrinsicHeight()), DeviceUtils.dpToPx(density, 62));
                                int padV = (max - drawable.getIntrinsicHeight()) / 2;
                                int padH = (max - drawable.getIntrinsicWidth()) / 2;
                                int margin = (DeviceUtils.dpToPx(density, style.headerHeight) - max) / 2;
                                RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(
                                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                                iconParams.addRule(RelativeLayout.ALIGN_PARENT_START);
                                // The start margin is reduced by padH, so the drawable's visible
                                // edge, not its padded box, lands 16dp from the start; in the
                                // example that is 32-38 = -6px.
                                ApiCompat.setMarginStart(iconParams, DeviceUtils.dpToPx(density, 16) - padH);
                                iconParams.topMargin = margin;
                                iconParams.bottomMargin = margin;
                                ImageView iconView = new ImageView(ctx);
                                iconView.setId(31411);
                                iconView.setLayoutParams(iconParams);
                                iconView.setImageDrawable(drawable);
                                iconView.setPadding(padH, padV, padH, padV);
                                header.addView(iconView);
                                iconView.setFocusable(true);
                                iconView.setOnClickListener(container);
                                int pressedColor = style.pressedColor;
                                // A ripple is added only when a pressed color is set; with 0 the
                                // icon keeps no background.
                                if (pressedColor != 0) {
                                    UiHelper.setBackground(iconView,
                                            SettingsContainer.createRippleDrawable(pressedColor, new OvalShape()));
                                }
                                titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
                                ApiCompat.setMarginStart(titleParams, DeviceUtils.dpToPx(density, style.titleMargin));
                            } else {
                                // In this branch the title takes id 31411, so exactly one header
                                // view carries that id.
                                title.setId(31411);
                                title.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);
                                // The pressed color enables the state background, and a focused
                                // color is added only if it is also non-zero.
                                if (style.pressedColor != 0) {
                                    StateListDrawable states = new StateListDrawable();
                                    states.addState(new int[]{android.R.attr.state_pressed},
                                            new ColorDrawable(style.pressedColor));
                                    if (style.focusedColor != 0) {
                                        states.addState(new int[]{android.R.attr.state_focused},
                                                new ColorDrawable(style.focusedColor));
                                    }
                                    UiHelper.setBackground(title, states);
                                }
                                int headerIcon = style.headerIcon;
                                if (headerIcon != 0) {
                                    Drawable drawable = res.getDrawable(headerIcon, -1);
                                    // setCompoundDrawables draws nothing without bounds, so the
                                    // intrinsic size is set first.
                                    if (drawable != null) {
                                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                                                drawable.getIntrinsicHeight());
                                    }
                                    ApiCompat.init();
                                    Method compoundMethod = ApiCompat.compoundDrawablesRelativeMethod;
                                    // The relative variant puts the icon on the start side, which
                                    // is the right for right-to-left text. The fallback always
                                    // uses the left.
                                    if (compoundMethod != null) {
                                        try {
                                            compoundMethod.invoke(title, drawable, null, null, null);
                                        } catch (Exception e) {}
                                    } else {
                                        title.setCompoundDrawables(drawable, null, null, null);
                                    }
                                    title.setCompoundDrawablePadding(DeviceUtils.dpToPx(density, 7));
                                }
                                title.setFocusable(true);
                                title.setOnClickListener(container);
                            }
                            title.setLayoutParams(titleParams);
                            Typeface titleTypeface = style.titleTypeface;
                            if (titleTypeface != null) {
                                title.setTypeface(titleTypeface);
                            } else {
                                title.setTypeface(null, Typeface.BOLD);
                            }
                            int titleTextSize = style.titleTextSize;
                            // The theme size is in dp and is converted with the static
                            // DeviceUtils.density, then applied as pixels.
                            title.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                    DeviceUtils.dpToPx(DeviceUtils.density, titleTextSize));
                            title.setTextColor(Color.WHITE);
                            header.addView(title);
                            // When a header exists, the scroll view is placed below it (header id
                            // 31410).
                            scrollParams.addRule(RelativeLayout.BELOW, 31410);
                        }
                        // Without a header, scrollParams has no BELOW rule and the scroll view
                        // starts at the top of the container.
                        ScrollView scroll = container.scrollView = new ScrollView(ctx);
                        int sideMargin = style.sideMargin;
                        if (sideMargin != 0) {
                            // sideMargin is applied as raw pixels, without dp conversion.
                            scrollParams.leftMargin = sideMargin;
                            scrollParams.rightMargin = sideMargin;
                        }
                        scroll.setLayoutParams(scrollParams);
                        container.scrollView.setPadding(paddingPx, 0, paddingPx, 0);
                        container.scrollView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
                        // With fillViewport, the content layout also matches the parent's height,
                        // so a short list still stretches its background over the whole viewport.
                        container.scrollView.setFillViewport(style.fillViewport);
                        container.addView(container.scrollView);
                        container.contentLayout = new LinearLayout(ctx);
                        container.contentLayout
                                .setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                                        style.fillViewport ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT));
                        container.contentLayout.setOrientation(LinearLayout.VERTICAL);
                        container.scrollView.addView(container.contentLayout);
                        if (style.listBackground != 0) {
                            UiHelper.setBackground(container.contentLayout, new ColorDrawable(style.listBackground));
                        }
                        // These paddings are computed once and shared by every row: 30dp top and
                        // bottom, and 16dp on the start side only.
                        int padVertical = DeviceUtils.dpToPx(density, 30);
                        int padStart = DeviceUtils.dpToPx(density, 16);
                        for (int i = 0; i < size; i++) {
                            MAEntry entry = entries.get(i);
                            ViewGroup list = container.contentLayout;
                            // When the host exposes a bridge, that host's loader supplies the
                            // context for the install check and the icon cache. Otherwise this
                            // loader is used.
                            MoreAppsHost host = (MoreAppsHost) container.host.bridge;
                            MoreAppsLoader loader;
                            if (host != null) {
                                loader = host.getLoader(host.loaderConfig);
                            } else {
                                loader = this;
                            }
                            LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
                                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                            RelativeLayout item = new RelativeLayout(ctx);
                            item.setLayoutParams(itemParams);
                            int itemPressedColor = style.itemPressedColor;
                            // A flat theme uses a rectangular ripple. Other themes use a state
                            // list with the same color for pressed and focused, and with 0 the row
                            // has no background.
                            if (itemPressedColor != 0) {
                                if (style.flat) {
                                    UiHelper.setBackground(item,
                                            SettingsContainer.createRippleDrawable(itemPressedColor, new RectShape()));
                                } else {
                                    StateListDrawable states = new StateListDrawable();
                                    ShapeDrawable pressed = new ShapeDrawable(new RectShape());
                                    pressed.getPaint().setColor(style.itemPressedColor);
                                    ShapeDrawable focused = new ShapeDrawable(new RectShape());
                                    focused.getPaint().setColor(style.itemPressedColor);
                                    states.addState(new int[]{android.R.attr.state_pressed}, pressed);
                                    states.addState(new int[]{android.R.attr.state_focused}, focused);
                                    UiHelper.setBackground(item, states);
                                }
                            }
                            // The locale-direction method is looked up once and cached in
                            // ApiCompat. If the lookup fails, it stays null and every row is laid
                            // out left-to-right.
                            if (!ApiCompat.layoutDirectionChecked) {
                                ApiCompat.layoutDirectionChecked = true;
                                try {
                                    ApiCompat.layoutDirectionMethod = TextUtils.class
                                            .getMethod("getLayoutDirectionFromLocale", Locale.class);
                                } catch (Exception e) {}
                            }
                            Method layoutDirectionMethod = ApiCompat.layoutDirectionMethod;
                            boolean rtl = false;
                            if (layoutDirectionMethod != null) {
                                try {
                                    // For a right-to-left locale the start padding goes on the right.
                                    rtl = (Integer) layoutDirectionMethod.invoke(null, Locale.getDefault())
                                            == View.LAYOUT_DIRECTION_RTL;
                                } catch (Exception e) {}
                            }
                            if (rtl) {
                                item.setPadding(0, padVertical, padStart, padVertical);
                            } else {
                                item.setPadding(padStart, padVertical, 0, padVertical);
                            }
                            // An app counts as installed when the package manager knows the
                            // package. NameNotFoundException, or no context, leaves it false.
                            boolean installed = false;
                            String pack = entry.pack;
                            Context loaderContext = loader.context;
                            if (loaderContext != null) {
                                PackageManager packageManager = loaderContext.getPackageManager();
                                try {
                                    packageManager.getApplicationInfo(pack, 0);
                                    installed = true;
                                } catch (PackageManager.NameNotFoundException e) {}
                            }
                            // The tag's length tells the click callback what to do: one element
                            // (package) for installed apps, three (package, market id, market web
                            // id) for the rest. Message 4 reads element 0 of the tag as the
                            // package name for icon lookup.
                            if (installed) {
                                item.setTag(new String[]{entry.pack});
                            } else {
                                String marketId = entry.marketId;
                                // These fallbacks repeat parseEntry's defaults for entries whose
                                // ids are still null.
                                if (marketId == null) {
                                    marketId = entry.pack;
                                }
                                String marketWebId = entry.marketWebId;
                                if (marketWebId == null) {
                                    marketWebId = marketId;
                                }
                                item.setTag(new String[]{entry.pack, marketId, marketWebId});
                            }
                            item.setFocusable(true);
                            item.setOnClickListener(container.callback);
                            // Sizes use DeviceUtils.density: a 70dp box with id 3141593 holds a
                            // centred 48dp image with id 3141590. Message 4 finds the image
                            // through these two ids, so they must stay in step.
                            int iconBoxSize = DeviceUtils.dpToPx(DeviceUtils.density, 70);
                            RelativeLayout.LayoutParams iconBoxParams = new RelativeLayout.LayoutParams(iconBoxSize,
                                    iconBoxSize);
                            iconBoxParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                            iconBoxParams.addRule(RelativeLayout.ALIGN_PARENT_START);
                            FrameLayout iconBox = new FrameLayout(ctx);
                            iconBox.setId(3141593);
                            iconBox.setLayoutParams(iconBoxParams);
                            if (style.iconGradient != null) {
                                GradientDrawable iconBg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                                        style.iconGradient);
                                iconBg.setCornerRadius(DeviceUtils.dpToPx(density, 3));
                                UiHelper.setBackground(iconBox, iconBg);
                            }
                            item.addView(iconBox);
                            int iconSize = DeviceUtils.dpToPx(DeviceUtils.density, 48);
                            ImageView iconView = new ImageView(ctx);
                            iconView.setId(3141590);
                            iconView.setLayoutParams(new FrameLayout.LayoutParams(iconSize, iconSize, Gravity.CENTER));
                            Bitmap bitmap = null;
                            // Before message 4, loadBitmap throws. The exception is swallowed so
                            // the row is built with an empty icon, and message 4 fills it in
                            // later.
                            try {
                                bitmap = loader.loadBitmap(entry.pack);
                            } catch (Exception e) {}
                            if (bitmap != null) {
                                iconView.setImageBitmap(bitmap);
                            }
                            iconBox.addView(iconView);
                            int margin = DeviceUtils.dpToPx(density, 15);
                            RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                            titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                            // The row is a relative layout: the title is to the end of the icon
                            // box, the badge is after the title and aligned with its bottom, and
                            // the description is below the title, also to the end of the icon box.
                            titleParams.addRule(RelativeLayout.END_OF, 3141593);
                            ApiCompat.setMarginStart(titleParams, margin);
                            TextView titleView = new TextView(ctx);
                            titleView.setId(3141592);
                            titleView.setLayoutParams(titleParams);
                            titleView.setText(entry.title);
                            titleView.setTextColor(-65794);
                            int itemTitleSize = style.itemTitleSize;
                            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                    DeviceUtils.dpToPx(DeviceUtils.density, itemTitleSize));
                            Typeface itemTypeface = style.itemTitleTypeface;
                            if (itemTypeface != null) {
                                titleView.setTypeface(itemTypeface);
                            } else {
                                titleView.setTypeface(null, Typeface.BOLD);
                            }
                            item.addView(titleView);
                            int badgePadV = DeviceUtils.dpToPx(density, 2);
                            int badgePadH = DeviceUtils.dpToPx(density, 12);
                            RelativeLayout.LayoutParams badgeParams = new RelativeLayout.LayoutParams(
                                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                            badgeParams.addRule(RelativeLayout.END_OF, 3141592);
                            ApiCompat.setMarginStart(badgeParams, margin);
                            badgeParams.addRule(RelativeLayout.ALIGN_BOTTOM, 3141592);
                            TextView badge = new TextView(ctx);
                            badge.setId(3141591);
                            badge.setLayoutParams(badgeParams);
                            badge.setEllipsize(TextUtils.TruncateAt.END);
                            badge.setSingleLine();
                            GradientDrawable badgeBg;
                            // Installed apps get the open label and gradient. The others get the
                            // install label, or the get label when isPaid is set, on the install
                            // gradient.
                            if (installed) {
                                badge.setText(style.openText);
                                badgeBg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, style.openGradient);
                            } else {
                                badge.setText(!entry.isPaid ? style.installText : style.getText);
                                badgeBg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                                        style.installGradient);
                            }
                            badgeBg.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                            badgeBg.setCornerRadius(DeviceUtils.dpToPx(density, style.badgeRadius));
                            UiHelper.setBackground(badge, badgeBg);
                            badge.setPadding(badgePadH, badgePadV, badgePadH, badgePadV);
                            if (installed) {
                                badge.setTextColor(-657931);
                            } else {
                                badge.setTextColor(-657931);
                            }
                            int badgeTextSize = style.badgeTextSize;
                            badge.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                    DeviceUtils.dpToPx(DeviceUtils.density, badgeTextSize));
                            item.addView(badge);
                            RelativeLayout.LayoutParams descParams = new RelativeLayout.LayoutParams(
                                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                            descParams.addRule(RelativeLayout.BELOW, 3141592);
                            descParams.addRule(RelativeLayout.END_OF, 3141593);
                            // The description uses left and right margins, not start and end, so
                            // its spacing does not mirror for right-to-left layouts.
                            descParams.leftMargin = margin;
                            descParams.topMargin = DeviceUtils.dpToPx(density, 4);
                            descParams.rightMargin = margin;
                            TextView descView = new TextView(ctx);
                            descView.setLayoutParams(descParams);
                            descView.setText(entry.desc);
                            descView.setTextColor(style.descColor);
                            Typeface descTypeface = style.descTypeface;
                            if (descTypeface != null) {
                                descView.setTypeface(descTypeface);
                            }
                            ApiCompat.init();
                            Method textDirectionMethod = ApiCompat.textDirectionMethod;
                            if (textDirectionMethod != null) {
                                try {
                                    textDirectionMethod.invoke(descView, textDirection);
                                } catch (Exception e) {}
                            }
                            int descTextSize = style.descTextSize;
                            descView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                    DeviceUtils.dpToPx(DeviceUtils.density, descTextSize));
                            item.addView(descView);
                            list.addView(item);
                            // Dividers go only between rows, so n entries give 2n-1 children. The
                            // dividers carry no tag, which is how message 4 skips them.
                            if (i < size - 1) {
                                View divider = new View(ctx);
                                divider.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                                        DeviceUtils.dpToPx(density, 1)));
                                UiHelper.setBackground(divider, new ColorDrawable(style.dividerColor));
                                container.contentLayout.addView(divider);
                            }
                        }
                    }
                    // Re-adding the frame that was removed earlier puts it back on top of
                    // everything built above.
                    SettingsView frame = container.progressFrame;
                    if (frame != null) {
                        container.addView(frame);
                    }
                }
                break;
            }

            // image download started
            case 3:
                // load() replays this as message 3 for a reattached view.
                imagesLoading = true;
                return;

            // images loaded: put them into the existing entry views
            case 4: {
                // The flag must be set before the loop, or loadBitmap would throw for each row.
                imagesLoaded = true;
                SettingsContainer container = view;
                if (container != null) {
                    ViewGroup list = container.contentLayout;
                    if (list != null) {
                        int childCount = list.getChildCount();
                        // Every child of the list is visited: rows carry a String[] tag and
                        // dividers have none. Rows whose cached icon is still missing keep their
                        // empty image.
                        for (int i = 0; i < childCount; i++) {
                            View child = container.contentLayout.getChildAt(i);
                            Object tag = child.getTag();
                            if (tag != null) {
                                Bitmap bitmap = loadBitmap(((String[]) tag)[0]);
                                if (bitmap != null) {
                                    View iconBox = child.findViewById(3141593);
                                    if (iconBox != null) {
                                        ((ImageView) iconBox.findViewById(3141590)).setImageBitmap(bitmap);
                                    }
                                }
                            }
                        }
                    }
                }
                break;
            }

            // list loading failed
            case 5: {
                // The list load failed, so every progress flag is reset and the next load() starts
                // a fresh thread with nothing replayed.
                loading = false;
                showingProgress = false;
                loaded = false;
                imagesLoading = false;
                imagesLoaded = false;
                SettingsContainer container = view;
                if (container != null) {
                    ProgressBar progress = container.progressBar;
                    if (progress != null) {
                        container.removeView(progress);
                        container.progressBar = null;
                    }
                    Context ctx = container.getContext();
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    TextView errorView = new TextView(ctx);
                    errorView.setLayoutParams(params);
                    errorView.setTextColor(-3750202);
                    errorView.setGravity(Gravity.CENTER);
                    errorView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DeviceUtils.dpToPx(DeviceUtils.density, 14));
                    // arg1 is the code passed to sendJsonError; for example code 3 shows the
                    // theme's error text followed by " [3]".
                    errorView.setText(container.theme.errorText + " [" + arg1 + "]");
                    container.addView(errorView);
                    // With an overlay frame present, it is removed and cleared and the method
                    // returns here. Otherwise it falls through to the break.
                    SettingsView overlay = container.progressFrame;
                    if (overlay != null) {
                        container.removeView(overlay);
                        container.progressFrame = null;
                        return;
                    }
                }
                break;
            }

            // image download failed
            case 6:
                // Only the loading and image flags are cleared; loaded stays set, so an already
                // built list and its replay survive an icon failure.
                loading = false;
                imagesLoading = false;
                imagesLoaded = false;
                if (view != null) {
                    Exception e = (Exception) obj;
                    return;
                }
                break;

            // new entries available: remember it in the preferences
            case 7: {
                MoreAppsHost host = owner;
                if (host != null) {
                    WeatherActivity2 act = host.activity;
                    if (act != null) {
                        // Records that new entries exist, so a later reader of "key_new_entry" can
                        // show it. This happens only when the owner and its activity are both
                        // present.
                        SharedPreferences.Editor editor = PrefsUtil.getPrefs(act, "").edit();
                        editor.putBoolean("key_new_entry", true);
                        PrefsUtil.save(editor);
                        return;
                    }
                }
                break;
            }

            // no unmetered network for the image download
            case 8:
                // The automatic icon download was skipped. loading is cleared so that a later
                // load() can start a new thread.
                loading = false;
                if (forceImages) {
                    // Once a manual load has been asked for, the images are fetched now, on any
                    // network, without checking the list again.
                    load(false, false);
                    return;
                }
                break;

            default:
                break;
        }
    }

    public final void load(boolean isAuto, boolean doCallbacks) {
        // A repeated request with callbacks while a load is still running does not start a second
        // thread. Instead it replays the UI messages for the state reached so far, so a newly
        // attached view catches up.
        if (doCallbacks && loading) {
            // The replay order is the list first, then the image state, because message 4 fills
            // icons into views that message 2 creates.
            if (imagesLoaded || imagesLoading || loaded) {
                handleMessage(2, 0, null);
                if (imagesLoaded)
                    handleMessage(4, 0, null);
                else if (imagesLoading)
                    handleMessage(3, 0, null);
            } else if (showingProgress) {
                handleMessage(1, 0, null);
            }
        }

        if (!isAuto) {
            // A manual load marks forceImages. State 8 checks this flag and retries with
            // load(false, false).
            forceImages = true;
        }

        // The replay above runs even when this returns, so a second call only refreshes views and
        // never starts a second thread.
        if (loading)
            return;
        else
            loading = true;

        // The updater receives both flags, and isAuto later decides whether the icon download
        // requires an unmetered network.
        new Thread(new MoreAppsUpdater(this, doCallbacks, isAuto)).start();
    }

    /**
     * Performs blocking file and network I/O on the calling thread and reports only through
     * handler messages. When sendDataLoaded is set, the list is announced (message 2) before the
     * icons are checked.
     */
    public final void loadImages(boolean isAuto, boolean sendDataLoaded) {
        if (context != null) {
            if (sendDataLoaded) {
                // A still-queued message 1 is dropped first, so a stale spinner is not added on
                // top of the list that message 2 builds.
                handler.removeMessages(1);
                sendState(2);
            }

            ArrayList<MAEntry> entries = db.entries;
            ArrayList<String> packs = null;
            String pack = null;
            // packs collects each entry whose icon file cannot be read. It stays null when every
            // icon is cached, which the next step uses to finish at once.
            for (MAEntry entry : entries) {
                pack = entry.pack;
                if (pack != null && !new File(context.getCacheDir(), "ma_".concat(pack)).canRead()) {
                    if (packs == null)
                        packs = new ArrayList<String>();

                    packs.add(entry.pack);
                }
            }

            // Nothing is missing, so "images loaded" is sent without any network request.
            if (packs == null) {
                handler.removeMessages(3);
                sendState(4);
                return;
            }

            // automatic loads download images only over wifi or ethernet
            if (isAuto) {
                boolean unmetered = false;
                if (context != null) {
                    ConnectivityManager cm =
                            (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    try {
                        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                        if (activeNetwork != null) {
                            int type = activeNetwork.getType();
                            // When isAuto is set, downloading goes ahead only on an unmetered
                            // connection; any other type, or no active network, sends state 8
                            // instead.
                            if (type == ConnectivityManager.TYPE_WIFI || type == ConnectivityManager.TYPE_ETHERNET)
                                unmetered = true;
                        }
                    } catch (Exception e) {}
                }

                // Message 8 clears loading, and when forceImages is set it retries with a manual
                // load that skips this network check.
                if (!unmetered) {
                    sendState(8);
                    return;
                }
            }

            // "Download started" is sent only once it is known that a request will be made.
            sendState(3);

            RequestParams fields = new RequestParams();

            fields.put("i", "1");

            int density = appDensity;
            // "p" is omitted when appDensity equals 240; any other value is sent as a decimal
            // string.
            if (density != 240)
                fields.put("p", Integer.toString(density));

            // Packages are joined with commas in packs order, for example [a, b, c] gives "a,b,c".
            // The reply is matched to packs by position, so this order must not change.
            StringBuilder packList = new StringBuilder();
            boolean first = true;
            for (String s : packs) {
                if (first)
                    first = false;
                else
                    packList.append(",");

                packList.append(s);
            }
            fields.put("a", packList.toString());
            signRequest(fields);

            URL url;
            try {
                // The endpoint can be overridden by a system property. A malformed URL is reported
                // as failure code 8.
                url = new URL(System.getProperty("moreapps.server.url", "https://apps-catalog.example/moreapps/index.php"));
            } catch (MalformedURLException e) {
                sendFailure(8, e);
                return;
            }

            HttpRequest request = new HttpRequest(url, fields);
            // Both connect and read time out after 25000 milliseconds.
            request.connectTimeout = 25000;
            request.readTimeout = 25000;

            HttpURLConnection connection = null;
            InputStream istream;
            try {
                connection = (HttpURLConnection) url.openConnection();
                request.configure(connection);
                istream = connection.getInputStream();

                // ignore responses that were redirected to another host
                if (url.getHost().equals(connection.getURL().getHost())) {
                    // The connection is stored on the request so the finally block below can
                    // disconnect it.
                    request.connection = connection;
                } else {
                    istream.close();
                    connection.disconnect();
                    istream = null;
                }
            } catch (IOException e) {
                if (connection != null)
                    connection.disconnect();
                istream = null;
            }

            // Any IOException while connecting, or a reply from another host, ends the download as
            // failure code 16.
            if (istream == null) {
                sendFailure(16, null);
                return;
            }

            // each image is sent as a 2 byte density, a 2 byte unsigned length and the image data
            try {
                byte[] headerBytes = new byte[4];
                ByteBuffer header = ByteBuffer.wrap(headerBytes);
                int total = packs.size();
                int count = 0;

                // The density fields are looked up by reflection. If either is missing, setInt
                // throws below, the exception is swallowed, and the image is decoded without
                // density scaling.
                Field inTargetDensityField = null;
                Field inDensityField = null;
                try {
                    inTargetDensityField = BitmapFactory.Options.class.getField("inTargetDensity");
                    inDensityField = BitmapFactory.Options.class.getField("inDensity");
                } catch (Exception e) {}

                // One pass per expected image. count is the index into packs, so the count-th
                // image is saved under packs.get(count).
                while (true) {
                    int headerRead = 0;
                    boolean headerComplete = false;
                    while (true) {
                        // A read may return fewer bytes than asked for, so the header is filled in
                        // pieces until all 4 bytes arrive or the stream ends.
                        int read = istream.read(headerBytes, headerRead, 4 - headerRead);
                        if (read < 0)
                            break;

                        headerRead += read;
                        if (headerRead == 4) {
                            headerComplete = true;
                            break;
                        }
                    }

                    // If the stream ends before a full header while fewer than total images have
                    // been read, an exception is thrown, which becomes failure 32.
                    if (!headerComplete) {
                        if (count < total)
                            throw new Exception("Invalid images count. Total " + total + ", Read: " + count);
                        continue;
                    }

                    // ByteBuffer reads big-endian by default, so bytes 0x00 0xF0 give density 240.
                    // The length is read as a signed short and shifted into 0 to 65535, for
                    // example 0xFF 0xFE gives -2, then 65534.
                    short imageDensity = header.getShort(0);
                    int length = header.getShort(2);
                    if (length < 0)
                        length += 65536;

                    // Densities below 120 are rejected as corrupt data. After the shift above, the
                    // length check can no longer fail.
                    if (imageDensity < 120 || length < 0)
                        throw new Exception("Invalid data: " + imageDensity + " " + length);

                    // A zero length means no image for that package; the slot is still counted, so
                    // later images keep their positions.
                    if (length > 0) {
                        byte[] data = new byte[length];
                        int received = 0;
                        boolean dataComplete = false;
                        while (true) {
                            // The image data is filled the same way, in pieces, until length bytes
                            // arrive. An early end of stream throws, so a partial image is never
                            // decoded.
                            int read = istream.read(data, received, length - received);
                            if (read < 0)
                                break;

                            received += read;
                            if (received == length) {
                                dataComplete = true;
                                break;
                            }
                        }

                        if (!dataComplete)
                            throw new Exception("Could not read all image data");

                        Bitmap bitmap;
                        // When densities differ, BitmapFactory scales by target over source. An
                        // image for density 320 decoded for 240 scales by 0.75, so 96px becomes
                        // 72px.
                        if (imageDensity != density) {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            try {
                                inTargetDensityField.setInt(options, density);
                                inDensityField.setInt(options, imageDensity);
                            } catch (Exception e) {}
                            bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(data), null, options);
                        } else {
                            bitmap = BitmapFactory.decodeByteArray(data, 0, length);
                        }

                        if (bitmap != null) {
                            // A failed decode writes no file, so that package is requested again
                            // on the next call. Each saved bitmap is recycled at once, since only
                            // the file is needed.
                            saveBitmap(packs.get(count), bitmap);
                            bitmap.recycle();
                        }
                    }

                    // The loop ends after exactly total images, even if the stream has more data.
                    if (++count == total)
                        break;
                }
            } catch (Exception e) {
                // Any read or format error reports failure 32 and returns before message 4 is
                // sent, so imagesLoaded is not set by this call.
                sendFailure(32, e);
                return;
            } finally {
                // Cleanup runs on success and failure alike: the stream is closed and the stored
                // connection is disconnected and cleared.
                try {
                    istream.close();
                } catch (Exception e) {}

                HttpURLConnection activeConnection = request.connection;
                if (activeConnection != null) {
                    activeConnection.disconnect();
                    request.connection = null;
                }
            }

            // Any pending "download started" message (3) is dropped before "images loaded" (4) is
            // sent. This keeps a late 3 from setting imagesLoading after the images are already
            // in place.
            handler.removeMessages(3);
            sendState(4);
        }
    }

    /**
     * Reads the serialized DB from cacheDir/getCacheName(). A missing file, a read error or an
     * incompatible class yields a fresh DB with an empty entries list. In both cases the result
     * has a non-null changes string, so callers need no null checks for it.
     */
    public final DB readCache(Context context) {
        DB db = null;
        ObjectInputStream ois = null;
        FileInputStream fileIn = null;
        if (context != null) {
            try {
                File cacheFile = new File(context.getCacheDir(), getCacheName());
                fileIn = new FileInputStream(cacheFile);
                ois = new ObjectInputStream(fileIn);
                db = (DB) ois.readObject();
            } catch (Exception e) {} finally {
                try {
                    // Closing the ObjectInputStream also closes the file stream under it, so the
                    // file stream is closed directly only when the wrapper was never created.
                    if (ois != null) ois.close();
                    else if (fileIn != null) fileIn.close();
                } catch (Exception e) {}
            }
        }

        if (db == null) {
            db = new DB();
            db.entries = new ArrayList<MAEntry>();
            db.changes = "";
        } else {
            if (db.changes == null)
                db.changes = "";
        }

        return db;
    }

    public final void sendJsonError(boolean isAuto, int code, JSONException e) {
        // When a JSON error arrives but cached entries exist, the cached list is kept and only the
        // images are fetched. Otherwise failure 5 is reported with the error code.
        if (db != null && db.entries.size() > 0) {
            // loadImages runs on the caller's thread with sendDataLoaded true, so message 2 shows
            // the cached list before the icon check starts.
            loadImages(isAuto, true);
        } else {
            Message message = Message.obtain();
            message.what = 5;
            message.arg1 = code;
            message.obj = e;
            handler.sendMessage(message);
        }
    }

    /**
     * Reports an icon download failure as message 6, with the failure code in arg1 and the
     * exception, or null, in obj. loadImages uses codes 8 for a bad URL, 16 for no usable
     * connection and 32 for a bad reply.
     */
    public final void sendFailure(int code, Exception e) {
        Message message = Message.obtain();
        message.what = 6;
        message.arg1 = code;
        message.obj = e;
        handler.sendMessage(message);
    }

    /**
     * Writes the icon as a PNG to cacheDir/"ma_" plus pack, replacing any earlier file. That name
     * is what loadBitmap and the cached-icon check in loadImages look for. Errors are swallowed,
     * and PNG ignores the quality value of 100.
     */
    public final void saveBitmap(String pack, Bitmap bm) {
        if (context != null) {
            FileOutputStream fos = null;

            try {
                File imgFile = new File(context.getCacheDir(), "ma_" + pack);

                fos = new FileOutputStream(imgFile);
                bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
            } catch (Exception e) {} finally {
                try {
                    if (fos != null) fos.close();
                } catch (Exception e) {}
            }
        }
    }

    /**
     * Posts a message with no arguments. handleMessage's cases read arg1 and obj only for messages
     * 5 and 6, which are sent with their own fields.
     */
    public final void sendState(int msg) {
        handler.sendEmptyMessage(msg);
    }
}
