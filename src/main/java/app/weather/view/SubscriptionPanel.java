package app.weather.view;

import android.animation.Animator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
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

/**
 * Settings panel that lists the two subscription offers with a buy button each, under a 56dp
 * header with a back arrow.
 */
public final class SubscriptionPanel extends RelativeLayout implements View.OnClickListener {
    public final MainPagerLayout container;
    public final UiHelper helper;
    public final PurchaseManager purchaseManager;
    public final MenuView host;
    public ProgressBar spinner;
    public final ScrollView optionsScroll;
    public final ArrayList products;
    public final RelativeLayout headerRow;
    public final ImageView backButton;
    public final ColorStateList rippleColors;

    /* Calculate backdrop dimensions based on device */
    public final RelativeLayout.LayoutParams createHeaderParams(UiHelper make) {
        // The header is full width (-1 is MATCH_PARENT) and 56dp tall. Rule 10 is
        // ALIGN_PARENT_TOP.
        RelativeLayout.LayoutParams layoutParamsCL = new RelativeLayout.LayoutParams(-1, DeviceUtils.dpToPx(make.density, 56));

        layoutParamsCL.addRule(10);
        // The header sits below the status bar, except on a small screen (size class 2 or less) in
        // landscape when the layout is not large. There the top margin is 0.
        if (!WeatherActivity2.isLargeLayout()) {
            if (DeviceUtils.sizeClass <= 2) {
                layoutParamsCL.topMargin = this.container.isLandscape ? 0 : this.getStatusBarHeight();
            } else {
                layoutParamsCL.topMargin = this.getStatusBarHeight();
            }
        } else {
            layoutParamsCL.topMargin = this.getStatusBarHeight();
        }
        return layoutParamsCL;
    }

