/*
 * Wraps a JDBC Connection and forwards each call to it unchanged, so an instance behaves exactly
 * like the connection it holds. The constructor is protected, so instances come from subclasses or
 * code in the same package, which can override single methods such as close or commit while the
 * rest keeps delegating. Only isWrapperFor and unwrap add logic, letting callers reach the wrapped
 * connection through the standard JDBC wrapper methods.
 */
package com.qualara.util.dao.transaction;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

public class ProxiedConnection implements Connection {
    /**
     * The connection every method delegates to; it is set once in the constructor and never
     * replaced. A null value is not rejected, so each forwarded call would then fail with a
     * NullPointerException.
     */
    private Connection proxiedConnection;

    /**
     * Stores the connection as given, without validation, so the wrapper and its creator share the
     * same connection object.
     */
    protected ProxiedConnection(Connection conn) {
        this.proxiedConnection = conn;
    }
    
    /**
     * Gives subclasses the wrapped connection directly, so an override can call the real method
     * before, after or instead of its own logic.
     */
    protected Connection getProxiedConnection() {
        return proxiedConnection;
    }

    /**
     * Statements are created by the wrapped connection, so they belong to it rather than to this
     * wrapper.
     */
    public Statement createStatement() throws SQLException {
        return proxiedConnection.createStatement();
    }

    public PreparedStatement prepareStatement(String sql) throws SQLException {
        return proxiedConnection.prepareStatement(sql);
    }

    public CallableStatement prepareCall(String sql) throws SQLException {
        return proxiedConnection.prepareCall(sql);
    }

    public String nativeSQL(String sql) throws SQLException {
        return proxiedConnection.nativeSQL(sql);
    }

    /**
     * Auto-commit, commit and rollback all act on the wrapped connection, so transaction state
     * lives there and is shared with any other holder of that connection.
     */
    public void setAutoCommit(boolean autoCommit) throws SQLException {
        proxiedConnection.setAutoCommit(autoCommit);
    }

    public boolean getAutoCommit() throws SQLException {
        return proxiedConnection.getAutoCommit();
    }

    public void commit() throws SQLException {
        proxiedConnection.commit();
    }

    public void rollback() throws SQLException {
        proxiedConnection.rollback();
    }

    /**
     * Closes the wrapped connection itself; after this, the other forwarded calls behave as the
     * driver does for a closed connection.
     */
    public void close() throws SQLException {
        proxiedConnection.close();
    }

    public boolean isClosed() throws SQLException {
        return proxiedConnection.isClosed();
    }

    public DatabaseMetaData getMetaData() throws SQLException {
        return proxiedConnection.getMetaData();
    }

    public void setReadOnly(boolean readOnly) throws SQLException {
        proxiedConnection.setReadOnly(readOnly);
    }

    public boolean isReadOnly() throws SQLException {
        return proxiedConnection.isReadOnly();
    }

    public void setCatalog(String catalog) throws SQLException {
        proxiedConnection.setCatalog(catalog);
    }

    public String getCatalog() throws SQLException {
        return proxiedConnection.getCatalog();
    }

    /**
     * Isolation levels are the int constants defined on Connection and are passed through without
     * checking.
     */
    public void setTransactionIsolation(int level) throws SQLException {
        proxiedConnection.setTransactionIsolation(level);
    }

    public int getTransactionIsolation() throws SQLException {
        return proxiedConnection.getTransactionIsolation();
    }

    public SQLWarning getWarnings() throws SQLException {
        return proxiedConnection.getWarnings();
    }

    public void clearWarnings() throws SQLException {
        proxiedConnection.clearWarnings();
    }

    /**
     * Result-set type, concurrency and holdability arguments are the int constants from ResultSet
     * and reach the driver unchanged.
     */
    public Statement createStatement(int resultSetType,
            int resultSetConcurrency) throws SQLException {
        return proxiedConnection.createStatement(resultSetType,
                resultSetConcurrency);
    }

    public PreparedStatement prepareStatement(String sql, int resultSetType,
            int resultSetConcurrency) throws SQLException {
        return proxiedConnection.prepareStatement(sql, resultSetType,
                resultSetConcurrency);
    }

    public CallableStatement prepareCall(String sql, int resultSetType,
            int resultSetConcurrency) throws SQLException {
        return proxiedConnection.prepareCall(sql, resultSetType,
                resultSetConcurrency);
    }

    /**
     * Type map reads and writes go straight to the wrapped connection, so a map set through the
     * wrapper is the one the wrapped connection uses.
     */
    public Map<String, Class<?>> getTypeMap() throws SQLException {
        return proxiedConnection.getTypeMap();
    }

    public void setTypeMap(Map<String, Class<?>> map) throws SQLException {
        proxiedConnection.setTypeMap(map);
    }

    public void setHoldability(int holdability) throws SQLException {
        proxiedConnection.setHoldability(holdability);
    }

