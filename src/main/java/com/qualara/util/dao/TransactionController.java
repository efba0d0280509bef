/*
 * Runs a caller's block inside one JDBC transaction. It takes a connection from the provider,
 * turns auto-commit off and hands the block a wrapper around it. It commits when the block returns
 * normally, rolls back and rethrows on any Throwable, and then closes the real connection. The
 * wrapper passes ordinary work through to the real connection. It throws SQLException for close,
 * setAutoCommit, commit, rollback and every savepoint call, so only the controller can end the
 * transaction.
 */
package com.qualara.util.dao;

import com.qualara.util.Copyright;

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

@Copyright("\r\n"+
"\r\n"+
"Licensed Materials - Property of Example Corp\r\n"+
"\r\n"+
"Example Products: Collaboration and Deployment Services\r\n"+
"\r\n"+
"\u00a9 Copyright Example Corp. 2011, 2016\r\n"+
"\r\n"+
"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\n"+
"Schedule Contract with Example Corp.\r\n"+
"\r\n"+
"")
public class TransactionController implements ITransactionController {
	
	/**
	 * The provider supplies a new connection for each executeInNewTransaction call.
	 */
	private IConnectionProvider connectionProvider;
	
	public TransactionController(IConnectionProvider provider){
		connectionProvider = provider;		
	}
	
	/**
	 * The connection lives only for this call. Any Throwable from the block or from commit leads
	 * to rollback, and the original exception is then rethrown to the caller.
	 */
	public void executeInNewTransaction(ITransactionBlock block) throws Exception {
		Connection conn = getConnectionWithNewTransaction();
		try {
			block.execute(new TransactionControlledConnection(conn));
			// Commit is reached only if execute returned normally. If commit itself fails, the
			// catch below rolls back.
			conn.commit();
		}catch (Throwable e) {
			conn.rollback();
			throw e;
		}finally{
			// Close runs after either commit or rollback.
			conn.close();
		}
		
	}
	
	/**
	 * Turning auto-commit off makes every statement the block runs join one transaction until
	 * commit or rollback. A null connection is rejected with a RuntimeException before any use.
	 */
	Connection getConnectionWithNewTransaction() throws SQLException {
		Connection conn = connectionProvider.getConnection();
		if (conn == null) {
			throw new RuntimeException("Connection Provider return a null connection");
		}
		conn.setAutoCommit(false);
		return conn;
	}
	
	/**
	 * Passes calls through to the real connection, except for calls that would close the
	 * connection, change its commit mode, or commit, roll back or split the transaction. Those
	 * calls throw SQLException.
	 */
	static class TransactionControlledConnection implements Connection{
		private Connection proxiedConnection;
		TransactionControlledConnection(Connection connection) {		
			proxiedConnection = connection;
		}
		
		/**
		 * Package-private access to the real connection, which has none of the restrictions below.
		 */
		Connection getProxiedConnection() {
			return proxiedConnection;
		}

		/**
		 * The controller closes the real connection itself in executeInNewTransaction.
		 */
		public void close() throws SQLException {
			throw new SQLException("TransactionController controled connection cannot be closed");
		}

		/**
		 * Turning auto-commit back on would commit each statement separately and break the single
		 * transaction.
		 */
		public void setAutoCommit(boolean autoCommit) throws SQLException {
			throw new SQLException("TransactionController controled connection cannot setAutoCommit");
		}

		/**
		 * Committing happens only in executeInNewTransaction, after the block returns.
		 */
		public void commit() throws SQLException {
			throw new SQLException("TransactionController controled connection cannot commit, transaction will be commited automaticlly if no exception happened");
		}

		/**
		 * To abandon the work, the block throws an exception, and the controller then rolls back.
		 */
		public void rollback() throws SQLException {
			throw new SQLException("TransactionController controled connection cannot rollback, throw a excepion instead");
		}
		
		/**
		 * All savepoint operations are refused, so the block cannot roll back part of the
		 * transaction.
		 */
		public Savepoint setSavepoint() throws SQLException {
			throw new SQLException("TransactionController controled connection cannot setSavepoint");
		}

