// Stand-in for the ads SDK's BaseAdView (the ads SDK can't be had here): a banner that, asked to
// load, shows a plain placeholder and reports loaded, or reports failed when its ad unit is one
// of those that the system property "weather.ads.fail" names (comma-separated). The answer comes
// later on the main thread, as the SDK's does.
package l0;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Arrays;

public class i_2 extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private b_2 listener;
    private f_2 size = f_2.i;
    private String unitId;
    private boolean destroyed;

    public i_2(Context context) {
        super(context);
    }

    public void setAdListener(b_2 listener) {
        this.listener = listener;
    }

    public void setAdSize(f_2 size) {
        this.size = size;
    }

    public void setAdUnitId(String unitId) {
        this.unitId = unitId;
    }

    public String getAdUnitId() {
        return this.unitId;
    }

    public void b(e_2 request) {
        this.handler.post(() -> {
            if (this.destroyed) {
                return;
            }
            String failing = System.getProperty("weather.ads.fail", "");
            if (Arrays.asList(failing.split(",")).contains(this.unitId)) {
                if (this.listener != null) {
                    this.listener.b(new j_2(3, "No fill."));
                }
                return;
            }
            removeAllViews();
            TextView placeholder = new TextView(getContext());
            placeholder.setText("Ad");
            placeholder.setGravity(Gravity.CENTER);
            placeholder.setTextColor(Color.DKGRAY);
            placeholder.setBackgroundColor(Color.LTGRAY);
            addView(placeholder, new LayoutParams(this.size.widthPixels(getContext()), this.size.a(getContext()), Gravity.CENTER));
            if (this.listener != null) {
                this.listener.h();
            }
        });
    }

    // pause
    public void c() {
    }

    // resume
    public void d() {
    }

    // destroy
    public void a() {
        this.destroyed = true;
        removeAllViews();
    }
}
