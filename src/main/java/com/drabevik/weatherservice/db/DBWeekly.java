/*
 * Holds one day of a place's forecast: its condition, text, high and low. It is written into and
 * read from DBItem's binary record in the same way as the hourly entries. DBItem.inUnits converts
 * both temperatures on its copy, and setDay serves both the code that builds a forecast and read.
 */
package com.drabevik.weatherservice.db;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/** One day of a place's forecast. The day of week is 1 (Sunday) to 7, as DateFormatSymbols.getWeekdays() indexes it. */
public final class DBWeekly {
    private int condition;
    private String description;
    private int variant;
    private boolean night;
    private int high;
    private int low;
    private int dayOfWeek;

    /** The last argument marks the first day (today); it is not kept. */
    public void setDay(int condition, String description, int variant, boolean night, int high, int low, int dayOfWeek, boolean first) {
        this.condition = condition;
        this.description = description;
        this.variant = variant;
        this.night = night;
        this.high = high;
        this.low = low;
        this.dayOfWeek = dayOfWeek;
    }

    public int getConditionCode() {
        return this.condition;
    }

    public String getDescription() {
        return this.description;
    }

    public int getConditionVariant() {
        return this.variant;
    }

    public boolean isNight() {
        return this.night;
    }

    public int getHigh() {
        return this.high;
    }

    public int getLow() {
        return this.low;
    }

    public int getDayOfWeek() {
        return this.dayOfWeek;
    }

    /**
     * Converts both values in place, so a second call would convert them again.
     */
    void convertTemperature() {
        this.high = DBItem.convertTemperature(this.high);
        this.low = DBItem.convertTemperature(this.low);
    }

    void write(DataOutput out) throws IOException {
        out.writeInt(this.condition);
        // A null description is written as an empty string, so after a round trip the day returns
        // "" instead of null. Unlike DBItem's strings, there is no presence flag.
        out.writeUTF(this.description == null ? "" : this.description);
        out.writeInt(this.variant);
        out.writeBoolean(this.night);
        out.writeInt(this.high);
        out.writeInt(this.low);
        out.writeInt(this.dayOfWeek);
    }

    static DBWeekly read(DataInput in) throws IOException {
        DBWeekly weekly = new DBWeekly();
        // Arguments are evaluated left to right, matching the write order. False is passed for
        // first, since that flag is never stored.
        weekly.setDay(in.readInt(), in.readUTF(), in.readInt(), in.readBoolean(), in.readInt(), in.readInt(), in.readInt(), false);
        return weekly;
    }
}
