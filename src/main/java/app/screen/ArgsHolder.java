/*
 * Wraps a Bundle in one public final field, set at construction.
 */
package app.screen;

import android.os.Bundle;

public final class ArgsHolder {

	public final Bundle args;

	public ArgsHolder(Bundle bundle) {
		this.args = bundle;
	}
}
