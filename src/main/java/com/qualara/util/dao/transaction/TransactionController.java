package com.qualara.util.dao.transaction;

import com.qualara.util.Copyright;
import com.qualara.util.dao.IConnectionProvider;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.Stack;

import org.apache.log4j.Logger;

/**
 * 
 * 
 * You shall use <code>TransactionController</code> in your DAO implementations to manage your transactions. 
 * TransactionController has three methods
 * <li><code>executeInNewTransaction</code> - always runs in a new transaction on a newly fetched connection</li>
 * <li><code>executeRequireTransaction</code> - joins the current transaction; if there's no transaction, then start a new one </li>
 * <li><code>executeSupportTransaction</code> - share transaction with outer class if exists, when there's no transaction,  
 * transaction will not be used in the execution</li>
 * <li><code>getCurrentConnection</code> - You can get an opened database connection for current transcation which you can use for non-tctrl.* executions. 
 * In this case, you shall take care the transaction by yourself.</li>
 * <p>
 * default, three methods accpet an instance of ITransactionBlock, which will run in the transcation 
 * (maybe a new transcation or one of the OUTER transcation). You also can use return value variants of these three methods,
 * [FOR detailed information, PLEASE SEE: <code>ITransactionBlockWithReturn</code> ].
 * <p>
 * For simple updates, you can use UpdateStatementBlock/UpdatePreparedStatementBlock.
 * <p>
 * Connections are tracked per thread, so you can create your own Controller instance or use a singleton Controller.
 * 
 */
@Copyright("\r\n\r\nLicensed Materials - Property of Example Vendor\r\n\r\n")
public class TransactionController implements ITransactionController {

    private static Logger log = Logger.getLogger(TransactionController.class);

    private IConnectionProvider connectionProvider;

    /**
     * Each thread gets its own stack of open connections. The top of the stack is the connection
     * that nested calls on this thread will join.
     */
    private ThreadLocal<Stack<Connection>> connectionThreadLocal;
    private ISqlHelper sqlHelper;

    /**
     * Constructor
     * @param connectionProvider connection provider, shall not be null.
     */
    public TransactionController(IConnectionProvider connectionProvider) {
        if (connectionProvider == null) {
            throw new IllegalArgumentException("IConnectionProvider cannot be null");
        }
        if (log.isDebugEnabled()) {
            log.debug(new StringBuilder("Creating Transaction Controller with connection provider: ").append(
                    connectionProvider.toString()).toString());
        }
        this.connectionProvider = connectionProvider;
        this.connectionThreadLocal = new ThreadLocal<Stack<Connection>>();
        // The helper is bound to this controller, so statements it runs can reach this thread's
        // connections.
        this.sqlHelper = new SqlHelper(this);
    }

    /**
     * Constructor with a given ISqlHelper.
     * @param connectionProvider
     * @param sqlHelper
     */
    TransactionController(IConnectionProvider connectionProvider, ISqlHelper sqlHelper) {
        // Unlike the public constructor, this one does not reject a null provider.
        this.connectionProvider = connectionProvider;
        this.connectionThreadLocal = new ThreadLocal<Stack<Connection>>();
        this.sqlHelper = sqlHelper;
    }

    /* (non-Javadoc)
     * @see com.qualara.util.dao.transaction.ITransactionController#executeInNewTransaction(com.qualara.util.dao.transaction.ITransactionBlock)
     */
    public void executeInNewTransaction(ITransactionBlock action) throws Exception {
        log.debug("[executeInNewTransaction] start");
        if (log.isDebugEnabled()) {
            this.showCurrentStackTrace();
        }
        // The connection is pushed onto this thread's stack here. Nested executeRequireTransaction
        // calls find it there and join this transaction.
        Connection conn = this.getConnectionWithNewTransaction();
        if (log.isDebugEnabled()) {
            log.debug(new StringBuilder("[executeInNewTransaction] Got a connection:").append(conn.toString())
                    .toString());
        }

        try {
            // The block gets a wrapper that refuses close, commit, rollback, setAutoCommit and
            // savepoints. Only this method ends the transaction: it commits when the block returns
            // and rolls back when the block throws.
            action.execute(new ControllerControlledConnection(conn), this.sqlHelper);
            conn.commit();
            log.debug("[executeInNewTransaction] is successful, commit it");
        } catch (Exception e) {
            // The transaction is rolled back before the original exception is rethrown to the
            // caller.
            conn.rollback();
            log.debug("[executeInNewTransaction] is failed, rollback", e);
            throw e;
        } catch (Throwable t) {
            t.printStackTrace();
            conn.rollback();
            throw t;
        } finally {
            // This runs on every path. Closing the stacked wrapper pops this thread's stack and
            // closes the real connection, which keeps the stack balanced.
            conn.close();
            log.debug("[executeInNewTransaction] finished, connection closed");
        }
    }

