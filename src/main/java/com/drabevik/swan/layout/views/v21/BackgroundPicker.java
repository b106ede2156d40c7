/*
 * Shows a full-screen overlay for choosing a background: a strip of wallpaper thumbnails along the
 * bottom, a header with a back control and the theme name, and a large preview behind them. The
 * constructor reads the saved choice from preferences, builds the views, and then asks
 * WallpaperLoader for the thumbnails. Each loaded thumbnail arrives through onWLResult and becomes
 * a clickable tile. A tap slides the selector over that tile and loads a cross-faded full-size
 * preview. The choice is written to Settings only on back. The canSelect flag and the tiles'
 * enabled state lock input from a tap until that tap's preview fade ends.
 */
package com.drabevik.swan.layout.views.v21;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrano.helper.Res;
import com.lanrano.helper.ScreenInfo;
import com.drabevik.swan.R;
import com.drabevik.swan.WeatherActivity2;
import com.drabevik.swan.layout.views.Menu;
import com.drabevik.swan.layout.views.v21.utils.CompabilityUtils;
import com.drabevik.swan.layout.views.v21.utils.GradientFactory;
import com.drabevik.wallpaperloader.WallSize;
import com.drabevik.wallpaperloader.WallpaperLoader;

/**
 * The picker is its own click listener for the tiles and header controls, and its own loader
 * callback for the thumbnails.
 */
public class BackgroundPicker extends RelativeLayout implements View.OnClickListener, WallpaperLoader.WLCallback {
	private int defPadding;
	private Settings settings;
	private Res res;
	private LinearLayout picker;
	private SelectorView selector;
	private RelativeLayout headerWrapper;
	private TextView headerText;

	private ColorStateList colorList;

	/**
	 * The header and back button ids sit far above the tile ids 0 to 9, so onClick's tile range
	 * check never matches them.
	 */
	private static final int HEADER_TEXT_ID = 888888;
	private static final int HEADER_TEXT_SIZE = 18;

	private static final int ID_BACK_BUTTON = 1010101;

	private String[] themesNames;
	private int[] pictures;
	public static final String KEY_BACKGROUND = "background";

	private ImageView bigPreview;
	private ImageView bigPreview2;

	/**
	 * Read once from preferences, with 1 as the default; it indexes themesNames and sets the
	 * selector's starting offset.
	 */
	final private int currentPicture;
	private int selectedPicture = -1;

	/**
	 * Starts false, so taps do nothing until the first preview's fade has ended and set it true.
	 */
	protected boolean canSelect;

	public BackgroundPicker(Settings settings, Res res){
		super(settings.getContext());

		themesNames = settings.getThemesNames();
		pictures = settings.getMenu().getPictures();

		this.res = res;
		this.settings = settings;

		// Single-state white list, passed to each tile's stateful background.
		colorList = new ColorStateList(new int[][]{ View.ENABLED_STATE_SET}, new int[]{ 0xffffffff });

		// Consume all touches so they don't reach the views underneath
		setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		currentPicture = getPrefs().getInt(KEY_BACKGROUND, 1);
		// Starting equal to the saved value means backing out without a tap changes nothing.
		selectedPicture = currentPicture;

		loadContent();
	}

	public boolean onBackPressed(){
		// The choice is written only when it differs from the saved one; the picker is hidden
		// either way and the event is always reported as consumed.
		if(selectedPicture != -1 && selectedPicture != currentPicture){
			settings.setBG(selectedPicture);
			settings.updateThemeField();
		}

		settings.hidePicker();

		return true;
	}

