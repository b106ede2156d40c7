/*
 * Every constructed instance is added to one shared static set.
 */
package app.compat;

import java.util.HashSet;

public final class InstanceRegistry {
    public static final HashSet instances = new HashSet();

    public InstanceRegistry() {
        instances.add(this);
    }
}
