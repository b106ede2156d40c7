/*
 * Builds a full-screen subscription panel with a fixed header, holding a back arrow and a title,
 * above a scroll area. While the store is queried for the two product keys, the scroll area shows
 * a spinner. showProducts then replaces the spinner with one row per matched offer, or with an
 * error text when the list is null or empty. Each buy button carries its offer in its tag, and
 * onClick starts a purchase with it. Fixed view ids link the parts: 1 and 2 for the buy buttons,
 * 9997 and 9998 for the close controls, and 9999 for the header that the scroll area is placed
 * below.
 */
package app.weather.view;

import android.animation.Animator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanrano.helper.UiHelper;
import com.lanrano.inapp.OfferId;
import com.lanrano.inapp.ProductKey;
import com.lanrano.inapp.ProductOffer;
import com.drabevik.swan.WeatherActivity2;

import util.DeviceUtils;
import util.PrefsUtil;
import billing.PurchaseManager;
import app.weather.card.MenuView;
import app.weather.card.RevealListener;
import app.weather.ui.MainPagerLayout;

import java.util.ArrayList;
import java.util.Iterator;

public final class SubscriptionPanel extends RelativeLayout implements View.OnClickListener {
    public final MainPagerLayout container;
    public final UiHelper helper;
    public final PurchaseManager purchaseManager;
    public final MenuView host;
    /**
     * Not final because showProducts clears it once the offers, or the error, replace the spinner.
     */
    public ProgressBar spinner;
    public final ScrollView optionsScroll;
    /**
     * The order of the keys matters: showProducts treats a match for index 0 as the monthly offer
     * and a match for any other index as the annual offer.
     */
    public final ArrayList products;
    public final RelativeLayout headerRow;
    public final ImageView backButton;
    /**
     * Shared by every buy button's ripple and by the back arrow's ripple background.
     */
    public final ColorStateList rippleColors;

    /* Calculate backdrop dimensions based on device */
    public final RelativeLayout.LayoutParams createHeaderParams(UiHelper helper) {
        // The header is full width and 56dp tall.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DeviceUtils.dpToPx(helper.density, 56));

        // When the top margin is non-zero, it pushes the pinned header below the status bar.
        params.addRule(ALIGN_PARENT_TOP);
        // Only a non-large layout with sizeClass 2 or less, in landscape, gets a zero margin.
        // Every other case, including a large layout in landscape, uses the status bar height.
        if (!WeatherActivity2.isLargeLayout()) {
            if (DeviceUtils.sizeClass <= 2) {
                params.topMargin = this.container.isLandscape ? 0 : this.getStatusBarHeight();
            } else {
                params.topMargin = this.getStatusBarHeight();
            }
        } else {
            params.topMargin = this.getStatusBarHeight();
        }
        return params;
    }

    /* Create a row for each product with title and button */
    public final RelativeLayout createProductRow(int identifier, Typeface menuTypeface, SpannableString title, ProductOffer details) {
        Context ctx = this.getContext();
        RelativeLayout row = new RelativeLayout(ctx);
        // The offsets keep row, text and button ids apart. Identifier 1 gives button 1, price text
        // 124 and row 788, so onClick sees only the button ids 1 and 2.
        row.setId(identifier + 787);
        // LinearLayout params, because showProducts adds each row to a vertical LinearLayout.
        row.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // The base padding is 8dp in the compact layout and 15dp otherwise. Vertical margins use
        // half of it and side margins use all of it.
        int padding = DeviceUtils.compactLayout ? 8 : 15;
        padding = DeviceUtils.dpToPx(helper.density, padding);


        //PRICE TEXT ----------------

        TextView priceText = new TextView(ctx);
        priceText.setTextColor(Color.WHITE);
        // The price text needs an id so that the button's BELOW rule can refer to it.
        priceText.setId(identifier + 123);
        priceText.setText(title);
        helper.setTextSize(priceText, 20);
        if (menuTypeface != null) {
            priceText.setTypeface(menuTypeface);
        }

        RelativeLayout.LayoutParams priceParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        priceParams.bottomMargin = padding / 2;
        priceParams.topMargin = padding / 2;
        priceParams.rightMargin = padding;
        priceParams.leftMargin = padding;
        priceParams.addRule(ALIGN_PARENT_TOP);

        priceText.setLayoutParams(priceParams);

        if (DeviceUtils.compactLayout) {
            // Compact rows center the price text.
            priceText.setGravity(Gravity.CENTER_HORIZONTAL);
        }

        row.addView(priceText);


        //BUY BUTTON ----------------

        Button buyButton = new Button(ctx);
        buyButton.setPadding(padding / 2, padding / 2, padding / 2, padding / 2);
        buyButton.setFocusable(true);
        // The tag carries the offer, so onClick can start the purchase without looking it up
        // again.
        buyButton.setTag(details);
        buyButton.setId(identifier);
        buyButton.setOnClickListener(this);
        // The label comes from a string resource, upper-cased and padded with two spaces on each
        // side.
        buyButton.setText("  " + getContext().getString(2131427429).toUpperCase() + "  ");
        if (menuTypeface != null) {
            buyButton.setTypeface(menuTypeface);
        }
        buyButton.setTextColor(Color.WHITE);

        // Ripple effect
        int cornerRadius = DeviceUtils.dpToPx(helper.density, 2);
        // Every corner gets the same 2dp radius.
        float[] corners = new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius};
        RoundRectShape shape = new RoundRectShape(corners, null, null);
        ShapeDrawable background = new ShapeDrawable(shape);
        background.getPaint().setColor(-15819433);
        // With no mask layer, the ripple is clipped to the rounded background, so it stays inside
        // the button's shape.
        RippleDrawable ripple = new RippleDrawable(this.rippleColors, background, null);
        UiHelper.setBackground(buyButton, ripple);
        helper.setTextSize(buyButton, 18);

        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The button sits under the price text. It is then centered in the compact layout, or
        // left-aligned otherwise.
        buttonParams.addRule(BELOW, priceText.getId());
        buttonParams.addRule(DeviceUtils.compactLayout ? CENTER_HORIZONTAL : ALIGN_PARENT_LEFT);
        buttonParams.bottomMargin = padding / 2;
        buttonParams.topMargin = padding / 2;
        buttonParams.leftMargin = padding;
        buyButton.setLayoutParams(buttonParams);