	@Override
	public void onWLResult(Context context, final int id, final Bitmap[] images, Exception e) {
		final View v = new View(getContext());
		v.setOnClickListener(this);
		v.setFocusable(true);
		v.setId(id);

		if(id == 0) v.requestFocus();

		// Tiles are s(100) square, matching the selector size and the id * s(100) offset used in
		// onClick.
		v.setLayoutParams(new LinearLayout.LayoutParams(res.s(100), res.s(100)));

		// Posted so the tile is added and animated on the UI thread's queue.
		picker.post(new Runnable(){
			@Override
			public void run() {
				picker.addView(v);

				AnimatorSet set = new AnimatorSet();
				set.playTogether(
						ObjectAnimator.ofFloat(v, View.ALPHA, 0, 1),
						ObjectAnimator.ofFloat(v, View.TRANSLATION_Y, res.s(25), 0)
						);
				set.setDuration(500);
				set.addListener(new AnimatorListenerAdapter(){
					@Override
					public void onAnimationStart(Animator animation) {
						// The image is applied only as the fade starts; with null images the tile
						// stays blank but still takes clicks. The exception is not inspected.
						if(colorList != null && images != null){
							Res.setBG(v, CompabilityUtils.getStatefullBG(colorList, 0x88aaaaaa, res.createBitmapDrawable(images[0])));
						}

						super.onAnimationStart(animation);
					}
				});
				set.start();
			}
		});
	}

	@Override
	public void onWLModify(Context context, int id, Canvas c) {
		// Draws the gradient on each canvas the loader hands over.
		GradientFactory.drawGradient(c);
	}

	@Override
	public void onClick(View v) {
		// Only ids 0 to 9 count as tiles. For example, tapping tile 3 slides the selector to 3 *
		// s(100). All tiles are then disabled until updatePreview's fade ends.
		if(v.getId() < 10 && v.getId() > -1 && canSelect){
			ObjectAnimator tr = ObjectAnimator.ofFloat(selector, View.TRANSLATION_X, v.getId() * res.s(100));
			tr.setDuration(350);
			tr.setInterpolator(new DecelerateInterpolator(1));
			tr.start();

			headerText.setText(themesNames[v.getId()]);
			selectedPicture = v.getId();
			canSelect = false;

			for(int a = 0; a < picker.getChildCount(); a++){
				picker.getChildAt(a).setEnabled(false);
			}

			updatePreview(selectedPicture);
		}

		// The header title and the back button both close the picker; tile ids match neither case.
		switch (v.getId()){
		case HEADER_TEXT_ID:
		case ID_BACK_BUTTON:
			onBackPressed();
			break;
		}
	}

	private SharedPreferences getPrefs(){
		// Casting requires the picker to be built with a WeatherActivity2 context, or a
		// ClassCastException follows.
		return ((WeatherActivity2) getContext()).getPrefs();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Posted so the header's top margin is recomputed after the size change, which picks up a
		// landscape switch.
		post(new Runnable(){
			@Override
			public void run() {
				if(headerWrapper != null){
					headerWrapper.setLayoutParams(getHeaderParams(res));
				}
			}
		});
	}

	public WeatherActivity2 getActivity(){
		return ((WeatherActivity2) getContext());
	}

