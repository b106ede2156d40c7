package app.weather.ui2;

import app.weather.view.OverlayAnimationListener;
import app.weather.view.TipOverlay;
import app.weather.ui.MainPagerLayout;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.drabevik.swan.R;
import com.drabevik.weatherservice.db.DBItem;

import dialog.CityPickListener;

import java.util.ArrayList;

/**
 * Action 0 opens the city picker from the title. Any other value opens the sensor tip overlay.
 */
public final class ClickHandler implements View.OnClickListener {
    public final int t;
    public final WeatherRowView owner;
    
    public ClickHandler(WeatherRowView owner, int action) {
        t = action;
        this.owner = owner;
    }
    
    @Override
    public final void onClick(View v) {
        WeatherRowView self = owner;
        
        switch (t) {
            case 0:
                // With null or empty items, a click does nothing.
                if (self.items != null && self.items.size() > 0) {
                    int count = self.items.size();
                    ArrayList<DBItemLabel> labels = new ArrayList<>();
                    for (int i = 0; i < count; i++) {
                        // Walks the SparseArray by index and reads each entry by its key. The
                        // entry whose id equals currentId gets the prefix flag.
                        final int key = self.items.keyAt(i);
                        DBItem item = (DBItem) self.items.get(key);
                        self.getContext();
                        
                        DBItemLabel label = new DBItemLabel((DBItem) self.items.get(key), 
                                item.getId() == self.currentId);
                        labels.add(label);
                    }
                    
                    if (labels.size() != 0) {
                        CharSequence[] cuses = new CharSequence[labels.size()];
                        labels.toArray(cuses);
                        Context context = self.getContext();
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setIcon(com.drabevik.swan.R.drawable.icon60_v2);
                        String title = self.getResources().getString(com.drabevik.swan.R.string.choose_city);
                        builder.setTitle(" " + title);
                        // The listener gets the same list in the same order as the dialog items,
                        // so a picked index maps back to its label.
                        builder.setItems(cuses, new CityPickListener(self, labels));
                        builder.setPositiveButton(self.getResources().
                                getString(android.R.string.cancel), null);
                        builder.show();
                    }
                }
                break;
            case 1:
            default:
                MainPagerLayout host = self.host;
                androidx.room.SensorHolder holder = self.sensorHolder;
                // Only one overlay at a time: nothing happens while another animated view is
                // attached or the host is busy. The overlay is stored and added first, then fades
                // in over 100 ms.
                if (host.animatedView == null && !host.menuAttached) {
                    boolean changeCase = host.config.getBoolean("use_fh");

                    TipOverlay o = new TipOverlay(host.pageView, 
                            host.getActivity().helper, changeCase, holder);
                    host.animatedView = o;
                    host.addView(o);

                    ObjectAnimator anim = ObjectAnimator.ofFloat(host.animatedView, "alpha", 0.0f, 1.0f);
                    anim.setDuration(100);
                    anim.setInterpolator(new DecelerateInterpolator(1.0f));
                    anim.addListener(new OverlayAnimationListener(7, host));
                    anim.start();
                }
                break;
        }
    }
}
