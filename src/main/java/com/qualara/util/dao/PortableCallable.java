/*
 * Lets code that expects a PreparedStatement run a stored procedure call. A subclass prepares a
 * CallableStatement and stores it in m_statement, and every method of the PreparedStatement
 * interface then forwards its arguments unchanged to that statement and hands back its result. The
 * only method that does more than forward is executeQuery(), which runs the call with execute()
 * and then fetches the current result set. The wrapper keeps no state of its own, so parameter
 * values, batches, warnings, limits and the open or closed state all live on the inner statement.
 */
package com.qualara.util.dao;

import com.qualara.util.Copyright;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

@Copyright("Copyright Example Corp.")
/**
 * A stored procedure call that is used like a <code>PreparedStatement</code>.
 * The subclass prepares the database's own call in m_statement; every other
 * method passes through to it.
 */
public abstract class PortableCallable implements PreparedStatement
{
	/**
	 * The subclass must assign this before any method is called, because every method dereferences
	 * it and would throw NullPointerException while it is still null.
	 */
	protected CallableStatement m_statement;

	/**
	 * Runs the call.
	 * @return the first result set of the call
	 * @throws SQLException
	 */
	public ResultSet executeQuery() throws SQLException {
		// Uses execute() rather than the inner executeQuery(), so the call runs whatever kind of
		// result it produces first and the result set is fetched in a separate step.
		m_statement.execute();
		// Under the JDBC contract this is null when the first result is an update count or there
		// are no results, so callers of executeQuery() can get null back.
		return m_statement.getResultSet();
	}

	/**
	 * Unlike executeQuery(), this uses the inner statement's own executeUpdate(), so JDBC's rules
	 * for that method apply, including its row count or 0 as the result.
	 */
	public int executeUpdate() throws SQLException {
		return m_statement.executeUpdate();
	}

	/**
	 * Parameter indexes start at 1 and go through unchanged, so they count the placeholders in the
	 * call the subclass prepared.
	 */
	public void setNull(int parameterIndex, int sqlType) throws SQLException {
		m_statement.setNull(parameterIndex, sqlType);
	}

	public void setBoolean(int parameterIndex, boolean x) throws SQLException {
		m_statement.setBoolean(parameterIndex, x);
	}

	public void setByte(int parameterIndex, byte x) throws SQLException {
		m_statement.setByte(parameterIndex, x);
	}

	public void setShort(int parameterIndex, short x) throws SQLException {
		m_statement.setShort(parameterIndex, x);
	}

	public void setInt(int parameterIndex, int x) throws SQLException {
		m_statement.setInt(parameterIndex, x);
	}

	public void setLong(int parameterIndex, long x) throws SQLException {
		m_statement.setLong(parameterIndex, x);
	}

	public void setFloat(int parameterIndex, float x) throws SQLException {
		m_statement.setFloat(parameterIndex, x);
	}

	public void setDouble(int parameterIndex, double x) throws SQLException {
		m_statement.setDouble(parameterIndex, x);
	}

	public void setBigDecimal(int parameterIndex, BigDecimal x) throws SQLException {
		m_statement.setBigDecimal(parameterIndex, x);
	}

	public void setString(int parameterIndex, String x) throws SQLException {
		m_statement.setString(parameterIndex, x);
	}

	public void setBytes(int parameterIndex, byte[] x) throws SQLException {
		m_statement.setBytes(parameterIndex, x);
	}

	public void setDate(int parameterIndex, Date x) throws SQLException {
		m_statement.setDate(parameterIndex, x);
	}

	public void setTime(int parameterIndex, Time x) throws SQLException {
		m_statement.setTime(parameterIndex, x);
	}

	public void setTimestamp(int parameterIndex, Timestamp x) throws SQLException {
		m_statement.setTimestamp(parameterIndex, x);
	}

	public void setAsciiStream(int parameterIndex, InputStream x, int length) throws SQLException {
		m_statement.setAsciiStream(parameterIndex, x, length);
	}

