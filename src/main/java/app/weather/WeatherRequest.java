package app.weather;

import android.os.Message;

import callback.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

/**
 * The callback of one weather request: hands the parsed response, or an error, to the loader.
 * values holds the request's update tag.
 */
public final class WeatherRequest implements ResponseCallback {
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

    @Override
    public final void onResponse(Exception error, String responseBody) {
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
