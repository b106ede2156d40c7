package stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** The stand-in weather server's own rules, on its answers to request bodies. */
public class WeatherServerRulesTest {
    private static final Instant DECEMBER_NOON_UTC = Instant.parse("2026-12-12T12:00:00Z");

    private static List<?> answer(String body) throws Exception {
        return (List<?>) Json.parse(new WeatherAnswers(Cities.load()).answer(body));
    }

    @Test
    public void coordinatesAreNamedByTheNearestCityAndUnknownIdsAreUnavailable() throws Exception {
        List<?> places = answer("{\"l\":\"en\",\"p\":[{\"la\":48.25,\"lo\":16.30},{\"i\":\"100015\"},{\"i\":\"nowhere\"}]}");
        Map<?, ?> auto = (Map<?, ?>) places.get(0);
        assertEquals("Vienna", auto.get("a"));
        assertEquals("100043", auto.get("u"));
        assertEquals(48.25, (Double) auto.get("l"), 1e-9);
        assertEquals("Paris", ((Map<?, ?>) places.get(1)).get("a"));
        assertEquals(24, ((List<?>) ((Map<?, ?>) places.get(1)).get("h")).size());
        assertEquals(7, ((List<?>) ((Map<?, ?>) places.get(1)).get("w")).size());
        assertEquals(23.0, ((Map<?, ?>) places.get(2)).get("t"));
    }

    @Test
    public void sunriseComesBeforeSunsetAndPolarNightHasNoDay() {
        LocalDate date = LocalDate.of(2026, 12, 12);
        Forecast london = new Forecast("100001", 51.5074, -0.1278, ZoneId.of("Europe/London"));
        Instant[] sun = london.sun(date);
        assertTrue(sun[0].isBefore(sun[1]));
        // London, 12 December: about 07:58 and 15:51
        assertEquals(7 * 60 + 58, sun[0].atZone(ZoneId.of("Europe/London")).toLocalTime().toSecondOfDay() / 60, 4);
        assertEquals(15 * 60 + 51, sun[1].atZone(ZoneId.of("Europe/London")).toLocalTime().toSecondOfDay() / 60, 4);
        assertTrue(london.isNight(Instant.parse("2026-12-12T06:00:00Z")));
        assertTrue(!london.isNight(DECEMBER_NOON_UTC));
        Forecast tromso = new Forecast("100084", 69.6492, 18.9553, ZoneId.of("Europe/Oslo"));
        assertTrue(tromso.isNight(Instant.parse("2026-12-12T11:00:00Z")));
        assertTrue(!tromso.isNight(Instant.parse("2026-06-21T23:30:00Z")));
    }

    @Test
    public void searchMatchesNamesAndNarrowsByRegionOrCountry() throws Exception {
        List<?> all = answer("{\"l\":\"en\",\"q\":\"Springfield\"}");
        assertEquals(3, all.size());
        List<?> missouri = answer("{\"l\":\"en\",\"q\":\"Springfield, Mis\"}");
        assertEquals(1, missouri.size());
        assertEquals("Springfield, Missouri, US", ((Map<?, ?>) missouri.get(0)).get("n"));
        List<?> york = answer("{\"l\":\"en\",\"q\":\"York\"}");
        assertEquals("New York, New York, US", ((Map<?, ?>) york.get(0)).get("n"));
        assertEquals(0, answer("{\"l\":\"en\",\"q\":\"Xq\"}").size());
    }
}
