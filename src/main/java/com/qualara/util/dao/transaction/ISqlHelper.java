package com.qualara.util.dao.transaction;

import java.sql.SQLException;

/**
 * Each call opens its own statement on the current transaction's connection and closes it before
 * returning, even when a callback throws. The connection itself is left open and belongs to the
 * transaction controller. Result sets are only valid inside the consumer callback. Batch calls
 * give one update count per data element, in iteration order. The returning query variants hand
 * back exactly what the consumer returned, including null.
 */
public interface ISqlHelper {

    /**
     * Executes a statement update.
     * This method is for non-queries, such as SQL DROP, ALTER, CREATE, INSERT,
     * UPDATE, DELETE, etc.
     *
     * @param updateStmt The statement update.
     * @throws SQLException
     */
    public int executeUpdateStatement(String updateStmt) throws SQLException;

    /**
     * Executes a statement update, with a callback for setting the prepared
     * statement parameters.
     * This method is for non-queries, such as SQL DROP, ALTER, CREATE, INSERT,
     * UPDATE, DELETE, etc.
     *
     * @param updateStmt The statement update.
     * @param prepareCallback A callback for setting parameters on the prepared statement.
     * @throws Exception
     */
    public int executeUpdatePreparedStatement(String updateStmt, IPrepareStatement prepareCallback) throws Exception;

    /**
     * Executes a batch of statement updates, with a callback for setting the
     * prepared statement parameters.
     * This method is for non-queries, such as SQL DROP, ALTER, CREATE, INSERT,
     * UPDATE, DELETE, etc.
     *
     * @param updateStmt The statement update.
     * @param prepareCallback A callback for setting parameters on the prepared statement.
     * @throws Exception
     */
    public <T> int[] executeUpdatePreparedStatementBatch(String updateStmt, Iterable<T> data, IPrepareStatementBatch<T> prepareCallback) throws Exception;

    /**
     * Executes a statement query callback.
     *
     * @see IResultSetConsumer
     * @param queryStmt The statement query to execute.
     * @param resultConsumer Consumer callback for handling the query result set.
     * @throws Exception
     */
    public void executeQueryStatement(String queryStmt, IResultSetConsumer resultConsumer) throws Exception;

    /**
     * Executes a query statement query callback.
     *
     * @see IResultSetConsumer
     * @param queryStmt The statement query use for a prepared query.
     * @param prepareCallback A callback to set the prepared statement parameters.
     * @param resultConsumer Consumer callback for handling the query result set.
     * @throws Exception
     */
    public void executeQueryPreparedStatement(String queryStmt, IPrepareStatement prepareCallback,
        IResultSetConsumer resultConsumer) throws Exception;

    /**
     * Executes a query statement query callback, with the option to return the
     * result of result set consumer callback.
     * @see IResultSetConsumerWithReturn
     * @param queryStmt The statement.
     * @param resultConsumer Callback on the result set of the query.
     * @return Returns a value from the {@link IResultSetConsumerWithReturn#consume(java.sql.ResultSet)}
     * @throws Exception
     */
    public <T> T executeQueryStatement(String queryStmt, IResultSetConsumerWithReturn<T> resultConsumer) throws Exception;

    /**
     * Executes a query statement query callback, with the option to return the
     * result of result set consumer callback.
     * @see IResultSetConsumerWithReturn
     * @param queryStmt The statement.
     * @param prepareCallback Callback that prepares the statement.
     * @param resultConsumer Callback on the result set of the query.
     * @return Returns a value from the {@link IResultSetConsumerWithReturn#consume(java.sql.ResultSet)}
     * @throws Exception
     */
    public <T> T executeQueryPreparedStatement(String queryStmt, IPrepareStatement prepareCallback,
        IResultSetConsumerWithReturn<T> resultConsumer) throws Exception;

}
