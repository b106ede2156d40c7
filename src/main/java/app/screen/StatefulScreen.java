/*
 * ScreenBase variant that also keeps a ResultState given at construction; its constructor takes
 * the state before the tag, unlike the base.
 */
package app.screen;

import android.content.Context;
import android.os.Bundle;

import result.ResultState;

public final class StatefulScreen extends ScreenBase {
	public final ResultState stateSource;

	public StatefulScreen(Context context, String name, Bundle arguments, int id, ResultState state, String tag) {
		super(context, name, arguments, id, tag);
		this.stateSource = state;
	}
}