	public void setUnicodeStream(int parameterIndex, InputStream x, int length) throws SQLException {
		m_statement.setUnicodeStream(parameterIndex, x, length);
	}

	public void setBinaryStream(int parameterIndex, InputStream x, int length) throws SQLException {
		m_statement.setBinaryStream(parameterIndex, x, length);
	}

	/**
	 * Set parameter values stay on the inner statement across repeated executions until they are
	 * cleared here or overwritten by another setter.
	 */
	public void clearParameters() throws SQLException {
		m_statement.clearParameters();
	}

	/**
	 * The three setObject forms differ only in how much type information reaches the driver: none,
	 * a target SQL type, or a target type plus a scale or length.
	 */
	public void setObject(int parameterIndex, Object x, int targetSqlType) throws SQLException {
		m_statement.setObject(parameterIndex, x, targetSqlType);
	}

	public void setObject(int parameterIndex, Object x) throws SQLException {
		m_statement.setObject(parameterIndex, x);
	}

	/**
	 * Returns true when the first result is a ResultSet; getResultSet(), getUpdateCount() and
	 * getMoreResults() below then walk the results on the same inner statement.
	 */
	public boolean execute() throws SQLException {
		return m_statement.execute();
	}

	/**
	 * Adds the current parameter values to the inner statement's batch; executeBatch() later runs
	 * the whole batch and returns one count for each entry.
	 */
	public void addBatch() throws SQLException {
		m_statement.addBatch();
	}

	public void setCharacterStream(int parameterIndex, Reader reader, int length) throws SQLException {
		m_statement.setCharacterStream(parameterIndex, reader, length);
	}

	public void setRef(int parameterIndex, Ref x) throws SQLException {
		m_statement.setRef(parameterIndex, x);
	}

	public void setBlob(int parameterIndex, Blob x) throws SQLException {
		m_statement.setBlob(parameterIndex, x);
	}

	public void setClob(int parameterIndex, Clob x) throws SQLException {
		m_statement.setClob(parameterIndex, x);
	}

	public void setArray(int parameterIndex, Array x) throws SQLException {
		m_statement.setArray(parameterIndex, x);
	}

	/**
	 * Describes the columns of the result set the call returns, as the inner statement reports
	 * them; the JDBC contract allows null when that is not known before execution.
	 */
	public ResultSetMetaData getMetaData() throws SQLException {
		return m_statement.getMetaData();
	}

	public void setDate(int parameterIndex, Date x, Calendar cal) throws SQLException {
		m_statement.setDate(parameterIndex, x, cal);
	}

	public void setTime(int parameterIndex, Time x, Calendar cal) throws SQLException {
		m_statement.setTime(parameterIndex, x, cal);
	}

	public void setTimestamp(int parameterIndex, Timestamp x, Calendar cal) throws SQLException {
		m_statement.setTimestamp(parameterIndex, x, cal);
	}

	public void setNull(int parameterIndex, int sqlType, String typeName) throws SQLException {
		m_statement.setNull(parameterIndex, sqlType, typeName);
	}

	public void setURL(int parameterIndex, URL x) throws SQLException {
		m_statement.setURL(parameterIndex, x);
	}

	public ParameterMetaData getParameterMetaData() throws SQLException {
		return m_statement.getParameterMetaData();
	}

	public void setRowId(int parameterIndex, RowId x) throws SQLException {
		m_statement.setRowId(parameterIndex, x);
	}

	public void setNString(int parameterIndex, String value) throws SQLException {
		m_statement.setNString(parameterIndex, value);
	}

	public void setNCharacterStream(int parameterIndex, Reader value, long length) throws SQLException {
		m_statement.setNCharacterStream(parameterIndex, value, length);
	}

	public void setNClob(int parameterIndex, NClob value) throws SQLException {
		m_statement.setNClob(parameterIndex, value);
	}

	public void setClob(int parameterIndex, Reader reader, long length) throws SQLException {
		m_statement.setClob(parameterIndex, reader, length);
	}

