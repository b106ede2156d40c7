package app.weather.ui2;

public final class LocationLabel {
    public String city, region;
    public final String extra, name, suffix;
    public final String raw;
    public boolean compact, showFirst;

    public LocationLabel(final String full_text,
            final String extra,
            final String name,
            final String subname) {
        raw = full_text;
        this.extra = extra;
        this.name = name;
        suffix = subname;
    }

    /**
     * Runs at most once, because a non-null city marks the split as done. "Paris, Ile-de-France,
     * FR" gives city "Paris" and region "Ile-de-France". Text without ", " becomes the whole city
     * with an empty region.
     */
    public final void splitParts() {
        if (city != null) {
            return;
        }
        
        String arr[] = raw.split(", ");
        if (arr == null || arr.length < 2) {
            city = raw;
            region = "";
        } else {
            city = arr[0];
            region = arr[1];
        }
    }
    
    /**
     * showFirst is checked before compact. Either falls back to raw when the part it inserts is
     * null.
     */
    public final String toDisplayString() {
        if (showFirst && suffix != null) {
            splitParts();
            return city + ", " + suffix + ", " + region;
        }
        if (compact && (name != null || suffix != null)) {
            splitParts();
            return city + ", " + (name != null ? name : suffix) + ", " + region;
        }
        return raw;
    }
}
