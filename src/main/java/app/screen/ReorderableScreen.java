/*
 * Screen callbacks extended with reset, pause, resume and a ResultCallback attachment.
 */
package app.screen;

import result.ResultCallback;

public interface ReorderableScreen extends ScreenCallbacks {

	void reset();

	void pause();

	void resume();

	void attachList(ResultCallback reorderListener);
}
