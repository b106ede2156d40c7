// Stand-in for the consent SDK's (UMP) consent form loader (the consent SDK can't be had here).
// The form is a plain dialog: its answer is kept in the SDK's preferences ("consent_given"), and
// the dismiss listener is told on dismissal. a(onLoaded, onFailed) is showPrivacyOptionsForm: when
// privacy options are required (G_2.setting) the form shows on the activity that onLoaded carries
// (kind 11, d_2), and its dismissal reaches swan.ui.TaskCallback as onLoaded's dismiss listener;
// otherwise onFailed is told.
package com.google.android.gms.internal.consent_sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;

import callbacks.ResultCallback;
import swan.ui.TaskCallback;

public final class l_2 {
    public void a(com.google.android.gms.internal.location.c onLoaded, ResultCallback onFailed) {
        if (G_2.setting() != ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED) {
            onFailed.onConsentFormLoadFailure(new FormError(3, "Privacy options are not required."));
            return;
        }
        show((Activity) onLoaded.d_2, new TaskCallback(1, onLoaded));
    }

    public static void show(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        SharedPreferences prefs = activity.getSharedPreferences("__GOOGLE_FUNDING_CHOICE_SDK_INTERNAL__", 0);
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("Privacy choices")
                .setMessage("This app asks for your consent to use your data to show personalised ads.")
                .setPositiveButton("Consent", (d, which) -> prefs.edit().putBoolean("consent_given", true).apply())
                .setNegativeButton("Do not consent", (d, which) -> prefs.edit().putBoolean("consent_given", false).apply())
                .create();
        dialog.setOnDismissListener(d -> listener.onResult(null));
        dialog.show();
    }
}
