package widget.pager;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.AbsSavedState;

/**
 * Type picks the produced class: 0 SavedState, any other the shared empty state.
 */
public final class SavedStateCreator implements Parcelable.ClassLoaderCreator{
  
  public final int type;
  
  public SavedStateCreator(final int type){
    this.type = type;
  }
  
  public final Object createFromParcel(final Parcel in){
    switch(type){
      case 0: return new SavedState(in, null);
      default:
        // The empty state must not carry a super state.
        if(in.readParcelable(null) != null) throw new IllegalStateException("superState must be null");
        // The shared EMPTY_STATE instance is returned rather than a new object.
        return AbsSavedState.EMPTY_STATE;
    }
  }
  
  public final Object createFromParcel(final Parcel in, final ClassLoader loader){
    switch(type){
      case 0: return new SavedState(in, loader);
      default:
        // The empty state must not carry a super state.
        if(in.readParcelable(loader) != null) throw new IllegalStateException("superState must be null");
        return AbsSavedState.EMPTY_STATE;
    }
  }
  
  /**
   * Array types must match the classes createFromParcel returns for the same type.
   */
  public final Object[] newArray(final int size){
    switch(type){
      case 0: return new SavedState[size];
      default: return new AbsSavedState[size];
    }
  }
}
