/*
 * Wraps a SurfaceView sized to fill its parent and relays its holder's surface events to the
 * owning Drawer as codes 1, 2 and 3; the created event carries a 0x0 size. Canvas locking and
 * posting go straight to the holder.
 */
package com.drabevik.drawer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

public class SurfaceDrawer extends BaseDrawer implements SurfaceHolder.Callback{

	private SurfaceView surfaceView;
	
	public SurfaceDrawer(Context context, Drawer drawer) {
		super(context, drawer);
		
		surfaceView = new SurfaceView(context);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		surfaceView.setLayoutParams(params);
		
		SurfaceHolder holder = surfaceView.getHolder();
		// The surface size follows the view's laid-out size, and RGBA_8888 gives 32-bit pixels
		// with alpha.
		holder.setSizeFromLayout();
		holder.addCallback(this);
		holder.setFormat(PixelFormat.RGBA_8888);
		
		addView(surfaceView);
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		drawer.onBaseDrawerMessage(2, width, height);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		drawer.onBaseDrawerMessage(1, 0, 0);
		
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		drawer.onBaseDrawerMessage(3, 0, 0);
	}
	
	@Override public void release(){
		SurfaceHolder holder = surfaceView.getHolder();
		// The callback is detached before the base release so that no further surface events reach
		// the Drawer.
		holder.removeCallback(this);
		
		super.release();
	}
	
	@Override public Canvas lockCanvas() {
		SurfaceHolder holder = surfaceView.getHolder();
		return holder.lockCanvas();
	}
	
	@Override
	public Canvas lockCanvas(Rect rect) {
		SurfaceHolder holder = surfaceView.getHolder();
		return holder.lockCanvas(rect);
	}
	
	@Override
	public void unlockCanvasAndPost(Canvas canvas) {
		SurfaceHolder holder = surfaceView.getHolder();
		holder.unlockCanvasAndPost(canvas);
	}

}