		public Savepoint setSavepoint(String name) throws SQLException {
			throw new SQLException("TransactionController controled connection cannot setSavepoint");
		}

		public void rollback(Savepoint savepoint) throws SQLException {
			throw new SQLException("TransactionController controled connection cannot rollback, throw a excepion instead");
		}

		public void releaseSavepoint(Savepoint savepoint) throws SQLException {
			throw new SQLException("TransactionController controled connection cannot releaseSavepoint");
		}

		/**
		 * Statements created here belong to the real connection, so they run inside the
		 * controller's transaction.
		 */
		public Statement createStatement() throws SQLException {
			return proxiedConnection.createStatement();
		}

		public PreparedStatement prepareStatement(String sql)throws SQLException {
			return proxiedConnection.prepareStatement(sql);
		}

		public CallableStatement prepareCall(String sql) throws SQLException {
			return proxiedConnection.prepareCall(sql);
		}

		public String nativeSQL(String sql) throws SQLException {
			return proxiedConnection.nativeSQL(sql);
		}

		public boolean getAutoCommit() throws SQLException {			
			return proxiedConnection.getAutoCommit();
		}

		public boolean isClosed() throws SQLException {			
			return proxiedConnection.isClosed();
		}

		public DatabaseMetaData getMetaData() throws SQLException {			
			return proxiedConnection.getMetaData();
		}

		/**
		 * Settings like read-only, catalog and isolation change the real connection directly. They
		 * are not undone before it is closed.
		 */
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

		public Statement createStatement(int resultSetType,
				int resultSetConcurrency) throws SQLException {
			return proxiedConnection.createStatement(resultSetType, resultSetConcurrency);
		}

		public PreparedStatement prepareStatement(String sql, int resultSetType,
				int resultSetConcurrency) throws SQLException {
			return proxiedConnection.prepareStatement(sql, resultSetType, resultSetConcurrency);
		}

		public CallableStatement prepareCall(String sql, int resultSetType,
				int resultSetConcurrency) throws SQLException {
			return proxiedConnection.prepareCall(sql, resultSetType, resultSetConcurrency);
		}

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

		public Statement createStatement(int resultSetType,
				int resultSetConcurrency, int resultSetHoldability) throws SQLException {
			return proxiedConnection.createStatement(resultSetType, resultSetConcurrency, resultSetHoldability);
		}

		public PreparedStatement prepareStatement(String sql, int resultSetType,
				int resultSetConcurrency, int resultSetHoldability) throws SQLException {
			return proxiedConnection.prepareStatement(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
		}

		public CallableStatement prepareCall(String sql, int resultSetType,
				int resultSetConcurrency, int resultSetHoldability) throws SQLException {
			return proxiedConnection.prepareCall(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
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

		public void setClientInfo(Properties properties)
				throws SQLClientInfoException {
			proxiedConnection.setClientInfo(properties);
		}

		public void setClientInfo(String name, String value)
				throws SQLClientInfoException {
			proxiedConnection.setClientInfo(name, value);
		}

		/**
		 * Returns true when the real connection wraps iface or is itself an instance of it. The
		 * wrapper's own class is not checked.
		 */
		public boolean isWrapperFor(Class<?> iface) throws SQLException {
			if (proxiedConnection.isWrapperFor(iface)){
				return true;
			}else{
				return iface.isInstance(proxiedConnection);
			}			
		}

		/**
		 * A match returns the real connection itself; for example, unwrap(Connection.class) yields
		 * the unrestricted connection. Otherwise the request is passed to the real connection's
		 * unwrap.
		 */
		public <T> T unwrap(Class<T> iface) throws SQLException {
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
		 * Abort is passed through, unlike close.
		 */
		public void abort(Executor executor) throws SQLException {
			proxiedConnection.abort(executor);
		}

		public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException {
			proxiedConnection.setNetworkTimeout(executor, milliseconds);
		}

		public int getNetworkTimeout() throws SQLException {
			return proxiedConnection.getNetworkTimeout();
		}		
	}
}
