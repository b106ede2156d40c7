// Stand-in for the app's weather and search server (see WeatherServer): the answers to request
// bodies, whatever the transport: location search from the city list, and the weather of a list
// of places (see WeatherServer's comment for the formats).
package stubserver;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Parses one request body and answers it in JSON. A map whose "q" is a string is a city search.
 * Anything else must hold a list of places and is a weather request. Each place goes to the
 * nearest city when it has valid coordinates, or else to its id. An id the city list does not know
 * gives an unavailable element.
 */
final class WeatherAnswers {
    private final Cities cities;

    WeatherAnswers(Cities cities) {
        this.cities = cities;
    }

    /** The answer to one request body: search results or the weather of the places asked for. */
    String answer(String body) {
        Object request = Json.parse(body);
        if (request instanceof Map && ((Map<?, ?>) request).get("q") instanceof String) {
            String query = (String) ((Map<?, ?>) request).get("q");
            List<Object> results = new ArrayList<>();
            for (Cities.City c : cities.search(query)) {
                results.add(Cities.result(c));
            }
            WeatherServer.log("search \"" + query + "\": " + results.size() + " results");
            return Json.write(results);
        }
        List<?> places = places(request);
        if (places == null) {
            throw new IllegalArgumentException("neither a search nor a weather request: " + body);
        }
        Instant now = Instant.now();
        List<Object> elements = new ArrayList<>();
        for (Object place : places) {
            elements.add(weather(place, now));
        }
        WeatherServer.log("weather for " + places.size() + " places");
        return Json.write(elements);
    }

    private static List<?> places(Object request) {
        if (request instanceof List) {
            return (List<?>) request;
        }
        if (!(request instanceof Map)) {
            return null;
        }
        Map<?, ?> map = (Map<?, ?>) request;
        for (String key : new String[]{"p", "i", "items", "ids", "u"}) {
            if (map.get(key) instanceof List) {
                return (List<?>) map.get(key);
            }
        }
        for (Object v : map.values()) {
            if (v instanceof List) {
                return (List<?>) v;
            }
        }
        return null;
    }

    Map<String, Object> weather(Object place, Instant now) {
        String id = null;
        Double lat = null, lon = null;
        if (place instanceof Map) {
            Map<?, ?> m = (Map<?, ?>) place;
            for (String k : new String[]{"u", "i", "id", "wuId"}) {
                if (m.get(k) != null && id == null) {
                    id = text(m.get(k));
                }
            }
            lat = number(m, "la", "l", "lat", "latitude");
            lon = number(m, "lo", "q", "lon", "lng", "longitude");
        } else if (place instanceof String && ((String) place).matches("\\s*-?\\d+(\\.\\d+)?\\s*,\\s*-?\\d+(\\.\\d+)?\\s*")) {
            String[] ll = ((String) place).split(",");
            lat = Double.valueOf(ll[0].trim());
            lon = Double.valueOf(ll[1].trim());
        } else if (place != null) {
            id = text(place);
        }
        if (id != null && id.isEmpty()) {
            id = null;
        }
        if (lat != null && lon != null && Math.abs(lat) <= 90 && Math.abs(lon) <= 180) {
            Cities.City near = cities.nearest(lat, lon);
            return new Forecast(id != null ? id : near.id, lat, lon, near.zone)
                    .element(id != null ? id : near.id, near.name, near.region, near.country, now);
        }
        Cities.City city = cities.get(id);
        if (city == null) {
            return Forecast.unavailable(id == null ? "" : id);
        }
        return new Forecast(city.id, city.lat, city.lon, city.zone)
                .element(city.id, city.name, city.region, city.country, now);
    }

    private static String text(Object v) {
        if (v instanceof Double && (Double) v == Math.rint((Double) v)) {
            return Long.toString(((Double) v).longValue());
        }
        return v.toString();
    }

    private static Double number(Map<?, ?> m, String... keys) {
        for (String k : keys) {
            Object v = m.get(k);
            if (v instanceof Double) {
                return (Double) v;
            }
            if (v instanceof String) {
                try {
                    return Double.valueOf((String) v);
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return null;
    }
}
