/*
 * Builds and runs a full-screen settings page with a header, a scrolling list of setting rows and
 * a slide-in background picker. loadContent creates every view once from the container's config
 * Bundle, and onConfigUpdated later pushes new config values into the same views. Row clicks
 * arrive in onClick and switch changes in onCheckedChanged, and both forward the chosen values to
 * the activity. The picker and the theme preview share the page's state through the picker and
 * preview fields. The header and scroll margins are recomputed after each size change.
 */
package com.drabevik.swan.layout.views.v21;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.StateSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import com.lanrano.helper.EnvInfo;
import com.lanrano.helper.Res;
import com.lanrano.helper.ScreenInfo;
import com.drabevik.controls.switches.StateListColors;
import com.drabevik.controls.switches.SwitchButton;
import com.drabevik.controls.switches.SwitchButtonResources;
import com.drabevik.swan.R;
import com.drabevik.swan.WeatherActivity2;
import com.drabevik.swan.layout.LayoutContainer;
import com.drabevik.swan.layout.views.Menu;
import com.drabevik.swan.layout.views.layouts.BaseLayout;
import com.drabevik.swan.layout.views.v21.utils.CompabilityUtils;
import com.drabevik.swan.layout.views.v21.utils.GradientFactory;
import com.drabevik.swan.utils.AwesomeShape;
import com.drabevik.wallpaperloader.WallSize;
import com.drabevik.wallpaperloader.WallpaperLoader;

/**
 * Handles both row clicks and switch changes itself, so every row and switch built here registers
 * this object as its listener.
 */
public class Settings extends BaseLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{
	public static final int	COLOR_BG_PAGE = 0xFF3C3C3C;

	/**
	 * Added to a row's id to form the id of that row's switch. For example 1011 + ID_NOTIFICATIONS
	 * (3) gives 1014 and 1011 + ID_LOCATION (5) gives 1016, which keeps switch ids apart from the
	 * row ids 1 to 9.
	 */
	private static final int SWITCH_ID_OFFSET = 1011;
	/**
	 * View ids used by onClick and by the header layout rules. ID_TITLE2 is given to the title
	 * only on round screens with the version 21 layout, where both the arrow and the title act as
	 * back buttons.
	 */
	private static final int ID_HEADER = 1, ID_TITLE = 2, ID_TITLE2 = 9, ID_NOTIFICATIONS = 3, ID_UNIT = 4, ID_LOCATION = 5, ID_THEME = 6, ID_WU = 7, ID_GDPR = 8;
	private static final int SWITCH_WIDTH = 42;
	/**
	 * Each color table holds one entry, which createCustomSwitchResources pairs with a checked or
	 * wildcard state.
	 */
	private static final int[] SWITCH_THUMB_ON = {0xFF7DC7C0};
	private static final int[] SWITCH_THUMB_OFF = {0xFFB9B9B9};
	private static final int[] SWITCH_TRACK_OFF = {0xFF686868};
	private static final int[] SWITCH_TRACK_ON = {0xFF425856};
	/**
	 * Milliseconds for the unit field's switch animation, used both for user clicks and for config
	 * updates.
	 */
	private static final int UNIT_FIELD_ANIMATION_DURATION = 275;
	/**
	 * Text size and padding values; the padding is always passed through res.s before it is used
	 * as a view padding or margin.
	 */
	public static final int SIZE_TEXT = 20, PADDING_DEFAULT = 15;

	/**
	 * One grey entry for the enabled state, shared by the stateful backgrounds of every row and of
	 * the back button.
	 */
	private ColorStateList colorsList;
	private RelativeLayout header;
	private ScrollView scroll;
	private LayoutContainer container;
	/**
	 * Non-null from the start of showBackgroundPicker until the end of hidePicker's exit
	 * animation, so it also guards against opening a second picker.
	 */
	private BackgroundPicker picker;
	private TextView themeFieldTextView;
	/**
	 * preview shows the current theme thumbnail; preview2 sits on top of it and is visible only
	 * while a new thumbnail fades in.
	 */
	private ImageView back, preview, preview2;
	private UnitField unitField;
	private LinearLayout themeField, notificationsField, locationField, gdprField;
	private String[] themesNames;
	private SwitchButtonResources sbr;
	private Menu menu;

