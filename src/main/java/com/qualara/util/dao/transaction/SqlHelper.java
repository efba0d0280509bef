/*
 * Runs SQL statements on the connection that an ITransactionController reports as current, so each
 * call joins whatever transaction that controller has open. Every method creates its own statement
 * and closes it in a finally block, and queries also close their result set after the consumer has
 * run. The value-returning query variants wrap the consumer in an adapter, reuse the void
 * variants, then read back the stored value.
 */
package com.qualara.util.dao.transaction;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class SqlHelper implements ISqlHelper {

    private ITransactionController transController;

    public SqlHelper(ITransactionController controller) {
        this.transController = controller;
    }

    /**
     * Looked up on every call rather than cached, so the helper follows the controller's current
     * connection; with no active connection it throws a RuntimeException instead of running the
     * SQL.
     */
    Connection getConnection() {
        Connection conn = transController.getCurrentConnection();
        if (conn == null) {
            throw new RuntimeException(
                "Must run this method within ITransactionController.executeInNewTransaction, ITransactionController.executeRequireTransaction or ITransactionController.executeSupportTransaction");
        }
        return conn;
    }

    @Override
    public int executeUpdateStatement(String updateStmt) throws SQLException {
        Connection conn = getConnection();
        // Created outside the try, so if creation fails there is no statement to close.
        Statement stmt = conn.createStatement();
        try {
            return stmt.executeUpdate(updateStmt);
        } finally {
            stmt.close();
        }
    }

    @Override
    public int executeUpdatePreparedStatement(String updateStmt, IPrepareStatement prepareCallback) throws Exception {
        Connection conn = getConnection();
        PreparedStatement pStmt = conn.prepareStatement(updateStmt);
        try {
            // Parameters must be bound before executeUpdate; an exception from the callback still
            // closes the statement.
            prepareCallback.prepare(pStmt);
            return pStmt.executeUpdate();
        } finally {
            pStmt.close();
        }
    }

    @Override
    public <T> int[] executeUpdatePreparedStatementBatch(String updateStmt, Iterable<T> data,
        IPrepareStatementBatch<T> prepareCallback) throws Exception {
        Connection conn = getConnection();
        PreparedStatement pStmt = conn.prepareStatement(updateStmt);
        try {
            for (T d : data) {
                // Cleared before each item so values bound for the previous row cannot carry into
                // the next one. With empty data no rows are added and executeBatch runs on an
                // empty batch; the returned counts follow the order of data.
                pStmt.clearParameters();
                prepareCallback.prepare(pStmt, d);
                pStmt.addBatch();
            }

            return pStmt.executeBatch();
        } finally {
            pStmt.close();
        }

    }

    @Override
    public void executeQueryStatement(String queryStmt, IResultSetConsumer resultConsumer) throws Exception {
        Connection conn = getConnection();
        Statement stmt = conn.createStatement();
        try {
            // processResultSet closes the result set before the finally here closes the statement.
            processResultSet(stmt.executeQuery(queryStmt), resultConsumer);
        } finally {
            stmt.close();
        }
    }

    @Override
    public void executeQueryPreparedStatement(String queryStmt, IPrepareStatement prepareCallback,
        IResultSetConsumer resultConsumer) throws Exception {
        Connection conn = getConnection();
        PreparedStatement pStmt = conn.prepareStatement(queryStmt);
        try {
            prepareCallback.prepare(pStmt);
            processResultSet(pStmt.executeQuery(), resultConsumer);
        } finally {
            pStmt.close();
        }
    }

    @Override
    public <T> T executeQueryStatement(String queryStmt, IResultSetConsumerWithReturn<T> resultConsumer)
        throws Exception {
        ResultSetConsumerAdapter<T> consumerAdapter = new ResultSetConsumerAdapter<T>(resultConsumer);
        executeQueryStatement(queryStmt, consumerAdapter);
        return consumerAdapter.getResult();
    }

    @Override
    public <T> T executeQueryPreparedStatement(String queryStmt, IPrepareStatement prepareCallback,
        IResultSetConsumerWithReturn<T> resultConsumer) throws Exception {
        ResultSetConsumerAdapter<T> consumerAdapter = new ResultSetConsumerAdapter<T>(resultConsumer);
        executeQueryPreparedStatement(queryStmt, prepareCallback, consumerAdapter);
        return consumerAdapter.getResult();
    }

    /**
     * Closes the result set even if the consumer throws, so consumers must finish reading within
     * consume and must not keep the result set.
     */
    private void processResultSet(ResultSet rSet, IResultSetConsumer consumer) throws Exception {
        try {
            consumer.consume(rSet);
        } finally {
            rSet.close();
        }
    }

    class ResultSetConsumerAdapter<T> implements IResultSetConsumer {
        private IResultSetConsumerWithReturn<T> consumer;
        private T result;

        public ResultSetConsumerAdapter(IResultSetConsumerWithReturn<T> consumer) {
            this.consumer = consumer;
        }

        @Override
        public void consume(ResultSet rSet) throws Exception {
            // result stays null until this runs; getResult returns whatever the last consume call
            // produced.
            result = consumer.consume(rSet);
        }

        public T getResult() {
            return result;
        }
    }

}
