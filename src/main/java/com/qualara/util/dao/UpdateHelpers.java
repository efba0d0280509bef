/*
 * Runs one SQL update on a fresh connection from the provider. The SQL is built by substituting
 * values into a text template with StringUtil.format. An optional callback receives the final SQL
 * before it runs. The statement and connection are closed afterwards. No commit is issued, so the
 * result depends on the connection's auto-commit setting.
 */
package com.qualara.util.dao;

import com.qualara.util.Copyright;
import com.qualara.util.text.StringUtil;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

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
public class UpdateHelpers {
	/**
	 * Same as the four-argument form, with no callback.
	 */
	public static void doUpdate(IConnectionProvider connectionProvider, String sqlTemplate, String[] values) throws SQLException{
		doUpdate(connectionProvider, sqlTemplate, values, null);
	}
	
	public static void doUpdate(IConnectionProvider connectionProvider, String sqlTemplate, String[] values, IValueCallback valueCallback)
								throws SQLException
	{
		String finalSQL = null;
		Connection connection = null;
		Statement statement = null;
		try
		{
			connection = connectionProvider.getConnection();
			statement = connection.createStatement();
			
			// Substitute the values into the template...
			finalSQL = StringUtil.format(sqlTemplate, values);
			
			// Hand the SQL that's about to be executed to the callback...
			if (valueCallback != null)
				valueCallback.setValue(finalSQL);
			
			// Execute the update...
			statement.executeUpdate(finalSQL);
		}
		finally
		{
			// Errors while closing are printed and swallowed, so they never replace an exception
			// from the update itself.
			try
			{
				if (statement != null)
					statement.close();
				if (connection != null)
					connection.close();
			}
			catch (SQLException eSQL)
			{
				/* Errors closing the database aren't fatal */
				eSQL.printStackTrace();
			}
		}
	}
}
