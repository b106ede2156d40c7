/*
 * Static helpers that set custom collapsed and expanded RemoteViews on a notification builder;
 * these builder methods need API 24 or later.
 */
package swan.ui;

import android.app.Notification;
import android.widget.RemoteViews;

public abstract class NotificationViewsHelper {

    public static void applyCustomBigContentView(Notification.Builder builder, RemoteViews view){
        builder.setCustomBigContentView(view);
    }

    public static void applyCustomContentView(Notification.Builder builder, RemoteViews view){
        builder.setCustomContentView(view);
    }
}
