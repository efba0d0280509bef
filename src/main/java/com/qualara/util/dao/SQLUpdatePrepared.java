/*
 * Prepares the given SQL inside the constructor, on either the given connection or one from the
 * provider, and passes the PreparedStatement to the subclass's writeRows. It then closes the
 * statement and the connection.
 */
package com.qualara.util.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public abstract class SQLUpdatePrepared<T>
{
	protected SQLUpdatePrepared(String sqlToBePrepared, T data) 
	throws SQLException
	{
		this(sqlToBePrepared, 
				data, 
				ConnectionProviderProvider.getConnection());
	}
	protected SQLUpdatePrepared(String sqlToBePrepared, 
			T data, 
			Connection conn) throws SQLException
	{
		PreparedStatement stmt = null;
		
		try 
		{
			stmt = conn.prepareStatement(sqlToBePrepared);
			writeRows(stmt, data);
		} finally {
			if (stmt != null)
				try {
					stmt.close();
				} catch (SQLException eSQL) {
					Logger.getLogger(getClass()).error("Closing Statement", eSQL);
				}
			if (conn != null)
				try {
					// The connection is closed even when the caller supplied it. Close errors are
					// only logged, so an exception from writeRows still reaches the caller.
					conn.close();
				} catch (SQLException eSQL) {
					Logger.getLogger(getClass()).error("Closing Connection", eSQL);
				}
		}
	}
	public abstract void writeRows(PreparedStatement stmt, 
			T data) throws SQLException;
}
