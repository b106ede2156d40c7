/*
 * Turns a numeric style into a layered sky picture and draws it either as a live animation or as
 * one cached, scaled still. create maps the style to a layout kind, and the shared layers list
 * holds the sprites for that kind. buildLayers appends the animated set that advanceAndDraw plays
 * frame by frame, dropping sprites as they finish. renderBitmap instead fills the list once with a
 * still arrangement (clearing it for all kinds except 0, 2 and 11), draws it through drawLayers,
 * and scales and caches the result. setStage zeroes every timestamp so playback restarts.
 */
package app.scene;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.View;

import com.lanrano.helper.BitmapCache;
import com.drabevik.swan.WeatherActivity2;

import util.DeviceUtils;

import app.base.BaseLoader;
import app.effects.AnimatedSprite;
import app.effects.BlinkSprite;
import app.effects.GlowDrawable;
import app.effects.MotionDrawable;
import app.effects.PresetSprite;

import java.util.ArrayList;
import java.util.Iterator;

public final class SkyScene extends BaseLoader {

	/**
	 * Style as stored after create's mapping, which may differ from the requested one. It feeds
	 * renderBitmap's cache key.
	 */
	public final int style;
	/**
	 * When this is 3, several layouts use preset 1 instead of 2 and glow 1 instead of 2.
	 */
	public final int variant;
	public final boolean night;
	/**
	 * Selects the branch in buildLayers and both switches in renderBitmap. Values 0 to 22 come
	 * from create, and 22 only for style 19.
	 */
	public final int kind;
	/**
	 * List order is paint order: drawLayers and advanceAndDraw walk it front to back, so earlier
	 * entries end up underneath later ones. It is shared by the animated and still paths, and
	 * advanceAndDraw removes entries from it.
	 */
	public final ArrayList<AnimatedSprite> layers = new ArrayList<AnimatedSprite>();
	/**
	 * Set only by renderBitmap for kinds 0 and 11 before it calls buildLayers. buildLayers appends
	 * without clearing, so this flag keeps that path from adding the set twice.
	 */
	public boolean layersBuilt;
	/**
	 * Once true, renderBitmap skips its setup switch and reuses whatever the list already holds.
	 */
	public boolean layersPopulated;
	public boolean finished;
	/**
	 * Recomputed from the layout direction at the start of every renderBitmap call. drawLayers
	 * reads it, so drawing before any render uses false.
	 */
	public boolean rightToLeft;

	/**
	 * Maps a style number to the layout kind used by buildLayers and renderBitmap. Styles 10 and
	 * 20 to 23 force variant 1, several styles force night to false, and any unlisted style falls
	 * back to style 1, variant 1, kind 8.
	 */
	public static SkyScene create(Context ctx, int style, int variant, boolean night){
		switch (style){
			case 2: return new SkyScene(ctx, 2, variant, night, 0);
			case 3: return new SkyScene(ctx, 3, variant, false, 1);
			case 4: return new SkyScene(ctx, 4, variant, night, 6);
			case 5: return new SkyScene(ctx, 5, variant, night, 7);
			case 6: return new SkyScene(ctx, 6, variant, false, 9);
			case 7: return new SkyScene(ctx, 7, variant, false, 10);
			case 8: return new SkyScene(ctx, 8, variant, night, 11);
			case 9: return new SkyScene(ctx, 9, variant, night, 12);
			case 10: return new SkyScene(ctx, 10, 1, false, 13);
			case 11: return new SkyScene(ctx, 11, variant, night, 14);
			case 12: return new SkyScene(ctx, 12, variant, false, 15);
			case 13: return new SkyScene(ctx, 13, variant, false, 16);
			case 14: return new SkyScene(ctx, 14, variant, false, 17);
			case 15: return new SkyScene(ctx, 15, variant, false, 18);
			case 16: return new SkyScene(ctx, 16, variant, false, 19);
			case 17: return new SkyScene(ctx, 17, variant, false, 20);
			case 18: return new SkyScene(ctx, 18, variant, false, 21);
			case 19: return new SkyScene(ctx, 19, variant, false, 22);
			case 20: return new SkyScene(ctx, 20, 1, false, 2);
			case 21: return new SkyScene(ctx, 21, 1, false, 3);
			case 22: return new SkyScene(ctx, 22, 1, false, 4);
			case 23: return new SkyScene(ctx, 23, 1, false, 5);
			// Style 1 and every unlisted value, including 0 or negatives, end here. For example,
			// create(ctx, 99, 4, true) yields style 1, variant 1, night false and kind 8.
			default: return new SkyScene(ctx, 1, 1, false, 8);
		}
	}