    /* (non-Javadoc)
     * @see com.qualara.util.dao.transaction.ITransactionController#executeRequireTransaction(com.qualara.util.dao.transaction.ITransactionBlock)
     */
    public void executeRequireTransaction(ITransactionBlock action) throws Exception {
        log.debug("[executeRequireTransaction] start");
        if (log.isDebugEnabled()) {
            this.showCurrentStackTrace();
        }
        // The current connection is joined only if it has autocommit off. If the top connection
        // came from executeSupportTransaction with autocommit on, a separate new transaction is
        // started instead.
        Connection conn = getConnectionOfCurrentTransaction();
        try {
            if (conn == null) {
                log.debug("[executeRequireTransaction] didn't get a connection, run in new transaction");
                this.executeInNewTransaction(action);
            } else {
                if (log.isDebugEnabled()) {
                    log.debug(new StringBuilder("[executeRequireTransaction] Got a connection, join it:").append(
                            conn.toString()).toString());
                }
                try {
                    // There is no commit or rollback here. The exception reaches the outer
                    // executeInNewTransaction, which rolls back the whole transaction.
                    action.execute(new ControllerControlledConnection(conn), sqlHelper);
                } catch (Exception e) {
                    log.debug("[executeRequireTransaction] is failed, leave transaction to parent controller", e);
                    throw e;
                }
            }
        } finally {
            log.debug("[executeRequireTransaction] finished");
        }
    }

    /* (non-Javadoc)
     * @see com.qualara.util.dao.transaction.ITransactionController#executeSupportTransaction(com.qualara.util.dao.transaction.ITransactionBlock)
     */
    public void executeSupportTransaction(ITransactionBlock action) throws Exception {
        log.debug("[executeSupportTransaction] start");
        if (log.isDebugEnabled()) {
            this.showCurrentStackTrace();
        }
        // The current connection is joined whether or not it is in a transaction.
        Connection conn = this.getCurrentConnection();
        try {
            if (conn == null) {
                // Autocommit is left as the provider returns it. The connection stays on the stack
                // until the close below.
                conn = this.getConnectionWithoutTransaction();
                log.debug("[executeSupportTransaction] didn't get a connection, not transaction");
                try {
                    action.execute(new ControllerControlledConnection(conn), sqlHelper);
                } finally {
                    conn.close();
                    log.debug("[executeSupportTransaction] is failed, no transaction");
                }

            } else {
                if (log.isDebugEnabled()) {
                    log.debug(new StringBuilder("[executeSupportTransaction] Got a connection, join it:").append(
                            conn.toString()).toString());
                }
                try {
                    action.execute(new ControllerControlledConnection(conn), sqlHelper);
                } catch (Exception e) {
                    log.debug("[executeSupportTransaction] is failed, leave transaction to parent controller", e);
                    throw e;
                }
            }
        } finally {
            log.debug("[executeSupportTransaction] finished");
        }
    }

    /* (non-Javadoc)
     * @see com.qualara.util.dao.transaction.ITransactionController#executeInNewTransaction(com.qualara.util.dao.transaction.ITransactionBlockWithReturn)
     */
    public <T> T executeInNewTransaction(ITransactionBlockWithReturn<T> action) throws Exception {
        // The adapter stores the block's result. If the block throws, no value is returned.
        TransactionBlockAdapter<T> adapter = new TransactionBlockAdapter<T>(action);
        executeInNewTransaction(adapter);
        return adapter.getReturnValue();
    }

    /* (non-Javadoc)
     * @see com.qualara.util.dao.transaction.ITransactionController#executeRequireTransaction(com.qualara.util.dao.transaction.ITransactionBlockWithReturn)
     */
    public <T> T executeRequireTransaction(ITransactionBlockWithReturn<T> action) throws Exception {
        TransactionBlockAdapter<T> adapter = new TransactionBlockAdapter<T>(action);
        executeRequireTransaction(adapter);
        return adapter.getReturnValue();
    }

    /* (non-Javadoc)
     * @see com.qualara.util.dao.transaction.ITransactionController#executeSupportTransaction(com.qualara.util.dao.transaction.ITransactionBlockWithReturn)
     */
    public <T> T executeSupportTransaction(ITransactionBlockWithReturn<T> action) throws Exception {
        TransactionBlockAdapter<T> adapter = new TransactionBlockAdapter<T>(action);
        executeSupportTransaction(adapter);
        return adapter.getReturnValue();
    }

    /**
     * Every connection fetched here is pushed onto this thread's stack. The caller must close it
     * so that it is popped again. A null from the provider becomes a RuntimeException.
     */
    Connection getConnectionWithoutTransaction() throws SQLException {
        Connection conn = this.connectionProvider.getConnection();
        if (conn == null) {
            log.error("Connection provider supply a null connection");
            throw new RuntimeException("Connection Provider return a null connection");
        }
        Stack<Connection> connStack = this.getCurrentConnectionContext();
        log.debug("fetch a new connection, add it into stack");
        return new InStackedConnection(conn, connStack);
    }

    Connection getConnectionWithNewTransaction() throws SQLException {
        Connection conn = getConnectionWithoutTransaction();
        // Turning autocommit off is what marks this connection as a transaction for
        // getConnectionOfCurrentTransaction.
        conn.setAutoCommit(false);
        log.debug("set connection transaction flag");
        return conn;
    }

