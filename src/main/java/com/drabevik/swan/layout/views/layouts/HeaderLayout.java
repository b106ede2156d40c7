/*
 * Builds the weather screen's top bar as a horizontal LinearLayout. It holds a title showing the
 * city and time, a hidden "locations" label in the same spot, and round buttons for ambient
 * temperature, refresh/add and the menu. The constructor builds the views and wires their
 * listeners. onNewData and onTick feed the title through setCityText, and updateHeader switches
 * page modes, animating between the city title with the refresh icon and the locations label with
 * the plus icon. Several fields are shared between these calls: prevScreen, newPage, city and
 * time, and whichever drawable the refresh button holds, which decides what a click on it does.
 */
package com.drabevik.swan.layout.views.layouts;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Build;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrano.helper.EnvInfo;
import com.lanrano.helper.Res;
import com.lanrano.helper.ScreenInfo;
import com.drabevik.swan.AmbientTemperatureSensorManager;
import com.drabevik.swan.R;
import com.drabevik.swan.WeatherActivity2;
import com.drabevik.swan.layout.LayoutContainer;
import com.drabevik.swan.layout.views.v21.utils.CompabilityUtils;
import com.drabevik.weatherservice.db.DBItem;

import java.util.ArrayList;
import java.util.List;

public class HeaderLayout extends LinearLayout{
	/**
	 * View ids for the title (1) and the refresh button (2).
	 */
	private static final int 
		ID_CITY_TEXT_VIEW = 1,
		ID_REFRESH_VIEW = 2;
	
	/**
	 * Unscaled height, converted with res.s in getHeaderParams.
	 */
	private static final int 
		HEADER_HEIGHT = 60;
	
	/**
	 * prevScreen is the page from the previous updateHeader call (-1 before any), and while it is
	 * 0 setCityText leaves the title hidden; activeId marks the displayed location in the picker;
	 * newPage is the current page, where 0 is the locations page.
	 */
	private int 
		prevScreen = -1,
		activeId,
		newPage = 1;

	/**
	 * Set by onTick when there is no data or the page is not 1; cleared by onNewData and
	 * showLocationsHeader.
	 */
	private boolean 
		haveToUpdateTime;
	
	
	/**
	 * Last item given to onNewData; onTick reads its local time.
	 */
	private DBItem 
		data;
	
	private SparseArray<DBItem> 
		locations;

	/**
	 * next24H and next5D are the subtitles for pages 2 and 3; currentCity and country feed the
	 * long-press dialog; city is the last name passed to setCityText.
	 */
	private String
		time,
		city,
		next24H,
		next5D,
		country,
		currentCity;
	

	/**
	 * The drawable it holds (refreshDrawable or plusDrawable) selects the click action.
	 */
	public ImageView
		refreshImageView;
	
	private final RotateAnimation
		refreshAnimation;
	
	public TextView
		cityText;

	private TextView
		locationsLabel;
	
	/**
	 * Compared with equals against the button's current drawable, so these exact instances must be
	 * the ones set on refreshImageView.
	 */
	private Drawable 
		plusDrawable,
		refreshDrawable;
	
	private ImageView
		menu,
		ambientTemperatureImageView;
	
	private final Res
		res;
	
	private LayoutContainer 
		layoutContainer;
	
	private AmbientTemperatureSensorManager
		tempManager;
	
