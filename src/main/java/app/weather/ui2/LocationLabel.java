/*
 * Holds a location's raw "city, region" text plus an optional name and suffix. toDisplayString
 * puts the suffix (showFirst) or the name, else the suffix (compact), between city and region, and
 * otherwise returns raw unchanged.
 */
package app.weather.ui2;

public final class LocationLabel {
    public String city, region;
    public final String wuId, name, suffix;
    public final String raw;
    public boolean compact, showFirst;

    public LocationLabel(final String text,
            final String wuId,
            final String name,
            final String suffix) {
        raw = text;
        this.wuId = wuId;
        this.name = name;
        this.suffix = suffix;
    }

    public final void splitParts() {
        // A non-null city marks the text as already split, so splitting runs once.
        if (city != null) {
            return;
        }
        
        String parts[] = raw.split(", ");
        if (parts == null || parts.length < 2) {
            // Text without ", " becomes the city with an empty region. Extra parts are dropped, so
            // "A, B, C" gives city A and region B.
            city = raw;
            region = "";
        } else {
            city = parts[0];
            region = parts[1];
        }
    }
    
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
