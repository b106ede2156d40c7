// Stand-in for the app's weather server (see WeatherServer): computes a place's forecast from its
// latitude, longitude, time zone and the time, in the JSON element that WeatherLoader.applyForecastItem
// reads. Sunrise and sunset are computed astronomically (NOAA's approximation); temperatures follow
// a model of latitude, season and hour, with a day's anomaly, clouds, rain and wind drawn from a
// pseudo-random generator seeded with the place's id and the local date, so that one place and
// one day always give the same weather.
// Condition codes ("t", 2..19) are this stand-in's own table, as the tree names its sky scenes by
// number only: see NAMES.
package stubserver;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

final class Forecast {
    static final int CLEAR = 2, MOSTLY_CLEAR = 3, PARTLY_CLOUDY = 4, MOSTLY_CLOUDY = 5, CLOUDY = 6,
            OVERCAST = 7, FOG = 8, DRIZZLE = 9, LIGHT_RAIN = 10, RAIN = 11, HEAVY_RAIN = 12, SHOWERS = 13,
            SLEET = 14, LIGHT_SNOW = 15, SNOW = 16, HEAVY_SNOW = 17, WINDY = 18, THUNDERSTORM = 19;
    /** Condition texts by code; codes 2 and 3 read differently by night. */
    static final String[] NAMES = {null, null, "Sunny", "Mostly sunny", "Partly cloudy", "Mostly cloudy",
            "Cloudy", "Overcast", "Fog", "Drizzle", "Light rain", "Rain", "Heavy rain", "Showers", "Sleet",
            "Light snow", "Snow", "Heavy snow", "Windy", "Thunderstorm"};

    private final String id;
    private final double lat, lon;
    private final ZoneId zone;

    Forecast(String id, double lat, double lon, ZoneId zone) {
        this.id = id;
        this.lat = lat;
        this.lon = lon;
        this.zone = zone;
    }

    // ---- the sun ----

    /**
     * Sunrise and sunset of a local date as instants. In polar night both are solar noon; in polar
     * day they are the date's first and last minute.
     */
    Instant[] sun(LocalDate date) {
        double g = 2 * Math.PI / 365 * (date.getDayOfYear() - 1);
        double eqTime = 229.18 * (0.000075 + 0.001868 * Math.cos(g) - 0.032077 * Math.sin(g)
                - 0.014615 * Math.cos(2 * g) - 0.040849 * Math.sin(2 * g));
        double decl = 0.006918 - 0.399912 * Math.cos(g) + 0.070257 * Math.sin(g) - 0.006758 * Math.cos(2 * g)
                + 0.000907 * Math.sin(2 * g) - 0.002697 * Math.cos(3 * g) + 0.00148 * Math.sin(3 * g);
        double phi = Math.toRadians(lat);
        double cosHa = Math.cos(Math.toRadians(90.833)) / (Math.cos(phi) * Math.cos(decl)) - Math.tan(phi) * Math.tan(decl);
        // minutes after UTC midnight of the same calendar date
        double noon = 720 - 4 * lon - eqTime;
        Instant utcMidnight = date.atStartOfDay(ZoneOffset.UTC).toInstant();
        if (cosHa >= 1) {
            Instant n = utcMidnight.plusSeconds(Math.round(noon * 60));
            return new Instant[]{n, n};
        }
        if (cosHa <= -1) {
            Instant start = date.atStartOfDay(zone).toInstant();
            return new Instant[]{start, date.plusDays(1).atStartOfDay(zone).toInstant().minusSeconds(60)};
        }
        double ha = Math.toDegrees(Math.acos(cosHa));
        return new Instant[]{utcMidnight.plusSeconds(Math.round((noon - 4 * ha) * 60)),
                utcMidnight.plusSeconds(Math.round((noon + 4 * ha) * 60))};
    }

    boolean isNight(Instant t) {
        Instant[] s = sun(t.atZone(zone).toLocalDate());
        return t.isBefore(s[0]) || !t.isBefore(s[1]);
    }

    private String hourMinute(Instant t) {
        ZonedDateTime z = t.atZone(zone);
        return z.getHour() + "," + z.getMinute();
    }

    // ---- the weather ----

    private static final class Day {
        double anomaly, cloud, intensity, wind, range;
        boolean rainy;
        int rainStart, rainHours;
    }

    private Random random(String salt) {
        return new Random((id + "|" + salt).hashCode() * 0x9E3779B97F4A7C15L);
    }

