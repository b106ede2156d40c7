/*
 * Comparator whose type picks the ordering: 0 ascending ItemInfo position, 1 ascending first int
 * of an int array, 2 descending by the second String, any other type descending MAEntry order.
 */
package widget.pager;

import com.lanrano.moreapps.MAEntry;

import java.util.Comparator;

public final class ItemComparator implements Comparator{

  public final int type;
  
  public ItemComparator(final int type){ this.type = type; }
  
  public final int compare(Object o1, Object o2){
    int order1, order2;
    switch(type){
      case 0: return ((ItemInfo)o1).position - ((ItemInfo)o2).position;
      case 1: return ((int[])o1)[0] - ((int[])o2)[0];
      case 2: return ((String[])o2)[1].compareTo(((String[])o1)[1]);
      default:
        order1 = ((MAEntry)o1).order;
        order2 = ((MAEntry)o2).order;
        return order1 < order2 ? 1 : order1 > order2 ? -1 : 0;
    }
  }

}
