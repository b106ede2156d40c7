package app.weather;

import android.os.Message;

import app.screen.ReadableState;
import app.weather.backup.ResponseCallback;

import com.google.android.gms.internal.ads.L8;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;

/**
 * Each constructor stores values in a different shape. The first stores a String, which only
 * onResult reads. The second stores a HashSet, which only getValues reads.
 */
public final class WeatherRequest implements ResponseCallback, ReadableState {
    public final Object callback;
    public final ArrayList items;
    public final int mode;
    public final boolean flag;
    public final Object values;
    public final HashMap flags;
    public final boolean forced;

    public WeatherRequest(WeatherLoader callback, ArrayList items, int mode, boolean flag, String values, HashMap flags, boolean forced) {
        this.callback = callback;
        this.items = items;
        this.mode = mode;
        this.flag = flag;
        this.values = values;
        this.flags = flags;
        this.forced = forced;
    }

    /**
     * A null list leaves items and flags empty. A later duplicate flag key overwrites an earlier
     * one.
     */
    public WeatherRequest(HashSet values, boolean flag, int mode, L8 callback, List list, boolean forced) {
        this.values = values;
        this.flag = flag;
        this.mode = mode;
        this.callback = callback;
        this.forced = forced;
        this.items = new ArrayList();
        this.flags = new HashMap();
        if (list != null) {
            Iterator iterator = list.iterator();
            while (iterator.hasNext()) {
                String value = (String) iterator.next();
                // Entries of the form "custom:<key>:<true|false>" become boolean flags.
                if (value.startsWith("custom:")) {
                    // The limit of 3 keeps any further colons in the value, so "custom:a:b:c"
                    // yields "b:c" and is dropped. "custom:a" has only two parts and is dropped
                    // too.
                    String[] parts = value.split(":", 3);
                    if (parts.length == 3) {
                        if ("true".equals(parts[2])) {
                            this.flags.put(parts[1], Boolean.TRUE);
                        } else if ("false".equals(parts[2])) {
                            this.flags.put(parts[1], Boolean.FALSE);
                        }
                    }
                } else {
                    this.items.add(value);
                }
            }
        }
    }

    @Override
    public final boolean isForced() {
        return this.forced;
    }

    @Override
    public final boolean isFlagged() {
        return this.flag;
    }

    @Override
    public final Set getValues() {
        // Throws ClassCastException for requests made by the first constructor, where values is a
        // String.
        return (Set) this.values;
    }

    @Override
    public final int getMode() {
        return this.mode;
    }

    @Override
    public final void onResult(Exception error, String responseBody) {
        WeatherLoader loader = (WeatherLoader) this.callback;
        boolean flag = this.flag;
        int mode = this.mode;
        if (responseBody != null) {
            ArrayList items = this.items;
            String values = (String) this.values;
            JSONArray array;
            try {
                array = new JSONArray(responseBody);
                if (items.size() < array.length()) {
                    throw new Exception("Data integrity error");
                }
            } catch (Exception e) {
                loader.sendError(mode, 48, e, flag);
                return;
            }
            loader.handler.sendMessage(Message.obtain(
                    null,
                    1,
                    new Object[]{mode, array, items, flag, values, this.flags, this.forced}
            ));
        } else {
            loader.sendError(mode, 16, error, flag);
        }
    }
}
