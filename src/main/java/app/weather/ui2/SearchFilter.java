/*
 * Runs the location lookup behind the dropdown. performFiltering runs on the Filter's background
 * thread, serves each query from the adapter's cache or the network, and reports progress to the
 * adapter's handler. publishResults then hands the list to the adapter on the UI thread.
 */
package app.weather.ui2;

import android.widget.Filter;

import app.weather.handler.MessageHandler;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

public final class SearchFilter extends Filter {
    public final LocationSearchAdapter adapter;

    public SearchFilter(LocationSearchAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    public final FilterResults performFiltering(CharSequence constraint) {
        ArrayList<LocationLabel> list;
        final Map<String, ArrayList<LocationLabel>> cache = adapter.cache;
        final MessageHandler updateHandler = this.adapter.updateHandler;

        FilterResults filterResults = new FilterResults();
        // Lowercasing and trimming make "Paris " and "paris" share one cache entry.
        String filterString = constraint == null ? "" : constraint.toString().trim().toLowerCase(Locale.getDefault());

        // Shorter queries leave values null, so publishResults sets results to null and
        // refreshDisplayed keeps the current dropdown unchanged.
        if (filterString.length() >= 2) {
            adapter.lastQuery = filterString;

            updateHandler.sendEmptyMessage(1);

            try {
                if (cache.containsKey(filterString)) {
                    list = cache.get(filterString);
                } else {
                    // A single (or no) match for the shorter query also answers the longer one
                    if (filterString.length() > 2) {
                        String shorter = filterString.substring(0, filterString.length() - 1);
                        ArrayList<LocationLabel> shorterList = cache.get(shorter);
                        // For example, if "lo" is cached with one label, "lon" reuses it without a
                        // request, since removing a letter can only widen a match.
                        if (shorterList != null && shorterList.size() <= 1) {
                            list = shorterList;
                        } else {
                            list = LocationSearchAdapter.fetchLocations(adapter, filterString);
                        }
                    } else {
                        list = LocationSearchAdapter.fetchLocations(adapter, filterString);
                    }
                }

                // The list is cached under this query even when it was borrowed from the shorter
                // one.
                updateHandler.sendEmptyMessage(2);
                cache.put(filterString, list);

                filterResults.values = list;
                filterResults.count = list.size();

            } catch (Exception ex) {
                // Message 2 is not sent on this path; the spinner stays until the error dialog's
                // DismissHandler hides it.
                updateHandler.sendEmptyMessage(3);
            }
        }

        return filterResults;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void publishResults(CharSequence constraint, FilterResults results) {
        // Runs on the UI thread, so the adapter's lists change only there.
        adapter.results = (ArrayList<LocationLabel>) results.values;
        adapter.refreshDisplayed();
    }
}
