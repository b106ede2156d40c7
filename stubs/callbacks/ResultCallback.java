// Stand-in for the consent SDK's (UMP) form-load failure listener (the consent SDK can't be had
// here): a privacy options form that can't be loaded is only logged.
package callbacks;

import android.util.Log;

import com.google.android.ump.FormError;

public final class ResultCallback {
    public void onConsentFormLoadFailure(FormError error) {
        Log.w("UserMessagingPlatform", "Privacy options form not shown: " + error.message);
    }
}
