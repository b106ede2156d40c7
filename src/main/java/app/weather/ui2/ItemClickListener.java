package app.weather.ui2;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;

import com.drabevik.swan.R;
import com.drabevik.swan.WeatherActivity2;

import swan.ui.DialogClickListener;
import app.weather.view.TaskRunnable;

/**
 * Handles a tap on a dropdown entry. selectAdded is passed unchanged into the bundle for message
 * 22 as "alba": the service selects the added place.
 */
public final class ItemClickListener implements AdapterView.OnItemClickListener {
    public final LocationSearchView owner;
    public final boolean selectAdded;

    public ItemClickListener(final LocationSearchView owner, final boolean selectAdded) {
        this.owner = owner;
        this.selectAdded = selectAdded;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {

        DropDownEditText input = owner.input;
        LocationLabel item = (LocationLabel) parent.getItemAtPosition(position);
        final String wuId = item.wuId;

        // An empty wuId marks the "no results" placeholder; tapping it only clears the input
        // below.
        if (!wuId.equals("")) {
            SparseArray<?> locations = owner.locations;
            // At most 20 locations can be stored
            if (locations != null && locations.size() >= 20) {
                AlertDialog.Builder builder = new AlertDialog.Builder(owner.getContext());
                builder.setTitle(R.string.max_items);
                // The same limit of 20 is passed as the format argument, so the message matches
                // the check.
                String msg = owner.getContext().getString(R.string.max_items_msg, 20);
                builder.setMessage(msg);

                DialogInterface.OnClickListener okListener = new DialogClickListener(4);
                builder.setPositiveButton(android.R.string.ok, okListener);
                builder.show();
            } else {
                WeatherActivity2 activity = LocationSearchView.activityOf(owner);

                item.splitParts();
                String city = item.city;

                item.splitParts();
                String region = item.region;

                // Nothing is sent while the activity is paused or a progress dialog is already up,
                // so a double tap sends one message. The dialog is not cancelable and stays until
                // it is dismissed in code.
                if (!activity.paused && activity.progressDialog == null) {
                    activity.progressDialog = new ProgressDialog(activity, 0);
                    activity.progressDialog.setMessage(activity.getString(R.string.please_wait));

                    activity.progressDialog.setCancelable(false);
                    activity.progressDialog.show();

                    Bundle data = new Bundle();
                    data.putString("wuId", wuId);
                    data.putString("ciName", city);
                    data.putString("coName", region);
                    data.putBoolean("alba", selectAdded);
                    activity.updated = false;
                    activity.serviceClient.sendMessage(22, data);
                }

                if (owner.networkClient != null) {
                    String query = owner.adapter.lastQuery;
                    // Runs off the UI thread. lastQuery is the last text the filter looked up,
                    // which can differ from what is on screen if typing continued. The write is
                    // awaited (briefly) because hideKeyboard below closes the socket it uses.
                    Thread report = new Thread(new TaskRunnable(this, query, wuId, 14));
                    report.start();
                    try {
                        report.join(1000);
                    } catch (InterruptedException ignored) {
                    }
                }
            }
        }

        // Runs for every tap, including the placeholder and the limit dialog.
        input.setText("");
        owner.hideKeyboard();

        if (input != null) {
            input.dismissDropDown();
            owner.dropdownShown = false;
        }
    }
}
