/*
 * Opens a Statement inside the constructor, on either the given connection or one from the
 * provider, and lets the subclass's writeRows issue its changes. It then closes the statement and
 * the connection.
 */
package com.qualara.util.dao;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.log4j.Logger;

/**
 * Only for INSERT, UPDATE, DELETE, CREATE
 */
public abstract class SQLUpdate<T>
{
	protected SQLUpdate(T data) throws SQLException
	{
		this(data, ConnectionProviderProvider.getConnection());
	}
	protected SQLUpdate(T data, 
			Connection conn) throws SQLException
	{
		Statement stmt = null;
		
		try 
		{
			stmt = conn.createStatement();
			writeRows(stmt, data);
		} finally {
			if (stmt != null)
				try {
					stmt.close();
				} catch (SQLException eSQL) {
					// Close failures are logged rather than thrown, so an exception from writeRows
					// is not replaced by one raised during close.
					Logger.getLogger(getClass()).error("Closing Statement", eSQL);
				}
			if (conn != null)
				try {
					conn.close();
				} catch (SQLException eSQL) {
					Logger.getLogger(getClass()).error("Closing Connection", eSQL);
				}
		}
	}
	public abstract void writeRows(Statement stmt, 
			T data) throws SQLException;
}
