package app.weather.view;

import android.graphics.Path;
import android.graphics.PathMeasure;

import com.drabevik.weatherservice.db.DBHourly;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Rebuilds the parent's graph path from the hourly values and places the sunrise and sunset points
 * on it.
 */
public final class GraphPathBuilder implements Runnable {

    public final int sunsetHour;
    public final int sunriseHour;
    public final int sunriseMinute;
    public final int sunsetMinute;
    public final SunArcView parent;
    public final ArrayList<DBHourly> hourlies;

    public GraphPathBuilder(
            SunArcView parentView, ArrayList<DBHourly> hourlies,
            int srHour, int ssHour,
            int srMinute, int ssMinute
    ) {
        parent = parentView;
        this.hourlies = hourlies;
        sunsetHour = ssHour;
        sunriseHour = srHour;
        sunriseMinute = srMinute;
        sunsetMinute = ssMinute;
    }

    @Override
    public void run() {
        parent.arcPath = new Path();
        parent.values = new ArrayList<>();
        float hoursBeforeSunrise = 0;
        float hoursBeforeSunset = 0;

        boolean reachedSunset = false;
        boolean reachedSunrise = false;
        int i = 0;
        int count = hourlies.size();
        while (i < count) {
            DBHourly entry = hourlies.get(i);
            // Counts entries before the first entry equal to sunriseHour. If that entry never
            // appears, the count equals the list size.
            if (entry.getHour() != sunriseHour && !reachedSunrise) {
                hoursBeforeSunrise = hoursBeforeSunrise + 1;
            } else if (entry.getHour() == sunriseHour) {
                reachedSunrise = true;
            }
            if (entry.getHour() != sunsetHour && !reachedSunset) {
                hoursBeforeSunset = hoursBeforeSunset + 1;
            } else if (entry.getHour() == sunsetHour) {
                reachedSunset = true;
            }
            parent.values.add(entry.getTemperature());
            i++;
        }
        if (parent.values.size() <= 0) {
            return;
        }

        // A marker is shown only when its count is between 2 and 21.
        parent.firstVisible = hoursBeforeSunrise > 1 && hoursBeforeSunrise < 22;

        parent.secondVisible = hoursBeforeSunset > 1 && hoursBeforeSunset < 22;
        int min = parent.values.get(0);
        try {
            min = Collections.min(parent.values);
        } catch (Exception e) {
        }
        // shift all values so that the smallest one becomes positive
        if (min <= 0) {
            for (int index = 0; index < parent.values.size(); index++) {
                int value = parent.values.get(index);
                parent.values.set(index, Math.abs(min) + 1 + value);
            }
        }
        ArrayList<Integer> sorted = new ArrayList<>(
                parent.values);
        Collections.sort(sorted);
        int base = sorted.get(0);
        int shift = 0;
        // When the spread is at least 3, values are rebased so the smallest maps to 6. For values
        // 10..20, shift is 9, scaleMax is 16 and scaleMin is 6. Otherwise there is
        // no shift.
        if (sorted.get(sorted.size() - 1) - base >= 3) {
            shift = base - 1;
            base = 5;
        } else {
            base = 0;
        }
        parent.scaleMax = sorted.get(sorted.size() - 1) - shift + base;
        parent.scaleMin = sorted.get(0) - shift + base;

        // x spacing is width / count, so the last point lands one step short of the full width.
        float pointWidth = (float) parent.getWidth() / hourlies.size();

        float availableHeight = parent.getHeight() - (parent.dotSize * 2);
        parent.pointList = new ArrayList<>();
        for (int j = 0; j < parent.values.size(); j++) {
            parent.pointList.add(j * pointWidth);
            // The largest value maps to scaleMin/scaleMax of the height (6/16 = 0.375) and
            // the smallest to the full height. Every y is clamped to at least dotSize.
            float fraction = 1f - (float) (parent.values.get(j) - shift + base) / parent.scaleMax;
            float y = fraction * availableHeight + ((float) parent.scaleMin / parent.scaleMax) * availableHeight;
            parent.pointList.add(Math.max(y, parent.dotSize));
        }
        // pointList alternates x and y, so index 1 is the first y.
        parent.arcPath.moveTo(0, parent.pointList.get(1));
        for (int j = 0; j < parent.pointList.size() - 2; j += 2) {
            parent.arcPath.lineTo(parent.pointList.get(j), parent.pointList.get(j + 1));
        }
        parent.arcPath.lineTo(
                parent.pointList.get(parent.pointList.size() - 2),
                parent.pointList.get(parent.pointList.size() - 1)
        );
        parent.pathMeasure = new PathMeasure(parent.arcPath, false);
        // The position is a fraction of a 24-entry path length. A count of 6 at minute 30 gives
        // (6.5 + 0.5) / 24 ≈ 0.29.
        float sunrisePos = (hoursBeforeSunrise + 0.5f) + sunriseMinute / 60f;

        sunrisePos = sunrisePos / 24;
        parent.pathMeasure.getPosTan(
                parent.pathMeasure.getLength() * sunrisePos,
                parent.firstPos,
                null
        );
        float sunsetPos = (hoursBeforeSunset + 0.5f) + sunsetMinute / 60f;
        sunsetPos = sunsetPos / 24;
        parent.pathMeasure.getPosTan(
                parent.pathMeasure.getLength() * sunsetPos,
                parent.secondPos,
                null);
        parent.invalidate();

    }
}
