/*
 * A full-screen overlay for adding a location, with a header that holds a back button, a search
 * field with suggestions and, when a speech recognizer is installed, a microphone button. The
 * constructor builds the header hidden. onShow slides it down from above the screen and then opens
 * the keyboard. onHide slides it back up, fades the whole view out, and then asks the container to
 * remove and destroy it. Spoken text comes back in through onSpeech(String). The container flags
 * setIsOnAddLocation and setAddLocationInHiding track where the overlay is in this cycle.
 */
package com.drabevik.swan.layout.views.v21;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.speech.RecognizerIntent;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lanrano.helper.Res;
import com.lanrano.helper.ScreenInfo;
import com.drabevik.swan.R;
import com.drabevik.swan.WeatherActivity2;
import com.drabevik.swan.layout.LayoutContainer;
import com.drabevik.swan.layout.views.layouts.AutoCompleteLayout;
import com.drabevik.swan.layout.views.layouts.BaseLayout;
import com.drabevik.swan.layout.views.v21.utils.CompabilityUtils;
import com.drabevik.weatherservice.db.DBItem;

import java.util.Locale;

public class AddLocationView extends BaseLayout implements View.OnTouchListener {

	/**
	 * Request code passed to startActivityForResult when the recognizer is launched, so the caller
	 * can tell this result apart from others.
	 */
	public static final int KEY_SPEECH = 100;

	private LayoutContainer container;
	private RelativeLayout header;
	private AutoCompleteLayout autoComplete;
	private ImageView backButton, speechToText;

	@SuppressWarnings("deprecation")
	public AddLocationView(LayoutContainer container, Res res, SparseArray<DBItem> activeAreas, View background){
		super(container.getContext(), res);

		this.container = container;

		Res.setBG(this, new ColorDrawable(0xF2262626));
		// onTouch always returns true, so touches on the overlay's own background are used here
		// and never reach the views beneath it.
		setOnTouchListener(this);

		loadContent(res, activeAreas, background);
	}

	public void onPause(){
		if(autoComplete != null){
			autoComplete.hideKeyboard();
		}
	}

	@SuppressWarnings("deprecation")
	private void loadContent(Res res, SparseArray<DBItem> activeAreas, View background){

		header = new RelativeLayout(getContext());
		Res.setBG(header, new ColorDrawable(0xFF5F5F5F));


		RelativeLayout.LayoutParams hParams = getHeaderParams(res);

		header.setLayoutParams(hParams);

		addView(header);

		final Drawable whiteBackArrow = res.getDrawable(R.drawable.arrow_back);

		int backCol= 0xFFAAAAAA;
		ColorStateList csl = new ColorStateList(new int[][]{ View.ENABLED_STATE_SET },
				new int[]{backCol});

		// Version 21 gets less padding; on older versions the back button also gets no left
		// margin, set a few lines below.
		int padd = res.s(WeatherActivity2.isVersion21() ? 10 : 15);

		backButton = new ImageView(getContext());

		backButton.setPadding(padd, padd, padd, padd);

		backButton.setFocusable(true);

		Drawable d = CompabilityUtils.getStatefullBG(csl, 0xFFAAAAAA, 0,  null, null);
		Res.setBG(backButton, d);
		backButton.setImageDrawable(whiteBackArrow);
		// This id is what the search field's RIGHT_OF rule points to, so it must stay unique
		// within the header.
		backButton.setId(789);
		RelativeLayout.LayoutParams backBtnLP = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, res.s(56));
		backBtnLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		backBtnLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		backBtnLP.leftMargin = WeatherActivity2.isVersion21() ? res.s(12) : 0;
		backBtnLP.rightMargin = res.s(8);

		backButton.setLayoutParams(backBtnLP);
		header.addView(backButton);

		backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				container.hideAddLocation();
			}
		});

		final Drawable speechImage = res.getDrawable(R.drawable.microphone);

		int speechCol = 0x88AAAAAA;

		ColorStateList csl2 = new ColorStateList(new int[][]{ View.ENABLED_STATE_SET },
				new int[]{speechCol});

		// The microphone is built only when a recognizer activity resolves. Otherwise speechToText
		// stays null, no LEFT_OF rule is added, and the search field runs to the header's right
		// edge.
		if(hasSpeech()){
			speechToText = new ImageView(getContext());
			speechToText.setPadding(padd, padd, padd, padd);
			speechToText.setFocusable(true);
			speechToText.setImageDrawable(speechImage);
			speechToText.setScaleType(ImageView.ScaleType.CENTER);
			Res.setBG(speechToText, CompabilityUtils.getStatefullBG(csl2, 0x88AAAAAA, 0, null, new ShapeDrawable(new OvalShape())));

			speechToText.setId(987);
			RelativeLayout.LayoutParams speechLP = new RelativeLayout.LayoutParams(res.s(56), res.s(56));
			speechLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			speechLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

			speechToText.setLayoutParams(speechLP);
			header.addView(speechToText);
			speechToText.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					promptSpeechInput();
				}
			});
		}

		autoComplete = new AutoCompleteLayout(getContext(), res, activeAreas, background);
		autoComplete.setGravity(Gravity.CENTER_VERTICAL);
		RelativeLayout.LayoutParams acLP = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, res.s(56));
		acLP.addRule(RelativeLayout.RIGHT_OF, backButton.getId());

		if(speechToText != null){
			acLP.addRule(RelativeLayout.LEFT_OF, speechToText.getId());
		}

		acLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		autoComplete.setLayoutParams(acLP);
		header.addView(autoComplete);
		// The header is kept invisible until the show animation starts, so it does not appear for
		// a moment in its final place before sliding in.
		header.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh){
		super.onSizeChanged(w, h, oldw, oldh);
		post(new Runnable() {

			@Override
			public void run() {
				if(header != null){
					header.setLayoutParams(getHeaderParams(res));
				}
			}
		});
	}

	/**
	 * Builds the 56-unit header params pinned to the top. Its top margin is the status bar height
	 * in every case except one: a phone-size screen (ScreenInfo.getSize() of 2 or less) in
	 * landscape gets 0. A tablet in landscape therefore still keeps the status bar margin.
	 */
	private RelativeLayout.LayoutParams getHeaderParams(Res res){

		RelativeLayout.LayoutParams hParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, res.s(56));
		hParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

		if(!WeatherActivity2.isTabletOrTv()){
			if(ScreenInfo.getSize() <=2){
				hParams.topMargin = container.isLandscape() ? 0 : container.getStatusBarHeight();
			}else{
				hParams.topMargin = container.getStatusBarHeight();
			}
		}else{
			hParams.topMargin = container.getStatusBarHeight();
		}
		return hParams;
	}

	private boolean hasSpeech(){
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		return intent.resolveActivity(getContext().getPackageManager()) != null;
	}

	/**
	 * Slides the header from minus its own measured height down to 0 over 200 ms, so it needs to
	 * run after layout; if the height is still 0 there is no visible slide. When speech is true,
	 * the microphone is clicked once the slide ends, which starts voice input right away.
	 */
	public void onShow(final boolean speech){

		if(header == null){
			return;
		}

		ObjectAnimator oa = ObjectAnimator.ofFloat(header, "translationY", -header.getHeight(), 0);
		oa.addListener(new AnimatorListenerAdapter(){

			@Override
			public void onAnimationStart(Animator animation) {
				super.onAnimationStart(animation);

				if(header != null){
					header.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);

				// Posted so the keyboard and the container flag change after the animation
				// callback has finished.
				post(new Runnable() {

					@Override
					public void run() {
						if(autoComplete != null){
							autoComplete.showKeyboard();
						}

						if(container != null){
							container.setIsOnAddLocation(true);
						}

						if(speechToText != null && speech){
							speechToText.performClick();
						}
					}
				});
			}
		});
		oa.setDuration(200);
		oa.start();
	}

	/**
	 * Runs in stages: the search page is closed first (even when header is null), then the header
	 * slides up over 200 ms, then the whole view fades out over 500 ms. Only after the fade is the
	 * view removed. The container is marked as hiding from the start of the slide until removal.
	 */
	public void onHide(){

		if(autoComplete != null){
			autoComplete.onClosePage();
		}

		if(header == null){
			return;
		}

		// Slides by res.s(56), the same header height that getHeaderParams sets.
		ObjectAnimator oa = ObjectAnimator.ofFloat(header, "translationY", 0, -res.s(56));
		oa.addListener(new AnimatorListenerAdapter(){

			@Override
			public void onAnimationStart(Animator animation) {
				super.onAnimationStart(animation);

				if(container != null){
					container.setAddLocationInHiding(true);
				}
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				ObjectAnimator oa = ObjectAnimator.ofFloat(AddLocationView.this, "alpha", 1, 0);
				oa.setDuration(500);
				oa.addListener(new AnimatorListenerAdapter(){

					@Override
					public void onAnimationStart(Animator animation) {
						super.onAnimationStart(animation);

						if(autoComplete != null){
							autoComplete.hideKeyboard();
						}
					}

					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);

						post(new Runnable() {

							@Override
							public void run() {
								// The flags are cleared before the view is removed and destroyed,
								// so the container is no longer marked as hiding or as showing
								// this page once it is gone.
								if(container != null){
									container.setAddLocationInHiding(false);
									container.setIsOnAddLocation(false);
									container.removeView(AddLocationView.this);
									container.destroyAddLocation();
								}
							}
						});
					}
				});
				oa.start();
			}
		});
		oa.setDuration(200);
		oa.start();
	}

	/**
	 * Asks for free-form recognition in the device's default language, with an on-screen prompt.
	 * If no activity can handle the intent, a short toast is shown instead and the exception is
	 * printed.
	 */
	private void promptSpeechInput() {
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
				RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toLanguageTag());
		intent.putExtra("calling_package", this.getClass().getPackage().getName());
		intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
				getContext().getString(R.string.speech_input_instruction));
		try {
			container.getActivity().startActivityForResult(intent, KEY_SPEECH);
		} catch (ActivityNotFoundException a) {
			Toast t = Toast.makeText(getContext(),
					getContext().getString(R.string.speech_not_supported),
					Toast.LENGTH_SHORT);
			t.show();
			a.printStackTrace();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// On a watch, any touch-down on the overlay acts like the back key.
		if(ScreenInfo.isWatch() && event.getAction() == MotionEvent.ACTION_DOWN){
			onBackPressed();
		}
		return true;
	}

	/**
	 * Null text is ignored; otherwise the spoken text is handed to the search field.
	 */
	public void onSpeech(String speech){
		if(speech != null && autoComplete != null){
			autoComplete.setSpeech(speech);
		}
	}

	/**
	 * Returns true when the back press was handled. It hides the page when the search field allows
	 * closing, and returns true without hiding when there is no search field. It returns false
	 * when the search field refuses to close.
	 */
	public boolean onBackPressed() {
		if(autoComplete != null){
			if(autoComplete.canCloseScreen()){
				container.hideAddLocation();
				return true;
			}
		}else{
			return true;
		}
		return false;
	}

	/**
	 * Starts voice input the same way a tap on the microphone does; this does nothing when no
	 * recognizer was found.
	 */
	public void onSpeech() {
		if(speechToText != null){
			speechToText.performClick();
		}
	}
}
