// Stand-in for the consent SDK's (UMP) ConsentForm listener type (the consent SDK can't be had
// here): told when a consent form was dismissed, with null or the error.
package com.google.android.ump;

public final class ConsentForm {
    public interface OnConsentFormDismissedListener {
        void onResult(FormError error);
    }
}
