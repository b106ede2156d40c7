/*
 * Relays both data-set change and invalidation to the pager's dataSetChanged, so the pager treats
 * them alike.
 */
package widget.pager;

import android.database.DataSetObserver;

public final class PagerDataObserver extends DataSetObserver{
  public final PagerView pager;

  public PagerDataObserver(final PagerView pager){
    this.pager = pager;
  }

  public final void onChanged(){
    pager.dataSetChanged();
  }

  public final void onInvalidated(){
    pager.dataSetChanged();
  }
}
