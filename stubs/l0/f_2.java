// Stand-in for the ads SDK's AdSize (the ads SDK can't be had here): a banner size in dp; i is
// the standard 320x50 banner, a(context) the height in pixels.
package l0;

import android.content.Context;

public final class f_2 {
    public static final f_2 i = new f_2(320, 50);

    public final int width;
    public final int height;

    public f_2(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int a(Context context) {
        return Math.round(this.height * context.getResources().getDisplayMetrics().density);
    }

    public int widthPixels(Context context) {
        return Math.round(this.width * context.getResources().getDisplayMetrics().density);
    }
}
