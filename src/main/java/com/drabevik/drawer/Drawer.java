/*
 * Picks a drawing surface when the view is attached to a window and adds it as a child: a
 * TextureDrawer if the view reports hardware acceleration, otherwise a SurfaceDrawer. The child
 * reports surface events through onBaseDrawerMessage with code 1 for created, 2 for changed and 3
 * for destroyed. Those codes become DrawerCallback calls and set isCreated. lockCanvas returns a
 * canvas only between created and destroyed, and release drops the callback so later events are
 * ignored.
 */
package com.drabevik.drawer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.widget.FrameLayout;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class Drawer extends FrameLayout{
	
	public interface DrawerCallback{
		public void onDrawerSurfaceCreated();
		public void onDrawerSurfaceChanged(int width, int height);
		public void onDrawerSurfaceDestroyed();
	}
	
	private BaseDrawer baseDrawer;
	private DrawerCallback callback;
	
	private boolean isCreated = false;
	/**
	 * Set on created and cleared by the next changed event, so only the first change after each
	 * create is handled specially.
	 */
	private boolean onCreateCalled;
	
	public Drawer(Context context, DrawerCallback callback) {
		super(context);
		
		this.callback = callback;
	}
	
	public void release(){
		callback = null;
		
		if(baseDrawer != null){
			baseDrawer.release();
			baseDrawer = null;
		}
	}
	
	@Override protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		/*
		 * a TextureView based drawer is used when the view is hardware 
		 * accelerated, otherwise a simple SurfaceView based one  
		 */
		
		if(baseDrawer == null){
			// A failure to find the constructor or build the child is swallowed. baseDrawer then
			// stays null, so lockCanvas keeps returning null and a later attach tries again.
			Class<? extends BaseDrawer> clazz = getBaseDrawer();
			Constructor<? extends BaseDrawer> constr;
			try {
				constr = clazz.getConstructor(Context.class, Drawer.class);
				baseDrawer = constr.newInstance(getContext(), this);
				addView(baseDrawer);
				
			} catch (Exception e) {
			}
		}
	}
	
	private Class<? extends BaseDrawer> getBaseDrawer(){
		try{
			// Looked up by reflection. If the method is missing or throws, the catch falls through
			// to the SurfaceView version.
			Method method = getClass().getMethod("isHardwareAccelerated");
			boolean isHardwareAccelerated = (Boolean) method.invoke(this);
			if(isHardwareAccelerated){
				return (Class<? extends BaseDrawer>) Class.forName("com.drabevik.drawer.TextureDrawer");
			}
		}catch(Exception e){
			//method not found
		}
		
		return SurfaceDrawer.class;
	}
	
	public void onBaseDrawerMessage(int what, int width, int height){
		
		if(callback != null){
			switch(what){
			
			// created
			case 1 : 
				isCreated = true;
				onCreateCalled = true;
				callback.onDrawerSurfaceCreated(); 
				
				break;
			
			// changed
			case 2 : 
				// With a SurfaceDrawer, created followed by a change to 480x800 forwards only
				// onDrawerSurfaceCreated. That 480x800 change is dropped, and later changes are
				// forwarded. A TextureDrawer's first change is forwarded.
				if(onCreateCalled){
					onCreateCalled = false;
					
					if(baseDrawer instanceof SurfaceDrawer){
						//do nothing here!
						break;
					}
				}
				
				callback.onDrawerSurfaceChanged(width, height); 
				
				break;
			
			// destroyed
			case 3 : 
				isCreated = false;
				callback.onDrawerSurfaceDestroyed();
				
				break;
			}
		}
	}
	
	public Canvas lockCanvas(){
		if(isCreated && baseDrawer != null){
			return baseDrawer.lockCanvas();
		}
		
		return null;
	}
	
	public Canvas lockCanvas(Rect rect){
		if(isCreated && baseDrawer != null){
			return baseDrawer.lockCanvas(rect);	
		}
		
		return null;
	}
	
	public void unlockCanvasAndPost(Canvas canvas){
		if(baseDrawer != null){
			baseDrawer.unlockCanvasAndPost(canvas);
		}
	}
	
}
