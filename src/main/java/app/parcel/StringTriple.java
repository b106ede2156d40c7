/*
 * Parcelable holder for three strings, written as one object whose fields are tagged 1 to 3.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.creator.ParcelCreator;
import app.parcelable.BaseParcelable;
import app.util.DeviceUtils;

public final class StringTriple extends BaseParcelable {

    public final String first;
    public final String second;
    public final String third;
    /**
     * Instances are read back by the ParcelCreator built with 15.
     */
    public static final Parcelable.Creator<StringTriple> CREATOR = new ParcelCreator(15);


    public StringTriple(String first, String second, String third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // beginObjectHeader returns a position that finishObjectHeader needs once all fields are
        // written, so the three writes must stay between these two calls.
        int header = DeviceUtils.beginObjectHeader(parcel, 20293);
        DeviceUtils.writeString(parcel, 1, this.first);
        DeviceUtils.writeString(parcel, 2, this.second);
        DeviceUtils.writeString(parcel, 3, this.third);
        DeviceUtils.finishObjectHeader(parcel, header);
    }

}
