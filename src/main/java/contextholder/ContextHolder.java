/*
 * Holds a single Context passed in at construction.
 */
package contextholder;

import android.content.Context;

public final class ContextHolder
{
    public final Context context;

    public ContextHolder(final Context context) {
        this.context = context;
    }
}
