package app.sqlite;

/**
 * bindTo fills the arguments of the statement text that getSql returns.
 */
public interface SqlQuery {

    // Binds the given arguments of a prepared statement.
    void bindTo(SqlBinder statement);

    String getSql();
}