	private void loadContent(){
		defPadding = res.s(14);

		// Views are added bottom to top: preview, preview overlay, header, then the thumbnail
		// strip.
		Res.setBG(this, new ColorDrawable(Color.BLACK));

		bigPreview = new ImageView(getContext()) {
			@Override
			protected void onSizeChanged(int w, int h, int old_w, int old_h) {
				super.onSizeChanged(w, h, old_w, old_h);
				// The preview is requested at this view's width and height, which are only known
				// once it is sized, so the first load starts here.
				post(new Runnable(){
					@Override
					public void run() {
						updatePreview(selectedPicture);
					}
				});
			}
		};
		bigPreview.setScaleType(ImageView.ScaleType.CENTER_CROP);
		bigPreview.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(bigPreview);

		// Overlay that fades in each new image; once the fade ends, the image is copied to
		// bigPreview and this view is hidden again.
		bigPreview2 = new ImageView(getContext());
		bigPreview2.setScaleType(ImageView.ScaleType.CENTER_CROP);
		bigPreview2.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(bigPreview2);
		bigPreview2.setVisibility(GONE);

		headerWrapper = new RelativeLayout(getContext());
		Res.setBG(headerWrapper, new ColorDrawable(0x4d000000));
		final LayoutParams params = getHeaderParams(res);
		headerWrapper.setLayoutParams(params);
		addView(headerWrapper);

		RelativeLayout wrapper = null;

		boolean isRound = ScreenInfo.isWatch() && getActivity().isRoundScreen();

		// On API 21 and above, a separate back button with a ripple is used. Below that, the title
		// itself acts as the back control.
		if(WeatherActivity2.isVersion21()){
			if(isRound) { 
				wrapper = new RelativeLayout(getContext());
				LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
				lp.addRule(CENTER_HORIZONTAL);
				wrapper.setLayoutParams(lp);
				headerWrapper.addView(wrapper);
			}

			ImageView backButton = new ImageView(getContext());
			backButton.setId(ID_BACK_BUTTON);
			backButton.setImageDrawable(res.getDrawable(R.drawable.arrow_back));
			backButton.setFocusable(true);
			backButton.setScaleType(ImageView.ScaleType.CENTER);

			backButton.setOnClickListener(this);

			Res.setBG(backButton, new RippleDrawable(new ColorStateList(new int[][]{ View.ENABLED_STATE_SET}, new int[]{ 0xffaaaaaa }), null, null));
			LayoutParams lp = new LayoutParams(res.s(56), res.s(56));
			lp.addRule(ALIGN_PARENT_BOTTOM);
			backButton.setLayoutParams(lp);
			(wrapper == null ? headerWrapper : wrapper).addView(backButton);
		}

		headerText = new TextView(getContext());

		if(!WeatherActivity2.isVersion21()){
			// Taking ID_BACK_BUTTON lets a tap on the title go through onClick's back case.
			headerText.setId(ID_BACK_BUTTON);
			headerText.setPadding(defPadding/2, 0, 0, 0);
			headerText.setCompoundDrawablesWithIntrinsicBounds(res.getDrawable(R.drawable.arrow_back), null, null, null);
			headerText.setCompoundDrawablePadding(defPadding);
			headerText.setFocusable(true);

			Res.setBG(headerText, CompabilityUtils.getStatefullBG(new ColorStateList(new int[][]{ View.ENABLED_STATE_SET}, new int[]{ 0xffaaaaaa }), 0xffaaaaaa, null, new ShapeDrawable(new RectShape()))); 
			headerText.setOnClickListener(this);
		} else {
			headerText.setId(HEADER_TEXT_ID);

			// On round watch screens the title is clickable too, as a larger target than the small
			// back button.
			if(isRound){
				headerText.setOnClickListener(this);
			}
		}

		// Titles are indexed the same way as the pictures, so the saved index gives the matching
		// name.
		headerText.setText(themesNames[currentPicture]);
		headerText.setTextColor(Color.WHITE);
		headerText.setPadding(defPadding, 0, defPadding, 0);
		headerText.setGravity(Gravity.CENTER_VERTICAL);
		res.ts(headerText, 20);

		Typeface robotoRegular = settings.getActivity().getRobotoRegular();
		if (robotoRegular != null) {
			headerText.setTypeface(robotoRegular);
		}

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, res.s(56));
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		if(WeatherActivity2.isVersion21()){
			lp.addRule(RelativeLayout.RIGHT_OF, ID_BACK_BUTTON);
			// The negative margin pulls the title toward the back button inside the centered
			// round-screen wrapper.
			if(isRound) lp.leftMargin = res.s(-22);
		}

		headerText.setLayoutParams(lp);
		(wrapper == null ? headerWrapper : wrapper).addView(headerText);

		final HorizontalScrollView scroll = new HorizontalScrollView(getContext());
		scroll.setHorizontalScrollBarEnabled(false);
		lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(ALIGN_PARENT_BOTTOM);
		scroll.setLayoutParams(lp);
		addView(scroll);
		picker = new LinearLayout(getContext());
		picker.setOrientation(LinearLayout.HORIZONTAL);
		picker.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		RelativeLayout wrapperLayout = new RelativeLayout(getContext());
		wrapperLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		wrapperLayout.addView(picker);