    public int getHoldability() throws SQLException {
        return proxiedConnection.getHoldability();
    }

    /**
     * Savepoints are created, rolled back and released on the wrapped connection, so a Savepoint
     * obtained here can be used directly with that connection.
     */
    public Savepoint setSavepoint() throws SQLException {
        return proxiedConnection.setSavepoint();
    }

    public Savepoint setSavepoint(String name) throws SQLException {
        return proxiedConnection.setSavepoint(name);
    }

    public void rollback(Savepoint savepoint) throws SQLException {
        proxiedConnection.rollback(savepoint);
    }

    public void releaseSavepoint(Savepoint savepoint) throws SQLException {
        proxiedConnection.releaseSavepoint(savepoint);
    }

    public Statement createStatement(int resultSetType,
            int resultSetConcurrency, int resultSetHoldability)
            throws SQLException {
        return proxiedConnection.createStatement(resultSetType,
                resultSetConcurrency, resultSetHoldability);
    }

    public PreparedStatement prepareStatement(String sql, int resultSetType,
            int resultSetConcurrency, int resultSetHoldability)
            throws SQLException {
        return proxiedConnection.prepareStatement(sql, resultSetType,
                resultSetConcurrency, resultSetHoldability);
    }

    public CallableStatement prepareCall(String sql, int resultSetType,
            int resultSetConcurrency, int resultSetHoldability)
            throws SQLException {
        return proxiedConnection.prepareCall(sql, resultSetType,
                resultSetConcurrency, resultSetHoldability);
    }

    public PreparedStatement prepareStatement(String sql,
            int autoGeneratedKeys) throws SQLException {
        return proxiedConnection.prepareStatement(sql, autoGeneratedKeys);
    }

    public PreparedStatement prepareStatement(String sql, int[] columnIndexes)
            throws SQLException {
        return proxiedConnection.prepareStatement(sql, columnIndexes);
    }

    public PreparedStatement prepareStatement(String sql, String[] columnNames)
            throws SQLException {
        return proxiedConnection.prepareStatement(sql, columnNames);
    }

    public Array createArrayOf(String typeName, Object[] elements)
            throws SQLException {
        return proxiedConnection.createArrayOf(typeName, elements);
    }

    public Blob createBlob() throws SQLException {
        return proxiedConnection.createBlob();
    }

    public Clob createClob() throws SQLException {
        return proxiedConnection.createClob();
    }

    public NClob createNClob() throws SQLException {
        return proxiedConnection.createNClob();
    }

    public SQLXML createSQLXML() throws SQLException {
        return proxiedConnection.createSQLXML();
    }

    public Struct createStruct(String typeName, Object[] attributes)
            throws SQLException {
        return proxiedConnection.createStruct(typeName, attributes);
    }

    public Properties getClientInfo() throws SQLException {
        return proxiedConnection.getClientInfo();
    }

    public String getClientInfo(String name) throws SQLException {
        return proxiedConnection.getClientInfo(name);
    }

    public boolean isValid(int timeout) throws SQLException {
        return proxiedConnection.isValid(timeout);
    }

    /**
     * Declares SQLClientInfoException as the Connection interface does for both setClientInfo
     * overloads, and forwards the properties as given.
     */
    public void setClientInfo(Properties properties)
            throws SQLClientInfoException {
        proxiedConnection.setClientInfo(properties);
    }

    public void setClientInfo(String name, String value)
            throws SQLClientInfoException {
        proxiedConnection.setClientInfo(name, value);
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        // True when the wrapped connection is itself an instance of iface or reports that it wraps
        // one. For example, isWrapperFor(Connection.class) is true because the wrapped object is a
        // Connection. This wrapper's own class is not checked.
        if (proxiedConnection.isWrapperFor(iface) || iface.isInstance(proxiedConnection)) {
            return true;
        }
        return false;
    }

    public <T> T unwrap(Class<T> iface) throws SQLException {
        // The wrapped connection is checked first, so unwrap(Connection.class) returns the wrapped
        // connection rather than this wrapper; any other type is passed on to the wrapped
        // connection's own unwrap, which throws SQLException if it cannot supply one.
        if (iface.isInstance(proxiedConnection)) {
            return iface.cast(proxiedConnection);
        }
        return proxiedConnection.unwrap(iface);
    }

    public void setSchema(String schema) throws SQLException {
        proxiedConnection.setSchema(schema);
    }

    public String getSchema() throws SQLException {
        return proxiedConnection.getSchema();
    }

    /**
     * Abort and the network timeout pass the caller's Executor through unchanged to the wrapped
     * connection.
     */
    public void abort(Executor executor) throws SQLException {
        proxiedConnection.abort(executor);
    }

    public void setNetworkTimeout(Executor executor, int milliseconds)
            throws SQLException {
        proxiedConnection.setNetworkTimeout(executor, milliseconds);
    }

    public int getNetworkTimeout() throws SQLException {
        return proxiedConnection.getNetworkTimeout();
    }

}
