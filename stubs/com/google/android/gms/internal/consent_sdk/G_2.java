// Stand-in for the consent SDK's (UMP) ConsentInformation (the consent SDK can't be had here).
// The consent state answers from the system property "weather.consent": "required",
// "not_required" (the default) or "unknown". It is kept in the SDK's preferences under
// "privacy_options_requirement_status" (a.b), and d tells, under the lock c, whether it has been
// read. update also shows the stand-in consent form (l_2) when consent is required and was not
// asked before, as loadAndShowConsentFormIfRequired does.
package com.google.android.gms.internal.consent_sdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;

public final class G_2 {
    public static final class Store {
        public final SharedPreferences b;

        Store(SharedPreferences b) {
            this.b = b;
        }
    }

    public final Store a;
    public final Object c = new Object();
    public boolean d;

    public G_2(Context context) {
        this.a = new Store(context.getSharedPreferences("__GOOGLE_FUNDING_CHOICE_SDK_INTERNAL__", 0));
    }

    public static ConsentInformation.PrivacyOptionsRequirementStatus setting() {
        String value = System.getProperty("weather.consent", "not_required");
        switch (value) {
            case "required":
                return ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
            case "unknown":
                return ConsentInformation.PrivacyOptionsRequirementStatus.UNKNOWN;
            default:
                return ConsentInformation.PrivacyOptionsRequirementStatus.NOT_REQUIRED;
        }
    }

    /**
     * Reads the consent state, then tells listener on the main thread, after the consent form when
     * one is due.
     */
    public void update(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        ConsentInformation.PrivacyOptionsRequirementStatus status = setting();
        this.a.b.edit().putString("privacy_options_requirement_status", status.name()).apply();
        synchronized (this.c) {
            this.d = true;
        }
        if (status == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED && !this.a.b.contains("consent_given")) {
            l_2.show(activity, listener);
        } else {
            new Handler(Looper.getMainLooper()).post(() -> listener.onResult(null));
        }
    }
}