	/**
	 * Bypasses create's mapping, so any kind is accepted. buildLayers sends unknown kinds to its
	 * default branch, and renderBitmap's drawing switch has no default, so an unknown kind renders
	 * an empty frame that is still scaled and cached.
	 */
	public SkyScene(Context ctx, int style, int variant, boolean night, int kind){
		super(ctx);

		this.kind = kind;
		this.style = style;
		this.variant = variant;
		this.night = night;
	}

	/**
	 * Appends the animated layer set for the current kind and never clears the list, so a second
	 * call doubles every layer. Night and variant are read here, so they must be final before the
	 * call.
	 */
	public final void buildLayers(){
		switch (kind){
			case 0:
				// A night scene gets a single preset 13 background; a day scene gets a motion
				// drawable under preset 15, so day adds one extra layer.
				if (night){
					layers.add(new PresetSprite(context, 13));
				}
				else{
					layers.add(new MotionDrawable(context, 2));
					layers.add(new PresetSprite(context, 15));
				}
				break;
			
			case 1:
				layers.add(new GlowDrawable(context, 2));
				layers.add(new MotionDrawable(context, 0));
				layers.add(variant != 3 ?
						new PresetSprite(context, 2) : new PresetSprite(context, 1));
				layers.add(new PresetSprite(context, 4));
				break;
			
			case 2:
				layers.add(new PresetSprite(context, 0));
				break;
			
			case 3:
				PresetSprite s1 = new PresetSprite(context, 7);
				s1.setOffset(0, 14);
				layers.add(s1);
				
				// Both sprites share the same offset and fade settings and differ only in preset
				// number and the first timeline argument, 0 versus 500.
				PresetSprite w1 = new PresetSprite(context, 5);
				w1.setOffset(0, -21);
				w1.setFades(true, true, false);
				w1.setTimeline(0, 4000L);
				layers.add(w1);
				
				PresetSprite w2 = new PresetSprite(context, 6);
				w2.setOffset(0, -21);
				w2.setFades(true, true, false);
				w2.setTimeline(500, 4000L);
				layers.add(w2);
				
				break;
			
			case 4:
				layers.add(new PresetSprite(context, 9));
				
				PresetSprite w3 = new PresetSprite(context, 8);
				w3.setOffset(-32, -32);
				w3.setFades(true, true, false);
				w3.setTimeline(4000L, 6000L);
				layers.add(w3);

				PresetSprite w4 = new PresetSprite(context, 8);
				w4.setOffset(33, 35);
				w4.setFades(true, true, false);
				w4.setTimeline(1000L, 6000L);
				layers.add(w4);

				MotionDrawable m = new MotionDrawable(context, 1);
				m.setOffset(41, -45);
				m.setFades(true, true, false);
				m.setTimeline(0, 6000L);
				layers.add(m);
				
				break;
			
			// Identical to kind 4. Style 22 leads to kind 4 and style 23 to kind 5, so the two
			// styles animate the same way.
			case 5:
				layers.add(new PresetSprite(context, 9));
				
				PresetSprite w5 = new PresetSprite(context, 8);
				w5.setOffset(-32, -32);
				w5.setFades(true, true, false);
				w5.setTimeline(4000L, 6000L);
				layers.add(w5);

				PresetSprite w6 = new PresetSprite(context, 8);
				w6.setOffset(33, 35);
				w6.setFades(true, true, false);
				w6.setTimeline(1000L, 6000L);
				layers.add(w6);

				MotionDrawable m2 = new MotionDrawable(context, 1);
				m2.setOffset(41, -45);
				m2.setFades(true, true, false);
				m2.setTimeline(0, 6000L);
				layers.add(m2);
				
				break;
			
			case 6:
				if (night){
					layers.add(new PresetSprite(context, 13));
				}
				else{
					layers.add(new MotionDrawable(context, 2));
					layers.add(new PresetSprite(context, 15));
				}
				
				// Fixed sizes and offsets are in the 320 x 245 space that renderBitmap draws in.
				AnimatedSprite p = new PresetSprite(context, 12);
				p.setOffset(-38, 0);
				p.setFixedSize(202, 126);
				p.setFades(true, true, false);
				p.setTimeline(500, 6000L);
				layers.add(p);
				
				AnimatedSprite w7 = new PresetSprite(context, 11);
				w7.setFixedSize(195, 100);
				w7.setOffset(41, 38);
				w7.setFades(true, true, false);
				w7.setTimeline(1500, 6000L);
				layers.add(w7);
				
				break;
			
			case 7:
				if (night){
					layers.add(new PresetSprite(context, 13));
				}
				else{
					layers.add(new MotionDrawable(context, 2));
					layers.add(new PresetSprite(context, 15));
				}

				layers.add(new PresetSprite(context, 12));
				
				// Unlike the other sprites, this glow enables the third fade flag.
				AnimatedSprite sg6 = new GlowDrawable(context, 4);
				sg6.setFades(true, true, true);
				sg6.setOffset(29, 27);
				layers.add(sg6);
				break;
			
			case 8:
				AnimatedSprite p2 = new PresetSprite(context, 10);
				p2.setOffset(0, 0);
				layers.add(p2);
				break;
			
			case 9:
				layers.add(new GlowDrawable(context, 0));
				layers.add(new MotionDrawable(context, 0));
				layers.add(variant != 3 ?
						new PresetSprite(context, 2) : new PresetSprite(context, 1));
				layers.add(new PresetSprite(context, 4));
				break;
			
			case 10:
				AnimatedSprite sg2 = new GlowDrawable(context, 0);
				sg2.setTimeline(0, 7000L);
				layers.add(sg2);
				
				layers.add(new MotionDrawable(context, 0));
				layers.add(variant != 3 ?
						new PresetSprite(context, 2) : new PresetSprite(context, 1));
				layers.add(new PresetSprite(context, 4));
				break;
			
			case 11:
				if (night){
					layers.add(new PresetSprite(context, 13));
				}
				else{
					layers.add(new MotionDrawable(context, 2));
					layers.add(new PresetSprite(context, 15));
				}
				
				AnimatedSprite p2b = new PresetSprite(context, 12);
				p2b.setOffset(1, 15);
				p2b.setFixedSize(263, 164);
				p2b.setFades(true, true, false);
				p2b.setTimeline(500, 6000L);
				layers.add(p2b);
				
				break;
			
			case 12:
				if (night){
					layers.add(new PresetSprite(context, 13));
				}
				else{
					layers.add(new MotionDrawable(context, 2));
					layers.add(new PresetSprite(context, 15));
				}
				
				PresetSprite p6 = new PresetSprite(context, 2);
				p6.setOffset(-50, 20);
				p6.setFixedSize(187, 92);
				layers.add(p6);
				
				PresetSprite p3 = new PresetSprite(context, 2);
				p3.setOffset(42, 41);
				p3.setFixedSize(187, 92);
				layers.add(p3);
				
				PresetSprite w8 = new PresetSprite(context, 3);
				w8.setOffset(25, 15);
				w8.setFixedSize(135, 69);
				// The second fade flag is off here, while most other faded sprites in this method
				// turn it on.
				w8.setFades(true, false, true);
				layers.add(w8);
				break;
			
			case 13:
				MotionDrawable cs10 = new MotionDrawable(context, 0);
				cs10.setOffsetY(-10);
				layers.add(cs10);

				PresetSprite cs8 = new PresetSprite(context, 1);
				cs8.setOffsetY(-10);
				layers.add(cs8);

				PresetSprite cs6 = new PresetSprite(context, 4);
				cs6.setOffsetY(-10);
				layers.add(cs6);
				break;
			
			case 14:
				if (night){
					layers.add(new PresetSprite(context, 13));
				}
				else{
					layers.add(new MotionDrawable(context, 2));
					layers.add(new PresetSprite(context, 15));
				}
				
				PresetSprite p7 = new PresetSprite(context, 2);
				p7.setOffset(50, 41);
				p7.setFixedSize(187, 92);
				layers.add(p7);
				break;
			
			case 15:
				layers.add(variant != 3 ?
						new GlowDrawable(context, 2) : new GlowDrawable(context, 1));
				layers.add(new MotionDrawable(context, 0));
				layers.add(variant != 3 ?
						new PresetSprite(context, 2) : new PresetSprite(context, 1));
				layers.add(new PresetSprite(context, 4));
				break;
			
			case 16:
				if (variant != 3){
					AnimatedSprite sg2b = new GlowDrawable(context, 2);
					sg2b.setTimeline(0, 7000L);
					layers.add(sg2b);
				}
				else{
					AnimatedSprite sg1 = new GlowDrawable(context, 1);
					sg1.setTimeline(0, 7000L);
					layers.add(sg1);
				}
				
				AnimatedSprite mo2 = new MotionDrawable(context, 0);
				// Turns all three fade flags off for this layer.
				mo2.setFades(false, false, false);
				mo2.setTimeline(0, 12000L);
				layers.add(mo2);

				layers.add(variant != 3 ?
						new PresetSprite(context, 2) : new PresetSprite(context, 1));

				// Its first timeline argument, 7000, matches the second argument of the glow
				// above.
				AnimatedSprite ps21 = new PresetSprite(context, 4);
				ps21.setTimeline(7000L, 12000L);
				layers.add(ps21);
				break;
			
			case 17:
				layers.add(new GlowDrawable(context, 4));
				layers.add(new MotionDrawable(context, 0));
				layers.add(variant != 3 ?
						new PresetSprite(context, 2) : new PresetSprite(context, 1));
				layers.add(new PresetSprite(context, 4));
				break;
			
			// Adds the full glow, cloud and preset-4 stack twice, eight layers in all; the second
			// glow alone gets a timeline.
			case 18:
				layers.add(new GlowDrawable(context, 4));
				layers.add(new MotionDrawable(context, 0));
				layers.add(variant != 3 ?
						new PresetSprite(context, 2) : new PresetSprite(context, 1));
				layers.add(new PresetSprite(context, 4));

				AnimatedSprite sg3 = new GlowDrawable(context, 4);
				sg3.setTimeline(0, 7000L);
				layers.add(sg3);
				
				layers.add(new MotionDrawable(context, 0));
				layers.add(variant != 3 ?
						new PresetSprite(context, 2) : new PresetSprite(context, 1));
				layers.add(new PresetSprite(context, 4));
				break;
			
			case 19:
				layers.add(new MotionDrawable(context, 0));
				layers.add(variant != 3 ?
						new PresetSprite(context, 2) : new PresetSprite(context, 1));
				layers.add(new PresetSprite(context, 4));
				layers.add(new PresetSprite(context, 18));
				layers.add(new PresetSprite(context, 17));
				layers.add(new PresetSprite(context, 16));
				// Kinds 19 to 21 and the default end with presets 18, 17 and 16 and then a
				// BlinkSprite, which draws on top of everything added earlier.
				layers.add(new BlinkSprite(context));
				break;
			
			case 20:
				layers.add(new GlowDrawable(context, 0));
				layers.add(new MotionDrawable(context, 0));
				layers.add(variant != 3 ?
						new PresetSprite(context, 2) : new PresetSprite(context, 1));
				layers.add(new PresetSprite(context, 4));
				layers.add(new PresetSprite(context, 18));
				layers.add(new PresetSprite(context, 17));
				layers.add(new PresetSprite(context, 16));
				layers.add(new BlinkSprite(context));
				break;
			
			case 21:
				layers.add(variant != 3 ?
						new GlowDrawable(context, 2) : new GlowDrawable(context, 1));
				layers.add(new MotionDrawable(context, 0));
				layers.add(variant != 3 ?
						new PresetSprite(context, 2) : new PresetSprite(context, 1));
				layers.add(new PresetSprite(context, 4));
				layers.add(new PresetSprite(context, 18));
				layers.add(new PresetSprite(context, 17));
				layers.add(new PresetSprite(context, 16));
				layers.add(new BlinkSprite(context));
				break;
			
			// Reached by kind 22, which has no case of its own, and by any unknown kind passed
			// through the constructor.
			default:
				layers.add(new GlowDrawable(context, 4));
				layers.add(new MotionDrawable(context, 0));
				layers.add(variant != 3 ?
						new PresetSprite(context, 2) : new PresetSprite(context, 1));
				layers.add(new PresetSprite(context, 4));
				layers.add(new PresetSprite(context, 18));
				layers.add(new PresetSprite(context, 17));
				layers.add(new PresetSprite(context, 16));
				layers.add(new BlinkSprite(context));
				break;
		}
	}

