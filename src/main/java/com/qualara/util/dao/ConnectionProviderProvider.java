/*
 * Keeps a settable connection provider that callers can ask about, but hands out connections by
 * calling a static getConnection method on a factory class that it finds by name through
 * reflection. setConnectionProvider only records the provider, which isConnectionProviderSet
 * reports on. getConnection never consults it, and getConnectionProvider always throws.
 */
package com.qualara.util.dao;

import com.qualara.util.Copyright;

import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.SQLException;

@Copyright("\r\n\r\nLicensed Materials - Property of Sample Vendor\r\n\r\nSample Vendor SPSS Products: Collaboration and Deployment Services\r\n\r\n\u00a9 Copyright Sample Vendor 2000, 2016\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Sample Vendor.\r\n\r\n")
/**
 * This routine meant to allow DAO abstractor to get a connection
 */
public class ConnectionProviderProvider
{
	/**
	 * Use this method to set how you will get a connection.
	 * @param connectionProvider
	 */
	public static void setConnectionProvider(IConnectionProvider connectionProvider)
	{
	    s_connectionProvider = connectionProvider;
	}
	
	/**
	 * No longer supported; always throws.
	 */
	public static IConnectionProvider getConnectionProvider()
	{
	  throw new RuntimeException("No longer support, data access should be via RDM Connection Manager");
	}
	
	public static Connection getConnection() throws SQLException
	{
	  return getConnectionFromRDM();
	}
	
	public final static String JNDI_DATASOURCE_NAME = "";

	
    private static IConnectionProvider s_connectionProvider;
    private static Method s_getConnectionMethod;
    
    /**
     * Tells whether a connection provider has been set.
     */
    public static boolean isConnectionProviderSet()
    {
    	if (s_connectionProvider != null)
    		return true;
    	return false;
    }

    private static Connection getConnectionFromRDM() throws SQLException
    {
      try
      {
        // The reflected method is cached after the first successful lookup. If the class or method
        // cannot be found, nothing is cached and the lookup is repeated on the next call.
        if( s_getConnectionMethod == null ){
          Class factoryClass = Class.forName("com.qualara.rdm.connection.ConnectionFactory");
          s_getConnectionMethod = factoryClass.getMethod("getConnection",null);
        }  
        // A null target means the method is invoked as a static method.
        return (Connection)s_getConnectionMethod.invoke(null);
      } catch (Throwable e)
      {
        // Any Throwable, including one raised inside the factory, is printed and then rethrown as
        // an SQLException that carries only its message.
        e.printStackTrace();
        throw new SQLException("Can't get connection from RDM: "+e.getMessage());
      } 
    }
}