	public void setBlob(int parameterIndex, InputStream inputStream, long length) throws SQLException {
		m_statement.setBlob(parameterIndex, inputStream, length);
	}

	public void setNClob(int parameterIndex, Reader reader, long length) throws SQLException {
		m_statement.setNClob(parameterIndex, reader, length);
	}

	public void setSQLXML(int parameterIndex, SQLXML xmlObject) throws SQLException {
		m_statement.setSQLXML(parameterIndex, xmlObject);
	}

	public void setObject(int parameterIndex, Object x, int targetSqlType, int scaleOrLength) throws SQLException {
		m_statement.setObject(parameterIndex, x, targetSqlType, scaleOrLength);
	}

	/**
	 * The long-length stream setters go to the inner statement's long overloads, so lengths beyond
	 * the int range reach the driver intact.
	 */
	public void setAsciiStream(int parameterIndex, InputStream x, long length) throws SQLException {
		m_statement.setAsciiStream(parameterIndex, x, length);
	}

	public void setBinaryStream(int parameterIndex, InputStream x, long length) throws SQLException {
		m_statement.setBinaryStream(parameterIndex, x, length);
	}

	public void setCharacterStream(int parameterIndex, Reader reader, long length) throws SQLException {
		m_statement.setCharacterStream(parameterIndex, reader, length);
	}

	public void setAsciiStream(int parameterIndex, InputStream x) throws SQLException {
		m_statement.setAsciiStream(parameterIndex, x);
	}

	public void setBinaryStream(int parameterIndex, InputStream x) throws SQLException {
		m_statement.setBinaryStream(parameterIndex, x);
	}

	public void setCharacterStream(int parameterIndex, Reader reader) throws SQLException {
		m_statement.setCharacterStream(parameterIndex, reader);
	}

	public void setNCharacterStream(int parameterIndex, Reader value) throws SQLException {
		m_statement.setNCharacterStream(parameterIndex, value);
	}

	public void setClob(int parameterIndex, Reader reader) throws SQLException {
		m_statement.setClob(parameterIndex, reader);
	}

	public void setBlob(int parameterIndex, InputStream inputStream) throws SQLException {
		m_statement.setBlob(parameterIndex, inputStream);
	}

	public void setNClob(int parameterIndex, Reader reader) throws SQLException {
		m_statement.setNClob(parameterIndex, reader);
	}

	/**
	 * The SQL-string forms also go to the inner CallableStatement, where the JDBC contract has
	 * them throw SQLException, so the wrapper keeps that behavior.
	 */
	public ResultSet executeQuery(String sql) throws SQLException {
		return m_statement.executeQuery(sql);
	}

	public int executeUpdate(String sql) throws SQLException {
		return m_statement.executeUpdate(sql);
	}

	/**
	 * Closing the inner statement also closes any result set obtained from it, including the one
	 * returned by executeQuery().
	 */
	public void close() throws SQLException {
		m_statement.close();
	}

	public int getMaxFieldSize() throws SQLException {
		return m_statement.getMaxFieldSize();
	}

	public void setMaxFieldSize(int max) throws SQLException {
		m_statement.setMaxFieldSize(max);
	}

	public int getMaxRows() throws SQLException {
		return m_statement.getMaxRows();
	}

	public void setMaxRows(int max) throws SQLException {
		m_statement.setMaxRows(max);
	}

	public void setEscapeProcessing(boolean enable) throws SQLException {
		m_statement.setEscapeProcessing(enable);
	}

	public int getQueryTimeout() throws SQLException {
		return m_statement.getQueryTimeout();
	}

	/**
	 * The timeout is in seconds and 0 means no limit, as the inner statement interprets it.
	 */
	public void setQueryTimeout(int seconds) throws SQLException {
		m_statement.setQueryTimeout(seconds);
	}

	/**
	 * Can be called from another thread to stop the call while it runs on the inner statement.
	 */
	public void cancel() throws SQLException {
		m_statement.cancel();
	}

	public SQLWarning getWarnings() throws SQLException {
		return m_statement.getWarnings();
	}

