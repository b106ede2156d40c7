package core;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Two layers that fade together in the view that draws them (AnimationUpdater's fade kinds set
 * both layers' alpha and redraw the host).
 */
public final class FadeHolder {
    public Drawable firstLayer;
    public Drawable secondLayer;
    /**
     * The host view is redrawn after each alpha change, so it must be the view that draws both
     * layers.
     */
    public View hostView;
}
