/*
 * Builds a SqlDatabase from a DatabaseConfig.
 */
package app.sqlite;

public interface SqlOpenHelperFactory {
    SqlDatabase createDatabase(DatabaseConfig configuration);
}
