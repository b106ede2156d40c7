/*
 * Builds and fills the current-conditions card of the main pager: a weather icon animator, a
 * scrolling column with a large temperature line, a condition line and a switchable three-row
 * details box, plus an optional "updated ... ago" line at the bottom. The constructor builds every
 * view in code and sizes it from static screen checks (large layout, small screen, tablet) and the
 * inherited paddingEnabled flag. Data arrives through setItem, which stores the item and calls
 * bindItem once construction has finished. bindItem writes the text and calls updateTimeText,
 * which re-queues itself on the card's handler every minute through handleMessage.
 * applyOrientation, createAnimatorParams and createInfoParams recompute layout params when the
 * shape of the screen changes.
 */
package app.weather.card;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.weather.handler.MessageHandler;
import app.weather.ui.MainPagerLayout;
import util.DeviceUtils;
import util.PrefsUtil;
import app.anim.CardListener;
import app.anim.WeatherCardBase;
import app.anim.WeatherIconView;

import com.lanrano.helper.HelperCallback;
import com.lanrano.helper.UiHelper;
import com.drabevik.swan.WeatherActivity2;
import com.drabevik.weatherservice.db.DBItem;
import com.drabevik.weatherservice.db.DBWeekly;

import java.text.NumberFormat;
import java.util.ArrayList;

public final class CurrentWeatherCard extends WeatherCardBase implements HelperCallback {
  /**
   * Set to 0 by the static initializer at the end of the class and not read anywhere in this
   * class.
   */
  public static final int DEFAULT_STATE;
  /**
   * Starts false on every new card, so the constructor's activity notification runs exactly once
   * per instance.
   */
  public boolean registered;

  /**
   * When true, fadeOut does nothing, so no cross-fade starts while it is set.
   */
  public boolean busy;
  /**
   * Only created when the activity is not in simple UI mode; stays null otherwise, which bindItem
   * checks before fading it out.
   */
  public RelativeLayout infoBox;
  public final ScrollView scrollView;
  public final RelativeLayout contentLayout;
  public final TextView temperatureView;
  public final TextView conditionView;
  public final TextView lastUpdatedView;
  public final WeatherIconView animatorView;
  public final UiHelper resources;

  public final TextView infoLabel1;
  /**
   * The value views are not final because they are only created in the non-simple-UI branch; they
   * stay null in simple UI mode, where bindItem also skips them.
   */
  public TextView infoValue1;

  public final TextView infoLabel2;
  public TextView infoValue2;

  public final TextView infoLabel3;
  public TextView infoValue3;

  /**
   * Latest item passed to setItem; kept so that an item stored before construction finished can
   * still be bound at the end of the constructor.
   */
  public DBItem currentItem;
  /**
   * Assigned only as the last step of the constructor, so a setItem call made before that point
   * stores the item without touching views that may not exist yet.
   */
  public final boolean ready;

  /**
   * Time last passed to updateTimeText, including the sentinels -1 and -2; the once-a-minute
   * message re-renders from this value.
   */
  public long lastUpdateTime;
  /**
   * Delivers message 1, the once-a-minute refresh of the last-updated text, back to handleMessage
   * on this card.
   */
  public final MessageHandler handler;

