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
            SunArcView parentView, ArrayList<DBHourly> local,
            int srHour, int ssHour,
            int srMinute, int ssMinute
    ) {
        parent = parentView;
        hourlies = local;
        sunsetHour = ssHour;
        sunriseHour = srHour;
        sunriseMinute = srMinute;
        sunsetMinute = ssMinute;
    }

    @Override
    public void run() {
        parent.arcPath = new Path();
        parent.segmentList = new ArrayList<>();
        float segmentCount = 0;
        float segmentCountSS = 0;

        boolean arrivedToSunsetHour = false;
        boolean arrivedToSunriseHour = false;
        int i = 0;
        int l = hourlies.size();
        while (i < l) {
            DBHourly dbHourly = hourlies.get(i);
            // Counts entries before the first hour equal to sunriseHour. If that hour never
            // appears, the count equals the list size.
            if (dbHourly.getHour() != sunriseHour && !arrivedToSunriseHour) {
                segmentCount = segmentCount + 1;
            } else if (dbHourly.getHour() == sunriseHour) {
                arrivedToSunriseHour = true;
            }
            if (dbHourly.getHour() != sunsetHour && !arrivedToSunsetHour) {
                segmentCountSS = segmentCountSS + 1;
            } else if (dbHourly.getHour() == sunsetHour) {
                arrivedToSunsetHour = true;
            }
            parent.segmentList.add(dbHourly.getTemperature());
            i++;
        }
        if (parent.segmentList.size() <= 0) {
            return;
        }

        // A marker is shown only when its count is between 2 and 21.
        parent.firstVisible = segmentCount > 1 && segmentCount < 22;

        parent.secondVisible = segmentCountSS > 1 && segmentCountSS < 22;
        int min = parent.segmentList.get(0);
        try {
            min = Collections.min(parent.segmentList);
        } catch (Exception e) {
        }
        // shift all values so that the smallest one becomes positive
        if (min <= 0) {
            for (int seg = 0; seg < parent.segmentList.size(); seg++) {
                int value = parent.segmentList.get(seg);
                parent.segmentList.set(seg, Math.abs(min) + 1 + value);
            }
        }
        ArrayList<Integer> dynamicArray = new ArrayList<>(
                parent.segmentList);
        Collections.sort(dynamicArray);
        int min2 = dynamicArray.get(0);
        int distanceSolved = 0;
        // When the spread is at least 3, values are rebased so the smallest maps to 6. For values
        // 10..20, distanceSolved is 9, firstIndex is 16 and secondIndex is 6. Otherwise there is
        // no shift.
        if (dynamicArray.get(dynamicArray.size() - 1) - min2 >= 3) {
            distanceSolved = min2 - 1;
            min2 = 5;
        } else {
            min2 = 0;
        }
        parent.firstIndex = dynamicArray.get(dynamicArray.size() - 1) - distanceSolved + min2;
        parent.secondIndex = dynamicArray.get(0) - distanceSolved + min2;

        // x spacing is width / count, so the last point lands one step short of the full width.
        float pointWidth = (float) parent.getWidth() / hourlies.size();

        float availableHeight = parent.getHeight() - (parent.dotSize * 2);
        parent.pointList = new ArrayList<>();
        for (int j = 0; j < parent.segmentList.size(); j++) {
            parent.pointList.add(j * pointWidth);
            // The largest value maps to secondIndex/firstIndex of the height (6/16 = 0.375) and
            // the smallest to the full height. Every y is clamped to at least dotSize.
            float k_1 = 1f - (float) (parent.segmentList.get(j) - distanceSolved + min2) / parent.firstIndex;
            float UVPos = k_1 * availableHeight + ((float) parent.secondIndex / parent.firstIndex) * availableHeight;
            parent.pointList.add(Math.max(UVPos, parent.dotSize));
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
        // The position is a fraction of a 24-hour path length. A count of 6 at minute 30 gives
        // (6.5 + 0.5) / 24 ≈ 0.29.
        float startPosForH = (segmentCount + 0.5f) + sunriseMinute / 60f;

        startPosForH = startPosForH / 24;
        parent.pathMeasure.getPosTan(
                parent.pathMeasure.getLength() * startPosForH,
                parent.firstPos,
                null
        );
        float endPos = (segmentCountSS + 0.5f) + sunsetMinute / 60f;
        endPos = endPos / 24;
        parent.pathMeasure.getPosTan(
                parent.pathMeasure.getLength() * endPos,
                parent.secondPos,
                null);
        parent.invalidate();

    }
}
