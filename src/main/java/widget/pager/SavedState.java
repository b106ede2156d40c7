/*
 * Pager state saved over the view's super state: a position and the adapter's own Parcelable.
 * writeToParcel writes super state, position, then adapter state, and the Parcel constructor must
 * read them in that order.
 */
package widget.pager;

import android.os.Parcel;
import android.os.Parcelable;

import android.view.AbsSavedState;

/**
 * Saved state of the pager.
 */
public final class SavedState extends AbsSavedState{

  public static final Parcelable.Creator<SavedState> CREATOR =
    new SavedStateCreator(0);
  
  public int position;
  public Parcelable adapterState;

  public SavedState(final Parcel in, final ClassLoader loader){
    super(in, loader);
    // A null loader, as the one-argument creator passes, falls back to this class's own loader.
    final ClassLoader classLoader = loader != null ? loader : SavedState.class.getClassLoader();
    position = in.readInt();
    adapterState = in.readParcelable(classLoader);
  }

  public final String toString(){
    return "FragmentPager.SavedState{"
      + Integer.toHexString(System.identityHashCode(this))
      + " position=" + position + "}";
  }

  public final void writeToParcel(final Parcel out, final int flags){
    super.writeToParcel(out, flags);
    out.writeInt(position);
    out.writeParcelable(adapterState, flags);
  }

  public SavedState(final Parcelable superState){
    super(superState);
  }

}