  public CurrentWeatherCard(MainPagerLayout pager) {
    super(pager);
    tickerCallback = new CardListener(this);
    animHandler = new MessageHandler(tickerCallback);

    // The card marks its activity once, as it is built
    if (!registered) {
      registered = true;
      MainPagerLayout container = getLayoutContainer();
      if (container != null) {
        WeatherActivity2 activity = container.getActivity();
        activity.cardReady = true;
        // The activity's onCardReady is only called here if it is already resumed and holds
        // pending work; otherwise only the cardReady flag is left set on the activity.
        if (activity.resumed && activity.pending != null) {
          activity.onCardReady();
        }
      }
    }

    this.handler = new MessageHandler(this);
    this.lastUpdateTime = 0;
    this.resources = getRes();

    this.infoLabel1 = new TextView(getContext());
    this.infoLabel1.setText(getContext().getString(2131427388));
    this.resources.setTextSize(this.infoLabel1, getMoreInfoTextSize());

    // Screen density used for every dp-to-pixel conversion below.
    float density = this.resources.density;

    this.infoLabel2 = new TextView(getContext());
    this.infoLabel2.setText(getContext().getString(2131427474));
    this.resources.setTextSize(this.infoLabel2, getMoreInfoTextSize());

    this.infoLabel3 = new TextView(getContext());
    this.infoLabel3.setText(getContext().getString(2131427426));
    this.resources.setTextSize(this.infoLabel3, getMoreInfoTextSize());

    WeatherActivity2 activity = getActivity();
    // The "more_info" preference chooses which of the two views under the temperature starts
    // visible: the condition text (false, the default) or the details box (true).
    SharedPreferences prefs = PrefsUtil.getPrefs(activity, "newv_");
    boolean moreInfo = prefs.getBoolean("more_info", false);

    WeatherIconView animator = new WeatherIconView(getContext());
    // The icon view gets its own handler, with the view itself as callback, separate from the
    // card's handler.
    animator.conditionHandler = new MessageHandler(animator);

    this.animatorView = animator;
    this.animatorView.setId(1);
    this.animatorView.setLayoutParams(this.createAnimatorParams(paddingEnabled));
    // Starts the pivot at the middle of the container; updatePivot on the next line moves it to a
    // quarter of the width in a large layout with paddingEnabled set.
    this.animatorView.setPivotX(getLayoutContainer().getWidth() / 2);
    this.updatePivot();

    // Large layouts always use full scale; a phone with paddingEnabled shrinks the icon to 90%;
    // other cases keep the view's default scale.
    if (isLargeLayout()) {
      this.animatorView.setScaleX(1.0f);
      this.animatorView.setScaleY(1.0f);
    } else {
      if (!WeatherActivity2.isTablet() && paddingEnabled) {
        this.animatorView.setScaleX(0.9f);
        this.animatorView.setScaleY(0.9f);
      }
    }

    this.setAnimator(this.animatorView);
    this.addView(this.animatorView);
    this.animatorView.setAlpha(1f);

    this.scrollView = new ScrollView(getContext());
    this.scrollView.setId(122333);
    this.scrollView.setFocusable(true);
    this.scrollView.setVerticalFadingEdgeEnabled(true);
    this.scrollView.setVerticalScrollBarEnabled(false);
    // The 10 dp bottom padding is added under the same condition that later creates
    // lastUpdatedView, which is aligned to the card's bottom.
    if (!isLargeLayout() && !isSmallScreen()) {
      this.scrollView.setPadding(0, 0, 0, DeviceUtils.dpToPx(density, 10));
    }

    this.scrollView.setLayoutParams(this.createInfoParams(paddingEnabled));
    this.addView(this.scrollView);

    this.contentLayout = new RelativeLayout(getContext());
    this.contentLayout.setId(988777);
    // FrameLayout params are used because the parent is a ScrollView, which lays out its single
    // child as a FrameLayout.
    this.contentLayout.setLayoutParams(
        new FrameLayout.LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    this.scrollView.addView(this.contentLayout);

    this.temperatureView = new TextView(getContext());
    // Square large layouts narrower than 830 px get a larger, offset shadow that scales with
    // density; every other layout gets a thin 1 px shadow with no offset.
    if (isLargeLayout() && DeviceUtils.widthPx < 830) {
      this
          .temperatureView
          .setShadowLayer(
              DeviceUtils.dpToPx(density, 3), DeviceUtils.dpToPx(density, 1), DeviceUtils.dpToPx(density, 1), -872415232);
    } else {
      this.temperatureView.setShadowLayer(1f, 0.0f, 0.0f, -872415232);
    }

    this.temperatureView.setId(2);
    this.temperatureView.setTypeface(getActivity().getTypeface());
    this.temperatureView.setTextColor(Color.WHITE);
    this.temperatureView.setMaxLines(1);
    this.temperatureView.setLines(1);
    this.temperatureView.setIncludeFontPadding(false);
    this.temperatureView.setGravity(Gravity.CENTER_HORIZONTAL);
    // The 26 dp left padding shifts the centered temperature right, to balance the degree sign
    // that follows the number.
    this.temperatureView.setPadding(DeviceUtils.dpToPx(density, 26), 0, 0, 0);

    // Picks the temperature text size: 78 on normal screens, 65 on small screens, 52 in a large
    // layout, lowered to 49 when that layout is also square and narrower than 720 px. For example,
    // a 480 x 480 wearable gets 49 and a 1000 x 1000 one gets 52.
    int temperatureSize;
    if (isLargeLayout()) {
      if (DeviceUtils.widthPx < 720) {
        temperatureSize = 52;
        if (DeviceUtils.widthPx == DeviceUtils.heightPx) {
          temperatureSize = 49;
        }
      } else {
        temperatureSize = 52;
      }
    } else if (isSmallScreen()) {
      temperatureSize = 65;
    } else {
      temperatureSize = 78;
    }

    this.resources.setTextSize(this.temperatureView, temperatureSize);
    this.temperatureView.setAlpha(1f);
    if (isLargeLayout()) {
      this.animatorView.setScaleX(1f);
      this.animatorView.setScaleY(1f);
    }

    RelativeLayout.LayoutParams tempParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    tempParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
    this.temperatureView.setLayoutParams(tempParams);
    this.contentLayout.addView(this.temperatureView);

    this.conditionView = new TextView(getContext());
    this.conditionView.setTypeface(getActivity().getTypeface());
    this.conditionView.setGravity(Gravity.CENTER_HORIZONTAL);
    this.conditionView.setTextColor(Color.WHITE);
    if (isLargeLayout() && DeviceUtils.widthPx < 830) {
      this
          .conditionView
          .setShadowLayer(
              DeviceUtils.dpToPx(density, 2), DeviceUtils.dpToPx(density, 1), DeviceUtils.dpToPx(density, 1), -872415232);
    }

    this.resources.setTextSize(this.conditionView, getConditionTextSize());

    RelativeLayout.LayoutParams condParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    // conditionView and infoBox below both use BELOW temperatureView and overlap at the same spot;
    // only one of them is visible at a time.
    condParams.addRule(RelativeLayout.BELOW, this.temperatureView.getId());
    condParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
    // The negative 8 dp top margin pulls the condition line up toward the temperature, which has
    // no font padding.
    condParams.topMargin = -DeviceUtils.dpToPx(density, 8);
    condParams.leftMargin = condParams.rightMargin = DeviceUtils.dpToPx(density, 3);
    this.conditionView.setLayoutParams(condParams);
    this.contentLayout.addView(this.conditionView);

    if (!WeatherActivity2.simpleUi) {
      this.conditionView.setFocusable(true);
      UiHelper.setBackground(this.conditionView,
          PrefsUtil.createSelector(1358954495, ENABLED_STATE_SET, null, new ShapeDrawable(new RectShape())));
      // Starts hidden when "more_info" is true, leaving the details box in its place.
      this.conditionView.setVisibility(moreInfo ? View.GONE : View.VISIBLE);
      this.conditionView.setOnClickListener(new PageClickListener(this, prefs, 0));
    }

    if (!WeatherActivity2.simpleUi) {
      this.infoBox = new RelativeLayout(getContext());
      this.infoBox.setGravity(Gravity.CENTER_HORIZONTAL);
      UiHelper.setBackground(this.infoBox,
          PrefsUtil.createSelector(1358954495, ENABLED_STATE_SET, null, new ShapeDrawable(new RectShape())));

      RelativeLayout.LayoutParams infoBoxParams =
          new RelativeLayout.LayoutParams(this.getMoreInfoWidth(), LayoutParams.WRAP_CONTENT);
      infoBoxParams.addRule(RelativeLayout.BELOW, this.temperatureView.getId());
      infoBoxParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
      infoBoxParams.topMargin = -DeviceUtils.dpToPx(density, 8);
      this.infoBox.setLayoutParams(infoBoxParams);
      this.contentLayout.addView(this.infoBox);
      // Starts the scroll column at 30% opacity, which matches the starting alpha that animateIn
      // fades up from.
      this.scrollView.setAlpha(0.3f);
      this.infoBox.setFocusable(true);
      // Tapping either view goes through PageClickListener with index 0 or 1, which switches to
      // the other view.
      this.infoBox.setVisibility(moreInfo ? View.VISIBLE : View.GONE);
      this.infoBox.setOnClickListener(new PageClickListener(this, prefs, 1));
      this.infoLabel1.setId(123);
      this.infoLabel1.setTypeface(getActivity().getTypeface());
      // The max width keeps a long label at two thirds of the box width and ellipsizes it, so it
      // does not run under the right-aligned value on the same row; row two allows only 1/2.5 of
      // the width.
      this.infoLabel1.setMaxWidth((int) (this.getMoreInfoWidth() / 1.5f));
      this.infoLabel1.setEllipsize(TextUtils.TruncateAt.END);
      this.infoLabel1.setMaxLines(1);
      this.infoLabel1.setTextColor(Color.WHITE);
      this.infoLabel1.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
      this.infoBox.addView(this.infoLabel1);
      this.infoValue1 = new TextView(getContext());
      this.infoValue1.setId(321);
      this.infoValue1.setTypeface(getActivity().getTypeface());
      this.infoValue1.setTextColor(Color.WHITE);
      this.infoValue1.setGravity(Gravity.RIGHT);
      this.resources.setTextSize(this.infoValue1, getMoreInfoTextSize());
      // Each value spans the whole box width with right gravity, so it shares a row with its
      // wrap-content label instead of being placed beside it.
      this.infoValue1.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
      this.infoBox.addView(this.infoValue1);
      this.infoLabel2.setId(456);
      this.infoLabel2.setGravity(Gravity.LEFT);
      this.infoLabel2.setTypeface(getActivity().getTypeface());
      this.infoLabel2.setMaxWidth((int) (this.getMoreInfoWidth() / 2.5f));
      this.infoLabel2.setEllipsize(TextUtils.TruncateAt.END);
      this.infoLabel2.setMaxLines(1);
      this.infoLabel2.setTextColor(Color.WHITE);

      RelativeLayout.LayoutParams infoLabel2Params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      // Rows are stacked by chaining BELOW rules: labels below labels and values below values,
      // which keeps each label aligned with its value as long as both lines have the same height.
      infoLabel2Params.addRule(RelativeLayout.BELOW, this.infoLabel1.getId());
      this.infoLabel2.setLayoutParams(infoLabel2Params);
      this.infoBox.addView(this.infoLabel2);
      this.infoValue2 = new TextView(getContext());
      this.infoValue2.setId(654);
      this.infoValue2.setTextColor(Color.WHITE);
      this.resources.setTextSize(this.infoValue2, getMoreInfoTextSize());
      this.infoValue2.setTypeface(getActivity().getTypeface());
      this.infoValue2.setGravity(Gravity.RIGHT);
      RelativeLayout.LayoutParams infoValue2Params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
      infoValue2Params.addRule(RelativeLayout.BELOW, this.infoValue1.getId());
      this.infoValue2.setLayoutParams(infoValue2Params);
      this.infoBox.addView(this.infoValue2);
      this.infoLabel3.setGravity(Gravity.LEFT);
      this.infoLabel3.setMaxWidth((int) (this.getMoreInfoWidth() / 1.5f));
      this.infoLabel3.setTypeface(getActivity().getTypeface());
      this.infoLabel3.setTextColor(Color.WHITE);
      this.infoLabel3.setMaxLines(1);
      this.infoLabel3.setEllipsize(TextUtils.TruncateAt.END);

      RelativeLayout.LayoutParams label3Params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      label3Params.addRule(RelativeLayout.BELOW, this.infoLabel2.getId());
      this.infoLabel3.setLayoutParams(label3Params);
      this.infoBox.addView(this.infoLabel3);
      this.infoValue3 = new TextView(getContext());
      this.infoValue3.setTypeface(getActivity().getTypeface());
      this.infoValue3.setTextColor(Color.WHITE);
      this.resources.setTextSize(this.infoValue3, getMoreInfoTextSize());
      this.infoValue3.setGravity(Gravity.RIGHT);

      RelativeLayout.LayoutParams value3Params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
      value3Params.addRule(RelativeLayout.BELOW, this.infoValue2.getId());
      this.infoValue3.setLayoutParams(value3Params);
      this.infoBox.addView(this.infoValue3);
      // Uses the same square-large-layout test as the temperature shadow, so the details text
      // matches the heavier shadow on those screens.
      if (isLargeLayout() && DeviceUtils.widthPx < 830) {
        this
            .infoLabel1
            .setShadowLayer(
                DeviceUtils.dpToPx(density, 2), DeviceUtils.dpToPx(density, 1), DeviceUtils.dpToPx(density, 1), -872415232);
        this
            .infoValue1
            .setShadowLayer(
                DeviceUtils.dpToPx(density, 2), DeviceUtils.dpToPx(density, 1), DeviceUtils.dpToPx(density, 1), -872415232);
        this
            .infoLabel3
            .setShadowLayer(
                DeviceUtils.dpToPx(density, 2), DeviceUtils.dpToPx(density, 1), DeviceUtils.dpToPx(density, 1), -872415232);
        this
            .infoValue3
            .setShadowLayer(
                DeviceUtils.dpToPx(density, 2), DeviceUtils.dpToPx(density, 1), DeviceUtils.dpToPx(density, 1), -872415232);
      }
    }

    // The last-updated line exists only on layouts that are neither large nor small; elsewhere the
    // field is null, and every method that uses it checks for that.
    if (!isLargeLayout() && !isSmallScreen()) {
      this.lastUpdatedView = new TextView(getContext());
      this.lastUpdatedView.setId(3);
      this.lastUpdatedView.setTextColor(-855638017);
      this.lastUpdatedView.setTypeface(getActivity().getTypeface());

      RelativeLayout.LayoutParams updatedParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      // This view is added to the card itself, not the scroll column, so it stays pinned at the
      // bottom while the details scroll.
      updatedParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
      updatedParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
      this.lastUpdatedView.setLayoutParams(updatedParams);
      this.addView(this.lastUpdatedView);
      this.updateLastUpdatedVisibility();
    } else {
      this.lastUpdatedView = null;
    }

    this.ready = true;
    // Binds an item that was stored by setItem before ready was set, so data delivered during
    // construction is not lost.
    if (this.currentItem != null) {
      this.bindItem(this.currentItem);
    }
  }

  /**
   * Width of the details box, 240 dp on large screens and 200 dp otherwise, converted to pixels.
   */
  private int getMoreInfoWidth() {
    return DeviceUtils.dpToPx(
        this.resources.density, DeviceUtils.isLargeScreen() ? 240 : 200);
  }

  /**
   * Icon area height: 235 dp normally, 220 dp in large layouts or on small screens, returned in
   * pixels.
   */
  private int getAnimatorHeight() {
    int heightDp = 235;
    if (isLargeLayout() || isSmallScreen()) {
      heightDp = 220;
    }

    return DeviceUtils.dpToPx(this.resources.density, heightDp);
  }

  /**
   * Text size shared by the details labels and values: 21 normally, 15 in large layouts or on
   * small screens.
   */
  private int getMoreInfoTextSize() {
    int textSize = 21;
    if (isLargeLayout() || isSmallScreen()) {
      textSize = 15;
    }

    return textSize;
  }

  /**
   * Condition text size: 34 normally, 25 in large layouts or on small screens.
   */
  private int getConditionTextSize() {
    int textSize = 34;
    if (isLargeLayout() || isSmallScreen()) {
      textSize = 25;
    }

    return textSize;
  }

  /**
   * Does nothing until the card has both the icon view and the scroll column and is attached to a
   * container, because the new widths are derived from the container's width.
   */
  public static void applyOrientation(CurrentWeatherCard card, boolean landscape) {
    if (card.animatorView != null && card.scrollView != null) {
      View container = card.getLayoutContainer();
      if (container != null) {
        RelativeLayout.LayoutParams animatorParams;
        RelativeLayout.LayoutParams infoParams;
        // In landscape, the icon goes on the left and the details on the right. With a 1200 px
        // container on a non-large screen, the icon gets 1200/1.5 = 800 px and the details
        // 1200/2.5 = 480 px; on large screens each gets half, 600 px.
        if (landscape) {
          float animatorDivisor;
          float infoDivisor;
          if (DeviceUtils.isLargeScreen()) {
            animatorDivisor = 2.0f;
            infoDivisor = 2.0f;
          } else {
            animatorDivisor = 1.5f;
            infoDivisor = 2.5f;
          }
          animatorParams = new RelativeLayout.LayoutParams((int) (container.getWidth() / animatorDivisor),
              card.getAnimatorHeight());
          animatorParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
          animatorParams.addRule(RelativeLayout.CENTER_VERTICAL);
          infoParams = new RelativeLayout.LayoutParams((int) (container.getWidth() / infoDivisor), LayoutParams.WRAP_CONTENT);
          infoParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
          // Center the info column vertically next to the animator
          infoParams.topMargin = card.getHeight() / 2 - card.contentLayout.getHeight() / 2
              - DeviceUtils.dpToPx(card.resources.density, 15);
          card.animatorView.setScaleX(0.9f);
          card.animatorView.setScaleY(0.9f);
        } else {
          if (isLargeLayout()) {
            card.animatorView.setScaleX(1.0f);
            card.animatorView.setScaleY(1.0f);
          } else {
            card.animatorView.setScaleX(1.0f);
            card.animatorView.setScaleY(1.0f);
          }
          animatorParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, card.getAnimatorHeight());
          animatorParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
          // Portrait sends false as the paddingEnabled-style flag, so the details get the stacked
          // non-landscape params from createInfoParams.
          infoParams = card.createInfoParams(landscape);
        }
        // Recomputes the pivot from the current container width before the new params are applied.
        card.updatePivot();
        card.animatorView.setLayoutParams(animatorParams);
        card.scrollView.setLayoutParams(infoParams);
      }
    }
  }

