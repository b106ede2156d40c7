/*
 * Wraps a TextureView that fills its parent and relays its SurfaceTexture events to the owning
 * Drawer as codes 1, 2 and 3, with the size already known at creation. Canvas calls go directly to
 * the TextureView.
 */
package com.drabevik.drawer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.view.TextureView;
import android.widget.FrameLayout;

public class TextureDrawer extends BaseDrawer implements TextureView.SurfaceTextureListener {

	private TextureView textureView;
	
	public TextureDrawer(Context context, Drawer drawer) {
		super(context, drawer);

		textureView = new TextureView(context);
      	
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		textureView.setLayoutParams(params);
		textureView.setSurfaceTextureListener(this);
      	addView(textureView);
	}
	
	/**
	 * Unlike the SurfaceView path, the created event already carries the real width and height.
	 */
	@Override public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
		drawer.onBaseDrawerMessage(1, width, height);
	}
	
	@Override public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		if(drawer != null){
			drawer.onBaseDrawerMessage(3, 0, 0);
		}

		// Returning true lets the TextureView release the SurfaceTexture itself after this call.
		return true;
	}
	
	@Override public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
		drawer.onBaseDrawerMessage(2, width, height);
	}
	
	@Override public void onSurfaceTextureUpdated(SurfaceTexture surface) {
		//not used
	}
	
	@Override public void release() {
		// Clearing the listener stops further texture events from reaching the Drawer before the
		// base release.
		textureView.setSurfaceTextureListener(null);
		
		super.release();
	}
	
	@Override public Canvas lockCanvas() {
		return textureView.lockCanvas();
	}
	
	@Override public Canvas lockCanvas(Rect rect) {
		return textureView.lockCanvas(rect);	
	}
	
	@Override public void unlockCanvasAndPost(Canvas canvas) {
		textureView.unlockCanvasAndPost(canvas);
	}

}
