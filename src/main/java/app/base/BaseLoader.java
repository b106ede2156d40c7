package app.base;

import android.content.Context;
import android.graphics.Canvas;

public abstract class BaseLoader {

    public final Context context;
    public int phase;
    public long startedAt;
    public long elapsed;

    /**
     * Starts in phase 3, while startedAt and elapsed begin at zero.
     */
    public BaseLoader(Context context){
        this.phase = 3;
        this.context = context;
    }

    /** Called when the animation that draws this starts; nothing to do by default. */
    public void onStart() {
    }

    /**
     * Draws the frame for time now on a w x h canvas and returns whether there is more to draw.
     * By default there is nothing to draw.
     */
    public boolean advanceAndDraw(Canvas canvas, long now, int w, int h) {
        return false;
    }
}