    /*
     * The 'sign' of a transaction is that autocommit is off, so the current
     * connection is only returned when its autocommit is off.
     * DO NOT USE this method outside of TransactionController
     */
    Connection getConnectionOfCurrentTransaction() throws SQLException {
        Connection conn = getCurrentConnection();
        // Returns null when the stack is empty or when the top connection has autocommit on.
        return conn != null && conn.getAutoCommit() == false ? conn : null;
    }

    /* (non-Javadoc)
     * @see com.qualara.util.dao.transaction.ITransactionController#getCurrentConnection()
     */
    public Connection getCurrentConnection() {
        Stack<Connection> connStack = this.getCurrentConnectionContext();
        if (!connStack.isEmpty()) {
            // Returns the stacked wrapper, not the controller-controlled one. Closing it pops the
            // stack and closes the underlying connection.
            return connStack.peek();
        }
        return null;
    }

    /**
     * Only logs. Any failure is swallowed, so diagnostics never change the outcome of a
     * transaction.
     */
    private void showCurrentStackTrace() {
        // this function SHALL run with debug level. DO not kill performance on production machine.
        try {
            Stack<Connection> connStack = this.getCurrentConnectionContext();
            log.debug(new StringBuilder("\tConnections in stack: ").append(connStack.size()).toString());
            if (!connStack.isEmpty()) {
                Connection conn = connStack.peek();
                log.debug(new StringBuilder("The last connection is:").append(conn.toString()).toString());
                if (conn instanceof ProxiedConnection) {
                    log.debug(new StringBuilder("The last original connection is:").append(
                            ((ProxiedConnection) conn).getProxiedConnection()).toString());
                }
            }
        } catch (Throwable t) {
            log.warn("Cannot log ConnectionStack Trace Info", t);
        }
    }

    /**
     * The stack is created lazily on first use by a thread. Afterwards it is only emptied, never
     * removed from the ThreadLocal.
     */
    Stack<Connection> getCurrentConnectionContext() {
        Stack<Connection> stack = connectionThreadLocal.get();
        if (stack == null) {
            stack = new Stack<Connection>();
            this.connectionThreadLocal.set(stack);
        }
        return stack;
    }

    /*
     * Pushes itself onto the thread's connection stack when created
     * and pops the stack when closed.
     */
    static class InStackedConnection extends ProxiedConnection {

        private Stack<Connection> connectionStack;

        InStackedConnection(Connection proxiedConnection, Stack<Connection> stack) {
            super(proxiedConnection);
            this.connectionStack = stack;
            // The push is skipped when the wrapped connection is already the top of the stack.
            if (stack.isEmpty() || stack.peek() != proxiedConnection) {
                stack.push(this);
            }
        }

        @Override
        public void close() throws SQLException {
            // This assumes the wrapper is the top of the stack. Connections must be closed in the
            // reverse order of opening, and pop on an empty stack throws EmptyStackException.
            connectionStack.pop();
            this.getProxiedConnection().close();
        }
    }

    /*
     * Special class wrap connection for a transaction
     * All connection.close/auto commit/commit/rollback are controlled by the transaction controller.
     */
    static class ControllerControlledConnection extends ProxiedConnection {

        ControllerControlledConnection(Connection conn) {
            super(conn);
        }

        @Override
        protected Connection getProxiedConnection() {
            // Unwraps one level, skipping the InStackedConnection layer to reach the connection it
            // wraps.
            Connection conn = super.getProxiedConnection();
            if (conn instanceof ProxiedConnection) {
                return ((ProxiedConnection) conn).getProxiedConnection();
            }
            return conn;
        }

        @Override
        public void close() throws SQLException {
            // A block must not end the transaction itself. It signals failure by throwing from
            // execute.
            throw new SQLException("TransactionController controled connection cannot be closed");
        }

        @Override
        public void setAutoCommit(boolean autoCommit) throws SQLException {
            throw new SQLException("TransactionController controled connection cannot setAutoCommit");
        }

        @Override
        public void commit() throws SQLException {
            throw new SQLException(
                    "TransactionController controled connection cannot commit, transaction will be commited automaticlly if no exception happened");
        }

        @Override
        public void rollback() throws SQLException {
            throw new SQLException(
                    "TransactionController controled connection cannot rollback, throw a excepion instead");
        }

        @Override
        public Savepoint setSavepoint() throws SQLException {
            throw new SQLException("TransactionController controled connection cannot setSavepoint");
        }

        @Override
        public Savepoint setSavepoint(String name) throws SQLException {
            throw new SQLException("TransactionController controled connection cannot setSavepoint");
        }

        @Override
        public void rollback(Savepoint savepoint) throws SQLException {
            throw new SQLException(
                    "TransactionController controled connection cannot rollback, throw a excepion instead");
        }

        @Override
        public void releaseSavepoint(Savepoint savepoint) throws SQLException {
            throw new SQLException("TransactionController controled connection cannot releaseSavepoint");
        }

    }

}
