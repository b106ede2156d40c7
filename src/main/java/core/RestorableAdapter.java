/*
 * Base for adapters that report an item count and carry a StateHolder plus a RecyclerView
 * state-restoration policy of ALLOW.
 */
package core;

import androidx.recyclerview.widget.RecyclerView;

public abstract class RestorableAdapter {
    public abstract int getItemCount();
    
    public final StateHolder stateHolder = new StateHolder();
    public final RecyclerView.Adapter.StateRestorationPolicy restorationPolicy = RecyclerView.Adapter.StateRestorationPolicy.ALLOW;
}
