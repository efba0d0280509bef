package com.qualara.util.dao;

import com.qualara.util.Copyright;

import java.sql.Connection;
import java.sql.SQLException;

@Copyright("\r\n\r\nLicensed Materials - Property of Sample Vendor\r\n\r\nSample Vendor SPSS Products: Collaboration and Deployment Services\r\n\r\n\u00a9 Copyright Sample Vendor 2000, 2016\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Sample Vendor.\r\n\r\n")
/**
 * This class is for use when you already have a connection and want to
 * abstract the method you get a connection and hide it behind a class,
 * so that if you decided to change where you get your connection, 
 * you won't have to modify much code.
 * 
 * Make sure to set this into the <code>ConnectionProviderProvider</code>.
 */
public class ConnectionProviderDAO implements IConnectionProvider
{
	
	public ConnectionProviderDAO(Connection conn)
	{
		if (conn == null)
		{
			throw new NullPointerException("Needs an actual connection!");
		}
		m_connection = new OurConnection(conn);
	}
	
	

	/**
	 * @see com.qualara.util.dao.IConnectionProvider#getConnection()
	 */
	public Connection getConnection() throws SQLException
	{
		return m_connection;
	}


	private OurConnection m_connection;
}
