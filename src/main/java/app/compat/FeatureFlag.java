/*
 * Base for named features: every instance adds itself to the shared static registry when
 * constructed, subclasses answer isSupported, and isAvailable looks the requirement string up in
 * the provider feature list held by FeatureSet.
 */
package app.compat;

import android.os.Build;

import java.util.HashSet;

public abstract class FeatureFlag implements ConditionalFeature {
    public final String name;

    public final String requirement;

    public static final HashSet registry = new HashSet();

    public FeatureFlag(String name, String requirement) {
        this.name = name;
        this.requirement = requirement;
        registry.add(this);
    }

    public abstract boolean isSupported();

    public boolean isAvailable() {
        HashSet supportedFeatures = FeatureSet.supportedFeatures;
        if (!supportedFeatures.contains(this.requirement)) {
            // Debug builds also accept the ":dev" variant of a feature.
            String buildType = Build.TYPE;
            if ("eng".equals(buildType) || "userdebug".equals(buildType)) {
                // E.g. requirement "FOO" passes on a userdebug build when "FOO:dev" is listed.
                if (supportedFeatures.contains(this.requirement.concat(":dev"))) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }
}
