/*
 * A closeable database handle that can toggle write-ahead logging.
 */
package app.sqlite;

import java.io.Closeable;

public interface SqlDatabase extends Closeable {
    androidx.sqlite.db.framework.b_2 getFrameworkDb();

    void setWriteAheadLoggingEnabled(boolean enabled);

}
