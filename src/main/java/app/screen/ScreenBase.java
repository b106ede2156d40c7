/*
 * Base for screens whose constructor stores context, name, arguments, id and tag in public final
 * fields, so none can be reassigned after construction.
 */
package app.screen;

import android.content.Context;
import android.os.Bundle;

public abstract class ScreenBase {
	public final String name;
	public final String tag;

	public final Bundle arguments;
	public final Context context;

	public final int id;

	public ScreenBase(Context context, String name, Bundle arguments, int id, String tag) {
		this.name = name;
		this.arguments = arguments;
		this.context = context;
		this.id = id;
		this.tag = tag;
	}
}