		// The selector overlays the tile row in the same wrapper and is positioned only by
		// translationX, at index * s(100).
		selector = new SelectorView(getContext(), res, res.s(100), res.s(100));
		selector.setLayoutParams(new LayoutParams(res.s(100), res.s(100)));
		wrapperLayout.addView(selector);
		selector.setTranslationX(currentPicture * res.s(100));

		scroll.addView(wrapperLayout);
		post(new Runnable(){
			@Override
			public void run() {
				// After layout, scrolls if the selected tile would pass the right edge. For
				// example, with a width of 360 and the selector at 400, 400 + 100 > 360, so the
				// strip scrolls to 400.
				if(selector.getTranslationX()+res.s(100) > getWidth()){
					scroll.scrollTo((int) selector.getTranslationX(), 0);
				}
			}
		});

		loadPickerContent();
	}

	/**
	 * The top margin is the status bar height, except on non-tablet screens with
	 * ScreenInfo.getSize() of 2 or less in landscape, where it is 0.
	 */
	private LayoutParams getHeaderParams(Res res) {
		final LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, res.s(56));
		params.addRule(ALIGN_PARENT_TOP);

		if(!WeatherActivity2.isTabletOrTv()){
			if(ScreenInfo.getSize() <= 2){
				params.topMargin = settings.getLayoutContainer().isLandscape() ? 0 : settings.getStatusBarHeight();
			} else {
				params.topMargin = settings.getStatusBarHeight();
			}
		} else {
			params.topMargin = settings.getStatusBarHeight();
		}
		return params;
	}

	private void loadPickerContent(){
		// Names follow the order of pictures, so each callback id matches a pictures index.
		String[] bgNames = new String[pictures.length];
		for(int i = 0; i < pictures.length; i++){
			bgNames[i] = Menu.getBGName(pictures[i]);
		}

		WallpaperLoader.load(getContext(), new WallSize[]{ new WallSize(res.s(100), res.s(100)) }, bgNames, this);
	}

	private void updatePreview(int id){
		// Guards calls made before loadContent has created both views.
		if(bigPreview == null || bigPreview2 == null) return;

		// id must be a valid index into pictures. Inside the callback, the parameter id shadows
		// this one and is not used.
		WallpaperLoader.load(getContext(), new WallSize[]{ new WallSize(bigPreview.getWidth(), bigPreview.getHeight()) }, new String[]{ Menu.getBGName(pictures[id]) }, new WallpaperLoader.WLCallback(){
			@Override
			public void onWLResult(Context context, int id, final Bitmap[] images, Exception e) {
				// On start, the new bitmap is set on the overlay and shown while it fades in over
				// 350 ms. On end, the image is copied under it, the overlay is hidden, and the
				// tiles are re-enabled.
				ObjectAnimator show = ObjectAnimator.ofFloat(bigPreview2, View.ALPHA, 0, 1);
				show.setInterpolator(new AccelerateInterpolator());
				show.addListener(new AnimatorListenerAdapter(){
					@Override
					public void onAnimationStart(Animator animation) {
						if(bigPreview2 != null && images != null){
							bigPreview2.setImageBitmap(images[0]);
							bigPreview2.setVisibility(VISIBLE);
						}

						super.onAnimationStart(animation);
					}

					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);

						if(bigPreview != null && images != null
								&& images[0] != null && bigPreview2 != null){
							bigPreview.setImageBitmap(images[0]);
							bigPreview2.setVisibility(GONE);
						}

						// Input is unlocked even when images is null, so a failed load doesn't
						// freeze the picker.
						if(picker != null){
							for(int a = 0; a < picker.getChildCount(); a++){
								View child = picker.getChildAt(a);
								if(child != null) child.setEnabled(true);
							}
						}

						canSelect = true;
					}
				});

				show.setDuration(350);
				show.start();
			}

			@Override
			public void onWLModify(Context context, int id, Canvas c) {
				GradientFactory.drawGradient(c);
			}
		});
	}
}
