/*
 * Abstract RelativeLayout base that stores the UiHelper passed in, as a final field for
 * subclasses.
 */
package app.weather.ui2;

import android.content.Context;
import android.widget.RelativeLayout;

public abstract class BasePanel extends RelativeLayout {
    public final com.lanrano.helper.UiHelper helper;
    
    public BasePanel(final Context context, final com.lanrano.helper.UiHelper helper) {
        super(context);
        this.helper = helper;
    }
}
