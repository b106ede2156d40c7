/*
 * Read-only state contract: enabled and visible flags, an item set and a count.
 */
package app.screen;

import java.util.Set;

public interface StateSource {
	boolean isEnabled();

	boolean isVisible();

	Set getItems();

	int getCount();

}
