/*
 * Click listener for a weather row, where the action code picks one of two behaviours. Action 0 is
 * set on the row's title. It builds a city-choice dialog from the row's items, with one
 * DBItemLabel per entry, and hands the picked position to a CityPickListener that holds the same
 * label list. Any other action is set on the sensor icon. It adds a TipOverlay to the pager host
 * and fades it in, but only while no overlay exists and no menu is attached.
 */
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

public final class ClickHandler implements View.OnClickListener {
    public final int action;
    public final WeatherRowView owner;
    
    public ClickHandler(WeatherRowView owner, int action) {
        this.action = action;
        this.owner = owner;
    }
    
    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0:
                // A null or empty items array shows no dialog.
                if (owner.items != null && owner.items.size() > 0) {
                    int count = owner.items.size();
                    ArrayList<DBItemLabel> labels = new ArrayList<>();
                    for (int i = 0; i < count; i++) {
                        // The array is walked by index and each key is read back to fetch its
                        // value, so entries appear in ascending key order. The entry whose id
                        // equals currentId is flagged.
                        final int key = owner.items.keyAt(i);
                        DBItem item = (DBItem) owner.items.get(key);
                        
                        DBItemLabel label = new DBItemLabel(item, 
                                item.getId() == owner.currentId);
                        labels.add(label);
                    }
                    
                    if (labels.size() != 0) {
                        CharSequence[] entries = new CharSequence[labels.size()];
                        labels.toArray(entries);
                        Context context = owner.getContext();
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setIcon(R.drawable.icon60_v2);
                        String title = owner.getResources().getString(R.string.choose_city);
                        builder.setTitle(" " + title);
                        // Entries and labels share one order, so the clicked position indexes
                        // straight into labels.
                        builder.setItems(entries, new CityPickListener(owner, labels));
                        builder.setPositiveButton(owner.getResources().
                                getString(android.R.string.cancel), null);
                        builder.show();
                    }
                }
                break;
            case 1:
            default:
                MainPagerLayout host = owner.host;
                androidx.room.SensorHolder holder = owner.sensorHolder;
                // Setting tipOverlay before the fade starts makes a second tap during the
                // animation do nothing.
                if (host.tipOverlay == null && !host.menuAttached) {
                    boolean fahrenheit = host.config.getBoolean("use_fh");

                    TipOverlay overlay = new TipOverlay(host.pageView, 
                            host.getActivity().helper, fahrenheit, holder);
                    host.tipOverlay = overlay;
                    host.addView(overlay);

                    ObjectAnimator anim = ObjectAnimator.ofFloat(host.tipOverlay, "alpha", 0.0f, 1.0f);
                    anim.setDuration(100);
                    anim.setInterpolator(new DecelerateInterpolator(1.0f));
                    anim.addListener(new OverlayAnimationListener(7, host));
                    anim.start();
                }
                break;
        }
    }
}