	@Override
	public final void onStart(){
		// nothing needed here ...
	}

	/**
	 * Plays one animation frame. The scene's own clock is latched on the first call, each layer
	 * gets a local time derived from it, and the layer draws itself. The return value tells the
	 * caller whether anything is left to animate.
	 */
	@Override
	public final boolean advanceAndDraw(Canvas canvas, long now, int w, int h) {
		// A zero startedAt means not yet started, which is how setStage forces a restart.
		if (startedAt == 0){
			startedAt = now;
		}

		elapsed = now - startedAt;
		
		Iterator<AnimatedSprite> it = layers.iterator();
		
		if (phase == 3){
			// layers whose start time has not been reached yet are skipped
			while (it.hasNext()){
				AnimatedSprite layer = it.next();
				if (elapsed >= layer.startTime){
					// A layer with startTime 500 and endTime 4000 at scene time 5000 gets 4500 %
					// 4000 = 500, so it loops. An endTime of 0 means no wrap, and the time keeps
					// growing.
					long time = elapsed - layer.startTime;
					if (layer.endTime != 0){
						time %= layer.endTime;
					}
					layer.elapsed = time;
					
					// A layer whose drawAnimated returns false is removed for good through the
					// iterator; removing through the list inside this loop would throw
					// ConcurrentModificationException.
					if (!layer.drawAnimated(canvas, now, w, h)){
						it.remove();
					}
				}
			}
		}
		else{
			while (it.hasNext()){
				AnimatedSprite layer = it.next();
				// Outside stage 3, every layer is drawn at once, and before its startTime its time
				// is negative. Java's % keeps the sign, so -400 % 4000 stays -400.
				long time = elapsed - layer.startTime;
				if (layer.endTime != 0){
					time %= layer.endTime;
				}
				layer.elapsed = time;
				if (!layer.drawAnimated(canvas, now, w, h)){
					it.remove();
				}
			}
		}

		// False once every layer has removed itself, which also happens right away when the list
		// was never filled.
		return layers.size() > 0;
	}
	