	public HeaderLayout(LayoutContainer layoutContainer, Res res){
		super(layoutContainer.getContext());
		
		RelativeLayout leftLayout = null;
		LinearLayout rightLayout;
		setOrientation(LinearLayout.HORIZONTAL);
		
		// On round watch screens the header splits into weighted halves: the title sits
		// right-aligned in the left 55% and the buttons go in the right 45%. Otherwise the buttons
		// are added straight to this layout after the title.
		if(ScreenInfo.isWatch() && layoutContainer.getActivity().isRoundScreen()){
			leftLayout = new RelativeLayout(getContext());
			rightLayout = new LinearLayout(getContext());
			leftLayout.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 0.55f));
			rightLayout.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 0.45f));
			addView(leftLayout);
			addView(rightLayout);
		}else{
			rightLayout = this;
		}

		this.res = res;
		
		this.layoutContainer = layoutContainer;
		
		next24H = getContext().getString(R.string.next_24_hours);
		next5D = getContext().getString(R.string.next_5_days);
		
		final int 
			id = EnvInfo.genId();
		
		setId(id);
		// getHeaderParams reads layoutContainer, so this must stay after the field is assigned.
		setLayoutParams(getHeaderParams(res));
		
		
		// Half of this margin is used for title padding and button margins.
		final int 
			margin = res.s(15);
		
		tempManager = new AmbientTemperatureSensorManager(getContext());
		cityText = new TextView(getContext());
		locationsLabel = new TextView(getContext());
		
		
		//header buttons setup
		refreshImageView = new ImageView(layoutContainer.getContext());
		refreshDrawable = res.getDrawable(R.drawable.refresh);
		refreshImageView.setImageDrawable(refreshDrawable);
		plusDrawable = res.getDrawable(R.drawable.plus);
		
		menu = new ImageView(getContext());
		
		
		//for header buttons click feedback
		ColorStateList csl = new ColorStateList(
				new int[][] { View.ENABLED_STATE_SET },
				new int[] { 0x55FFFFFF}
		);
		
		int 
			buttonPadding = margin;
		
		//city text
		RelativeLayout
			textWrapper = new RelativeLayout(getContext());
		

		// textWrapper stacks cityText and locationsLabel in the same place so they can cross-fade;
		// off-watch it takes all leftover width through weight 1.
		if(leftLayout != null){
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			textWrapper.setLayoutParams(params);
			leftLayout.addView(textWrapper);
		}else{
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT,1f);
			params.gravity = Gravity.CENTER_VERTICAL;
			params.leftMargin = margin / 2;
			textWrapper.setLayoutParams(params);
			addView(textWrapper);
		}


		// Initial cap only; onSizeChanged replaces it with 65% of the header width.
		cityText.setMaxWidth(res.s(220));
		cityText.setFocusable(true);
		cityText.setEllipsize(TextUtils.TruncateAt.END);
		cityText.setId(ID_CITY_TEXT_VIEW);
		cityText.setTextColor(Color.WHITE);
		cityText.setTypeface(getActivity().getRobotoLight());
		cityText.setMaxLines(2);
		cityText.setPadding(margin / 2, margin / 2, margin / 2, margin / 2);

		if (leftLayout != null){
			cityText.setGravity(Gravity.RIGHT);
		}
		res.ts(cityText, 21);
		
		RelativeLayout.LayoutParams cityLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		cityLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		if(leftLayout != null){
			cityLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		}
		cityText.setLayoutParams(cityLayoutParams);
	
		Res.setBG(cityText, CompabilityUtils.getStatefullBG(csl, 0x55FFFFFF, Color.TRANSPARENT, null, new ShapeDrawable(new RectShape())));

		// Tap opens the location picker; long press shows "city, country".
		cityText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showLocations();
			}
		});
		
		cityText.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				showCityName();
				return true;
			}
		});
		
		// D-pad left asks the container to rewind, then the posted runnable reads newPage when it
		// runs rather than now, focusing refresh on page 0 and the title otherwise. Returning
		// false lets the key event continue.
		cityText.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				if(event.getAction() == KeyEvent.ACTION_DOWN){
					switch (keyCode) {
						case KeyEvent.KEYCODE_DPAD_LEFT:
							layoutContainer.onRewind();
							post(new Runnable() {
								@Override
								public void run() {
									switch (newPage) {
										case 0:
											refreshImageView.requestFocus();
											break;
										default:
											cityText.requestFocus();
											break;
									}
								}
							});
						default:
							break;
					}
				}
				return false;
			}
		});
		textWrapper.addView(cityText);

		
		//title
		setCityText(".", ".");
		setCityText(null, null);
		
		
		
		// The label shares textWrapper with the title and starts GONE; it appears on the locations
		// page.
		locationsLabel.setTextColor(Color.WHITE);
		locationsLabel.setTypeface(getActivity().getRobotoLight());
		locationsLabel.setText(R.string.locations);
		res.ts(locationsLabel, 21);
		locationsLabel.setPadding(margin/2, margin/2, margin/2, margin/2);
		RelativeLayout.LayoutParams labelLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		labelLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		if(leftLayout != null){
			labelLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		}
		locationsLabel.setLayoutParams(labelLayoutParams);
		textWrapper.addView(locationsLabel);
		locationsLabel.setVisibility(View.GONE);
		
		// On round watches, buttons use a third of the margin as padding (15 / 3 = 5 scaled units)
		// to fit the narrower half.
		if(leftLayout != null){
			buttonPadding /= 3;
		}

		// The temperature button exists only with a sensor and API 14+. Preference "ktats" true
		// picks the plain temp icon and false picks temp_redpoint; refreshAmbientTempButton later
		// switches it to plain.
		if (tempManager.hasAmbientTemperatureSensor() && EnvInfo.getOSVersion() >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
			LinearLayout.LayoutParams params;
			ambientTemperatureImageView = new ImageView(getContext());
			ambientTemperatureImageView.setFocusable(true);
			ambientTemperatureImageView.setImageDrawable(res.getDrawable(getActivity().getPrefs().getBoolean("ktats", false) ? R.drawable.temp : R.drawable.temp_redpoint));
			params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER_VERTICAL;
			if (leftLayout == null){
				params.rightMargin = margin/2;
			}
			ambientTemperatureImageView.setLayoutParams(params);
			rightLayout.addView(ambientTemperatureImageView);

			ambientTemperatureImageView.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
			Res.setBG(ambientTemperatureImageView, CompabilityUtils.getCircularStatefullBG(csl, 0x55FFFFFF, 0));
			ambientTemperatureImageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					HeaderLayout.this.layoutContainer.showAmbientScreen(tempManager);
				}
			});
		}
			
		//loading animation
		refreshAnimation = new RotateAnimation(0, 355, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		// Spins 0 to 355 degrees around the icon's centre, linearly, one second per turn,
		// endlessly; started by onShowLoader and cleared by onHideLoader.
		refreshAnimation.setInterpolator(new LinearInterpolator());
		refreshAnimation.setRepeatCount(Animation.INFINITE);
		refreshAnimation.setDuration(1000l);
		
		//refresh weather button
		refreshImageView.setId(ID_REFRESH_VIEW);
		// Hidden until setCityText has real text to show.
		refreshImageView.setVisibility(View.INVISIBLE);
		refreshImageView.setFocusable(true);
		Res.setBG(refreshImageView, CompabilityUtils.getCircularStatefullBG(csl, 0x55FFFFFF, 0));
		LinearLayout.LayoutParams refreshParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		refreshParams.gravity = Gravity.CENTER_VERTICAL;
		if(leftLayout == null){
			refreshParams.rightMargin = margin/2;
		}
		refreshImageView.setLayoutParams(refreshParams);
		refreshImageView.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
		// Showing plus (locations page) means add a location; any other drawable means request a
		// location update.
		refreshImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if(refreshImageView.getDrawable().equals(plusDrawable)){
					layoutContainer.showAddLocation(false);
				}else{
					getActivity().requestLocationUpdate();
				}
			}
		});
		rightLayout.addView(refreshImageView);

		//menu button
		menu.setId(987);
		menu.setImageDrawable(res.getDrawable(R.drawable.menu));
		menu.setFocusable(true);
		// D-pad right moves the container forward, then refocuses the menu after the post; false
		// keeps the event propagating.
		menu.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				if(event.getAction() == KeyEvent.ACTION_DOWN){
					switch (keyCode) {
						case KeyEvent.KEYCODE_DPAD_RIGHT:
							layoutContainer.onForward();
							post(new Runnable() {
								@Override
								public void run() {
									menu.requestFocus();
								}
							});
						default:
							break;
					}
				}
				return false;
			}
		});
		
		LinearLayout.LayoutParams menuLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		
		menuLayoutParams.gravity = Gravity.CENTER_VERTICAL;
		
		if(leftLayout == null){
			menuLayoutParams.rightMargin = margin/2;
		}
		
		menu.setLayoutParams(menuLayoutParams);
		rightLayout.addView(menu);
		menu.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
		menu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				layoutContainer.showMenu(false);
			}
		});
		Res.setBG(menu, CompabilityUtils.getCircularStatefullBG(csl, 0x55FFFFFF, 0));
	}
	
	/**
	 * Lifecycle calls forwarded to the sensor manager; after onDestroy the manager is null and all
	 * three become no-ops.
	 */
	public void onPause(){
		if(tempManager != null){
			tempManager.onPause();
		}
	}

	public void onDestroy(){
		if(tempManager != null){
			tempManager.release();
			tempManager = null;
		}
	}

	public void onResume(){
		if(tempManager != null){
			tempManager.onResume();
		}
	}

	/**
	 * Full width and HEADER_HEIGHT scaled, offset by the status bar height. Only non-tablet,
	 * non-TV devices with ScreenInfo.getSize() <= 2 in landscape get a zero top margin.
	 */
	private RelativeLayout.LayoutParams getHeaderParams(Res res) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, res.s(HEADER_HEIGHT));

		if(!WeatherActivity2.isTabletOrTv()){
			if(ScreenInfo.getSize() <= 2){
				params.topMargin = layoutContainer.isLandscape() ? 0 : layoutContainer.getStatusBarHeight();
			}else{
				params.topMargin = layoutContainer.getStatusBarHeight();
			}
		}else{
			params.topMargin = layoutContainer.getStatusBarHeight();
		}

		return params;
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		//resize title
		post(new Runnable() {
			@Override
			public void run() {
				cityText.setMaxWidth((int) (getWidth() * 0.65f));
				setLayoutParams(getHeaderParams(res));
			}
		});
	}
	
	/**
	 * Null data hides the title and clears activeId. A missing city name shows the error string.
	 * Time is formatted only when localTime > 0, for example "Mon, 14:05" or "Mon, 2:05 PM";
	 * otherwise it stays null, which makes setCityText hide the title.
	 */
	public void onNewData(DBItem data){
		if (data == null){
			setCityText(null, null);
			activeId = 0;
		} else {
			if (haveToUpdateTime) {
				haveToUpdateTime = false;
			}
			currentCity = data.getCityName() == null ? getContext().getString(R.string.error) : data.getCityName();
			country = data.getCountryName();

			//hourText
			long localTime = data.getLocalTime();
			time = localTime > 0 ? DateFormat.format(DateFormat.is24HourFormat(getContext()) ? "EE, kk:mm" : "EE, h:mm aa", localTime).toString() : null;
			setCityText(currentCity, time);

			activeId = data.getId();
		}

		this.data = data;
	}
	
	/**
	 * If either argument is null, the title is hidden and refresh stays visible only while it
	 * shows plus. Otherwise the text is city, newline, subtitle, with the subtitle at 64% size and
	 * 0x99 (about 60%) opaque white. For "Oslo" with a subtitle, offset is 5, so the spans start
	 * right after the newline. An empty subtitle gives the city alone.
	 */
	private void setCityText(String city, String text2) {
		if (city == null || text2 == null){
			cityText.setVisibility(INVISIBLE);
			refreshImageView.setVisibility(refreshImageView.getDrawable().equals(plusDrawable) ? VISIBLE : INVISIBLE);
			return;
		}
		
		
		this.city = city;
		
		final int 
			offset = city.length() + 1;
		
		SpannableString
			citySpan;
		
		if (text2.length() > 0){
			citySpan = new SpannableString(city + '\n' + text2);
			citySpan.setSpan(new RelativeSizeSpan(0.64f), offset, citySpan.length(), 0);
			citySpan.setSpan(new ForegroundColorSpan(0x99FFFFFF), offset, citySpan.length(), 0);
		} else {
			citySpan = new SpannableString(city);
		}
		cityText.setText(citySpan);

		// While prevScreen is 0 the locations label owns the spot, so the title visibility is left
		// to the animations.
		if(prevScreen != 0){
			cityText.setVisibility(VISIBLE);
		}
		refreshImageView.setVisibility(VISIBLE);
	}

	public void onLocationsUpdated(SparseArray<DBItem> locations) {
		this.locations = locations;
	}
	
	/**
	 * The loader only spins off the locations page.
	 */
	public void onShowLoader() {
		if(newPage != 0){
			refreshImageView.startAnimation(refreshAnimation);
		}
	}

	public void onHideLoader(boolean success) {
		refreshImageView.clearAnimation();
	}
	
	private WeatherActivity2 getActivity() {
		return (WeatherActivity2) getContext();
	}
	
	/**
	 * Both names are needed; otherwise nothing is shown.
	 */
	private void showCityName(){
		if(currentCity == null || country == null){
			return;
		}
		
		AlertDialog.Builder 
			builder = new AlertDialog.Builder(getContext());
				builder.setTitle(getContext().getString(R.string.locations));
					builder.setMessage(currentCity + ", " + country);
						builder.setNeutralButton(getResources().getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
					
		builder.create().show();
	}
	
	/**
	 * Does nothing when there are no locations. Each entry becomes a CustomItem in SparseArray key
	 * order, flagged when its id equals activeId. The items go to setItems as CharSequence, so
	 * their text is what the dialog lists.
	 */
	private void showLocations(){
		if(locations == null){
			return;
		}

		if(locations.size() <= 0){
			return;
		}

		final int
				locsCount = locations.size();

		final List<CustomItem>
				items = new ArrayList<CustomItem>();

		for(int i = 0; i < locsCount; i++){
			int key = locations.keyAt(i);
			DBItem item = locations.get(key);
			items.add(new CustomItem(getContext(), locations.get(key), item.getId() == activeId));
		}

		if(items.size() == 0){
			return;
		}

		CharSequence[]
				stringItems = new CharSequence[items.size()];

		items.toArray(stringItems);

		AlertDialog.Builder
				dialog = new AlertDialog.Builder(getContext());
		dialog.setIcon(R.drawable.widget_location_icon);
		dialog.setTitle(" " + getResources().getString(R.string.select_location));
		// Picking the already active location does nothing; any other pick tells the activity to
		// switch to its id.
		dialog.setItems(stringItems, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				CustomItem customItem = items.get(i);
				if (customItem.isActiveItem){
					return;
				}
				DBItem item = customItem.getItem();
				getActivity().changeActiveLocation(item.getId());
			}
		});
		dialog.setPositiveButton(getResources().getString(android.R.string.cancel), null);
		dialog.show();
	}
	
	/**
	 * Slide distance is 10% of the header height, so a 60 px header slides 6 px. Page 0 cancels
	 * the loader and shows the locations header, page 1 shows the main header, and pages 2 and 3
	 * swap the subtitle for the forecast label.
	 */
	public void updateHeader(int newPage) {
		float slideDistance = getHeight() * 0.1f;
		this.newPage = newPage;
		switch (newPage) {
			case 0:
				if(refreshAnimation.hasStarted()){
					refreshAnimation.cancel();
				}
				showLocationsHeader(slideDistance);
				break;
				
			case 1:
				showMainHeader(slideDistance);
				break;

			case 2:
				setCityText(city, this.next24H != null ? this.next24H : "");
				break;
				
			case 3:
				setCityText(city, this.next5D != null ? this.next5D : "");
				break;
				
			default:
				break;
		}

		// For an item with a condition error and no city name, refresh is visible only on page 0,
		// where it acts as add.
		if(data != null && data.isConditionError() && data.getCityName() == null){
			if(newPage == 0){
				refreshImageView.setVisibility(VISIBLE);
			}else{
				refreshImageView.setVisibility(GONE);
			}
		}
		
		// Recorded last because showMainHeader and setCityText above must still see the previous
		// page.
		prevScreen = newPage;
	}

	/**
	 * Animates only when coming from page 0. The button spins for 750 ms and fades to 0.2 between
	 * 50 and 400 ms, then swaps to the refresh icon and fades back over 350 ms. The label fades
	 * out, slides up and goes GONE, while the title slides down into place and fades in.
	 */
	private void showMainHeader(float slideDistance) {
		if (prevScreen == 0) {
			AnimatorSet set = new AnimatorSet();
			
			ObjectAnimator 
				rotateAnim = ObjectAnimator.ofFloat(refreshImageView, "rotation", 0, 360f);
			
			rotateAnim.setDuration(750);
			
			ObjectAnimator 
				buttonFadeOut = ObjectAnimator.ofFloat(refreshImageView, "alpha", 1f, 0.2f);
		
			buttonFadeOut.setStartDelay(50);
			buttonFadeOut.setDuration(350);	
			
			buttonFadeOut.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					if (refreshDrawable != null && refreshImageView != null) {
						refreshImageView.setImageDrawable(refreshDrawable);
						ObjectAnimator buttonFadeIn = ObjectAnimator.ofFloat(refreshImageView, "alpha", 0.2f, 1f);
						buttonFadeIn.setDuration(350);
						buttonFadeIn.start();
					}
				}
			});

			ObjectAnimator 
				labelFadeOut = ObjectAnimator.ofFloat(locationsLabel, "alpha", 0f);
			
			labelFadeOut.setDuration(350);
			
			labelFadeOut.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					if(locationsLabel != null){
						locationsLabel.setVisibility(GONE);
					}
				}
			});	
			

			ObjectAnimator 
				labelSlide = ObjectAnimator.ofFloat(locationsLabel, "translationY", 0, -slideDistance);

			labelSlide.setDuration(400);	

			ObjectAnimator 
				citySlide = ObjectAnimator.ofFloat(cityText, "translationY", slideDistance, 0);

			citySlide.setDuration(400);
		
			ObjectAnimator 
				cityFadeIn = ObjectAnimator.ofFloat(cityText, "alpha", 1f);

			cityFadeIn.setDuration(350);		
			
			// prevScreen is still 0 when setCityText runs below, so it won't show the title; this
			// listener is what makes it visible.
			cityFadeIn.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationStart(Animator animation) {
					super.onAnimationStart(animation);
					if(cityText != null){
						cityText.setVisibility(VISIBLE);
					}
				}
			});	
			
			set.playTogether(rotateAnim, buttonFadeOut, labelFadeOut, labelSlide, citySlide, cityFadeIn);
			set.start();
		}
		
		setCityText(city, time);
	}
	
	/**
	 * Mirror of showMainHeader, run even when page 0 is already shown. The plus icon is swapped in
	 * only after the fade, so until about 400 ms a click still requests an update. The title fades
	 * and slides down; the label appears at the start, slides in from above, and the title goes
	 * GONE when the label fade ends.
	 */
	private void showLocationsHeader(float slideDistance) {
		if (haveToUpdateTime) {
			haveToUpdateTime = false;
		}
		
		ObjectAnimator 
			rotateAnim = ObjectAnimator.ofFloat(refreshImageView, "rotation", 0, 360f);
		
		rotateAnim.setDuration(750);
		
		ObjectAnimator 
			buttonFadeOut = ObjectAnimator.ofFloat(refreshImageView, "alpha", 1f, 0.2f);
		
		buttonFadeOut.setStartDelay(50);
		buttonFadeOut.setDuration(350);

		buttonFadeOut.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				if (refreshImageView != null && plusDrawable != null) {
					refreshImageView.setImageDrawable(plusDrawable);
					ObjectAnimator buttonFadeIn = ObjectAnimator.ofFloat(refreshImageView, "alpha", 0.2f, 1f);
					buttonFadeIn.setDuration(350);
					buttonFadeIn.start();
				}
			}
		});

		
		ObjectAnimator 
			cityFadeOut = ObjectAnimator.ofFloat(cityText, "alpha", 0f);
		
		cityFadeOut.setDuration(350);
		
		cityFadeOut.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				if(locationsLabel != null){
					locationsLabel.setVisibility(VISIBLE);
				}
			}
		});		
		
		ObjectAnimator 
			citySlide = ObjectAnimator.ofFloat(cityText, "translationY", 0, slideDistance);

		citySlide.setDuration(400);	

		ObjectAnimator 
			labelSlide = ObjectAnimator.ofFloat(locationsLabel, "translationY", -slideDistance, 0);
	
		labelSlide.setDuration(400);
	
		ObjectAnimator 
			labelFadeIn = ObjectAnimator.ofFloat(locationsLabel, "alpha", 1f);

		labelFadeIn.setDuration(350);	
		
		labelFadeIn.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				if(cityText != null){
					cityText.setVisibility(GONE);
				}
			}
		});	
		
		AnimatorSet set = new AnimatorSet();
			set.playTogether(rotateAnim, buttonFadeOut, cityFadeOut, citySlide, labelSlide, labelFadeIn);
				set.start();
	}
	
	/**
	 * Centre of the menu button in its parent's coordinates, with translation included; x 300 and
	 * width 48 give 324.
	 */
	public int getButtonMenuX(){
		return (int) (menu.getX() + (menu.getWidth() / 2f));
	}
	
	public int getButtonMenuY(){
		return (int) (menu.getY() + (menu.getHeight() / 2f));
	}

	/**
	 * Group 2 jumps straight to the locations state without animation. Setting prevScreen to 0
	 * makes a later switch to page 1 animate back and keeps setCityText from showing the title;
	 * newPage is left as it was.
	 */
	public void onActiveGroup(int group) {
		switch (group) {
			case 2:
				locationsLabel.setVisibility(VISIBLE);
				refreshImageView.setImageDrawable(plusDrawable);
				refreshImageView.setVisibility(VISIBLE);
				prevScreen = 0;
				break;

			default:
				break;
		}
	}

	/**
	 * Without data it only sets the flag. On page 1 it reformats the time and updates the title.
	 * On other pages it stores the new time for showMainHeader and sets the flag. Unlike
	 * onNewData, it formats even when the local time is 0 or less.
	 */
	public void onTick() {
		if (data == null){
			haveToUpdateTime = true;
		}else if (newPage == 1) {
			//hourText
			long localTime = data.getLocalTime();
			time = DateFormat.format(DateFormat.is24HourFormat(getContext()) ? "EE, kk:mm" : "EE, h:mm aa", localTime).toString();
			setCityText(currentCity, time);
		}else{
			long localTime = data.getLocalTime();
			time = DateFormat.format(DateFormat.is24HourFormat(getContext()) ? "EE, kk:mm" : "EE, h:mm aa", localTime).toString();
			haveToUpdateTime = true;
		}
	}
	
	/**
	 * Switches to the plain temp icon; does nothing when no sensor button was created.
	 */
	public void refreshAmbientTempButton(){
		if(ambientTemperatureImageView != null){
			ambientTemperatureImageView.setImageDrawable(res.getDrawable(R.drawable.temp));
		}
	}
}
