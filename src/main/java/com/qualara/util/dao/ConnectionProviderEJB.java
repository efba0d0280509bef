/*
 * Looks up a DataSource by a stored JNDI name and returns a new connection from it on each
 * getConnection call. The name is tried bare and then under each entry of JNDI_PREFIXES in turn,
 * and the first lookup that yields a DataSource supplies the connection. The InitialContext is
 * created on first use and kept for later calls.
 */
package com.qualara.util.dao;

import com.qualara.util.Copyright;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.SQLException;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

@Copyright("\r\n\r\nLicensed Materials - Property of Sample Vendor\r\n\r\nSample Vendor SPSS Products: Collaboration and Deployment Services\r\n\r\n\u00a9 Copyright Sample Vendor 2000, 2016\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Sample Vendor.\r\n\r\n")
public class ConnectionProviderEJB implements IConnectionProvider, Serializable
{
    // jndi names are looked up with these prefixes, in this order
    private static String[] JNDI_PREFIXES = {"", "java:", "java:comp/env/"};
	
    public ConnectionProviderEJB(String jndiName)
	{
	    super();
	    if (jndiName == null) throw new NullPointerException();
		m_jndiName = jndiName;
	}

	public Connection getConnection() throws SQLException
	{
		InitialContext ic = null;


		// get an initial context
		try
		{
			// The context field is transient, so after deserialization it is null and is rebuilt
			// here on the next call.
			if (m_initialContext == null)
			{
			        m_initialContext = new InitialContext();
			}
			ic = m_initialContext;
		}
		catch (NamingException e)
		{
			throw new SQLException("Cannot get initial JNDI context "+e.getMessage());
		}
		
		// get reference to the DataSource
		DataSource dataSource = null;
		NamingException namingException = null;
		// Example: a name of jdbc/Db is tried as jdbc/Db, then java:jdbc/Db, then
		// java:comp/env/jdbc/Db.
		for (int i=0; i<JNDI_PREFIXES.length; i++)
        {
		    String jndiName = JNDI_PREFIXES[i] + m_jndiName;
			try
			{
				dataSource = (DataSource)ic.lookup(jndiName);
			}
			catch (NamingException e)
			{
				// Only the last lookup failure is kept, and its message is the one reported if no
				// prefix yields a DataSource.
				namingException = e;
			}
			if (dataSource != null)
				return dataSource.getConnection();
        }
		
		throw new SQLException("ConnectionProvider got a NamingException: "+namingException.getMessage()+ " trying to get "+ m_jndiName);
	}
	
	
	private transient InitialContext m_initialContext;
	private String m_jndiName;

}
