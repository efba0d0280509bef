/*
 * Runs a SELECT inside the constructor and passes each row, together with the shared data object,
 * to the subclass's procResultSet. It stops when procResultSet returns false or when the rows run
 * out.
 */
package com.qualara.util.dao;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 *  Only for SELECTs
 */
public abstract class SQLQuery<T> 
{
	String m_sql;
	T m_procResultsData;

	protected SQLQuery(String sql) throws SQLException
	{
		this(sql, null);
	}
	protected SQLQuery(String sql, 
			T procResultsData) throws SQLException
	{
		this(sql, procResultsData, ConnectionProviderProvider.getConnection());
	}	
	protected SQLQuery(String sql, 
			T procResultsData, 
			Connection conn ) throws SQLException
	{
		m_sql = sql;
		m_procResultsData = procResultsData;

		Statement stmt = null;
		try {
			stmt = conn.createStatement();
			ResultSet rs = stmt.executeQuery(m_sql);
			// This runs before the subclass constructor body, so the subclass's own fields are not
			// yet initialized when procResultSet is called.
			while (rs.next() == true)
			{
				boolean moreRows = procResultSet(rs, m_procResultsData);
				if (moreRows == false) 
					break;
			}
		} finally {
			if (stmt != null)
				stmt.close();
			// The connection is closed here even when the caller supplied it.
			if (conn != null)
				conn.close();
		}
	}
	public abstract boolean procResultSet(ResultSet rs, T map) throws SQLException;
}
