/*
 * Contract for converting a value and registering a ResultCallback listener.
 */
package app.screen;

import result.ResultCallback;

public interface ResultHandler {

	Object convert(Object value);

	void setListener(ResultCallback callback);
}
