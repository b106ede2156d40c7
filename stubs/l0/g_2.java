// Stand-in for the ads SDK's banner AdView (the ads SDK can't be had here); see i_2.
package l0;

import android.content.Context;

public final class g_2 extends i_2 {
    public g_2(Context context) {
        super(context);
    }
}
