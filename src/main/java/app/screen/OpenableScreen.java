/*
 * Screen callbacks plus attaching a ResultCallback and an open operation.
 */
package app.screen;

import result.ResultCallback;

public interface OpenableScreen extends ScreenCallbacks {

	void attach(ResultCallback callback);

	void open();
}
