/*
 * CharSequence wrapper that lets a DBItem serve as an AlertDialog list entry. Every CharSequence
 * method and toString delegate to one string built once in the constructor.
 */
package app.weather.ui2;

import com.drabevik.weatherservice.db.DBItem;

public final class DBItemLabel implements CharSequence {
    public final DBItem item;
    public final boolean withPrefix;
    
    public final String text;
    
    public DBItemLabel(final DBItem item,
            final boolean showPrefix) {
        this.item = item;
        withPrefix = showPrefix;
        
        // Name, then ", region" only when region is non-null, then two spaces, the temperature and
        // a degree sign. For example, name A, region B and temperature 5 give "A, B  5°".
        text = item.getName() + 
                (item.getRegion() == null ? "" : ", " + item.getRegion()) +
                "  " + item.getTemperature() + "°";
    }

    @Override
    public final int length() {
        return text.length();
    }

    @Override
    public final char charAt(int index) {
        return text.charAt(index);
    }

    @Override
    public final CharSequence subSequence(int start, int end) {
        return text.subSequence(start, end);
    }
    
    @Override
    public final String toString() {
        return text;
    }
}
