/*
 * Screen callbacks contract extended with a single collapse operation.
 */
package app.screen;

public interface ExpandableScreen extends ScreenCallbacks {

	void collapse();

}
