/*
 * Holds one hour of a place's forecast and writes it to, or reads it from, the binary record of
 * its DBItem. The hourly list is written by DBItem.write and read back by DBItem.read, and inUnits
 * converts the temperatures on its copy.
 */
package com.drabevik.weatherservice.db;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/** One hour of a place's forecast: condition, hour of day (0-23, local), temperature and chance of precipitation. */
public final class DBHourly {
    private int condition;
    private int variant;
    private boolean night;
    private int hour;
    private int temperature;
    private int precipitation;

    public void setCondition(int condition, int variant, boolean night) {
        this.condition = condition;
        this.variant = variant;
        this.night = night;
    }

    /** @param precipitation chance of precipitation in percent */
    public void setValues(int hour, int temperature, int precipitation) {
        this.hour = hour;
        this.temperature = temperature;
        this.precipitation = precipitation;
    }

    public int getHour() {
        return this.hour;
    }

    public int getTemperature() {
        return this.temperature;
    }

    public int getPrecipitation() {
        return this.precipitation;
    }

    public int getConditionCode() {
        return this.condition;
    }

    public int getIconVariant() {
        return this.variant;
    }

    /**
     * Converts in place, so a second call would convert again. DBItem.inUnits calls it only on a
     * fresh copy that is not yet imperial.
     */
    void convertTemperature() {
        this.temperature = DBItem.convertTemperature(this.temperature);
    }

    /**
     * Six fixed-width fields in this order. The night flag is stored even though nothing here
     * reads it back out.
     */
    void write(DataOutput out) throws IOException {
        out.writeInt(this.condition);
        out.writeInt(this.variant);
        out.writeBoolean(this.night);
        out.writeInt(this.hour);
        out.writeInt(this.temperature);
        out.writeInt(this.precipitation);
    }

    static DBHourly read(DataInput in) throws IOException {
        DBHourly hourly = new DBHourly();
        // Java evaluates arguments left to right, so these reads take the fields in the order
        // write put them.
        hourly.setCondition(in.readInt(), in.readInt(), in.readBoolean());
        hourly.setValues(in.readInt(), in.readInt(), in.readInt());
        return hourly;
    }
}
