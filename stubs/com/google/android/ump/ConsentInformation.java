// Stand-in for the consent SDK's (UMP) ConsentInformation, for its PrivacyOptionsRequirementStatus
// (the consent SDK can't be had here).
package com.google.android.ump;

public interface ConsentInformation {
    enum PrivacyOptionsRequirementStatus {
        UNKNOWN,
        NOT_REQUIRED,
        REQUIRED
    }
}
