package share;

import android.content.Context;
import android.content.Intent;

import entry.ShareInfo;

/**
 * Builds the text of the Share item and tells whether an intent has a receiver.
 */
public final class IntentUtil {

    /**
     * The store page of the shared app, by its web id.
     */
    public String buildShareText(ShareInfo info) {
        return "https://play.google.com/store/apps/details?id=" + info.marketWebId;
    }

    /**
     * False when no activity resolves the intent; startActivity would then throw
     * ActivityNotFoundException.
     */
    public static boolean canHandle(Context context, Intent intent) {
        return intent.resolveActivity(context.getPackageManager()) != null;
    }
}
