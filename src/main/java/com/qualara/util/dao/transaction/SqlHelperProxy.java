/*
 * Implements every ISqlHelper method by forwarding to the helper returned by getSqlHelper, which
 * the subclass supplies. It also adds two shortcuts that take one object acting as both parameter
 * binder and result consumer.
 */
package com.qualara.util.dao.transaction;

import java.sql.SQLException;

public abstract class SqlHelperProxy implements ISqlHelper {

    /**
     * Called on every forwarded call, so the subclass may change the helper between calls; a null
     * result makes each forwarded call fail with a NullPointerException.
     */
    protected abstract ISqlHelper getSqlHelper();

    public <T> T executeQueryPreparedStatement(String queryStmt, IPrepareStatement prepareCallback,
        IResultSetConsumerWithReturn<T> resultConsumer) throws Exception {
        return getSqlHelper().executeQueryPreparedStatement(queryStmt, prepareCallback, resultConsumer);
    }

    public <T> T executeQueryStatement(String queryStmt, IResultSetConsumerWithReturn<T> resultConsumer)
        throws Exception {
        return getSqlHelper().executeQueryStatement(queryStmt, resultConsumer);
    }

    public <T> int[] executeUpdatePreparedStatementBatch(String updateStmt, Iterable<T> data,
        IPrepareStatementBatch<T> prepareCallback) throws Exception {
        return getSqlHelper().executeUpdatePreparedStatementBatch(updateStmt, data, prepareCallback);
    }

    public void executeQueryPreparedStatement(String queryStmt, IPrepareStatement prepareCallback,
        IResultSetConsumer resultConsumer) throws Exception {
        getSqlHelper().executeQueryPreparedStatement(queryStmt, prepareCallback, resultConsumer);
    }

    public void executeQueryStatement(String queryStmt, IResultSetConsumer resultConsumer) throws Exception {
        getSqlHelper().executeQueryStatement(queryStmt, resultConsumer);
    }

    public int executeUpdatePreparedStatement(String updateStmt, IPrepareStatement prepareCallback) throws Exception {
        return getSqlHelper().executeUpdatePreparedStatement(updateStmt, prepareCallback);
    }

    public int executeUpdateStatement(String updateStmt) throws SQLException {
        return getSqlHelper().executeUpdateStatement(updateStmt);
    }

    /**
     * Passes action twice, as IPrepareStatement for binding and as IResultSetConsumer for reading,
     * so its prepare runs before the query and its consume runs on the rows.
     */
    public void executeQueryPreparedStatement(String queryStmt, IPrepareQueryStatement action) throws Exception {
        executeQueryPreparedStatement(queryStmt, action, action);
    }

    public <T> T executeQueryPreparedStatement(String queryStmt, IPrepareQueryStatementWithReturn<T> action)
        throws Exception {
        // Same pairing, but returns the value consume builds.
        return executeQueryPreparedStatement(queryStmt, action, action);
    }
}
