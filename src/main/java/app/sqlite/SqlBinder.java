/*
 * Sets typed values or null on numbered statement parameters, and can be closed when finished.
 */
package app.sqlite;

import java.io.Closeable;

public interface SqlBinder extends Closeable {
    void bindString(int index, String value);

    void bindNull(int index);

    void bindDouble(int index, double value);

    void bindLong(int index, long value);

    void bindBlob(int index, byte[] value);
}