	public final Bitmap renderBitmap(int w, int h, boolean cache) {
		// Read before the key is built, so the key and the mirroring in drawLayers agree for this
		// call.
		rightToLeft = context.getResources().getConfiguration().getLayoutDirection()
				== View.LAYOUT_DIRECTION_RTL;
		
		// The key covers every input that changes the pixels: style, variant, night, the
		// requested size and direction. Changing any of the drawing below without changing this
		// key would return stale bitmaps.
		String key = "con_i_"+style +"_"+variant +"_"+
				(night ? "1" : "0") +"_"+w +"_"+h +""+
				(rightToLeft ? "_rtl" : "_ltr") + "_v8";
		
		// On a hit, the method returns before touching the layers or the populate flag, so a
		// cached render leaves the list exactly as it was.
		Bitmap cached = BitmapCache.loadBitmap(context, key);
		if (cached != null){
			return cached;
		}

		// The scene is always drawn on a 320 x 245 density-scaled canvas and only then resized to
		// the target height, so offsets and sizes in the layer setup are in that 320 x 245
		// space.
		int width, height, targetHeight;
		// Only a WeatherActivity2 context supplies its own density; every other context falls back
		// to the density held by DeviceUtils.
		if (context instanceof WeatherActivity2){
			float density = ((WeatherActivity2)context).helper.density;
			width = DeviceUtils.dpToPx(density, 320);
			height = DeviceUtils.dpToPx(density, 245);
			// Only h is converted to pixels for output. The output width follows from the 320:245
			// ratio, so w affects nothing but the cache key.
			targetHeight = DeviceUtils.dpToPx(density, h);
		}
		else{
			width = DeviceUtils.dpToPx(DeviceUtils.density, 320);
			height = DeviceUtils.dpToPx(DeviceUtils.density, 245);
			targetHeight = DeviceUtils.dpToPx(DeviceUtils.density, h);
		}

		// Runs once per instance. After that, later renders with a new size or direction redraw
		// the same list.
		if (!layersPopulated){
			layersPopulated = true;
			switch (kind){
				case 11:
				case 0:
					// Kinds 0 and 11 reuse the animated set, fades and timelines included, instead
					// of a separate still arrangement.
					if (!layersBuilt){
						layersBuilt = true;
						buildLayers();
					}
					break;

				case 6:
					// Still arrangements discard any animated layers already in the list. This one
					// uses smaller fixed sizes (160 x 100 and 156 x 80) than buildLayers' animated
					// kind 6.
					layers.clear();
					if (night){
						layers.add(new PresetSprite(context, 13));
					}
					else{
						layers.add(new MotionDrawable(context, 2));
						layers.add(new PresetSprite(context, 15));
					}
					PresetSprite r7 = new PresetSprite(context, 12);
					r7.setOffset(-28, 0);
					r7.setFixedSize(160, 100);
					layers.add(r7);
					AnimatedSprite w21c = new PresetSprite(context, 11);
					w21c.setFixedSize(156, 80);
					w21c.setOffset(41, 38);
					layers.add(w21c);
					break;

				case 12:
					layers.clear();
					if (night){
						layers.add(new PresetSprite(context, 13));
					}
					else{
						layers.add(new MotionDrawable(context, 2));
						layers.add(new PresetSprite(context, 15));
					}
					PresetSprite p12a = new PresetSprite(context, 2);
					p12a.setOffset(-50, 20);
					p12a.setFixedSize(187, 92);
					layers.add(p12a);
					PresetSprite p12b = new PresetSprite(context, 2);
					p12b.setOffset(42, 41);
					p12b.setFixedSize(187, 92);
					layers.add(p12b);
					PresetSprite p12c = new PresetSprite(context, 3);
					p12c.setOffset(25, 15);
					p12c.setFixedSize(135, 69);
					p12c.setFades(true, false, true);
					layers.add(p12c);
					break;

				case 15:
					layers.clear();
					// Glow 3 appears only in the still arrangements, always as the bottom layer
					// where it is used.
					layers.add(new GlowDrawable(context, 3));
					layers.add(variant != 3 ?
							new GlowDrawable(context, 2) : new GlowDrawable(context, 1));
					layers.add(variant != 3 ?
							new PresetSprite(context, 2) : new PresetSprite(context, 1));
					break;

				case 16:
					layers.clear();
					layers.add(new GlowDrawable(context, 3));
					layers.add(variant != 3 ?
							new GlowDrawable(context, 2) : new GlowDrawable(context, 1));
					layers.add(variant != 3 ?
							new PresetSprite(context, 2) : new PresetSprite(context, 1));
					break;

				case 17:
					layers.clear();
					layers.add(new GlowDrawable(context, 4));
					layers.add(variant != 3 ?
							new PresetSprite(context, 2) : new PresetSprite(context, 1));
					break;

				case 18:
					layers.clear();
					layers.add(new GlowDrawable(context, 4));
					layers.add(variant != 3 ? new PresetSprite(context, 2) :
							new PresetSprite(context, 1));
					break;

				case 19:
					layers.clear();
					layers.add(variant != 3 ? new PresetSprite(context, 2) :
							new PresetSprite(context, 1));
					layers.add(new PresetSprite(context, 18));
					layers.add(new PresetSprite(context, 17));
					layers.add(new PresetSprite(context, 16));
					layers.add(new BlinkSprite(context));
					break;

				case 20:
					layers.clear();
					layers.add(new GlowDrawable(context, 3));
					layers.add(new GlowDrawable(context, 0));
					layers.add(variant != 3 ? new PresetSprite(context, 2) :
							new PresetSprite(context, 1));
					layers.add(new PresetSprite(context, 18));
					layers.add(new PresetSprite(context, 17));
					layers.add(new PresetSprite(context, 16));
					layers.add(new BlinkSprite(context));
					break;

				case 21:
					layers.clear();
					layers.add(new GlowDrawable(context, 3));
					layers.add(variant != 3 ? new GlowDrawable(context, 2) :
							new GlowDrawable(context, 1));
					layers.add(variant != 3 ? new PresetSprite(context, 2) :
							new PresetSprite(context, 1));
					layers.add(new PresetSprite(context, 18));
					layers.add(new PresetSprite(context, 17));
					layers.add(new PresetSprite(context, 16));
					layers.add(new BlinkSprite(context));
					break;

				case 22:
					layers.clear();
					layers.add(new GlowDrawable(context, 3));
					layers.add(new GlowDrawable(context, 4));
					layers.add(variant != 3 ?  new PresetSprite(context, 2) :
							new PresetSprite(context, 1));
					layers.add(new PresetSprite(context, 18));
					layers.add(new PresetSprite(context, 17));
					layers.add(new PresetSprite(context, 16));
					layers.add(new BlinkSprite(context));
					break;

				case 10:
					layers.clear();
					layers.add(new PresetSprite(context, 14));
					layers.add(new GlowDrawable(context, 0));
					layers.add(variant != 3 ? new PresetSprite(context, 2) :
							new PresetSprite(context, 1));
					break;

				case 9:
					layers.clear();
					layers.add(new PresetSprite(context, 14));
					layers.add(new GlowDrawable(context, 0));
					layers.add(variant != 3 ? new PresetSprite(context, 2) :
							new PresetSprite(context, 1));
					break;

				case 7:
					layers.clear();
					if (night){
						layers.add(new PresetSprite(context, 13));
					}
					else{
						layers.add(new MotionDrawable(context, 2));
						layers.add(new PresetSprite(context, 15));
					}
					AnimatedSprite r8 = new PresetSprite(context, 3);
					r8.setOffset(0, 0);
					layers.add(r8);
					AnimatedSprite r8b = new GlowDrawable(context, 4);
					r8b.setFades(true, true, true);
					r8b.setOffset(29, 27);
					layers.add(r8b);
					break;

				case 5:
					layers.clear();
					// Same layers as the animated kind 4 and 5 sets but shifted 20 units right,
					// with no fades or timelines.
					PresetSprite r9b = new PresetSprite(context, 9);
					r9b.setOffset(20, 0);
					layers.add(r9b);
					PresetSprite r3 = new PresetSprite(context, 8);
					r3.setOffset(-12, -32);
					layers.add(r3);
					AnimatedSprite r4 = new PresetSprite(context, 8);
					r4.setOffset(53, 35);
					layers.add(r4);
					AnimatedSprite r5 = new MotionDrawable(context, 1);
					r5.setOffset(61, -45);
					layers.add(r5);
					break;

				case 4:
					layers.clear();
					PresetSprite r9 = new PresetSprite(context, 9);
					r9.setOffset(20, 0);
					layers.add(r9);
					PresetSprite r3a = new PresetSprite(context, 8);
					r3a.setOffset(-12, -32);
					layers.add(r3a);
					AnimatedSprite r4a = new PresetSprite(context, 8);
					r4a.setOffset(53, 35);
					layers.add(r4a);
					AnimatedSprite r5a = new MotionDrawable(context, 1);
					r5a.setOffset(61, -45);
					layers.add(r5a);
					break;

				case 13:
					layers.clear();
					PresetSprite cs8b = new PresetSprite(context, 1);
					cs8b.setOffset(15, -20);
					layers.add(cs8b);

					MotionDrawable cs10b = new MotionDrawable(context, 0);
					cs10b.setOffset(-15, -55);
					// Alpha is forced to full here and in kind 3, so these still layers draw fully
					// opaque.
					cs10b.alpha = 255;
					layers.add(cs10b);

					PresetSprite cs6b = new PresetSprite(context, 4);
					cs6b.setOffset(75, 10);
					cs6b.alpha = 255;
					layers.add(cs6b);
					break;

				case 14:
					layers.clear();
					if (night){
						layers.add(new PresetSprite(context, 13));
					}
					else{
						layers.add(new MotionDrawable(context, 2));
						layers.add(new PresetSprite(context, 15));
					}
					PresetSprite r18 = new PresetSprite(context, 2);
					r18.setOffset(50, 41);
					r18.setFixedSize(180, 120);
					layers.add(r18);
					break;

				case 3:
					layers.clear();
					PresetSprite s1 = new PresetSprite(context, 7);
					s1.setOffset(0, 14);
					s1.alpha = 255;
					layers.add(s1);

					PresetSprite w1 = new PresetSprite(context, 5);
					w1.setOffset(0, -21);
					w1.alpha = 255;
					layers.add(w1);

					PresetSprite w2 = new PresetSprite(context, 6);
					w2.setOffset(0, -21);
					w2.alpha = 255;
					layers.add(w2);
					break;

				case 8:
					layers.clear();
					AnimatedSprite arw0 = new PresetSprite(context, 10);
					arw0.setOffset(0, 0);
					layers.add(arw0);
					break;

				case 1:
					layers.clear();
					layers.add(new GlowDrawable(context, 3));

					layers.add(new GlowDrawable(context, 2));

					layers.add(variant != 3 ?
						new PresetSprite(context, 2) : new PresetSprite(context, 1));
					break;
			}
		}

		// The frame is at the density-scaled 320 x 245 size; for example, density 2 gives 640 x
		// 490 before scaling.
		Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(frame);
		// Every kind from 0 to 22 reaches drawLayers, so the grouping does not change the output.
		switch (kind){
			case 0:
			case 6:
			case 7:
			case 11:
			case 12:
			case 14:
			case 15:
			case 16:
			case 17:
			case 18:
				drawLayers(canvas);
				break;

			case 1:
			case 9:
			case 10:
			case 20:
			case 21:
			case 22:
				drawLayers(canvas);
				break;

			case 2:
				// Kind 2 has no setup case and is rebuilt on every render: one preset 0 sprite
				// shifted 20 units right.
				layers.clear();
				AnimatedSprite arw1 = new PresetSprite(context, 0);
				arw1.setOffset(20, 0);
				layers.add(arw1);
				drawLayers(canvas);
				break;

			case 3:
			case 5:
			case 13:
				drawLayers(canvas);
				break;

			case 4:
				drawLayers(canvas);
				break;

			case 8:
				drawLayers(canvas);
				break;

			case 19:
				drawLayers(canvas);
				break;
		}

		// Scales uniformly to the target height and rounds the width up. For example, a 640 x 490
		// frame scaled to height 200 gives a scale of ≈ 0.408 and width ceil(261.2) = 262.
		float scale = (float)targetHeight/frame.getHeight();
		Bitmap scaled = Bitmap.createBitmap(
				(int)Math.ceil(frame.getWidth() *scale), targetHeight, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(scaled);
		Matrix matrix = new Matrix();
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setAlpha(255);
		paint.setFilterBitmap(true);
		matrix.postScale(scale, scale);
		canvas.drawBitmap(frame, matrix, paint);
		// Stored under the key checked at the top, so the next call with the same style, variant,
		// night, size and direction returns this bitmap.
		BitmapCache.saveBitmap(context, scaled, key, cache);
		return scaled;
	}

	/**
	 * Paints every layer's current frame in list order. In right-to-left layouts, each layer is
	 * mirrored horizontally around the canvas centre, and save and restore around each layer keep
	 * the flips from stacking. It always returns true.
	 */
	public final boolean drawLayers(Canvas canvas){
		for (AnimatedSprite layer : layers){
			if (rightToLeft){
				canvas.save();
				canvas.scale(-1, 1, canvas.getWidth()/2f, canvas.getHeight()/2f);
			}
			layer.drawFrame(canvas);
			if (rightToLeft){
				canvas.restore();
			}
		}
		return true;
	}

	/**
	 * Switches the scene and every layer to the given stage and zeroes their timestamps, so the next
	 * advanceAndDraw restarts all timelines from zero. Stage 3 turns on start-time gating, and
	 * stage 2 marks the scene finished.
	 */
	public final void setStage(int stage){
		for (AnimatedSprite layer : layers){
			layer.startedAt = 0;
			layer.phase = stage;
		}
		phase = stage;
		startedAt = 0;

		// finished is only ever set; a later call with another stage leaves it true.
		if (stage == 2){
			finished = true;
		}
	}
}
