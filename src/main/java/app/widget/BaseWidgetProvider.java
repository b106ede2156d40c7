/*
 * Turns widget update (40), delete (41) and restore (48) callbacks into a Bundle of action code,
 * provider class name and widget ids, then passes it to handleIntent on a new ReloadTask built
 * with the context and two nulls.
 */
package app.widget;

import app.weather.handler.ReloadTask;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.os.Bundle;

public abstract class BaseWidgetProvider extends AppWidgetProvider{

  public final Bundle createArgs(final int action, final int[] ids){
    Bundle data = new Bundle();
    data.putInt("w_act", action);
    // getClass() gives the runtime subclass name, not this base class.
    data.putString("w_p", getClass().getName());
    data.putIntArray("w_ids", ids);
    return data;
  }
  
  public final void onDeleted(final Context context, final int[] ids){
    Bundle data = createArgs(41, ids);
    new ReloadTask(context, null, null).handleIntent(context, data);
  }
  
  public final void onRestored(final Context context, final int[] oldIds, final int[] newIds){
    Bundle data = createArgs(48, newIds);
    // Restore adds the pre-restore ids under w_o_ids beside the new ids.
    data.putIntArray("w_o_ids", oldIds);
    new ReloadTask(context, null, null).handleIntent(context, data);
  }
  
  public final void onUpdate(final Context context, final AppWidgetManager appWidgetManager, final int[] ids){
    Bundle data = createArgs(40, ids);
    new ReloadTask(context, null, null).handleIntent(context, data);
  }
  
}
