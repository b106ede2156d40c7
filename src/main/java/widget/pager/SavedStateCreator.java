package widget.pager;

import views.ViewState;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import core.ListState;
import savedstate.SavedStateBase;

/**
 * Type picks the produced class: 0 SavedState, 1 ViewState, 2 the shared empty state, anything
 * else ListState.
 */
public final class SavedStateCreator implements Parcelable.ClassLoaderCreator{
  
  public final int type;
  
  public SavedStateCreator(final int type){
    this.type = type;
  }
  
  public final Object createFromParcel(final Parcel in){
    switch(type){
      case 0: return new SavedState(in, null);
      case 1:
        final ViewState state;
        // From API 24 the loader-aware constructor is used; below that, primary, secondary and
        // nestedState are read by hand in this order, which must match the written order.
        if(Build.VERSION.SDK_INT >= 24){
          state = new ViewState(in, null);
        }else{
          state = new ViewState(in);
          state.primary = in.readInt();
          state.secondary = in.readInt();
          state.nestedState = in.readParcelable(null);
        }
        return state;
      case 2:
        // The empty state must not carry a super state.
        if(in.readParcelable(null) != null) throw new IllegalStateException("superState must be null");
        // The shared EMPTY_STATE instance is returned rather than a new object.
        return SavedStateBase.EMPTY_STATE;
      default: return new ListState(in, null);
    }
  }
  
  public final Object createFromParcel(final Parcel in, final ClassLoader loader){
    switch(type){
      case 0: return new SavedState(in, loader);
      case 1:
        final ViewState state;
        if(Build.VERSION.SDK_INT >= 24){
          state = new ViewState(in, loader);
        }else{
          state = new ViewState(in);
          state.primary = in.readInt();
          state.secondary = in.readInt();
          state.nestedState = in.readParcelable(null);
        }
        return state;
      case 2:
        // The empty state must not carry a super state.
        if(in.readParcelable(loader) != null) throw new IllegalStateException("superState must be null");
        return SavedStateBase.EMPTY_STATE;
      default: return new ListState(in, loader);
    }
  }
  
  /**
   * Array types must match the classes createFromParcel returns for the same type.
   */
  public final Object[] newArray(final int size){
    switch(type){
      case 0: return new SavedState[size];
      case 1: return new ViewState[size];
      case 2: return new SavedStateBase[size];
      default: return new ListState[size];
    }
  }
}
