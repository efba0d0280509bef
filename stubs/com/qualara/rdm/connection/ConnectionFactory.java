/*
 * Stand-in for the product's RDM connection manager, which belongs to another part of the
 * product and is not in this repository. ConnectionProviderProvider reaches it by reflection.
 * It opens a JDBC connection to the URL in the system property rdm.connection.url.
 */
package com.qualara.rdm.connection;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class ConnectionFactory {

	public static Connection getConnection() throws SQLException {
		return DriverManager.getConnection(System.getProperty("rdm.connection.url"));
	}
}