        row.addView(buyButton);

        return row;
    }

    private View getSeparator() {
        View separator = new View(this.getContext());
        separator.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DeviceUtils.dpToPx(helper.density, 1)));
        UiHelper.setBackground(separator, new ColorDrawable(-12961222));
        UiHelper.prepareView(separator);
        return separator;
    }

    // Activity context
    private WeatherActivity2 getActivity() {
        // onClick uses this activity as the owner of the purchase flow.
        return this.host.getActivity();
    }

    public int getStatusBarHeight() {
        return this.host.getContainer().getStatusBarHeight();
    }

    public final void hideWithReveal() {
        // Nothing happens without a picture grid or while pictureGridBusy is set, so repeated taps
        // cannot start overlapping reveals.
        if (this.host.pictureGrid == null || this.host.pictureGridBusy) {
            return;
        }

        // The activity is told the panel is closing before the animation starts, not when it ends.
        host.getActivity().onPanelClosing();

        // The circle is centered on the menu button's position, shifted 10dp down, and shrinks to
        // radius 0 from the larger host dimension. A 1080x1920 host, for example, starts at
        // 1920px.
        Animator reveal = ViewAnimationUtils.createCircularReveal(
                this.host.pictureGrid,
                this.host.container.getButtonMenuX(),
                this.host.container.getButtonMenuY() + DeviceUtils.dpToPx(this.host.helper.density, 10),
                Math.max(this.host.getWidth(), this.host.getHeight()),
                0);

        reveal.setDuration(300);
        // The listener is created with the host and the code 5, and it gets the reveal's lifecycle
        // callbacks.
        reveal.addListener(new RevealListener(this.host, 5));
        reveal.start();
    }

    @Override
    public final void onClick(View view) {
        int id = view.getId();
        // Only the buy buttons use ids 1 and 2, so the tag cast to ProductOffer holds for them.
        if (id == 1 || id == 2) {
            ProductOffer tag = (ProductOffer) view.getTag();
            this.purchaseManager.storeClient.purchase(this.getActivity(), tag);
        } else if (id == 9997 || id == 9998) {
            this.hideWithReveal();
        }
    }

    @Override
    public final void onSizeChanged(int curW, int curH, int oldW, int oldH) {
        super.onSizeChanged(curW, curH, oldW, oldH);
        // Layout passes that keep the same size do not post anything.
        if (curW == oldW && curH == oldH) {
            return;
        }
        // post queues the action on the UI thread, so it runs after the current layout pass
        // instead of inside it.
        this.post(new DelayedAction(7, this));
    }

    /* Display Descriptions and Price in the Panel */
    public final void showProducts(ArrayList list) {
        String annualTitle;
        String monthlyTitle;
        // Only the field is cleared here; the spinner view itself is removed by removeAllViews
        // below.
        if (this.spinner != null) {
            this.spinner = null;
        }

        ScrollView scrollView = this.optionsScroll;
        // A ScrollView accepts one direct child and throws on a second, so any spinner, earlier
        // error text or earlier rows must be cleared first.
        scrollView.removeAllViews();

        // A null or empty list shows a centered error text instead of the offers.
        if (list == null || list.size() == 0) {
            TextView errorView = new TextView(this.getContext());
            errorView.setTextColor(Color.WHITE);
            errorView.setText("Could not connect to store!");
            helper.setTextSize(errorView, 24);
            FrameLayout.LayoutParams errorParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            errorParams.gravity = Gravity.CENTER;
            // The chained assignment gives both side margins the same 10dp.
            errorParams.leftMargin = (errorParams.rightMargin = DeviceUtils.dpToPx(helper.density, 10));
            errorView.setLayoutParams(errorParams);
            scrollView.addView(errorView);

            return;
        }

        ProductOffer monthlyOffer = null;
        ProductOffer annualOffer = null;
        // Each product key is checked against every offer by productId. If several offers match
        // one key, the last match wins.
        for (int i = 0; i < this.products.size(); ++i) {
            Iterator offers = list.iterator();
            while (offers.hasNext()) {
                ProductOffer offerInfo = (ProductOffer) offers.next();
                if (((ProductKey) this.products.get(i)).productId.equals(offerInfo.productId)) {
                    if (i == 0) {
                        monthlyOffer = offerInfo;
                    } else {
                        annualOffer = offerInfo;
                    }
                }
            }
        }

        LinearLayout content = new LinearLayout(this.getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        // This LinearLayout becomes the ScrollView's single child, so the separators and rows
        // below go inside it.
        content.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        scrollView.addView(content);

        Typeface typeface = host.getActivity().getTypeface();


        // The first entry of the offer's refs supplies the offerId, which is passed as the format
        // argument to both monthly strings, joined by a newline.
        OfferId offerInfo = (OfferId) monthlyOffer.refs.get(0);
        monthlyTitle = offerInfo.offerId;
        String formatTextMonthly = this.getContext().getString(2131427403, monthlyTitle) + "\n" + this.getContext().getString(2131427402, monthlyTitle);
        SpannableString monthlyDescription = new SpannableString(formatTextMonthly);
        // Both spans run from the newline to the end, so the second line is drawn at 75% of the
        // row's 20 size and in its own color, while the first line keeps the text view's style.
        monthlyDescription.setSpan(new RelativeSizeSpan(0.75f), formatTextMonthly.indexOf("\n"), formatTextMonthly.length(), 0);
        monthlyDescription.setSpan(new ForegroundColorSpan(-3158065), formatTextMonthly.indexOf("\n"), formatTextMonthly.length(), 0);
        // Identifier 1 makes this the button whose id onClick treats as a buy button.
        content.addView(createProductRow(1, typeface, monthlyDescription, monthlyOffer));
        content.addView(getSeparator());

        // Same layout as the monthly row, but with the annual strings and identifier 2.
        offerInfo = (OfferId) annualOffer.refs.get(0);
        annualTitle = offerInfo.offerId;
        String formatTextAnnually = this.getContext().getString(2131427336, annualTitle) + "\n" + this.getContext().getString(2131427335, annualTitle);
        SpannableString annualDescription = new SpannableString(formatTextAnnually);
        annualDescription.setSpan(new RelativeSizeSpan(0.75f), formatTextAnnually.indexOf("\n"), formatTextAnnually.length(), 0);
        annualDescription.setSpan(new ForegroundColorSpan(-3158065), formatTextAnnually.indexOf("\n"), formatTextAnnually.length(), 0);
        content.addView(createProductRow(2, typeface, annualDescription, annualOffer));
        content.addView(this.getSeparator());
    }

    // Primary constructor
    public SubscriptionPanel(MenuView main, UiHelper helper) {
        super(main.getContext());
        // host and container must be set before createHeaderParams and getActivity are called
        // below, because both read them.
        this.container = main.getContainer();
        this.helper = helper;
        this.host = main;
        this.purchaseManager = main.getSubManager();
        this.products = new ArrayList();
        this.products.add(new ProductKey("com.macropich.swan.sub_monthly"));
        this.products.add(new ProductKey("com.macropich.swan.sub_annual"));
        this.setOnTouchListener(new TouchConsumer(3));

        // Background container
        UiHelper.setBackground(this, new ColorDrawable(-12829636));

        // Ripple coloring
        int[][] states = new int[][]{View.ENABLED_STATE_SET};
        int[] colors = new int[]{-5592406};
        // The color list has a single entry, for the enabled state.
        this.rippleColors = new ColorStateList(states, colors);

        // Backdrop container
        this.headerRow = new RelativeLayout(getContext());
        headerRow.setId(9999);
        UiHelper.setBackground(headerRow, new ColorDrawable(-10526881));
        // This call reads container.isLandscape and the host's status bar height, so it depends on
        // the fields assigned above.
        RelativeLayout.LayoutParams headerParams = this.createHeaderParams(helper);
        float density = helper.density;    // translate pixels to units
        headerRow.setLayoutParams(headerParams);
        addView(headerRow);

        // Back button icon
        Drawable backIcon = helper.getDrawable(2131034116, -1);
        // In the compact layout with a centered header, the arrow and the title go into one
        // wrap-content container centered horizontally.
        boolean centered = DeviceUtils.compactLayout && this.getActivity().centerHeader;

        RelativeLayout centerGroup = null;
        // Keeps the back button and title centered together in the header
        if (centered) {
            centerGroup = new RelativeLayout(getContext());
            RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams2.addRule(CENTER_HORIZONTAL);
            centerGroup.setLayoutParams(layoutParams2);
            headerRow.addView(centerGroup);
        }

        // Back arrow
        this.backButton = new ImageView(getContext());
        backButton.setFocusable(true);
        // onClick treats id 9998 as a close request.
        backButton.setId(9998);
        backButton.setScaleType(ImageView.ScaleType.CENTER);
        backButton.setOnClickListener(this);
        backButton.setImageDrawable(backIcon);
        RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(
                DeviceUtils.dpToPx(density, 56),
                DeviceUtils.dpToPx(density, 56));
        // The 56dp square fills the 56dp header.
        backParams.addRule(ALIGN_PARENT_BOTTOM);
        backButton.setLayoutParams(backParams);
        // The arrow goes into the centered group when there is one, and straight into the header
        // otherwise.
        if (centered) {
            centerGroup.addView(backButton);
        } else {
            headerRow.addView(backButton);
        }
        UiHelper.setBackground(backButton, PrefsUtil.createRipple(this.rippleColors, null, null));
        // Backdrop text
        Typeface titleTypeface = this.host.getActivity().getTitleTypeface();
        // The compact layout uses the literal text "Back" instead of the string resource.
        String title = DeviceUtils.compactLayout ? "Back" : this.getContext().getString(2131427431);
        TextView titleTextView = new TextView(this.getContext());
        titleTextView.setGravity(Gravity.CENTER_VERTICAL);
        titleTextView.setText(title);
        titleTextView.setTextColor(Color.WHITE);
        titleTextView.setTypeface(titleTypeface);
        helper.setTextSize(titleTextView, 21);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, DeviceUtils.dpToPx(density, 56));
        // RIGHT_OF resolves only among siblings, and it works here because the title is always
        // added to the same parent as the arrow.
        titleParams.addRule(RIGHT_OF, backButton.getId());
        // offset of the title from the back button
        titleParams.leftMargin = centered ? DeviceUtils.dpToPx(density, -10) : DeviceUtils.dpToPx(density, 18) / 2;
        if (centered) {
            // Only the centered title gets id 9997 and a click listener, which makes it a second
            // close target.
            titleTextView.setId(9997);
            titleTextView.setOnClickListener(this);
        }
        titleTextView.setLayoutParams(titleParams);
        if (centered) {
            centerGroup.addView(titleTextView);
        } else {
            headerRow.addView(titleTextView);
        }

        // Product information container
        this.optionsScroll = new ScrollView(this.getContext());
        UiHelper.setBackground(this.optionsScroll, new ColorDrawable(-14277082));
        RelativeLayout.LayoutParams scrollParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The scroll area sits below the header, which is why the header needs its fixed id 9999.
        scrollParams.addRule(BELOW, headerRow.getId());
        this.optionsScroll.setLayoutParams(scrollParams);
        this.addView(this.optionsScroll);

        // Loading spinner until the products arrive

        this.spinner = new ProgressBar(this.getContext());
        // FrameLayout params because ScrollView lays out its child as a FrameLayout, and the
        // gravity centers the spinner.
        FrameLayout.LayoutParams spinnerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        spinnerParams.gravity = Gravity.CENTER;
        this.spinner.setLayoutParams(spinnerParams);
        this.optionsScroll.addView(this.spinner);
        // The query is sent only after the spinner is in place. showProducts later clears the
        // scroll view, spinner included.
        this.purchaseManager.storeClient.queryProducts(this.products);
    }
}
