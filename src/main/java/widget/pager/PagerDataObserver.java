package widget.pager;

import android.database.DataSetObserver;

public final class PagerDataObserver extends DataSetObserver{
  public final PagerView pager;

  public PagerDataObserver(final PagerView view){
    pager = view;
  }

  /**
   * Change and invalidation both lead to the same dataSetChanged call.
   */
  public final void onChanged(){
    pager.dataSetChanged();
  }

  public final void onInvalidated(){
    pager.dataSetChanged();
  }
}
