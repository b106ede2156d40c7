package app.ads.units;

import com.lanrano.ads.Admob;

import app.ads.AdapterInfo;

/**
 * The banner's ad units, tried in order. Their ids are a setting: the system property
 * "weather.ads.units" (comma-separated), by default a main unit and a fallback.
 */
public final class AdUnits {
    /**
     * Read once, when the class loads; changing the property later has no effect.
     */
    public static final AdapterInfo[] bannerAdUnits = units(System.getProperty("weather.ads.units", "banner_main,banner_fallback"));

    private static AdapterInfo[] units(String ids) {
        String[] names = ids.split(",");
        AdapterInfo[] units = new AdapterInfo[names.length];
        for (int i = 0; i < names.length; i++) {
            // Spaces around each id are trimmed, so "a, b" gives units a and b.
            units[i] = new AdapterInfo(Admob.class, names[i].trim());
        }
        return units;
    }
}
