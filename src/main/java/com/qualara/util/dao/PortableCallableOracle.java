package com.qualara.util.dao;

import com.qualara.util.Copyright;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

@Copyright("\r\n\r\nLicensed Materials - Property of Sample Vendor\r\n\r\nSample Vendor SPSS Products: Collaboration and Deployment Services\r\n\r\n\u00a9 Copyright Sample Vendor 2000, 2016\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Sample Vendor.\r\n\r\n")
/**
 * The Oracle version of PortableCallable
 *
 */
public class PortableCallableOracle extends PortableCallable
{
	/**
	 * Wraps the stored procedure call in a begin/end block with one extra
	 * parameter appended.<br>
	 * 
	 * @param conn connection to use with callable
	 * @param storedStatementName the stored procedure call
	 */
	public PortableCallableOracle(Connection conn, String storedStatementName) throws SQLException
	{
		m_storedStatementName = storedStatementName;
		int i = 0;
		m_inParamCount = 0;
		while (i < storedStatementName.length())
		{
			if (storedStatementName.charAt(i++) == '?') 
				m_inParamCount++;
		}
		StringBuilder sql = new StringBuilder();
		sql.append("begin ");

		// get name of stored procedure minus closing parenthesis
		int closing = storedStatementName.lastIndexOf(')');
		if (closing == -1)
		{
			// no parameters
			sql.append(storedStatementName);
			sql.append("(?)");
		} else {
			String sMinus = storedStatementName.substring(0, closing);
			sql.append(sMinus);
			sql.append(sMinus.trim().endsWith("(") ? "?)" : ", ?)");
		}
		sql.append("; end;");
				
		m_statement = conn.prepareCall(sql.toString());
	}
	/**
	 * This works like <code>Statement</code>
	 * @return ResultSet
	 * @throws SQLException
	 */
	public ResultSet executeQuery() throws SQLException
	{
		// register the extra out parameter to return the ResultSet
		
		m_statement.registerOutParameter(m_inParamCount+1,oracle.jdbc.OracleTypes.CURSOR);	
					
		super.executeQuery();
		
		return (ResultSet)m_statement.getObject(m_inParamCount+1);
	}
	/**
	 * This works like <code>PreparedStatement</code>
	 * @throws SQLException
	 */
	public int executeUpdate() throws SQLException
	{

		m_statement.setInt(m_inParamCount+1, 42);
		return super.executeUpdate();
	}
	
	private int m_inParamCount;
	private String m_storedStatementName;

}
