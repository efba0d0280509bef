/*
 * Turns a statement name into a PreparedStatement on a given connection, choosing the form by the
 * database quirks in DAOUtil. When the database lacks stored procedures, the SQL text is read by
 * name from the SPSS_PROCEDURES table and cached in a static map shared by every instance. When
 * Oracle portable callables apply, a PortableCallableOracle is returned. Otherwise a JDBC call
 * escape such as "{call name}" is prepared. Instances add a second cache per connection, so each
 * name is prepared at most once per instance.
 */
package com.qualara.util.dao;

import com.qualara.util.Copyright;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

@Copyright("\r\n"+
"\r\n"+
"Licensed Materials - Property of Example Corp\r\n"+
"\r\n"+
"Example Products: Collaboration and Deployment Services\r\n"+
"\r\n"+
"\u00a9 Copyright Example Corp. 2000, 2016\r\n"+
"\r\n"+
"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\n"+
"Schedule Contract with Example Corp.\r\n"+
"\r\n"+
"")
public class StoredProcedures {
	/**
	 * Keys keep the single quotes added in getSqlStatement, e.g. "'getUser'", and hold the SQL
	 * text read from SPSS_PROCEDURES. The map is static and synchronized, so it is shared across
	 * connections and threads.
	 */
	private static Map<String,String> s_storedSqlStatements = Collections.synchronizedMap(new HashMap<String,String>());  

	/**
	 * This map is not synchronized, and its statements belong to m_connection.
	 */
	private TreeMap<String,PreparedStatement> m_storedStatements;
	private Connection m_connection;

	public StoredProcedures(Connection connection) {
		m_storedStatements = new TreeMap<String, PreparedStatement>();
		m_connection = connection;
	}

	/**
	 * Repeated calls with the same name return the same PreparedStatement object, so parameters
	 * bound by an earlier caller stay until they are overwritten.
	 */
	public PreparedStatement getStatement(String storedStatementName) throws SQLException {
		PreparedStatement result = m_storedStatements.get(storedStatementName);
		if (result== null) {
			result = StoredProcedures.prepare(m_connection, storedStatementName);
			m_storedStatements.put(storedStatementName, result);
		}
		return result;
	}	
	
	/**
	 * The stored-procedure check runs first, so the Oracle branch is reached only when the
	 * database has stored procedures.
	 */
	public static PreparedStatement prepare(Connection connection, String storedStatementName) throws SQLException
	{
		StringBuilder sql = new StringBuilder();
		
		String sqls;
		
		// Without stored procedures, use the SQL text kept in SPSS_PROCEDURES.
		if (!DAOUtil.s_dbQuirks.hasStoredProcedures())
		{
			sqls = getSqlStatement(connection, storedStatementName);
			return connection.prepareStatement(sqls);
		}
		
		// Oracle needs its own portable callable statement.
		if (DAOUtil.s_dbQuirks.oraclePortableCallable())
		{
			return new PortableCallableOracle(connection, storedStatementName);
		}				

		// For example, "getUser(?,?)" becomes "{call getUser(?,?)}".
		sql.append("{call ");
		sql.append(storedStatementName);
		sql.append('}');
		return connection.prepareStatement(sql.toString());
	}
	
	/**
	 * Only the part before '(' names the row. For example, "getUser(?,?)" gives the cache key
	 * "'getUser'" and binds "getUser". Only the first matching row is read.
	 */
	private static String getSqlStatement(Connection connection, String storedStatementName) throws SQLException
	{
		//Pull everything before the open paran, if there is one.
		int ind = storedStatementName.indexOf('(');
		StringBuilder justthenameplease = new StringBuilder("'");
		if (-1 == ind)
		{
			justthenameplease.append(storedStatementName);
		}
		else
		{
			justthenameplease.append(storedStatementName.substring(0, ind));
		}
		justthenameplease.append("'");
		String sqls = s_storedSqlStatements.get(justthenameplease.toString());
		if (sqls == null)
		{
			PreparedStatement lookup = connection.prepareStatement("SELECT SQLTEXT FROM SPSS_PROCEDURES WHERE NAME = ?");
			// Bind the name without the surrounding quotes
			lookup.setString(1, justthenameplease.substring(1, justthenameplease.length() - 1));
			ResultSet rs = lookup.executeQuery();
			if (rs.next())
			{
				sqls = rs.getString(1);
				rs.close();
				lookup.close();
				// The cache is filled only on success, so a name with no row is queried again on
				// every call and throws each time.
				s_storedSqlStatements.put(justthenameplease.toString(), sqls);
			}
			else
			{
				rs.close();
				lookup.close();
				throw new SQLException("Couldn't find stored SQL for " + justthenameplease);
			}
		}
		return sqls;
	}

}
