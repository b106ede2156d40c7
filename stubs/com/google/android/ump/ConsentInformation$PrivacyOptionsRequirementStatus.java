// Stand-in for the consent SDK's (UMP) ConsentInformation.PrivacyOptionsRequirementStatus, under
// the name the code imports (the consent SDK can't be had here).
package com.google.android.ump;

public enum ConsentInformation$PrivacyOptionsRequirementStatus {
    UNKNOWN,
    NOT_REQUIRED,
    REQUIRED
}