	public void clearWarnings() throws SQLException {
		m_statement.clearWarnings();
	}

	public void setCursorName(String name) throws SQLException {
		m_statement.setCursorName(name);
	}

	public boolean execute(String sql) throws SQLException {
		return m_statement.execute(sql);
	}

	public ResultSet getResultSet() throws SQLException {
		return m_statement.getResultSet();
	}

	public int getUpdateCount() throws SQLException {
		return m_statement.getUpdateCount();
	}

	public boolean getMoreResults() throws SQLException {
		return m_statement.getMoreResults();
	}

	public void setFetchDirection(int direction) throws SQLException {
		m_statement.setFetchDirection(direction);
	}

	public int getFetchDirection() throws SQLException {
		return m_statement.getFetchDirection();
	}

	public void setFetchSize(int rows) throws SQLException {
		m_statement.setFetchSize(rows);
	}

	public int getFetchSize() throws SQLException {
		return m_statement.getFetchSize();
	}

	public int getResultSetConcurrency() throws SQLException {
		return m_statement.getResultSetConcurrency();
	}

	public int getResultSetType() throws SQLException {
		return m_statement.getResultSetType();
	}

	public void addBatch(String sql) throws SQLException {
		m_statement.addBatch(sql);
	}

	public void clearBatch() throws SQLException {
		m_statement.clearBatch();
	}

	public int[] executeBatch() throws SQLException {
		return m_statement.executeBatch();
	}

	/**
	 * Returns whatever connection the inner statement reports, the one the subclass prepared the
	 * call on.
	 */
	public Connection getConnection() throws SQLException {
		return m_statement.getConnection();
	}

	/**
	 * current is one of the Statement constants such as CLOSE_CURRENT_RESULT, telling the inner
	 * statement what to do with the open result set before moving to the next result.
	 */
	public boolean getMoreResults(int current) throws SQLException {
		return m_statement.getMoreResults(current);
	}

	public ResultSet getGeneratedKeys() throws SQLException {
		return m_statement.getGeneratedKeys();
	}

	public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException {
		return m_statement.executeUpdate(sql, autoGeneratedKeys);
	}

	public int executeUpdate(String sql, int[] columnIndexes) throws SQLException {
		return m_statement.executeUpdate(sql, columnIndexes);
	}

	public int executeUpdate(String sql, String[] columnNames) throws SQLException {
		return m_statement.executeUpdate(sql, columnNames);
	}

	public boolean execute(String sql, int autoGeneratedKeys) throws SQLException {
		return m_statement.execute(sql, autoGeneratedKeys);
	}

	public boolean execute(String sql, int[] columnIndexes) throws SQLException {
		return m_statement.execute(sql, columnIndexes);
	}

	public boolean execute(String sql, String[] columnNames) throws SQLException {
		return m_statement.execute(sql, columnNames);
	}

	public int getResultSetHoldability() throws SQLException {
		return m_statement.getResultSetHoldability();
	}

	/**
	 * Reads the inner statement, so it also reports a close made through closeOnCompletion() or
	 * directly on m_statement.
	 */
	public boolean isClosed() throws SQLException {
		return m_statement.isClosed();
	}

	public void setPoolable(boolean poolable) throws SQLException {
		m_statement.setPoolable(poolable);
	}

	public boolean isPoolable() throws SQLException {
		return m_statement.isPoolable();
	}

	/**
	 * Unwrapping is answered by the inner statement, so it finds the driver's statement types and
	 * the interfaces they wrap, not this wrapper class.
	 */
	public <T> T unwrap(Class<T> iface) throws SQLException {
		return m_statement.unwrap(iface);
	}

	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		return m_statement.isWrapperFor(iface);
	}

	/**
	 * After this, the inner statement closes itself once all of its result sets are closed, and
	 * isClosed() above reflects that.
	 */
	public void closeOnCompletion() throws SQLException {
		m_statement.closeOnCompletion();
	}

	public boolean isCloseOnCompletion() throws SQLException {
		return m_statement.isCloseOnCompletion();
	}
}
