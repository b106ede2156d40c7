/*
 * Receives the client's answer for one weather request and forwards it to the loader's handler. A
 * body that parses as a JSON array no longer than the item list is posted as message 1 together
 * with the request data. A parse failure or an oversized array is reported as error 48, and a
 * missing body as error 16, both through sendError.
 */
package app.weather;

import android.os.Message;

import callback.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

/**
 * The callback of one weather request: hands the parsed response, or an error, to the loader.
 * updateTag holds the request's update tag (its language).
 */
public final class WeatherRequest implements ResponseCallback {
    public final WeatherLoader loader;
    public final ArrayList items;
    public final int requestId;
    public final boolean single;
    public final String updateTag;
    public final HashMap slots;
    public final boolean persist;

    public WeatherRequest(WeatherLoader loader, ArrayList items, int requestId, boolean single, String updateTag, HashMap slots, boolean persist) {
        this.loader = loader;
        this.items = items;
        this.requestId = requestId;
        this.single = single;
        this.updateTag = updateTag;
        this.slots = slots;
        this.persist = persist;
    }

    @Override
    public final void onResponse(Exception error, String responseBody) {
        if (responseBody != null) {
            JSONArray array;
            try {
                array = new JSONArray(responseBody);
                // More elements than items cannot be matched up. E.g. 3 items with 4 elements are
                // rejected, while fewer elements pass.
                if (this.items.size() < array.length()) {
                    throw new Exception("Data integrity error");
                }
            } catch (Exception e) {
                this.loader.sendError(this.requestId, 48, e, this.single);
                return;
            }
            // The object array packs the parsed answer with every value given to the constructor,
            // in this fixed order.
            this.loader.handler.sendMessage(Message.obtain(
                    null,
                    1,
                    new Object[]{this.requestId, array, this.items, this.single, this.updateTag, this.slots, this.persist}
            ));
        } else {
            this.loader.sendError(this.requestId, 16, error, this.single);
        }
    }
}
