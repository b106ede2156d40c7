/*
 * A binder that can also be reset and read for row values.
 */
package app.sqlite;

public interface SqlCursor extends SqlBinder {
    void reset();

    int getColumnCount();

    long getRowId();

    String getText();

    long getTimestamp();

}
