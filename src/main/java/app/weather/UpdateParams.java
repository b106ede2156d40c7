package app.weather;

import org.json.JSONException;
import org.json.JSONObject;

public final class UpdateParams {
    public final String clearAction;
    public final int type;
    public final int count;
    public final boolean enabled;

    public UpdateParams(String clearAction, int type, int count, boolean enabled) {
        this.clearAction = clearAction;
        this.type = type;
        this.count = count;
        this.enabled = enabled;
    }

    /**
     * clearAction stays null unless checkClear is set. Missing keys give type 2 and count 1, and
     * enabled is true only when "d" equals 1. Example: {"t":5} with checkClear gives ("Clear", 5,
     * 1, false).
     */
    public static UpdateParams fromJson(JSONObject json, boolean checkClear) throws JSONException {
        String clear = null;
        if (checkClear) {
            clear = json.has("c") ? json.getString("c") : "Clear";
        }
        int type = json.has("t") ? json.getInt("t") : 2;
        int count = json.has("k") ? json.getInt("k") : 1;
        boolean enabled = json.has("d") && json.getInt("d") == 1;
        return new UpdateParams(clear, type, count, enabled);
    }
}
