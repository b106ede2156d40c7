/*
 * Supplies location suggestions to the search input's dropdown. SearchFilter calls fetchLocations
 * on a worker thread, caches the labels per query and hands them back through publishResults into
 * results. refreshDisplayed then copies into displayed only the results whose wuId is not already
 * a saved location, and displayed is what getCount, getItem and getView read. Network progress and
 * failures come back as messages 1, 2 and 3 to handleMessage, which drives the spinner and a
 * one-at-a-time error dialog. DismissHandler resets that dialog flag.
 */
package app.weather.ui2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Message;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrano.helper.HelperCallback;
import com.drabevik.swan.R;
import com.drabevik.weatherservice.db.DBItem;

import app.weather.handler.MessageHandler;
import app.weather.backup.WeatherBackupClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class LocationSearchAdapter extends ArrayAdapter<LocationLabel> implements Filterable, HelperCallback {
    public final WeatherBackupClient network;
    /**
     * Maps a lowercased, trimmed query to the labels it returned, so a repeated query skips the
     * network.
     */
    public final Map<String, ArrayList<LocationLabel>> cache;
    public final LayoutInflater inflater;
    public final LocationSearchView searchView;
    public final ArrayList<DBItem> favorites;

    /**
     * results holds the labels from the last filter pass, and displayed holds that list minus
     * saved locations; displayed is the only list the dropdown reads.
     */
    public ArrayList<LocationLabel> results;
    public ArrayList<LocationLabel> displayed;

    /**
     * Posts the worker thread's progress and failure codes back to handleMessage.
     */
    public final MessageHandler updateHandler  = new MessageHandler(this);
    public boolean dialogShowing = false;
    /**
     * Written by SearchFilter with each query of at least two characters, and read when a picked
     * location is reported.
     */
    public String lastQuery;

    public LocationSearchAdapter(final Context context,
                          final LocationSearchView searchView,
                          final WeatherBackupClient client,
                          final SparseArray<DBItem> favorites) {
        super(context, android.R.layout.simple_dropdown_item_1line);
        this.network = client;
        this.inflater = LayoutInflater.from(context);
        // Synchronized because SearchFilter reads and writes this map from the filter's background
        // thread.
        this.cache = Collections.synchronizedMap(new HashMap<String, ArrayList<LocationLabel>>());
        this.searchView = searchView;
        this.displayed = new ArrayList<>();
        this.favorites = new ArrayList<>();
        // results is still null here, so this only fills favorites and refreshDisplayed returns
        // early.
        setFavorites(favorites);
    }

    @Override
    public final void handleMessage(Message msg) {
        // Codes 1 and 2 guard on the current visibility, so repeated starts don't restart the
        // animation and repeated stops do nothing.
        ImageView loadingIcon = this.searchView.loadingIcon;
        switch (msg.what) {
            case 1: // Start network

                if (loadingIcon.getVisibility() == View.INVISIBLE) {

                    loadingIcon.setVisibility(View.VISIBLE);
                    loadingIcon.startAnimation(searchView.loadingAnimation);
                }
                break;

            case 2: // Network done

                if (loadingIcon.getVisibility() == View.VISIBLE) {
                    loadingIcon.clearAnimation();
                    loadingIcon.setVisibility(View.INVISIBLE);
                }
                break;

            case 3: // Request failed

                // The flag keeps several failed searches in a row from stacking dialogs;
                // DismissHandler clears it when the dialog closes.
                if (!dialogShowing) {
                    dialogShowing = true;

                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setIcon(android.R.drawable.ic_dialog_alert);
                    builder.setCancelable(false);
                    builder.setPositiveButton("OK", null);
                    builder.setMessage(R.string.search_error);

                    try {
                        Dialog dialog = builder.show();
                        dialog.setOnDismissListener(new DismissHandler(this));
                        TextView messageTV = dialog.findViewById(android.R.id.message);
                        if (messageTV != null)
                            messageTV.setGravity(Gravity.CENTER);

                    } catch (Exception ignored) {
                        // If showing fails, the flag is reset so a later failure can still show a
                        // dialog.
                        dialogShowing = false;
                    }
                }
                break;
        }
    }

    /**
     * Runs through every pair of result and favorite. For example, 5 results where 2 match saved
     * locations leave 3 in displayed.
     */
    public final void refreshDisplayed() {
        if (this.results == null)
            return;

        // Cleared in place because displayed is the same list object the adapter keeps reading.
        this.displayed.clear();

        if (this.favorites != null) {
            for (LocationLabel result : this.results) {
                boolean alreadyAdded = false;

                for (DBItem favorite : this.favorites) {
                    // A result is hidden when its wuId matches a saved location's id. The
                    // current-location entry never hides a result.
                    if (!favorite.isCurrentLocation() && result.wuId.equals(favorite.getWuId())) {
                        alreadyAdded = true;
                        break;
                    }
                }

                if (!alreadyAdded) {
                    this.displayed.add(result);
                }
            }
        } else
            this.displayed = this.results;

        this.notifyDataSetChanged();
    }

    /**
     * A null argument returns at once and keeps the previous favorites. Otherwise the list is
     * rebuilt and the shown results are filtered again, so newly saved places drop out of the
     * dropdown.
     */
    public final void setFavorites(SparseArray<DBItem> favorites) {
        if (favorites == null)
            return;

        this.favorites.clear();
        for (int i = 0, len = favorites.size(); i < len; i++) {
            int key = favorites.keyAt(i);
            DBItem item = favorites.get(key);

            this.favorites.add(item);
        }

        refreshDisplayed();
    }

    @Override
    public final int getCount() {
        // These overrides make displayed the data source in place of ArrayAdapter's own storage.
        return this.displayed == null ? 0 : this.displayed.size();
    }

    @Override
    public final LocationLabel getItem(int position) {
        return this.displayed == null ? null : this.displayed.get(position);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // The dropdown item layout's root is a TextView, which is why the cast below works for
        // both new and reused views.
        if (convertView == null)
            convertView = this.inflater.inflate(android.R.layout.simple_dropdown_item_1line, parent, false);

        ((TextView) convertView).setText(getItem(position).toDisplayString());
        return convertView;
    }

    @Override
    public final Filter getFilter() {
        // A new filter is created on each call; shared state lives in this adapter.
        return new SearchFilter(this);
    }


    /**
     * Runs on the filter thread and blocks on the network request; it throws when the client
     * returns null, and SearchFilter turns that into message 3.
     */
    public static ArrayList<LocationLabel> fetchLocations(final LocationSearchAdapter adapter, final String filterString) throws Exception {
        Locale locale = Locale.getDefault();
        // Title-cases each word and drops extra whitespace, so "new  YORK" becomes "New York".
        String[] parts = filterString.split("\\s");
        StringBuilder sb = new StringBuilder();

        for (String s : parts) {
            if (s.isEmpty())
                continue;
            sb.append(s.substring(0, 1).toUpperCase(locale));
            if (s.length() > 1)
                sb.append(s.substring(1).toLowerCase(locale));
            sb.append(" ");
        }

        String queryString = sb.toString().trim();
        // The request is a JSON object with the device language as "l" and the query as "q", for
        // example {"l":"en","q":"New York"}.
        String language = locale.getLanguage().toLowerCase(Locale.US);

        JSONObject request = new JSONObject()
                .put("l", language)
                .put("q", queryString);


        String response = adapter.network.sendRequest(request.toString());
        if (response != null) {
            // The response must be a JSON array whose objects carry "n" (text), "i" (wuId), "r"
            // and "s"; "r" and "s" default to null when absent.
            JSONArray entries = new JSONArray(response);
            ArrayList<LocationLabel> results = new ArrayList<>();

            for (int i = 0, len = entries.length(); i < len; i++) {
                JSONObject item = entries.getJSONObject(i);
                String text = item.optString("n");

                final String id = item.optString("i");
                final String name = item.optString("r", null);
                item.optString("c");
                final String suffix = item.optString("s", null);

                results.add(new LocationLabel(text, id, name, suffix));
            }

            // An empty array becomes a single "no results" label, so the dropdown still shows
            // something.
            if (results.size() == 0) {
                final Context context = adapter.getContext();
                final Resources resources = context.getResources();
                final String noResults = resources.getString(R.string.no_results);
                // A placeholder label with an empty wuId; ItemClickListener ignores clicks on it.
                results.add(new LocationLabel(noResults, "", null, null));
            } else {
                // The first call marks every label whose display string is shared as compact. The
                // second call counts again, so if setting compact changes a label's display
                // string, only the labels that still collide also get showFirst.
                markDuplicates(results, false);
                markDuplicates(results, true);
            }

            return results;
        } else // Request error
            throw new Exception("Connection error");
    }


    /**
     * Counts labels by display string and flags each label in a group of two or more. A unique
     * label is left as it is.
     */
    public static void markDuplicates(final ArrayList<LocationLabel> labels, final boolean showFirst) {
        HashMap<String, Integer> counts = new HashMap<>(labels.size());

        for (LocationLabel label : labels) {
            Integer existingCount = counts.get(label.toDisplayString());

            if (existingCount != null)
                counts.put(label.toDisplayString(), existingCount + 1);
            else
                counts.put(label.toDisplayString(), 1);
        }

        for (LocationLabel label : labels) {
            if (counts.get(label.toDisplayString()) > 1) {
                if (showFirst)
                    label.showFirst = true;
                else
                    label.compact = true;
            }
        }
    }
}
