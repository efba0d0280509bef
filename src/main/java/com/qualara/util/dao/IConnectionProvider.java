package com.qualara.util.dao;

import com.qualara.util.Copyright;

import java.sql.Connection;
import java.sql.SQLException;

@Copyright("Copyright Example Corp.")
/**
 * Hides where a connection comes from. The caller closes the connection it gets.
 */
public interface IConnectionProvider
{
	/**
	 * To hand out a connection owned elsewhere, wrap it in OurConnection so the caller's close
	 * leaves it open.
	 */
	Connection getConnection() throws SQLException;
}
