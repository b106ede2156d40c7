package app.weather;

import org.json.JSONException;
import org.json.JSONObject;

public final class Condition {
    public final String text;
    public final int code;
    public final int variant;
    public final boolean night;

    public Condition(String text, int code, int variant, boolean night) {
        this.text = text;
        this.code = code;
        this.variant = variant;
        this.night = night;
    }

    /**
     * text stays null unless withText is set. Missing keys give code 2 and variant 1, and night
     * is true only when "d" equals 1. Example: {"t":5} with withText gives ("Clear", 5, 1,
     * false).
     */
    public static Condition fromJson(JSONObject json, boolean withText) throws JSONException {
        String text = null;
        if (withText) {
            text = json.has("c") ? json.getString("c") : "Clear";
        }
        // A non-numeric "t" or "k" throws JSONException rather than falling back to the default.
        int code = json.has("t") ? json.getInt("t") : 2;
        int variant = json.has("k") ? json.getInt("k") : 1;
        // getInt also accepts a numeric string, so "1" counts as night; any other number is day.
        boolean night = json.has("d") && json.getInt("d") == 1;
        return new Condition(text, code, variant, night);
    }
}
