/*
 * Takes the result of a consent form and passes it on to the weather activity. Kind 0 takes the
 * activity itself as target and clears its showing flag. On success it also clears the pending
 * flag, works out from the consent state whether privacy options are required, and reports with
 * false. Any other kind takes a location wrapper as target, reads the activity from its d_2 field,
 * and reports with true on success.
 */
package swan.ui;

import com.google.android.gms.internal.consent_sdk.G_2;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;
import com.drabevik.swan.WeatherActivity2;

public final class TaskCallback implements ConsentForm.OnConsentFormDismissedListener {

    public final Object target;
    public final int kind;

    public TaskCallback(int kind, Object target){
        this.kind   = kind;
        this.target = target;
    }

    public final void onResult(FormError error) {
        switch (this.kind) {
            case 0:
                WeatherActivity2 activity = (WeatherActivity2) this.target;
                // consentFormShowing is cleared whether or not an error came back; the other
                // changes happen only on success.
                activity.consentFormShowing = false;
                if (error == null) {
                    activity.consentFormPending = false;
                    G_2 consentInformation = activity.consentInformation;
                    boolean initialized;
                    // The initialized flag is read while holding the monitor of
                    // consentInformation.c.
                    synchronized (consentInformation.c) {
                        initialized = consentInformation.d;
                    }
                    ConsentInformation.PrivacyOptionsRequirementStatus status;
                    // Before initialization the status is UNKNOWN without reading anything;
                    // afterwards the string stored under privacy_options_requirement_status is
                    // parsed, with UNKNOWN as the default.
                    if (!initialized) {
                        status = ConsentInformation.PrivacyOptionsRequirementStatus.UNKNOWN;
                    } else {
                        status = ConsentInformation.PrivacyOptionsRequirementStatus.valueOf(consentInformation.a.b.getString("privacy_options_requirement_status", "UNKNOWN"));
                    }
                    // Any status other than NOT_REQUIRED, UNKNOWN included, counts as required.
                    if (status == ConsentInformation.PrivacyOptionsRequirementStatus.NOT_REQUIRED) {
                        activity.privacyOptionsRequired = false;
                    } else {
                        activity.privacyOptionsRequired = true;
                    }
                    // Kind 0 reports false, while the other kind reports true.
                    WeatherActivity2.onConsentResult(activity, false);
                    return;
                }
                return;
            default:
                if (error == null) {
                    // The cast expects the target to be that location wrapper holding a
                    // WeatherActivity2; on an error nothing is reported.
                    WeatherActivity2.onConsentResult((WeatherActivity2) ((com.google.android.gms.internal.location.c) this.target).d_2, true);
                }
                return;
        }
    }
}