    private Day day(LocalDate date) {
        Random r = random(date.toString());
        Day d = new Day();
        // The anomaly is the mean of this day's and the day before's draws, so days follow on.
        d.anomaly = (r.nextGaussian() * 4 + random(date.minusDays(1).toString()).nextGaussian() * 4) / 2;
        d.cloud = r.nextDouble();
        // Rain is likeliest near the equator and around 60 degrees, rarest in the subtropics.
        double a = Math.abs(lat);
        double wetBase = 0.35 + 0.2 * Math.cos(2 * Math.PI * a / 60);
        d.rainy = r.nextDouble() < wetBase * (0.3 + 1.2 * d.cloud);
        d.intensity = r.nextDouble();
        d.rainStart = r.nextInt(24);
        d.rainHours = 3 + r.nextInt(10);
        d.wind = 4 + r.nextDouble() * (12 + a / 3);
        d.range = 4 + 9 * (1 - d.cloud) + r.nextDouble() * 2;
        return d;
    }

    /** Mean temperature of the year at this latitude, plus the season's swing. */
    double climate(LocalDate date) {
        double a = Math.abs(lat);
        double mean = 28 - 0.004 * a * a - 0.08 * a;
        double amplitude = Math.min(14, 0.2 * a);
        double season = Math.cos(2 * Math.PI * (date.getDayOfYear() - 201) / 365.25);
        return mean + (lat >= 0 ? 1 : -1) * amplitude * season;
    }

    private double temperature(Day d, LocalDate date, double hour) {
        // warmest at 15:00, coldest at 03:00 local time
        return climate(date) + d.anomaly + d.range / 2 * Math.cos(2 * Math.PI * (hour - 15) / 24);
    }

    /** One hour's weather: temperature, clouds, chance of rain in percent, wind, humidity. */
    private static final class Hour {
        double temperature, cloud, wind, humidity;
        int rainChance, code;
        boolean night;
    }

    private Hour hour(ZonedDateTime t) {
        LocalDate date = t.toLocalDate();
        Day d = day(date);
        Random r = random(date + "T" + t.getHour());
        Hour h = new Hour();
        h.temperature = temperature(d, date, t.getHour() + t.getMinute() / 60.0);
        h.cloud = clamp(d.cloud + (r.nextDouble() - 0.5) * 0.35, 0, 1);
        int sinceStart = Math.floorMod(t.getHour() - d.rainStart, 24);
        if (d.rainy && sinceStart < d.rainHours) {
            h.rainChance = (int) clamp(55 + 40 * d.intensity + (r.nextDouble() - 0.5) * 20, 0, 100);
            h.cloud = Math.max(h.cloud, 0.8);
        } else {
            h.rainChance = (int) clamp(h.cloud * 30 + (d.rainy ? 15 : 0) + (r.nextDouble() - 0.5) * 10, 0, 100);
        }
        h.wind = d.wind * (0.7 + 0.6 * r.nextDouble()) * (1 + 0.3 * Math.sin(2 * Math.PI * (t.getHour() - 9) / 24));
        double warmPart = Math.cos(2 * Math.PI * (t.getHour() - 15) / 24);
        h.humidity = clamp(55 + 35 * h.cloud + (h.rainChance >= 60 ? 10 : 0) - 15 * warmPart, 12, 100);
        h.night = isNight(t.toInstant());
        h.code = condition(h.temperature, h.cloud, h.rainChance, d.intensity, h.wind, h.humidity, t.getHour());
        return h;
    }

    static int condition(double temperature, double cloud, int rainChance, double intensity, double wind,
                         double humidity, int hour) {
        if (rainChance >= 60) {
            if (temperature <= 0) {
                return intensity > 0.75 ? HEAVY_SNOW : SNOW;
            }
            if (temperature <= 2) {
                return SLEET;
            }
            if (temperature >= 20 && intensity > 0.7) {
                return THUNDERSTORM;
            }
            return intensity > 0.7 ? HEAVY_RAIN : intensity > 0.35 ? RAIN : LIGHT_RAIN;
        }
        if (rainChance >= 45) {
            if (temperature <= 0) {
                return LIGHT_SNOW;
            }
            return cloud > 0.85 ? DRIZZLE : SHOWERS;
        }
        if (humidity >= 95 && wind < 10 && hour >= 4 && hour <= 9) {
            return FOG;
        }
        if (wind >= 40) {
            return WINDY;
        }
        return cloud < 0.15 ? CLEAR : cloud < 0.3 ? MOSTLY_CLEAR : cloud < 0.5 ? PARTLY_CLOUDY
                : cloud < 0.7 ? MOSTLY_CLOUDY : cloud < 0.85 ? CLOUDY : OVERCAST;
    }

    static String text(int code, boolean night) {
        if (night && code == CLEAR) {
            return "Clear";
        }
        if (night && code == MOSTLY_CLEAR) {
            return "Mostly clear";
        }
        return NAMES[code];
    }

