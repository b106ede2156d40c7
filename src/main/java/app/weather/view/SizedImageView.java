/*
 * An ImageView that keeps a reference to its ThemePickerView owner and, after each size change,
 * posts DelayedAction(4, this) to run on the UI thread later.
 */
package app.weather.view;

import android.content.Context;
import android.widget.ImageView;

public final class SizedImageView extends ImageView {
    public final ThemePickerView owner;
    public SizedImageView(ThemePickerView picker, Context context) {
        super(context);
        this.owner = picker;
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        post(new DelayedAction(4, this));
    }
}
