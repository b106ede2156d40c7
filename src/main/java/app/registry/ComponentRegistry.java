/*
 * Concrete registry that adds no members and takes everything from BaseRegistry.
 */
package app.registry;

public final class ComponentRegistry extends BaseRegistry {
}
