/*
 * Screen callbacks extended with a start and stop pair.
 */
package app.screen;

public interface StartStopScreen extends ScreenCallbacks {
	void start();

	void stop();
}
