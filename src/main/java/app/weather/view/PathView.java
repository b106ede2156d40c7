/*
 * Draws one Path with one Paint; both public fields must be set before the view is first drawn,
 * because onDraw passes them directly to Canvas.drawPath.
 */
package app.weather.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

public final class PathView extends View {
    public Paint paint;
    public Path path;

    public PathView(Context context) {
        super(context);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, paint);
    }
}
