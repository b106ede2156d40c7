/*
 * Concrete ScreenBase subclass whose constructor hands all five values straight to the base class.
 */
package app.screen;

import android.content.Context;
import android.os.Bundle;

public final class HomeScreen extends ScreenBase {

	public HomeScreen(Context context, String name, Bundle arguments, int id, String tag) {
		super(context, name, arguments, id, tag);
	}
}
