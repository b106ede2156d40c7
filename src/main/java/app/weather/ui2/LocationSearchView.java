/*
 * The location search panel: a single-line input with a suggestion dropdown and a spinning loading
 * icon at its right. The constructor wires the adapter, which shares this view's network client,
 * and registers the focus, click, item-pick and editor listeners. Typing at least two characters
 * filters through LocationSearchAdapter. Picking an entry goes through ItemClickListener, which
 * checks locations against the limit of 20 and then closes the keyboard. hideKeyboard also
 * disconnects the client, so closing the keyboard ends any search still in progress.
 */
package app.weather.ui2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.InputType;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanrano.helper.UiHelper;
import com.drabevik.swan.R;
import com.drabevik.swan.WeatherActivity2;
import com.drabevik.weatherservice.db.DBItem;

import app.weather.backup.WeatherBackupClient;
import util.DeviceUtils;

public final class LocationSearchView extends BasePanel {
    /**
     * Spins the icon once every 2000 ms about its own centre, repeating until handleMessage or
     * DismissHandler clears it.
     */
    public final RotateAnimation loadingAnimation;

    public final ImageView loadingIcon;
    public final DropDownEditText input;
    public final LocationSearchAdapter adapter;
    public final WeatherBackupClient networkClient;
    /**
     * The saved locations; ItemClickListener reads the count, and setLocations replaces the set
     * and refreshes the adapter's filtering.
     */
    public SparseArray<DBItem> locations;

    public boolean keyboardShown, dropdownShown;

    public LocationSearchView(
            final Context context, final UiHelper helper,
            final SparseArray<DBItem> locations, final View panel,
            final boolean selectAdded
    ) {
        super(context, helper);

        // Both timeouts are 5000 ms, so a stalled lookup ends soon and reaches the error path.
        this.networkClient = new WeatherBackupClient();
        this.networkClient.readTimeout = 5 * 1000;
        this.networkClient.connectTimeout = 5 * 1000;

        this.locations = locations;
        // The adapter and this view share one client, so disconnecting it in hideKeyboard reaches
        // the adapter's requests too.
        this.adapter = new LocationSearchAdapter(context, this, this.networkClient, locations);

        this.adapter.setNotifyOnChange(true);

        this.setId(View.generateViewId());

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        lp.setMargins(
                0, DeviceUtils.dpToPx(helper.density, 10),
                0, DeviceUtils.dpToPx(helper.density, 10)
        );
        this.setLayoutParams(lp);

        DropDownEditText input = new DropDownEditText(context);
        this.input = input;
        // Gives the input a reference back to this view.
        input.controller = this;

        input.setId(View.generateViewId());
        input.setBackgroundColor(Color.TRANSPARENT);
        input.setLines(1);
        input.setTextColor(0xAAFFFFFF);
        input.setInputType(InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE);
        input.setImeOptions(EditorInfo.IME_ACTION_DONE);
        input.setHint(R.string.find_location);
        input.setHintTextColor(0x33FFFFFF);
        input.setAdapter(this.adapter);
        // A threshold of 0 lets the widget filter on any text, but SearchFilter ignores queries
        // shorter than two characters and showDropdown needs more than one.
        input.setThreshold(0);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

        // On non-large screens Done is kept and the fullscreen keyboard editor is switched off.
        if (!DeviceUtils.isLargeScreen())
            input.setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_FULLSCREEN);

        if (DeviceUtils.isLargeScreen()) {
            // The panel width is read once, here. For example, a 1000 px panel gives an 800 px
            // dropdown shifted 50 px left.
            input.setDropDownWidth(Math.round(panel.getWidth() * 0.8f));
            input.setDropDownHorizontalOffset(Math.round(panel.getWidth() * 0.05f) * -1);
        }

        // Mode 0 makes the handler open the dropdown when the input gains focus.
        input.setOnFocusChangeListener(new FocusChangeHandler(this, 0));

        input.setOnClickListener((view) -> showDropdown());

        input.setOnItemClickListener(new ItemClickListener(this, selectAdded));

        input.setOnEditorActionListener(new EditorActionListener(this));

        RelativeLayout.LayoutParams inputLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        // The 40 dp right padding keeps the text clear of the loading icon, which sits at the
        // right edge.
        input.setPadding(
                DeviceUtils.dpToPx(helper.density, 10), DeviceUtils.dpToPx(helper.density, 10),
                DeviceUtils.dpToPx(helper.density, 40), DeviceUtils.dpToPx(helper.density, 10)
        );

        input.setLayoutParams(inputLayoutParams);
        this.addView(input);

        this.loadingAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        this.loadingAnimation.setInterpolator(new LinearInterpolator());
        this.loadingAnimation.setRepeatCount(Animation.INFINITE);
        this.loadingAnimation.setDuration(2000);

        this.loadingIcon = new ImageView(context);
        this.loadingIcon.setAdjustViewBounds(true);
        this.loadingIcon.setScaleType(ImageView.ScaleType.CENTER);
        this.loadingIcon.setVisibility(View.INVISIBLE);

        final BitmapDrawable spinner = (BitmapDrawable) helper.getDrawable(R.drawable.ac_lb, Color.WHITE);
        spinner.setAntiAlias(true);
        spinner.setFilterBitmap(true);

        UiHelper.setImageDrawable(this.loadingIcon, spinner);

        RelativeLayout.LayoutParams loadingIconLP = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // The icon overlays the input's right end instead of taking a column of its own.
        loadingIconLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        loadingIconLP.setMargins(0, DeviceUtils.dpToPx(DeviceUtils.density, 15),
                DeviceUtils.dpToPx(helper.density, 10), 0
        );

        this.loadingIcon.setLayoutParams(loadingIconLP);
        this.addView(this.loadingIcon);

        // Posting defers the keyboard request until the view is on the UI thread's queue, after it
        // has been added and can take focus.
        this.post(() -> showKeyboard());
    }

    /**
     * The cast holds only when this view was built with a WeatherActivity2 context.
     */
    private WeatherActivity2 getActivity() {
        Context context = this.getContext();
        return (WeatherActivity2) context;
    }

    /**
     * Static entry point used by ItemClickListener to reach the hosting activity.
     */
    public static WeatherActivity2 activityOf(final LocationSearchView view) {
        return view.getActivity();
    }

    /**
     * Also marks the keyboard hidden and disconnects the shared client, which ends any lookup in
     * progress.
     */
    public final void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(this.input.getWindowToken(), 0);

        this.keyboardShown = false;
        this.networkClient.disconnect();
    }

    /**
     * Forces the soft keyboard to toggle and then moves focus to the input, which opens the
     * dropdown through the focus handler.
     */
    public final void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

        this.keyboardShown = true;

        this.input.requestFocus();
    }

    /**
     * Opens only when the input holds at least two characters, matching the minimum query length
     * SearchFilter acts on.
     */
    public final void showDropdown() {
        if (this.input.getText().length() > 1) {
            this.input.showDropDown();
            this.dropdownShown = true;
        }
    }

    /**
     * Puts recognized speech into the input, which starts filtering, and then tries to open the
     * dropdown.
     */
    public void setSpeech(final String text) {
        if (this.input != null && text != null) {
            this.input.setText(text);
            this.showDropdown();
        }
    }

    /**
     * Keeps this view's reference and the adapter's favorites list in step.
     */
    public void setLocations(final SparseArray<DBItem> locations) {
        this.locations = locations;
        this.adapter.setFavorites(this.locations);
    }
}
