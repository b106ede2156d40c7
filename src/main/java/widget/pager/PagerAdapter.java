/*
 * Abstract page source reporting a page count, with a DataSetObservable and one observer slot
 * replaced under the adapter's lock.
 */
package widget.pager;

import android.database.DataSetObservable;
import android.database.DataSetObserver;

public abstract class PagerAdapter {
	
	public final DataSetObservable observable = new DataSetObservable();
	public DataSetObserver observer;
	
	public abstract int getCount();
	
	public final void setObserver(final DataSetObserver observer){
		synchronized(this){
			this.observer = observer;
		}
	}
	
}