    private static double clamp(double v, double lo, double hi) {
        return Math.max(lo, Math.min(hi, v));
    }

    private static boolean wet(int code) {
        return code >= DRIZZLE && code <= HEAVY_SNOW || code == THUNDERSTORM;
    }

    /**
     * The element for one place: current conditions ("t","c","k","d","f","m","e" humidity %,
     * "j" wind km/h, "p" precipitation mm), the place ("o" UTC offset in ms, "z" zone id, "l","q"
     * coordinates, "a" city, "b" region, "r" country code), "i"/"n" sunrise and sunset "H,M" in
     * local time, 24 hours from the current local hour ("h") and 7 days from today ("w").
     */
    Map<String, Object> element(String replyId, String city, String region, String country, Instant now) {
        ZonedDateTime local = now.atZone(zone);
        LocalDate today = local.toLocalDate();
        Hour current = hour(local);
        Day todayWeather = day(today);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("u", replyId);
        m.put("t", current.code);
        m.put("c", text(current.code, current.night));
        m.put("k", 1);
        m.put("d", current.night ? 1 : 0);
        m.put("o", local.getOffset().getTotalSeconds() * 1000);
        m.put("z", zone.getId());
        m.put("l", round(lat, 4));
        m.put("q", round(lon, 4));
        m.put("a", city);
        m.put("b", region);
        m.put("r", country);
        m.put("s", 0);
        Instant[] sun = sun(today);
        m.put("i", hourMinute(sun[0]));
        m.put("n", hourMinute(sun[1]));
        m.put("f", (int) Math.round(current.temperature));
        m.put("m", (int) Math.round(apparent(current.temperature, current.humidity, current.wind)));
        m.put("e", (double) Math.round(current.humidity));
        m.put("j", round(current.wind, 1));
        m.put("p", wet(current.code) ? round(todayWeather.intensity * (current.code == HEAVY_RAIN
                || current.code == THUNDERSTORM || current.code == HEAVY_SNOW ? 8 : 2.5) + 0.1, 1) : 0.0);
        List<Object> hours = new ArrayList<>();
        ZonedDateTime t = local.truncatedTo(ChronoUnit.HOURS);
        for (int i = 0; i < 24; i++, t = t.plusHours(1)) {
            Hour h = hour(t);
            Map<String, Object> e = new LinkedHashMap<>();
            e.put("t", h.code);
            e.put("k", 1);
            e.put("d", h.night ? 1 : 0);
            e.put("h", t.getHour());
            e.put("s", (int) Math.round(h.temperature));
            e.put("r", h.rainChance);
            hours.add(e);
        }
        m.put("h", hours);
        List<Object> days = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            LocalDate date = today.plusDays(i);
            Day d = day(date);
            ZonedDateTime noon = date.atTime(13, 0).atZone(zone);
            Hour h = hour(noon);
            int rainChance = d.rainy ? (int) clamp(60 + 35 * d.intensity, 0, 100) : h.rainChance;
            int code = condition(h.temperature, d.rainy ? Math.max(d.cloud, 0.8) : d.cloud, rainChance,
                    d.intensity, d.wind, h.humidity, 13);
            Map<String, Object> e = new LinkedHashMap<>();
            e.put("c", text(code, false));
            e.put("t", code);
            e.put("k", 1);
            e.put("d", 0);
            e.put("h", (int) Math.round(temperature(d, date, 15)));
            e.put("l", (int) Math.round(temperature(d, date, 3)));
            e.put("y", calendarDay(date.getDayOfWeek()));
            days.add(e);
        }
        m.put("w", days);
        return m;
    }

    /** java.util.Calendar's day numbers: Sunday 1 to Saturday 7. */
    static int calendarDay(DayOfWeek day) {
        return day.getValue() % 7 + 1;
    }

    /** Steadman's apparent temperature (shade), from temperature, relative humidity and wind in km/h. */
    static double apparent(double t, double humidity, double windKmh) {
        double e = humidity / 100 * 6.105 * Math.exp(17.27 * t / (237.7 + t));
        return t + 0.33 * e - 0.70 * (windKmh / 3.6) - 4.00;
    }

    private static double round(double v, int places) {
        double f = Math.pow(10, places);
        return Math.round(v * f) / f;
    }

    /** The element for a location id that the city list lacks: state 23, location unavailable. */
    static Map<String, Object> unavailable(String replyId) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("u", replyId);
        m.put("t", 23);
        m.put("c", "Location unavailable");
        m.put("h", new ArrayList<>());
        m.put("w", new ArrayList<>());
        return m;
    }
}