    /* Create a row for each product with title and button */
    public final RelativeLayout createProductRow(int identifier, Typeface menuTypeface, SpannableString title, ProductOffer details) {
        Context ctx = this.getContext();
        RelativeLayout container = new RelativeLayout(ctx);
        // The offsets keep the view ids in one row apart from the button id, which onClick
        // matches. Row 1 gets container 788, price text 124 and button 1.
        container.setId(identifier + 787);
        container.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));

        // The compact layout uses 8dp instead of 15dp. Half of the padding is used for the
        // vertical margins.
        int padding = DeviceUtils.compactLayout ? 8 : 15;
        padding = DeviceUtils.dpToPx(helper.density, padding);


        //PRICE TEXT ----------------

        TextView priceText = new TextView(ctx);
        priceText.setTextColor(-1);
        priceText.setId(identifier + 123);
        priceText.setText(title);
        helper.setTextSize(priceText, 20);
        if (menuTypeface != null) {
            priceText.setTypeface(menuTypeface);
        }

        RelativeLayout.LayoutParams priceParams = new RelativeLayout.LayoutParams(-1, -2);
        priceParams.bottomMargin = padding / 2;
        priceParams.topMargin = padding / 2;
        priceParams.rightMargin = padding;
        priceParams.leftMargin = padding;
        priceParams.addRule(10);

        priceText.setLayoutParams(priceParams);

        if (DeviceUtils.compactLayout) {
            // Gravity 1 is CENTER_HORIZONTAL, so compact rows center the price text.
            priceText.setGravity(1);
        }

        container.addView(priceText);


        //BUY BUTTON ----------------

        Context ctx2 = this.getContext();
        Button buyButton = new Button(ctx2);
        buyButton.setPadding(padding / 2, padding / 2, padding / 2, padding / 2);
        buyButton.setFocusable(true);
        // onClick reads this tag back as the ProductOffer to buy.
        buyButton.setTag(details);
        // The id must stay 1 or 2. onClick only starts a purchase for those ids.
        buyButton.setId(identifier);
        buyButton.setOnClickListener(this);
        buyButton.setText("  " + getContext().getString(2131427429).toUpperCase() + "  ");
        if (menuTypeface != null) {
            buyButton.setTypeface(menuTypeface);
        }
        buyButton.setTextColor(-1);

        // Ripple effect
        int cornerRadius = DeviceUtils.dpToPx(helper.density, 2);
        float[] corners = new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius};
        RoundRectShape rrs = new RoundRectShape(corners, null, null);
        ShapeDrawable sd = new ShapeDrawable(rrs);
        sd.getPaint().setColor(-15819433);
        RippleDrawable ripple = new RippleDrawable(this.rippleColors, sd, null);
        UiHelper.setBackground(buyButton, ripple);
        helper.setTextSize(buyButton, 18);

        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(-2, -2);
        // Rule 3 (BELOW) places the button under the price text. It is then centered (14) in the
        // compact layout, or left-aligned (9) otherwise.
        buttonParams.addRule(3, priceText.getId());
        buttonParams.addRule(DeviceUtils.compactLayout ? 14 : 9);
        buttonParams.bottomMargin = padding / 2;
        buttonParams.topMargin = padding / 2;
        buttonParams.leftMargin = padding;
        buyButton.setLayoutParams(buttonParams);

        container.addView(buyButton);

        return container;
    }

    private View getSeparator() {
        View separator = new View(this.getContext());
        // This is a 1dp full-width line drawn between product rows.
        separator.setLayoutParams(new LinearLayout.LayoutParams(-1, DeviceUtils.dpToPx(helper.density, 1)));
        UiHelper.setBackground(separator, new ColorDrawable(-12961222));
        UiHelper.prepareView(separator);
        return separator;
    }

    // Activity context
    private WeatherActivity2 getActivity() {
        return this.host.getActivity();
    }

    public int getStatusBarHeight() {
        return this.host.getContainer().getStatusBarHeight();
    }

    public final void hideWithReveal() {
        // Nothing happens when there is no picture grid or it is still busy, so a second tap
        // cannot start a second reveal.
        if (this.host.pictureGrid == null || this.host.pictureGridBusy) {
            return;
        }

        // The activity is told the panel is closing before the animation starts, not when it ends.
        host.getActivity().onPanelClosing();

        // The circle shrinks from max(width, height) to 0 around the menu button, 10dp below its
        // y, so it covers the whole host at the start.
        Animator circularRevealFloat = ViewAnimationUtils.createCircularReveal(
                this.host.pictureGrid,
                this.host.container.getButtonMenuX(),
                this.host.container.getButtonMenuY() + DeviceUtils.dpToPx(this.host.helper.density, 10),
                Math.max(this.host.getWidth(), this.host.getHeight()),
                0);

        circularRevealFloat.setDuration(300);
        Animator.AnimatorListener listener = new RevealListener(this.host, 5);
        circularRevealFloat.addListener(listener);
        circularRevealFloat.start();
    }

    @Override
    public final void onClick(View view) {
        int id = view.getId();
        // Ids 1 and 2 are the buy buttons from createProductRow. 9998 is the back arrow, and 9997
        // is the title, which only listens in the centered header.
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
        // Only a real size change is acted on. The action is posted so it runs after the current
        // layout pass.
        if (curW == oldW && curH == oldH) {
            return;
        }
        this.post(new DelayedAction(7, this));
    }

    /* Display Descriptions and Price in the Panel */
    public final void showProducts(ArrayList list) {
        String monthlySubscription;
        String monthlyRawTitle;
        if (this.spinner != null) {
            this.spinner = null;
        }

        ScrollView scrollView = this.optionsScroll;
        // A ScrollView accepts only one direct child, so the spinner or an earlier result is
        // removed before the new content is added.
        scrollView.removeAllViews();

        // A null or empty list shows a centered error text (gravity 17 is CENTER) instead of the
        // offers.
        if (list == null || list.size() == 0) {
            TextView errorView = new TextView(this.getContext());
            errorView.setTextColor(-1);
            errorView.setText("Could not connect to store!");
            helper.setTextSize(errorView, 24);
            FrameLayout.LayoutParams errorParams = new FrameLayout.LayoutParams(-2, -2);
            errorParams.gravity = 17;
            errorParams.leftMargin = (errorParams.rightMargin = DeviceUtils.dpToPx(helper.density, 10));
            errorView.setLayoutParams(errorParams);
            scrollView.addView(errorView);

            return;
        }

        ProductOffer buyOffer = null;
        ProductOffer archiveOffer = null;
        // Offers are matched by product id against this.products. A match at index 0 becomes the
        // monthly offer and any other index the annual one. If an id appears twice in the list,
        // the last one wins.
        for (int i = 0; i < this.products.size(); ++i) {
            Iterator myListIterator = list.iterator();
            while (myListIterator.hasNext()) {
                ProductOffer offerInfo = (ProductOffer) myListIterator.next();
                if (((ProductKey) this.products.get(i)).productId.equals(offerInfo.productId)) {
                    if (i == 0) {
                        buyOffer = offerInfo;
                    } else {
                        archiveOffer = offerInfo;
                    }
                }
            }
        }

        LinearLayout content = new LinearLayout(this.getContext());
        // Orientation 1 is VERTICAL, so the rows stack.
        content.setOrientation(1);
        content.setLayoutParams(new FrameLayout.LayoutParams(-2, -2));
        scrollView.addView(content);

        Typeface theHost = host.getActivity().getTypeface();


        OfferId offerInfo = (OfferId) buyOffer.refs.get(0);
        monthlyRawTitle = offerInfo.offerId;
        // The two strings are joined by a newline. The spans below cover from the first newline to
        // the end, so the second line shows at 75% size in a dimmer color. The first string must
        // therefore not contain a newline itself.
        String formatTextMonthly = this.getContext().getString(2131427403, monthlyRawTitle) + "\n" + this.getContext().getString(2131427402, monthlyRawTitle);
        SpannableString monthlyDescription = new SpannableString(formatTextMonthly);
        monthlyDescription.setSpan(new RelativeSizeSpan(0.75f), formatTextMonthly.indexOf("\n"), formatTextMonthly.length(), 0);
        monthlyDescription.setSpan(new ForegroundColorSpan(-3158065), formatTextMonthly.indexOf("\n"), formatTextMonthly.length(), 0);
        content.addView(createProductRow(1, theHost, monthlyDescription, buyOffer));
        content.addView(getSeparator());

        offerInfo = (OfferId) archiveOffer.refs.get(0);
        monthlySubscription = offerInfo.offerId;
        String formatTextAnnually = this.getContext().getString(2131427336, monthlySubscription) + "\n" + this.getContext().getString(2131427335, monthlySubscription);
        SpannableString annualDescription = new SpannableString(formatTextAnnually);
        annualDescription.setSpan(new RelativeSizeSpan(0.75f), formatTextAnnually.indexOf("\n"), formatTextAnnually.length(), 0);
        annualDescription.setSpan(new ForegroundColorSpan(-3158065), formatTextAnnually.indexOf("\n"), formatTextAnnually.length(), 0);
        content.addView(createProductRow(2, theHost, annualDescription, archiveOffer));
        content.addView(this.getSeparator());
    }

    // Primary constructor
    public SubscriptionPanel(MenuView main, UiHelper helper) {
        super(main.getContext());
        this.container = main.getContainer();
        this.helper = helper;
        this.host = main;
        this.purchaseManager = main.getSubManager();
        this.products = new ArrayList();
        // The order matters: showProducts treats index 0 as the monthly offer and index 1 as the
        // annual one.
        this.products.add(new ProductKey("com.macropich.swan.sub_monthly"));
        this.products.add(new ProductKey("com.macropich.swan.sub_annual"));
        this.setOnTouchListener(new TouchConsumer(3));

        // Background container
        UiHelper.setBackground(this, new ColorDrawable(-12829636));

        // Ripple coloring
        int[][] stateListColor = new int[][]{View.ENABLED_STATE_SET};
        int[] value2 = new int[]{-5592406};
        this.rippleColors = new ColorStateList(stateListColor, value2);

        // Backdrop container
        Context rlContext = getContext();
        this.headerRow = new RelativeLayout(rlContext);
        headerRow.setId(9999);
        UiHelper.setBackground(headerRow, new ColorDrawable(-10526881));
        RelativeLayout.LayoutParams relativeLayoutParams = this.createHeaderParams(helper);
        float density = helper.density;    // translate pixels to units
        headerRow.setLayoutParams(relativeLayoutParams);
        addView(headerRow);

        // Back button icon
        Drawable b_drawable = helper.getDrawable(2131034116, -1);
        // In the compact layout with a centered header, the arrow and the title go into one
        // wrap-content container centered horizontally (rule 14).
        boolean subAligned = DeviceUtils.compactLayout && this.getActivity().centerHeader;

        RelativeLayout subContainer = null;
        // Keeps the back button and title centered together in the header
        if (subAligned) {
            Context context2 = getContext();
            subContainer = new RelativeLayout(context2);
            RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(-2, -1);
            layoutParams2.addRule(14);
            subContainer.setLayoutParams(layoutParams2);
            headerRow.addView(subContainer);
        }

        // Back arrow
        Context iconContext = getContext();
        this.backButton = new ImageView(iconContext);
        backButton.setFocusable(true);
        backButton.setId(9998);
        backButton.setScaleType(ImageView.ScaleType.CENTER);
        backButton.setOnClickListener(this);
        backButton.setImageDrawable(b_drawable);
        RelativeLayout.LayoutParams iconPosition = new RelativeLayout.LayoutParams(
                DeviceUtils.dpToPx(density, 56),
                DeviceUtils.dpToPx(density, 56));
        // Rule 12 is ALIGN_PARENT_BOTTOM. The 56dp square fills the 56dp header.
        iconPosition.addRule(12);
        backButton.setLayoutParams(iconPosition);
        if (subAligned) {
            subContainer.addView(backButton);
        } else {
            headerRow.addView(backButton);
        }
        UiHelper.setBackground(backButton, PrefsUtil.createRipple(this.rippleColors, null, null));
        // Backdrop text
        Typeface theHost = this.host.getActivity().getTitleTypeface();
        // The compact layout shows the literal text "Back" instead of the string resource.
        String menuWallpaper = DeviceUtils.compactLayout ? "Back" : this.getContext().getString(2131427431);
        Context textContext = this.getContext();
        TextView titleTextView = new TextView(textContext);
        titleTextView.setGravity(16);
        titleTextView.setText(menuWallpaper);
        titleTextView.setTextColor(-1);
        titleTextView.setTypeface(theHost);
        helper.setTextSize(titleTextView, 21);
        RelativeLayout.LayoutParams initTextLateral = new RelativeLayout.LayoutParams(-2, DeviceUtils.dpToPx(density, 56));
        initTextLateral.addRule(1, backButton.getId());
        // offset of the title from the back button
        initTextLateral.leftMargin = subAligned ? DeviceUtils.dpToPx(density, -10) : DeviceUtils.dpToPx(density, 18) / 2;
        if (subAligned) {
            // In the centered header the title also closes the panel on a tap.
            titleTextView.setId(9997);
            titleTextView.setOnClickListener(this);
        }
        titleTextView.setLayoutParams(initTextLateral);
        if (subAligned) {
            subContainer.addView(titleTextView);
        } else {
            headerRow.addView(titleTextView);
        }

        // Product information container
        Context context3 = this.getContext();
        this.optionsScroll = new ScrollView(context3);
        UiHelper.setBackground(this.optionsScroll, new ColorDrawable(-14277082));
        RelativeLayout.LayoutParams scrollFormat = new RelativeLayout.LayoutParams(-1, -1);
        // Rule 3 places the scroll area below the header, which is why the header needs its fixed
        // id 9999.
        scrollFormat.addRule(3, headerRow.getId());
        this.optionsScroll.setLayoutParams(scrollFormat);
        this.addView(this.optionsScroll);

        // Loading spinner until the products arrive

        Context spinnerContex = this.getContext();
        this.spinner = new ProgressBar(spinnerContex);
        FrameLayout.LayoutParams spinnerParams = new FrameLayout.LayoutParams(-2, -2);
        spinnerParams.gravity = 17;
        this.spinner.setLayoutParams(spinnerParams);
        // The spinner stays as the only scroll child until showProducts clears it.
        this.optionsScroll.addView(this.spinner);
        this.purchaseManager.storeClient.queryProducts(this.products);
    }
}