	public Settings(Menu menu, Res res) {
		super(menu.getContext(), res);
		this.menu = menu;
		this.container = menu.getContainer();
		
		// consume all touches so they don't reach the views below
		setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				return true;
			}
		});
		
		// Every view is built here, so header, scroll, unitField and the preview views exist as
		// soon as the constructor returns.
		loadContent();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// Posting defers the margin updates until the current layout pass is over, because
		// changing layout params inside onSizeChanged would not take effect in that pass.
		if(h != oldh || w != oldw){
			post(new Runnable() {
				@Override
				public void run() {
					if(header != null)
						header.setLayoutParams(getHeaderParams(res));

					// Side margins come from the menu and depend on orientation, so a rotation
					// changes how wide the list is.
					int sides = menu.getPagePaddings(container.isLandscape());

					if(scroll != null){
						RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) scroll.getLayoutParams();

						lp.leftMargin = sides;
						lp.rightMargin = sides;

						scroll.setLayoutParams(lp);
					}
				}
			});

		}
	}

	/**
	 * The shared switch resources exist only if a row was built on the pre-version-21 path.
	 */
	public void onDestroy(){
		if(sbr != null)
			sbr.release();
	}

	public String[] getThemesNames(){
		return themesNames;
	}

	/**
	 * Reads the "background" preference (default 1) and uses it both as the thumbnail's name key
	 * and as an index into themesNames, so it must lie within that array.
	 */
	public void updateThemeField(){
		int bgID = ((WeatherActivity2)getContext()).getPrefs().getInt("background", 1);
		
		// Asks for one 50 by 50 scaled bitmap; the loader calls back onWLModify with a canvas to
		// draw the gradient on and onWLResult with the finished images or an error.
		WallpaperLoader.load(getContext(), new WallSize[]{new WallSize(res.s(50),res.s(50))}, new String[]{Menu.getBGName(bgID)}, new WallpaperLoader.WLCallback() {
			@Override
			public void onWLResult(Context context, int wallType, final Bitmap[] images, Exception error) {
				// Cross-fade: preview2 fades in from 0 to 1 over 150 ms with the new image, then
				// on the end the image is moved to preview and preview2 is hidden again, ready for
				// the next change.
				ObjectAnimator fadeIn = ObjectAnimator.ofFloat(preview2, "alpha", 0f,1f);
				fadeIn.setDuration(150);
				fadeIn.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationStart(Animator animation) {
						super.onAnimationStart(animation);
						// images may be null when loading failed. In that case the fade still runs,
						// but it shows nothing new and preview keeps its old image.
						if(preview2 != null && images != null){
							preview2.setVisibility(View.VISIBLE);
							preview2.setImageBitmap(images[0]);
						}
					}

					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						if(preview != null && images != null && images[0] != null && preview2 != null){
							preview.setImageBitmap(images[0]);
							preview2.setVisibility(View.GONE);
						}
					}
				});
				fadeIn.start();
			}

			@Override
			public void onWLModify(Context context, int wallType, Canvas c) {
				GradientFactory.drawGradient(c);
			}
		});
		
		// The label is set at once, without waiting for the thumbnail load to finish.
		themeFieldTextView.setText(getTextBG(themesNames[bgID]));
	}

	@Override
	public void onClick(View view) {
		// Rows with a switch toggle that switch here, and the toggle then reaches
		// onCheckedChanged, which passes the value on to the activity.
		switch(view.getId()){
			case ID_TITLE:
			case ID_TITLE2:
				onBackPressed();
		break;
			case ID_NOTIFICATIONS:
				// The notifications row is never built on TV, so no switch lookup is made there.
				if(!WeatherActivity2.isTv())
					((CompoundButton)findViewById(SWITCH_ID_OFFSET+ID_NOTIFICATIONS)).toggle();
		break;
			case ID_LOCATION:
				((CompoundButton)findViewById(SWITCH_ID_OFFSET+ID_LOCATION)).toggle();
		break;
			case ID_UNIT:
				// The unit field has no switch; its state is flipped first and then read back, so
				// the activity receives the new value.
				unitField.setActive(!unitField.isFahrenheitActive(), UNIT_FIELD_ANIMATION_DURATION);
				getActivity().setFahrenheit(unitField.isFahrenheitActive());
		break;
			case ID_THEME:
				showBackgroundPicker();
		break;
			case ID_GDPR:
				getActivity().changeConsent();
		break;
		}
	}

	/**
	 * Returns focus to the list and the back arrow, which showBackgroundPicker took away while the
	 * picker was open.
	 */
	public void hidePicker(){
		if(picker == null) return;

		scroll.setDescendantFocusability(ScrollView.FOCUS_AFTER_DESCENDANTS);
		scroll.setFocusable(true);
		if(back != null)
			back.setFocusable(true);

		AnimatorSet set = new AnimatorSet();
		set.setDuration(175);

		// Slides down by 30% of the page height, for example 300 px on a 1000 px page, while
		// fading to 0 over 175 ms.
		ObjectAnimator slide = ObjectAnimator.ofFloat(picker,"translationY",getHeight()*0.30f);
		ObjectAnimator fade = ObjectAnimator.ofFloat(picker,"alpha",1f, 0f);

		set.playTogether(slide,fade);
		set.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {

				// picker is cleared only after removal, so showBackgroundPicker keeps returning
				// early until the exit animation has finished.
				removeView(picker);
				picker = null;
			}
		});

		set.start();
	}

	public void setBG(int c){
		container.setBG(c);
	}
	
	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		// Switch ids are row ids plus SWITCH_ID_OFFSET, which is how both switch kinds built in
		// getRow are told apart here.
		switch(button.getId()){
			case SWITCH_ID_OFFSET + ID_NOTIFICATIONS:
				getActivity().setNotification(isChecked);
		break;
			case SWITCH_ID_OFFSET + ID_LOCATION:
				// Marks the container before sending the new value, so the container can tell that
				// the switch was changed.
				container.setAutoLocationSwitched(true);
				getActivity().setAutoLocation(isChecked);
		break;
		}
	}

	public void onConfigUpdated(Bundle config) {
		// findViewById returns null for a row that was not built, such as notifications on TV,
		// hence each null check below.
		CompoundButton notificationsSwitch = (CompoundButton)findViewById(SWITCH_ID_OFFSET+ID_NOTIFICATIONS);
		// The listener stays attached here, so if the stored value differs from the switch,
		// onCheckedChanged runs and calls setNotification.
		if(notificationsSwitch != null)
			notificationsSwitch.setChecked(config.getBoolean("use_not"));

		if(unitField != null){
			// The unit field animates only when the value actually changed.
			boolean fh = config.getBoolean("use_fh");
			if(unitField.isFahrenheitActive() != fh)
				unitField.setActive(fh, UNIT_FIELD_ANIMATION_DURATION);
		}

		CompoundButton locationSwitch = (CompoundButton)findViewById(SWITCH_ID_OFFSET+ID_LOCATION);
		if(locationSwitch != null){
			// When "pr_av" is false, the whole row is hidden, so a click can't toggle the switch.
			if(config.getBoolean("pr_av")){
				((View) locationSwitch.getParent()).setVisibility(View.VISIBLE);
				onSetAutoLocation(config.getBoolean("use_auto"));
			}else
				((View) locationSwitch.getParent()).setVisibility(View.GONE);
		}
	}

	// The listener is off while the switch is set, so this isn't taken for a user change.
	public void onSetAutoLocation(boolean use_auto) {
		CompoundButton locationSwitch = (CompoundButton)findViewById(SWITCH_ID_OFFSET+ID_LOCATION);
		locationSwitch.setOnCheckedChangeListener(null);
		locationSwitch.setChecked(use_auto);
		locationSwitch.setOnCheckedChangeListener(this);
	}
	
	public boolean onBackPressed(){
		// The open picker gets the back press first; otherwise the settings page is closed, so
		// this method always returns true.
		boolean handled = picker != null ? picker.onBackPressed() : false;

		if(!handled){
				menu.hideNormalSettings();
				handled = true;
		}

		return handled;
	}

	public WeatherActivity2 getActivity(){
		return container.getActivity();
	}

	public LayoutContainer getLayoutContainer() {
		return container;
	}

	/**
	 * The checked state gets the ON colors and the wildcard state, which matches any state, gets
	 * the OFF colors.
	 */
	public static SwitchButtonResources createCustomSwitchResources(Res res) {
		StateListColors thumbColors = new StateListColors();
		thumbColors.addStateColors(new int[]{android.R.attr.state_checked}, SWITCH_THUMB_ON);
		thumbColors.addStateColors(StateSet.WILD_CARD, SWITCH_THUMB_OFF);

		StateListColors trackColors = new StateListColors();
		trackColors.addStateColors(new int[]{android.R.attr.state_checked}, SWITCH_TRACK_ON);
		trackColors.addStateColors(StateSet.WILD_CARD, SWITCH_TRACK_OFF);

		// Width is 42 scaled, and half of it goes to the next argument, for example 84 and 42 when
		// res.s doubles values.
		int trackWidth = res.s(SWITCH_WIDTH);
		return new SwitchButtonResources(trackColors, thumbColors, trackWidth, trackWidth/2, 0, 0.0f);
	}

	public Menu getMenu(){
		return menu;
	}

	/**
	 * Produces the theme name under the "change theme" caption, with the second line shrunk to 75%
	 * and greyed, for example "Change theme\nDark" with "Dark" styled.
	 */
	private CharSequence getTextBG(String t){
		t = getContext().getString(R.string.change_theme) + "\n" + t;
		SpannableString ss = new SpannableString(t);
		// The newline is always added above, so indexOf never returns -1 here.
		ss.setSpan(new RelativeSizeSpan(0.75f), t.indexOf("\n"), t.length(), 0);
		ss.setSpan(new ForegroundColorSpan(0xFFBEBEBE), t.indexOf("\n"), t.length(), 0);
		
		return ss;
	}

	/**
	 * Builds one clickable row with a label and, when withSwitcher is true, a switch whose id is
	 * SWITCH_ID_OFFSET + id and whose initial state is state.
	 */
	private LinearLayout getRow(int id, CharSequence headline, Typeface robotoRegular,boolean state, boolean withSwitcher){
		int p = res.s(PADDING_DEFAULT);

		LinearLayout field = new LinearLayout(getContext());
		field.setFocusable(true);
		Res.setBG(field, CompabilityUtils.getStatefullBG(colorsList, 0xFFAAAAAA, 0, new ColorDrawable(0xFF262626), null));
		field.setOnClickListener(this);
		field.setId(id);
		field.setOrientation(LinearLayout.HORIZONTAL);
		field.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		TextView switcherLabel = new TextView(getContext());
		switcherLabel.setTextColor(Color.WHITE);
		res.ts(switcherLabel, SIZE_TEXT);
		
		switcherLabel.setText(headline);
		if(robotoRegular != null)
			switcherLabel.setTypeface(robotoRegular);
		
		switcherLabel.setPadding(p,p,p,p);
		// Zero width with weight 1 lets the label fill what the switch leaves over.
		switcherLabel.setLayoutParams(new LinearLayout.LayoutParams(0,LayoutParams.WRAP_CONTENT,1));
		field.addView(switcherLabel);

		if(withSwitcher){
			// Version 21 and later use the platform Switch; older versions use SwitchButton drawn
			// from the shared sbr.
			if(WeatherActivity2.isVersion21()){
				Switch switcher = new Switch(getContext());
				// The switch is not focusable, so keyboard or remote focus lands on the row, and a
				// row click toggles the switch through onClick.
				switcher.setFocusable(false);
				switcher.setPadding(p, 0, p, 0);
				switcher.setChecked(state);
				switcher.setOnCheckedChangeListener(this);
				switcher.setId(SWITCH_ID_OFFSET + id);

				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				lp.gravity = Gravity.CENTER_VERTICAL;
				switcher.setLayoutParams(lp);

				field.addView(switcher);
			} else {
				// The switch rows built on this path share one sbr, which onDestroy releases.
				if(sbr == null)
					sbr = createCustomSwitchResources(res);
				SwitchButton switcher = SwitchButton.createSwitchButton(getContext(), new AwesomeShape(sbr), state);
				switcher.setFocusable(false);
				switcher.setOnCheckedChangeListener(this);
				switcher.setId(SWITCH_ID_OFFSET + id);

				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				lp.rightMargin = p;
				lp.leftMargin = p;
				lp.gravity = Gravity.CENTER_VERTICAL;
				switcher.setLayoutParams(lp);

				field.addView(switcher);
			}
		}

		return field;
	}

	private View getSeparator() {
		View v = new View(getContext());
		// A one-unit-high line placed between rows.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, res.s(1));
		v.setLayoutParams(lp);
		Res.setBG(v, new ColorDrawable(0xFF3A3A3A));
		Res.cacheView(v);
		return v;
	}

	private void showBackgroundPicker(){
		// Returns early while a picker exists, including during its exit animation.
		if(picker != null) return;

		// Blocks focus in the list and on the back arrow while the picker covers them; hidePicker
		// undoes this.
		scroll.setDescendantFocusability(ScrollView.FOCUS_BLOCK_DESCENDANTS);
		scroll.setFocusable(false);
		if(back != null)
			back.setFocusable(false);
		
		picker = new BackgroundPicker(this, res);
		picker.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		addView(picker);

		AnimatorSet set = new AnimatorSet();
		set.setDuration(175);

		// Starts 30% of the page height lower and fully transparent, and ends in place and opaque
		// after 175 ms.
		ObjectAnimator slide = ObjectAnimator.ofFloat(picker,"translationY",getHeight()*0.30f, 0f);
		ObjectAnimator fade = ObjectAnimator.ofFloat(picker,"alpha",0f,1f);

		set.playTogether(slide,fade);
		set.start();
	}

	private void loadContent() {
		// themesNames must be set before getThemeRow runs, because updateThemeField indexes it.
		themesNames = menu.getThemesNames();

		Res.setBG(this, new ColorDrawable(COLOR_BG_PAGE));

		colorsList = new ColorStateList(new int[][]{View.ENABLED_STATE_SET},	new int[]{0xFFAAAAAA});

		int p = res.s(PADDING_DEFAULT);

		// header
		header = new RelativeLayout(getContext());
		header.setId(ID_HEADER);
		Res.setBG(header, new ColorDrawable(0xFF5F5F5F));
		RelativeLayout.LayoutParams hlp = getHeaderParams(res);

		header.setLayoutParams(hlp);
		addView(header);

		Drawable backPressed = res.getDrawable(R.drawable.arrow_back);
		// Round-screen handling applies only to watches that report a round screen.
		boolean round = ScreenInfo.isWatch() && getActivity().isRoundScreen();

		RelativeLayout cont = null;
		RelativeLayout.LayoutParams lp;

		// On version 21 and later the back arrow is a separate ImageView; before that the title
		// carries the arrow as a compound drawable and acts as the back button itself.
		if(WeatherActivity2.isVersion21()){
			if(round){
				cont = new RelativeLayout(getContext());
				RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
				lp3.addRule(RelativeLayout.CENTER_HORIZONTAL);
				cont.setLayoutParams(lp3);

				header.addView(cont);
			}

			back = new ImageView(getContext());
			back.setFocusable(true);
			back.setId(ID_TITLE);
			back.setScaleType(ImageView.ScaleType.CENTER);
			back.setOnClickListener(this);
			back.setImageDrawable(backPressed);
			// A 56 by 56 scaled touch area, the same height as the header.
			lp = new RelativeLayout.LayoutParams(res.s(56), res.s(56));
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			back.setLayoutParams(lp);
			
			if(cont != null)
				cont.addView(back);
			else
				header.addView(back);
			
			Res.setBG(back, CompabilityUtils.getStatefullBG(colorsList, 0xFFAAAAAA, 0, null, null));
		}
		
		final Typeface robotoRegular = getActivity().getRobotoRegular();
		
		CharSequence t = getContext().getString(R.string.settings);
		TextView title = new TextView(getContext());
		title.setGravity(Gravity.CENTER_VERTICAL);
		title.setText(t);
		title.setTextColor(Color.WHITE);
		title.setTypeface(robotoRegular);
		res.ts(title, 21);
		if(WeatherActivity2.isVersion21()){
			lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, res.s(56));
			// back is non-null here because this branch runs only on version 21, where back was
			// created above.
			lp.addRule(RelativeLayout.RIGHT_OF, back.getId());
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			// On round screens the title is pulled 10 scaled units toward the arrow; otherwise it
			// is pushed 9 away, for example res.s(18)/2 = 9 when res.s returns 18.
			lp.leftMargin = round ? res.s(-10) : res.s(18) / 2;
		} else {
			title.setPadding(res.s(5), 0, 0, 0);
			title.setBackgroundColor(0xFFFF0000);
			title.setId(ID_TITLE);
			title.setOnClickListener(this);
			title.setFocusable(true);
			title.setCompoundDrawablesWithIntrinsicBounds(backPressed, null, null, null);
			title.setCompoundDrawablePadding(res.s(10));
			title.setGravity(Gravity.CENTER_VERTICAL);
			lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, res.s(56));
			lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			Res.setBG(title, CompabilityUtils.getStatefullBG(colorsList, 0xFFAAAAAA, 0, null, null));
		}

		// On a round screen the title is clickable too, and ID_TITLE2 sends it to the same back
		// handling as ID_TITLE.
		if(round && WeatherActivity2.isVersion21()){
			title.setId(ID_TITLE2);
			title.setOnClickListener(this);
		}
		
		title.setLayoutParams(lp);
		
		if(cont != null)
			cont.addView(title);
		else
			header.addView(title);
		
		// body
		scroll = new ScrollView(getContext());
		Res.setBG(scroll, new ColorDrawable(0xFF262626));

		RelativeLayout.LayoutParams slp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		// The list starts below the header, so it depends on the header having its id set.
		slp.addRule(RelativeLayout.BELOW, header.getId());

		scroll.setLayoutParams(slp);

		addView(scroll);

		// field
		LinearLayout field = new LinearLayout(getContext());
		field.setOrientation(LinearLayout.VERTICAL);
		field.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		scroll.addView(field);

		Bundle cfg = container.getConfig();

		// When the config is missing, value stays false through the notifications step and also
		// feeds autoLoc, so all three start off.
		boolean value = cfg != null ? cfg.getBoolean("use_fh") : false;

		// unit switch
		unitField = new UnitField(getContext(), res, robotoRegular,getContext().getString(R.string.units));
		unitField.setFocusable(true);
		Res.setBG(unitField,
				CompabilityUtils.getStatefullBG(colorsList, 0xFFAAAAAA, 0,
						new ColorDrawable(0xFF262626), null));
		unitField.setId(ID_UNIT);
		unitField.setOnClickListener(this);
		// A duration of 0 sets the initial unit without animation.
		unitField.setActive(value, 0);
		unitField.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));

		field.addView(unitField);
		field.addView(getSeparator());

		// notifications switch
		if(!WeatherActivity2.isTv()){
			// value is reused: from here it holds the notifications state instead of the unit
			// state.
			if(cfg != null)
				value = cfg.getBoolean("use_not");

			String nh = getContext().getString(R.string.notifications) + "\n" + getContext().getString(R.string.notification_description);
			SpannableString nhSpan = new SpannableString(nh);
			nhSpan.setSpan(new RelativeSizeSpan(0.75f), nh.indexOf("\n"), nh.length(), 0);
			nhSpan.setSpan(new ForegroundColorSpan(0xFFBEBEBE), nh.indexOf("\n"), nh.length(), 0);
			notificationsField = getRow(ID_NOTIFICATIONS, nhSpan, robotoRegular,value, true);
			field.addView(notificationsField);
			field.addView(getSeparator());
		}

		// auto location switch
		String lh = getContext().getString(R.string.auto_location);
		SpannableString lhSpan = new SpannableString(lh);
		// The auto-location string must contain a newline, because setSpan with a start of -1
		// would throw.
		lhSpan.setSpan(new RelativeSizeSpan(0.75f), lh.indexOf("\n"), lh.length(), 0);
		lhSpan.setSpan(new ForegroundColorSpan(0xFFBEBEBE), lh.indexOf("\n"), lh.length(), 0);
		
		// If the config exists this reads "use_auto"; otherwise it falls back to value, which is
		// false then.
		boolean autoLoc = cfg != null ? cfg.getBoolean("use_auto") : value;
		// The location row is left out on Amazon devices and on TV, and onConfigUpdated then finds
		// no location switch.
		if(!EnvInfo.getManufacturer().equals("Amazon") && !WeatherActivity2.isTv()){
			locationField = getRow(ID_LOCATION, lhSpan, robotoRegular,autoLoc, true);
			field.addView(locationField);
			field.addView(getSeparator());
		}
		//GDPR button
		if(getActivity().hasConsent()){
			String nh = getContext().getString(R.string.gdpr);
			SpannableString nhSpan = new SpannableString(nh);
			nhSpan.setSpan(new RelativeSizeSpan(0.75f), nh.indexOf("\n"), nh.length(), 0);
			nhSpan.setSpan(new ForegroundColorSpan(0xFFBEBEBE), nh.indexOf("\n"), nh.length(), 0);
			// The consent row has no switch; its click goes straight to changeConsent in onClick.
			gdprField = getRow(ID_GDPR, nhSpan, robotoRegular, false, false);
			field.addView(gdprField);
			field.addView(getSeparator());
		}
		
		// change background button
		themeField = getThemeRow(robotoRegular);
		field.addView(themeField);
		field.addView(getSeparator());
		
		// On round watches 65 scaled units of empty space are added below the last row.
		if(ScreenInfo.isWatch() && getActivity().isRoundScreen()){
			View v = new View(getContext());
			LinearLayout.LayoutParams vLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, res.s(65));
			v.setLayoutParams(vLP);
			
			field.addView(v);
		}
	}
	
	
	/**
	 * Header params are 56 scaled high and pinned to the top. The top margin is the status bar
	 * height, except on small screens (getSize 2 or less) that are not tablet or TV, which get 0
	 * in landscape.
	 */
	private RelativeLayout.LayoutParams getHeaderParams(Res res){
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, res.s(56));

		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		if(!WeatherActivity2.isTabletOrTv()){
			if(ScreenInfo.getSize() <= 2)
				lp.topMargin = container.isLandscape() ? 0 : getStatusBarHeight();
			else
				lp.topMargin = getStatusBarHeight();
		} else
			lp.topMargin = getStatusBarHeight();

		return lp;
	}

	private LinearLayout getThemeRow(Typeface robotoRegular) {
		int p = res.s(PADDING_DEFAULT);

		LinearLayout field = new LinearLayout(getContext());
		field.setFocusable(true);
		Res.setBG(field,CompabilityUtils.getStatefullBG(colorsList, 0xFFAAAAAA, 0, new ColorDrawable(0xFF262626), null));
		field.setOnClickListener(this);
		field.setId(ID_THEME);
		field.setOrientation(LinearLayout.HORIZONTAL);
		field.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		themeFieldTextView = new TextView(getContext());
		themeFieldTextView.setTextColor(Color.WHITE);
		res.ts(themeFieldTextView, SIZE_TEXT);
	
		if(robotoRegular != null)
			themeFieldTextView.setTypeface(robotoRegular);
		
		themeFieldTextView.setPadding(p,p,p,p);
		// Weight 0.30 with MATCH_PARENT width lets the text take the space that the preview stub
		// does not need.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT,0.30f);

		themeFieldTextView.setLayoutParams(lp);
		field.addView(themeFieldTextView);
		
		// Holds preview and preview2 stacked at the same 50 by 50 size, so preview2 can fade in
		// exactly over preview.
		RelativeLayout stub = new RelativeLayout(getContext());
		lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER_VERTICAL;
		lp.rightMargin = res.s(15);
		stub.setLayoutParams(lp);
		
		field.addView(stub);
		
		preview = new ImageView(getContext());
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(res.s(50), res.s(50));
		preview.setLayoutParams(rlp);
		
		stub.addView(preview);
		preview2 = new ImageView(getContext());
		rlp = new RelativeLayout.LayoutParams(res.s(50), res.s(50));
		preview2.setLayoutParams(rlp);
		
		stub.addView(preview2);
		
		// preview2 starts hidden and is shown only during the cross-fade in updateThemeField.
		preview2.setVisibility(View.GONE);
		
		// Must run after the preview views and themeFieldTextView exist, because updateThemeField
		// writes into them.
		updateThemeField();
		
		return field;
	}
	

	/**
	 * Delegates to the container; onSizeChanged uses it through getHeaderParams.
	 */
	public int getStatusBarHeight() {
		return container.getStatusBarHeight();
	}

}
