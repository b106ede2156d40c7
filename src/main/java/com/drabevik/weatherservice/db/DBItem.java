/*
 * Holds one place with its current weather, hourly and daily forecasts and its state flags, and
 * serializes all of it field by field through write and read. DB keeps items in its file in that
 * format, and the same bytes carry an item through a Parcel and make the copies that inUnits
 * returns. The flags work together: favorite decides whether the item is one of the user's places,
 * DB keeps selected, and pending lasts from a device move until setState brings weather data.
 */
package com.drabevik.weatherservice.db;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * One place and its weather. Values are kept in metric units (°C, km/h, mm); {@link #inUnits}
 * gives the copy, in the chosen units, that clients, widgets and the notification show. Condition
 * codes 2 to 19 are weather; 20 to 23 are states without data (20 migrated, 21 loading, 22 no
 * data, 23 location unavailable).
 */
public final class DBItem implements Parcelable {
    private final int id;
    private String wuId;
    private String name;
    private String region;
    private String countryCode;
    private String placeKey;
    private float latitude;
    private float longitude;
    // coordinates of the device, for the auto-location item
    private boolean hasCoordinates;
    private double deviceLatitude;
    private double deviceLongitude;
    private boolean autoLocation;
    private boolean favorite;
    /**
     * Package-private so that DB can move the selection directly in putItem, select and
     * commitItem.
     */
    boolean selected;
    private boolean pending;
    private boolean unavailable;
    private boolean timeMachine;
    private int status;
    private int condition;
    private String description;
    private int variant;
    private boolean night;
    private long time;
    private int timeOffset;
    private int temperature;
    private int feelsLike;
    private float humidity;
    private float windSpeed;
    private float precipitation;
    /**
     * Set by inUnits on a converted copy. inUnits hands such an item back unconverted, so values
     * are never converted twice.
     */
    private boolean imperial;
    private int sunriseHour;
    private int sunriseMinute;
    private int sunsetHour;
    private int sunsetMinute;
    private ArrayList<DBHourly> hourly = new ArrayList<>();
    private ArrayList<DBWeekly> weekly = new ArrayList<>();
    // not stored: whether the DB has saved this item, and the client's highlight and drag state
    boolean stored;
    private boolean highlighted;
    private boolean dragging;

    public DBItem(int id) {
        this.id = id;
    }

    /**
     * Multiplies in int before dividing by 5.0f, then rounds. 21 °C gives 189 / 5 = 37.8, plus 32
     * is 69.8, so 70 °F; -40 stays -40.
     */
    public static int convertTemperature(int celsius) {
        return Math.round(celsius * 9 / 5.0f + 32);
    }

    public int getId() {
        return this.id;
    }

    public String getWuId() {
        return this.wuId;
    }

    public void setWuId(String wuId) {
        this.wuId = wuId;
    }

    public String getName() {
        return this.name;
    }

    public void setCityName(String name) {
        this.name = name;
    }

    public String getRegion() {
        return this.region;
    }

    /** The country code. */
    public String getCountry() {
        return this.countryCode;
    }

    public void setPlace(String city, String region, String countryCode) {
        this.name = city;
        this.region = region;
        this.countryCode = countryCode;
    }

    /** The server's place key and the place's coordinates. */
    public void setLocation(String placeKey, float latitude, float longitude) {
        this.placeKey = placeKey;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * The device's coordinates, for the auto-location item. Returns true when they moved by more
     * than about a kilometre (0.01°), and the item then waits for the weather of the new place.
     */
    public boolean setCoordinates(double latitude, double longitude) {
        // A first fix is always taken, because hasCoordinates is still false. After that, a move
        // is ignored only when both axes stay under 0.01°: 52.000 to 52.005 returns false, while
        // 52.000 to 52.020 stores the new point and sets pending.
        if (this.hasCoordinates && Math.abs(latitude - this.deviceLatitude) < 0.01 && Math.abs(longitude - this.deviceLongitude) < 0.01) {
            return false;
        }
        this.hasCoordinates = true;
        this.deviceLatitude = latitude;
        this.deviceLongitude = longitude;
        this.pending = true;
        return true;
    }

    public boolean hasCoordinates() {
        return this.hasCoordinates;
    }

    public double getLatitude() {
        return this.deviceLatitude;
    }

    public double getLongitude() {
        return this.deviceLongitude;
    }

    public boolean isCurrentLocation() {
        return this.autoLocation;
    }

    public void markAutoLocation() {
        this.autoLocation = true;
    }

    /** Favourites are the user's places; an item that is not one is kept only for a widget. */
    public boolean isFavorite() {
        return this.favorite;
    }

    public void markFavorite() {
        this.favorite = true;
    }

    /**
     * Package-private, so code outside this package can only make an item a favourite, while
     * DB.commitItem clears it.
     */
    void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public boolean isHidden() {
        return !this.favorite;
    }

    public boolean isSelected() {
        return this.selected;
    }

    /** Set by the activity on the place the user has just added. */
    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public boolean isNew() {
        return this.highlighted;
    }

    public boolean isDragging() {
        return this.dragging;
    }

    public boolean isTimeMachine() {
        return this.timeMachine;
    }

    /** True until the DB has saved this item. */
    public boolean isNewItem() {
        return !this.stored;
    }

    public boolean hasData() {
        // Weather data means codes 2 to 19. The default 0 and code 1 count neither as data nor as
        // a summary-only state.
        return this.condition >= 2 && this.condition < 20;
    }

    /** A state without weather (20 to 23): nothing but the current state is read for it. */
    public boolean isSummaryOnly() {
        return this.condition >= 20;
    }

    /** The auto-location item after its place changed, until the weather of the new place comes. */
    public boolean isPending() {
        return this.pending;
    }

    public void markUnavailable() {
        this.unavailable = true;
    }

    public boolean isUnavailable() {
        // A new item with condition 0 reports unavailable even though markUnavailable was never
        // called.
        return this.unavailable || !hasData();
    }

    public void setState(String wuId, int condition, String description, int variant, boolean night, long time) {
        // A null wuId keeps the current one, so a state update need not repeat the place id.
        if (wuId != null) {
            this.wuId = wuId;
        }
        this.condition = condition;
        this.description = description;
        this.variant = variant;
        this.night = night;
        this.time = time;
        // Any new state clears the unavailable mark. Pending ends only when the new code is
        // weather data, so code 21 (loading) leaves a moved auto-location item pending.
        this.unavailable = false;
        if (hasData()) {
            this.pending = false;
        }
    }

    public void setStatusCode(int status) {
        this.status = status;
    }

    public int getStatus() {
        return this.status;
    }

    public long getUpdateTime() {
        return this.time;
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

    /** UTC offset of the place in milliseconds. */
    public void setTimeOffset(int offset) {
        this.timeOffset = offset;
    }

    public long getTimeZoneOffset() {
        return this.timeOffset;
    }

    /** Temperature and feels-like in °C, humidity in %, wind in km/h, precipitation in mm. */
    public void setDetails(int temperature, int feelsLike, float humidity, float windSpeed, float precipitation) {
        this.temperature = temperature;
        this.feelsLike = feelsLike;
        this.humidity = humidity;
        this.windSpeed = windSpeed;
        this.precipitation = precipitation;
    }

    public int getTemperature() {
        return this.temperature;
    }

    public int getFeelsLike() {
        return this.feelsLike;
    }

    public float getHumidity() {
        return this.humidity;
    }

    public float getWindSpeed() {
        return this.windSpeed;
    }

    public float getPrecipitation() {
        return this.precipitation;
    }

    public boolean isImperial() {
        return this.imperial;
    }

    public void setSunTimes(int sunriseHour, int sunriseMinute, int sunsetHour, int sunsetMinute) {
        this.sunriseHour = sunriseHour;
        this.sunriseMinute = sunriseMinute;
        this.sunsetHour = sunsetHour;
        this.sunsetMinute = sunsetMinute;
    }

    /**
     * Start and end are the sunrise and sunset values stored by setSunTimes.
     */
    public int getStartHour() {
        return this.sunriseHour;
    }

    public int getStartMinute() {
        return this.sunriseMinute;
    }

    public int getEndHour() {
        return this.sunsetHour;
    }

    public int getEndMinute() {
        return this.sunsetMinute;
    }

    public void setHourly(ArrayList<DBHourly> hourly) {
        // Keeps the caller's list itself, so later changes to that list show in this item. A null
        // list is written as zero hours.
        this.hourly = hourly;
    }

    public ArrayList<DBHourly> getHourly() {
        return this.hourly;
    }

    public void setWeekly(ArrayList<DBWeekly> weekly) {
        this.weekly = weekly;
    }

    public ArrayList<DBWeekly> getWeekly() {
        return this.weekly;
    }

    /**
     * A copy of this item as shown with the given units: metric, or converted to °F, mph and
     * inches. Clients get copies, as a Messenger in the same process hands on the objects
     * themselves.
     */
    public DBItem inUnits(boolean fahrenheit) {
        // The copy goes through toBytes and fromBytes, so its hourly and daily entries are new
        // objects and converting them leaves this item untouched. Stored, highlighted and dragging
        // are not in the bytes, so the copy reports isNewItem as true.
        DBItem copy = fromBytes(toBytes());
        // Returns the plain copy for metric display, or when this item is already imperial, which
        // keeps values from being converted twice.
        if (!fahrenheit || this.imperial) {
            return copy;
        }
        copy.imperial = true;
        copy.temperature = convertTemperature(this.temperature);
        copy.feelsLike = convertTemperature(this.feelsLike);
        // Converts km/h to mph: 100 km/h gives about 62.1 mph.
        copy.windSpeed = this.windSpeed * 0.621371f;
        // Converts mm to inches, rounded to two decimals: 10 mm is 0.3937 in, times 100 is 39.37,
        // rounded to 39, so 0.39.
        copy.precipitation = Math.round(this.precipitation / 25.4f * 100) / 100.0f;
        for (DBHourly hour : copy.hourly) {
            hour.convertTemperature();
        }
        for (DBWeekly day : copy.weekly) {
            day.convertTemperature();
        }
        return copy;
    }

    /**
     * The order of these writes is the record format shared by the DB file, the Parcel and the
     * inUnits copies. Any change of layout must be matched in read and in DB's version number,
     * since DB.load discards only files whose version differs.
     */
    void write(DataOutput out) throws IOException {
        out.writeInt(this.id);
        writeString(out, this.wuId);
        writeString(out, this.name);
        writeString(out, this.region);
        writeString(out, this.countryCode);
        writeString(out, this.placeKey);
        out.writeFloat(this.latitude);
        out.writeFloat(this.longitude);
        out.writeBoolean(this.hasCoordinates);
        out.writeDouble(this.deviceLatitude);
        out.writeDouble(this.deviceLongitude);
        out.writeBoolean(this.autoLocation);
        out.writeBoolean(this.favorite);
        out.writeBoolean(this.selected);
        out.writeBoolean(this.pending);
        out.writeBoolean(this.unavailable);
        out.writeBoolean(this.timeMachine);
        out.writeInt(this.status);
        out.writeInt(this.condition);
        writeString(out, this.description);
        out.writeInt(this.variant);
        out.writeBoolean(this.night);
        out.writeLong(this.time);
        out.writeInt(this.timeOffset);
        out.writeInt(this.temperature);
        out.writeInt(this.feelsLike);
        out.writeFloat(this.humidity);
        out.writeFloat(this.windSpeed);
        out.writeFloat(this.precipitation);
        out.writeBoolean(this.imperial);
        out.writeInt(this.sunriseHour);
        out.writeInt(this.sunriseMinute);
        out.writeInt(this.sunsetHour);
        out.writeInt(this.sunsetMinute);
        // A null list is written as a count of zero, so after read the item always has lists,
        // empty ones in that case.
        out.writeInt(this.hourly == null ? 0 : this.hourly.size());
        if (this.hourly != null) {
            for (DBHourly hour : this.hourly) {
                hour.write(out);
            }
        }
        out.writeInt(this.weekly == null ? 0 : this.weekly.size());
        if (this.weekly != null) {
            for (DBWeekly day : this.weekly) {
                day.write(out);
            }
        }
    }

    static DBItem read(DataInput in) throws IOException {
        // The id comes first because the constructor needs it and the field is final.
        DBItem item = new DBItem(in.readInt());
        item.wuId = readString(in);
        item.name = readString(in);
        item.region = readString(in);
        item.countryCode = readString(in);
        item.placeKey = readString(in);
        item.latitude = in.readFloat();
        item.longitude = in.readFloat();
        item.hasCoordinates = in.readBoolean();
        item.deviceLatitude = in.readDouble();
        item.deviceLongitude = in.readDouble();
        item.autoLocation = in.readBoolean();
        item.favorite = in.readBoolean();
        item.selected = in.readBoolean();
        item.pending = in.readBoolean();
        item.unavailable = in.readBoolean();
        item.timeMachine = in.readBoolean();
        item.status = in.readInt();
        item.condition = in.readInt();
        item.description = readString(in);
        item.variant = in.readInt();
        item.night = in.readBoolean();
        item.time = in.readLong();
        item.timeOffset = in.readInt();
        item.temperature = in.readInt();
        item.feelsLike = in.readInt();
        item.humidity = in.readFloat();
        item.windSpeed = in.readFloat();
        item.precipitation = in.readFloat();
        item.imperial = in.readBoolean();
        item.sunriseHour = in.readInt();
        item.sunriseMinute = in.readInt();
        item.sunsetHour = in.readInt();
        item.sunsetMinute = in.readInt();
        int hours = in.readInt();
        item.hourly = new ArrayList<>(hours);
        for (int i = 0; i < hours; i++) {
            item.hourly.add(DBHourly.read(in));
        }
        int days = in.readInt();
        item.weekly = new ArrayList<>(days);
        for (int i = 0; i < days; i++) {
            item.weekly.add(DBWeekly.read(in));
        }
        return item;
    }

    private static void writeString(DataOutput out, String value) throws IOException {
        // A presence flag comes before the text because writeUTF cannot take null. readString
        // reads the flag first and returns null when it is false.
        out.writeBoolean(value != null);
        if (value != null) {
            // writeUTF throws UTFDataFormatException, an IOException, when the encoded text
            // exceeds 65535 bytes.
            out.writeUTF(value);
        }
    }

    private static String readString(DataInput in) throws IOException {
        return in.readBoolean() ? in.readUTF() : null;
    }

    private byte[] toBytes() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            write(new DataOutputStream(bytes));
            return bytes.toByteArray();
        } catch (IOException e) {
            // A ByteArrayOutputStream does not throw IOException, so an error here comes from the
            // data itself, such as over-long text. It is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    private static DBItem fromBytes(byte[] bytes) {
        try {
            return read(new DataInputStream(new ByteArrayInputStream(bytes)));
        } catch (IOException e) {
            // A short or malformed array makes read hit EOFException, which is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public int describeContents() {
        // The item holds no file descriptors, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole item travels as one byte array from toBytes, and createFromParcel must read it
        // back with createByteArray in the same way.
        dest.writeByteArray(toBytes());
    }

    public static final Parcelable.Creator<DBItem> CREATOR = new Parcelable.Creator<DBItem>() {
        @Override
        public DBItem createFromParcel(Parcel source) {
            return fromBytes(source.createByteArray());
        }

        @Override
        public DBItem[] newArray(int size) {
            return new DBItem[size];
        }
    };
}
