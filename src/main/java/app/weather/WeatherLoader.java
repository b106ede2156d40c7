/*
 * Sends weather requests through a backup client and turns each answer back into stored items.
 * requestWeather builds one JSON body per batch, queues it with a WeatherRequest callback and
 * starts the client's worker thread if none exists. That callback posts the parsed array, or an
 * error code, to the loader's handler. applyForecastItem copies one element of that array into a
 * DBItem. lastUpdateTime and the two task counters are updated on every request.
 */
package app.weather;

import app.weather.backup.Request;
import app.weather.backup.WeatherBackupClient;
import app.weather.handler.MessageHandler;
import app.weather.view.DelayedAction;

import android.os.Message;

import com.drabevik.weatherservice.WeatherService;
import com.drabevik.weatherservice.db.DBHourly;
import com.drabevik.weatherservice.db.DBItem;
import com.drabevik.weatherservice.db.DBWeekly;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class WeatherLoader {
    public final WeatherService service;

    public final MessageHandler handler;

    public final WeatherBackupClient client;

    /**
     * Wall-clock milliseconds at which the latest request was queued.
     */
    public long lastUpdateTime;
    public int runningTasks;
    public int runningListTasks;
    public int interval;

    public WeatherLoader(WeatherService service) {
        this.interval = 1;
        this.service = service;
        this.handler = new MessageHandler(1);
        // The handler holds the loader only weakly, so pending messages do not keep a dropped
        // loader reachable.
        this.handler.target = new WeakReference(this);
        this.client = new WeatherBackupClient();
        int timeout = 15000;
        // The connect and read timeouts share the value 15000.
        this.client.connectTimeout = timeout;
        this.client.readTimeout = timeout;
    }

    /**
     * Fills the item from element cityIndex of the response; a missing or non-object element
     * leaves the item untouched. Absent fields fall back to defaults, but the "h" and "w" arrays
     * are required: without them a JSONException is thrown after the state, details and sun times
     * are already set.
     */
    public static void applyForecastItem(DBItem item, int cityIndex, JSONArray array) throws JSONException {
        JSONObject json = array.optJSONObject(cityIndex);
        if (json != null) {
            String wuId = json.getString("u");
            Condition condition = Condition.fromJson(json, true);
            item.getClass();
            // Codes 20 to 23 on an item that already has data and is not pending mark it
            // unavailable and keep its old values. For any other item these codes are stored like
            // the rest.
            switch (condition.code) {
                case 23:
                case 22:
                case 21:
                case 20:
                    if (item.hasData() && !item.isPending()) {
                        item.markUnavailable();
                        return;
                    }
            }
            item.setState(wuId, condition.code, condition.text, condition.variant, condition.night, System.currentTimeMillis());
            // Summary-only items stop after the condition and timestamp.
            if (!item.isSummaryOnly()) {
                item.setTimeOffset(json.optInt("o", 0));
                // Location and place are set only when "z" is present and not null, and "l" and
                // "q" are then required.
                if (json.has("z") && !json.isNull("z")) {
                    item.setLocation(json.getString("z"), (float) json.getDouble("l"), (float) json.getDouble("q"));
                    item.setPlace(json.has("a") ? json.getString("a") : "New York", json.has("b") ? json.getString("b") : "USA", json.has("r") ? json.optString("r") : "US");
                }
                item.setStatusCode(json.has("s") ? json.getInt("s") : 0);
                // Each sun time is two comma-separated integers; e.g. the default "7,13" becomes 7
                // and 13. A value without a comma, or with non-numbers, throws a runtime exception
                // rather than a JSONException.
                String sunrise = json.has("i") ? json.getString("i") : "7,13";
                String sunset = json.has("n") ? json.getString("n") : "19,28";
                int[] sunriseValues = new int[2];
                String[] sunriseParts = sunrise.split(",");
                sunriseValues[0] = Integer.parseInt(sunriseParts[0]);
                sunriseValues[1] = Integer.parseInt(sunriseParts[1]);
                int[] sunsetValues = new int[2];
                String[] sunsetParts = sunset.split(",");
                sunsetValues[0] = Integer.parseInt(sunsetParts[0]);
                sunsetValues[1] = Integer.parseInt(sunsetParts[1]);
                item.setSunTimes(sunriseValues[0], sunriseValues[1], sunsetValues[0], sunsetValues[1]);
                // A missing "f" keeps the item's current temperature.
                item.setDetails(
                        json.has("f") ? json.getInt("f") : item.getTemperature(),
                        json.has("m") ? json.getInt("m") : 0,
                        json.has("e") ? (float) json.getDouble("e") : 0.0f,
                        json.has("j") ? (float) json.getDouble("j") : 0.0f,
                        json.has("p") ? (float) json.getDouble("p") : 0.0f
                );
                JSONArray hourlyArray = json.getJSONArray("h");
                int hourlyLength = hourlyArray.length();
                ArrayList hourlyItems = new ArrayList(hourlyLength);
                for (int i = 0; i < hourlyLength; i++) {
                    JSONObject hourlyJson = hourlyArray.optJSONObject(i);
                    // A null or non-object entry becomes an empty object, so every field takes its
                    // default and the list length still matches the array.
                    if (hourlyJson == null) {
                        hourlyJson = new JSONObject();
                    }
                    DBHourly hourlyEntry = new DBHourly();
                    Condition hourlyCondition = Condition.fromJson(hourlyJson, false);
                    hourlyEntry.setCondition(hourlyCondition.code, hourlyCondition.variant, hourlyCondition.night);
                    int temperature = hourlyJson.has("s") ? hourlyJson.getInt("s") : 0;
                    hourlyEntry.setValues(hourlyJson.has("h") ? hourlyJson.getInt("h") : 0, temperature, hourlyJson.has("r") ? hourlyJson.getInt("r") : 0);
                    hourlyItems.add(hourlyEntry);
                }
                item.setHourly(hourlyItems);
                JSONArray weeklyArray = json.getJSONArray("w");
                int weeklyLength = weeklyArray.length();
                ArrayList weeklyItems = new ArrayList(weeklyLength);
                for (int i = 0; i < weeklyLength; i++) {
                    JSONObject weeklyJson = weeklyArray.optJSONObject(i);
                    if (weeklyJson == null) {
                        weeklyJson = new JSONObject();
                    }
                    DBWeekly weeklyEntry = new DBWeekly();
                    Condition weeklyCondition = Condition.fromJson(weeklyJson, true);
                    // The day index defaults to 3, and only the first entry is flagged by i == 0.
                    int dayOfWeek = weeklyJson.has("y") ? weeklyJson.getInt("y") : 3;
                    int low = weeklyJson.has("l") ? weeklyJson.getInt("l") : 0;
                    int high = weeklyJson.has("h") ? weeklyJson.getInt("h") : 0;
                    weeklyEntry.setDay(weeklyCondition.code, weeklyCondition.text, weeklyCondition.variant, weeklyCondition.night, high, low, dayOfWeek, i == 0);
                    weeklyItems.add(weeklyEntry);
                }
                item.setWeekly(weeklyItems);
                return;
            }
        }
    }
    /**
     * Queues one weather request (type 1) for the items and starts the client's worker thread when
     * it is not running. The body is JSON: {"l": language, "p": [one entry per place]}, an entry
     * being {"i": location id}, or {"la": latitude, "lo": longitude} for the auto-location item
     * once it has coordinates. A place whose id is already asked for reads that entry's answer.
     * The answer is a JSON array with one element per entry, as applyForecastItem reads it. With
     * single, the last item travels on its own (it is stored apart when its answer comes), and the
     * request is not a list task.
     */
    public void requestWeather(int requestId, ArrayList<DBItem> items, boolean single, boolean persist) throws JSONException {
        // The device language goes into the body and also becomes the callback's update tag.
        String language = Locale.getDefault().getLanguage();
        JSONArray places = new JSONArray();
        HashMap<DBItem, Integer> slots = new HashMap<>();
        HashMap<String, Integer> slotOfId = new HashMap<>();
        for (DBItem item : items) {
            // An auto-location item with coordinates always gets its own entry and is never merged
            // or given a slot.
            if (item.isCurrentLocation() && item.hasCoordinates()) {
                places.put(new JSONObject().put("la", item.getLatitude()).put("lo", item.getLongitude()));
                continue;
            }
            // A repeated id adds no entry, and the item is mapped to the earlier entry's index.
            // E.g. ids x, y, x give places [x, y], slotOfId {x:0, y:1} and slots {third item: 0}.
            Integer slot = slotOfId.get(item.getWuId());
            if (slot != null) {
                slots.put(item, slot);
                continue;
            }
            // The slot is the index the new entry is about to take.
            slotOfId.put(item.getWuId(), places.length());
            places.put(new JSONObject().put("i", item.getWuId()));
        }
        String body = new JSONObject().put("l", language).put("p", places).toString();
        this.lastUpdateTime = System.currentTimeMillis();
        // Both counters go up before the request is queued; the list counter only for batches that
        // are not single.
        this.runningTasks++;
        if (!single) {
            this.runningListTasks++;
        }
        this.client.queue.add(new Request((byte) 1, body, new WeatherRequest(this, items, requestId, single, language, slots, persist)));
        // A worker is started only when the client has none, so the queued request waits for the
        // running one.
        if (this.client.workerThread == null) {
            this.client.workerThread = new Thread(new DelayedAction(12, this.client));
            this.client.workerThread.start();
        }
    }

    /**
     * Sends message 2 with the code in arg1, the request id in arg2, and the exception and single
     * in obj.
     */
    public void sendError(int requestId, int code, Exception error, boolean single) {
        this.handler.sendMessage(Message.obtain(null, 2, code, requestId, new Object[]{error, single}));
    }
}
