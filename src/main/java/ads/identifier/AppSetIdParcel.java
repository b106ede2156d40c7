/*
 * Holds an id and scope and writes them into a Parcel as one framed record, field 1 the id string
 * and field 2 the scope int.
 */
package ads.identifier;

import util.DeviceUtils;

import android.os.Parcel;
import android.os.Parcelable;

import creators.ParcelCreator;
import parcel.ParcelableBase;

public final class AppSetIdParcel extends ParcelableBase{
  
  public final int scope;
  public final String id;
  
  public static final Parcelable.Creator<AppSetIdParcel> CREATOR
    = new ParcelCreator(1);
  
  public AppSetIdParcel(final String id, final int scope){
    this.id = id;
    this.scope = scope;
  }
  
  public final void writeToParcel(final Parcel out, final int flags){
    int i = DeviceUtils.beginHeader(out, 20293);
    DeviceUtils.writeString(out, 1, id);
    DeviceUtils.writeHeader(out, 2, 4);
    out.writeInt(scope);
    // Closes the frame using the position that beginHeader returned, so the header must be opened
    // first.
    DeviceUtils.finishHeader(out, i);
  }
  
}