  /**
   * Combines the localized feels-like label, the feels-like value in the default locale's number
   * format, and a degree sign.
   */
  public static String formatFeelsLike(Context context, DBItem item) {
    return context.getString(2131427376) + " "
        + NumberFormat.getInstance().format(item.getFeelsLike()) + "\u00B0";
  }

  public static String formatWind(Context context, DBItem item, boolean withLabel) {
    // Round down to one decimal place
    int speedTenths = (int) (item.getWindSpeed() * 10.0f);
    // The label is optional so the details row can show only the number and unit, whose size
    // bindItem reduces starting at the first space.
    return (withLabel ? context.getString(2131427474) + " " : "")
        + NumberFormat.getInstance().format(speedTenths / 10.0f)
        + (item.isImperial() ? " mph" : " km/h");
  }

  /**
   * True for wearables or square screens, unless the activity reports a tablet; many size and
   * margin choices in this class branch on this.
   */
  public static boolean isLargeLayout() {
    return (DeviceUtils.wearable || DeviceUtils.widthPx == DeviceUtils.heightPx)
      && !WeatherActivity2.isTablet();
  }

  /**
   * True only when density is under 160 dpi and the size class is below 3; both must hold.
   */
  public static boolean isSmallScreen() {
    return DeviceUtils.densityDpi < 160 && DeviceUtils.sizeClass < 3;
  }

  public final void updateLastUpdatedVisibility() {
    if (this.lastUpdatedView != null) {
      // Only a tablet with paddingEnabled false hides the line; every other combination shows it.
      if ((WeatherActivity2.isTablet()) && !paddingEnabled) {
        this.lastUpdatedView.setVisibility(View.GONE);
      } else {
        this.lastUpdatedView.setVisibility(View.VISIBLE);
      }
    }
  }

  /**
   * Chooses the icon's params. With the flag set, a tablet gets full width and a phone gets the
   * left half with a 20 dp top margin, or -5 dp for size class 3. Without the flag, a tablet gets
   * the left half with no margin and a phone gets full width. All four cases use getAnimatorHeight
   * as the height.
   */
  public final RelativeLayout.LayoutParams createAnimatorParams(boolean landscape) {
    RelativeLayout.LayoutParams params;
    if (landscape) {
      if (WeatherActivity2.isTablet()) {
        params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, getAnimatorHeight());
      } else {
        params = new RelativeLayout.LayoutParams(getLayoutContainer().getWidth() / 2,
                getAnimatorHeight());
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        int topMarginDp = 20;
        if (DeviceUtils.sizeClass == 3) {
          topMarginDp = -5;
        }

        params.topMargin = DeviceUtils.dpToPx(this.resources.density, topMarginDp);
      }
    } else if (WeatherActivity2.isTablet()) {
      params =
          new RelativeLayout.LayoutParams(
              getLayoutContainer().getWidth() / 2, getAnimatorHeight());
      params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
      params.topMargin = 0;
    } else {
      params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, getAnimatorHeight());
    }

    return params;
  }

  /**
   * Chooses the details column's params so it sits beside or below the icon, matching the side
   * that createAnimatorParams gives the icon for the same flag and device.
   */
  public final RelativeLayout.LayoutParams createInfoParams(
      boolean landscape) {
    int topMarginDP = 30;
    RelativeLayout.LayoutParams params;
    if (landscape) {
      if (WeatherActivity2.isTablet()) {
        params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.BELOW, this.animatorView.getId());
      } else {
        params = new RelativeLayout.LayoutParams(getLayoutContainer().getWidth() / 2, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // On size class 3 phones the margin is a fixed 30 dp; otherwise it is a third of the icon
        // height, for example 235 dp / 3 on a normal screen.
        params.topMargin =
            DeviceUtils.sizeClass == 3 ? DeviceUtils.dpToPx(this.resources.density, 30) : this.getAnimatorHeight() / 3;
      }
    } else if (WeatherActivity2.isTablet()) {
      params =
          new RelativeLayout.LayoutParams(getLayoutContainer().getWidth() / 2, LayoutParams.WRAP_CONTENT);
      params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
      params.topMargin = DeviceUtils.dpToPx(this.resources.density, 30);
    } else if (isLargeLayout()) {
      params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
      int yPos = this.getAnimatorHeight();
      // Square screens choose the offset by width: 30 dp from 830 px up, 110 dp below 830, 150 dp
      // below 480. Non-square screens use 74 dp. For example, a 454 px square screen uses 220 dp
      // minus 150 dp.
      if (DeviceUtils.widthPx == DeviceUtils.heightPx) {
        int offset = topMarginDP;
        if (DeviceUtils.widthPx < 830) {
          offset = 110;
          if (DeviceUtils.widthPx < 480) {
            offset = 150;
          }
        }

        topMarginDP = offset;
      } else {
        topMarginDP = 74;
      }

      params.topMargin = yPos - DeviceUtils.dpToPx(this.resources.density, topMarginDP);
    } else {
      params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
      // Small screens start the column 25 dp above the bottom of the 220 dp icon area; normal
      // screens start it 12 dp above the bottom of the 235 dp area.
      if (isSmallScreen()) {
        topMarginDP = 25;
        params.topMargin = this.getAnimatorHeight() - DeviceUtils.dpToPx(this.resources.density, topMarginDP);
      } else {
        topMarginDP = 12;
        params.topMargin = this.getAnimatorHeight() - DeviceUtils.dpToPx(this.resources.density, topMarginDP);
      }
    }

    return params;
  }

  /**
   * Fades fromView from opaque to transparent; if busy is set or either view is null, nothing
   * happens.
   */
  public final void fadeOut(View fromView, View toView) {
    if (!this.busy) {
      if (fromView != null) {
        if (toView != null) {
          ObjectAnimator alpha = ObjectAnimator
              .ofFloat(fromView, "alpha", 1f, 0.0f);
          alpha.setDuration(200L);
          // CrossFadeListener handles what happens after the 200 ms fade, using both views.
          alpha.addListener(new CrossFadeListener(this, toView, fromView));
          alpha.start();
        }
      }
    }
  }

  public final void updateTimeText(long timeMillis) {
    if (this.lastUpdatedView != null) {
      // Stores the time even when it is a sentinel, so the queued refresh re-renders the same
      // value.
      this.lastUpdateTime = timeMillis;
      // Removes any queued refresh first, so at most one once-a-minute message is pending.
      this.handler.removeMessages(1);
      String text;
      // -1 and -2 are sentinels that show fixed strings and do not queue a refresh; bindItem
      // passes -2 for unavailable data and onDataStale passes it for stale data.
      if (timeMillis == -1) {
        text = this.getResources().getString(2131427457);
      } else if (timeMillis == -2) {
        text = this.getResources().getString(2131427456);
      } else {
        Context ctx = this.getContext();

        // Elapsed whole minutes since timeMillis, using integer division. A time in the future
        // gives a negative count and falls into the first branch.
        long minutesAgo = System.currentTimeMillis();
        minutesAgo = minutesAgo - timeMillis;
        minutesAgo = minutesAgo / 1000L;
        minutesAgo = minutesAgo / 60L;
        String timeAgoText;
        // Up to 1 minute uses a fixed string, under 60 shows minutes, under 1440 (one day) shows
        // whole hours, and anything longer shows whole days. For example, 150 minutes shows 2
        // hours and 3000 minutes shows 2 days.
        if (minutesAgo <= 1L) {
          timeAgoText = ctx.getString(2131427389);
        } else if (minutesAgo < 60L) {
          timeAgoText = ctx.getString(2131427401, minutesAgo);
        } else if (minutesAgo < 1440L) {
          minutesAgo /= 60;
          timeAgoText = ctx.getString(2131427387, minutesAgo);
        } else {
          minutesAgo /= 1440;
          timeAgoText = ctx.getString(2131427370, minutesAgo);
        }
        // Places the relative text inside an outer format string.
        text = ctx.getString(2131427390, timeAgoText);
        // Refresh the relative time once a minute
        this.handler.sendEmptyMessageDelayed(1, 60000);
      }

      this.lastUpdatedView.setText(text);
    }
  }

  @Override
  public final void handleMessage(Message message) {
    switch (message.what) {
      case 1:
        // Re-renders from the stored time, which queues the next refresh unless that time is a
        // sentinel.
        this.updateTimeText(this.lastUpdateTime);
      default:
    }
  }

  @Override
  public final void onDataStale(boolean stale) {
    // Only the stale case changes the display; false leaves the current text and any queued
    // refresh as they are.
    if (stale) {
      this.updateTimeText(-2);
    }
  }

  @Override
  public final void setItem(DBItem item) {
    // A null item is ignored and the previous item stays bound.
    if (item != null) {
      this.currentItem = item;
      if (this.ready) {
        this.bindItem(item);
      }
    }
  }

  @Override
  public final void showUnavailable() {
    // Cancels the minute refresh so a queued message cannot overwrite the fixed text set here;
    // lastUpdateTime keeps its old value.
    this.handler.removeMessages(1);
    if (this.lastUpdatedView != null) {
      this.lastUpdatedView.setText(2131427457);
    }
  }

  @Override
  public final void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
    super.onSizeChanged(width, height, oldWidth, oldHeight);
    // post defers the queued task to a later turn of the UI thread's message loop, after this size
    // change has finished.
    post(new com.google.android.gms.internal.consent_sdk.PostedTask(15, this));
  }

  public final void updatePivot() {
    float pivotX;
    // Only large layouts move the pivot. For an 800 px container, it moves to 200 px with
    // paddingEnabled set, or 400 px without it. Integer division happens before the float
    // conversion.
    if (isLargeLayout()) {
      if (paddingEnabled) {
        pivotX = this.getLayoutContainer().getWidth() / 4;
        this.animatorView.setPivotX(pivotX);
      } else {
        pivotX = this.getLayoutContainer().getWidth() / 2;
        this.animatorView.setPivotX(pivotX);
      }
    }
  }

  public final void bindItem(DBItem item) {
    // If unavailable data arrives while the details box is showing, the card cross-fades back to
    // the condition view.
    if (item.isUnavailable() && this.infoBox != null && this.infoBox.getVisibility() == View.VISIBLE) {
      this.fadeOut(this.infoBox, this.conditionView);
    }

    // Cancels the pending refresh before rebinding; updateTimeText below queues a new one for real
    // update times.
    this.handler.removeMessages(1);
    if (item.isUnavailable()) {
      // Unavailable data blanks the temperature, and the condition line gets only the description
      // followed by a newline.
      this.temperatureView.setText("");
    } else {
      String temperatureText = NumberFormat.getInstance().format(item.getTemperature()) + "\u00B0";
      this.temperatureView.setText(temperatureText);
    }

    // The description and a newline always lead the condition text; the second line is built after
    // it and drawn smaller.
    String conditionText = item.getDescription() + "\n";
    if (item.isUnavailable()) {
      this.conditionView.setText(conditionText);
    } else {
      String highLow = "";
      ArrayList dailyForecast = item.getWeekly();
      // High and low come from the first entry of the weekly list; with a null or empty list the
      // arrows are left out.
      if (dailyForecast != null && dailyForecast.size() > 0) {
        highLow =
            "\u2191 "
                + NumberFormat.getInstance().format(((DBWeekly) dailyForecast.get(0)).getHigh())
                + "\u00B0 \u2193 "
                + NumberFormat.getInstance().format(((DBWeekly) dailyForecast.get(0)).getLow())
                + "\u00B0";
      }

      // The feels-like reading is only added when it differs from the temperature. For example, 18
      // against 20 gives "Cloudy", a newline, then the feels-like text, then the high and low.
      if (item.getFeelsLike() != item.getTemperature()) {
        conditionText = conditionText + formatFeelsLike(getContext(), item) + " " + highLow;
      } else {
        conditionText = conditionText + highLow;
      }

      SpannableString conditionSpannable = new SpannableString(
          conditionText);
      int firstSpace = conditionText.indexOf("\n");
      RelativeSizeSpan sizeSpan =
          new RelativeSizeSpan(0.65f);
      // Everything from the newline to the end is drawn at 65% size, so only the description keeps
      // the full condition size.
      conditionSpannable.setSpan(sizeSpan, firstSpace, conditionText.length(), 0);
      if (item.getFeelsLike() != item.getTemperature()) {
        int start = conditionText.indexOf("\n");
        // The color span ends just past the first degree sign in the text, which is the end of the
        // feels-like value when the description contains none.
        int end = conditionText.indexOf("\u00B0") + 1;
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.WHITE);
        conditionSpannable.setSpan(colorSpan, start, end, 0);
      }

      this.conditionView.setText(conditionSpannable);
    }

    // The details values exist only outside simple UI mode, matching the constructor branch that
    // creates them.
    if (!WeatherActivity2.simpleUi) {
      boolean imperial = item.isImperial();
      String humidityStr = NumberFormat.getInstance().format(item.getHumidity()) + "%";
      this.infoValue1.setText(humidityStr);
      String windStr = formatWind(this.getContext(), item, false);
      SpannableString windSpannable = new SpannableString(
              windStr);
      // Shrinks everything from the first space onward, which is the unit part of a value such as
      // "12.3 km/h".
      windSpannable.setSpan(
          new RelativeSizeSpan(0.65f), windStr.indexOf(" "), windStr.length(), 0);
      this.infoValue2.setText(windSpannable);
      // A precipitation of exactly zero hides the whole third row, label and value together.
      if (item.getPrecipitation() != 0.0f) {
        this.infoLabel3.setVisibility(View.VISIBLE);
        this.infoValue3.setVisibility(View.VISIBLE);
        String precipitationStr;
        if (imperial) {
          precipitationStr =
              NumberFormat.getInstance().format(item.getPrecipitation()) + " in";
        } else {
          // Metric precipitation is truncated to whole millimetres, so 2.7 shows "2 mm"; imperial
          // keeps the fraction in the default number format.
          precipitationStr =
              NumberFormat.getInstance().format((int) item.getPrecipitation()) + " mm";
        }

        SpannableString precipitationSpannable =
            new SpannableString(precipitationStr);
        RelativeSizeSpan sizeSpan =
            new RelativeSizeSpan(0.65f);
        precipitationSpannable
            .setSpan(
                sizeSpan, precipitationStr.indexOf(" "), precipitationStr.length(), 0);
        this.infoValue3.setText(precipitationSpannable);
      } else {
        this.infoLabel3.setVisibility(View.GONE);
        this.infoValue3.setVisibility(View.GONE);
      }
    }

    // Unavailable data uses the -2 sentinel, so updateTimeText shows its fixed text and queues no
    // refresh.
    long timeMillis = item.isUnavailable() ? -2 : item.getUpdateTime();
    this.updateTimeText(timeMillis);
    ((WeatherIconView) this.getAnimator()).setCondition(item);
  }

  /**
   * Both animations run together for 500 ms with an overshoot of 1.5, so each target briefly goes
   * past its final value before settling.
   */
  public final void animateIn() {
    OvershootInterpolator interpolator =
        new OvershootInterpolator(1.5f);
    WeatherIconView animator = this.animatorView;
    if (animator != null) {
      AnimatorSet animatorSet = new AnimatorSet();
      animatorSet.setInterpolator(interpolator);
      animatorSet.setDuration(500L);
      // The icon grows from 30% to full scale, overriding any 0.9 scale set earlier; after this it
      // ends at 1.0.
      ObjectAnimator scaleX = ObjectAnimator.ofFloat(animator, "scaleX", 0.3f, 1.0f);
      ObjectAnimator scaleY = ObjectAnimator.ofFloat(animator, "scaleY", 0.3f, 1.0f);
      animatorSet.playTogether(scaleX, scaleY);
      animatorSet.start();
    }

    ScrollView scrollView = this.scrollView;
    if (scrollView != null) {
      AnimatorSet scrollAnimatorSet = new AnimatorSet();
      scrollAnimatorSet.setDuration(500L);
      scrollAnimatorSet.setInterpolator(interpolator);
      float density = this.resources.density;
      // The scroll column slides up from 30 dp below its place while fading from the 0.3 alpha set
      // in the constructor to opaque.
      ObjectAnimator translateY =
          ObjectAnimator.ofFloat(scrollView, "translationY", DeviceUtils.dpToPx(density, 30), 0.0f);
      ObjectAnimator alpha = ObjectAnimator.ofFloat(scrollView, "alpha", 0.3f, 1.0f);
      scrollAnimatorSet.playTogether(translateY, alpha);
      scrollAnimatorSet.start();
    }
  }

  static {
    DEFAULT_STATE = 0;
  }
}
