/*
 * Checks the connection providers against in-memory H2 databases: a provider that hands out
 * someone else's connection, a JNDI lookup of a data source, and a provider configured by a system
 * property. The names helper runs a query through SQLQuery and collects the first column of each
 * row, so every test asserts on query results.
 */
package com.qualara.util.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.naming.InitialContext;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.Test;

public class ConnectionProvidersTest {

	/**
	 * The query runs from the SQLQuery constructor, since nothing else is called on the object
	 * before the list is returned.
	 */
	static List<String> names(String sql, Connection conn) throws SQLException {
		List<String> names = new ArrayList<String>();
		new SQLQuery<List<String>>(sql, names, conn) {
			public boolean procResultSet(ResultSet rs, List<String> found) throws SQLException {
				found.add(rs.getString(1));
				return true;
			}
		};
		return names;
	}

	@Test
	public void daoProviderLeavesTheOwnersConnectionOpen() throws Exception {
		// An unnamed in-memory H2 database belongs to this one connection, so the table exists
		// only while owner stays open.
		Connection owner = DriverManager.getConnection("jdbc:h2:mem:");
		owner.createStatement().execute("CREATE TABLE T (ID INT, NAME VARCHAR(10))");
		ConnectionProviderDAO provider = new ConnectionProviderDAO(owner);
		new SQLUpdate<String>("a", provider.getConnection()) {
			public void writeRows(Statement stmt, String name) throws SQLException {
				stmt.executeUpdate("INSERT INTO T VALUES (1, '" + name + "')");
			}
		};
		assertEquals(Collections.singletonList("a"), names("SELECT NAME FROM T", provider.getConnection()));
		// Closing the provider's connection must leave the owner's connection open, which the next
		// line checks.
		provider.getConnection().close();
		assertFalse(owner.isClosed());
		// Passing the owner's connection straight to SQLQuery closes it after the query, unlike
		// the provider's connection above.
		assertEquals(Collections.singletonList("a"), names("SELECT NAME FROM T", owner));
		assertTrue(owner.isClosed());
	}

	@Test
	public void ejbProviderLooksTheDataSourceUp() throws Exception {
		// An in-memory JNDI context is set up through system properties, shared so that the
		// InitialContext created inside the provider sees the binding.
		System.setProperty("java.naming.factory.initial", "org.osjava.sj.MemoryContextFactory");
		System.setProperty("org.osjava.sj.jndi.shared", "true");
		JdbcDataSource dataSource = new JdbcDataSource();
		// DB_CLOSE_DELAY=-1 keeps the named database alive between connections.
		dataSource.setURL("jdbc:h2:mem:ejb;DB_CLOSE_DELAY=-1");
		InitialContext context = new InitialContext();
		context.createSubcontext("jdbc");
		context.bind("jdbc/x", dataSource);

		assertEquals(Collections.singletonList("1"), names("SELECT 1", new ConnectionProviderEJB("jdbc/x").getConnection()));
		try {
			// A name with no binding must fail with an SQLException whose message contains that
			// name.
			new ConnectionProviderEJB("jdbc/unbound").getConnection();
			fail();
		} catch (SQLException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("jdbc/unbound"));
		}
	}

	@Test
	public void rdmProviderThroughTheStandIn() throws Exception {
		System.setProperty("rdm.connection.url", "jdbc:h2:mem:rdm;DB_CLOSE_DELAY=-1");
		Connection conn = ConnectionProviderProvider.getConnection();
		assertEquals("H2", conn.getMetaData().getDatabaseProductName());
		conn.close();
		List<String> names = new ArrayList<String>();
		// No connection is passed here, so SQLQuery gets one on its own, from the database named
		// by the property set above.
		new SQLQuery<List<String>>("SELECT 'rdm'", names) {
			public boolean procResultSet(ResultSet rs, List<String> found) throws SQLException {
				found.add(rs.getString(1));
				return true;
			}
		};
		assertEquals(Collections.singletonList("rdm"), names);
		DAOUtil.s_dbQuirks = null;
		// toLiteral doubles the inner quote and adds a leading space: it's becomes ' 'it''s''.
		assertEquals(" 'it''s'", DAOUtil.toLiteral("it's"));
		assertFalse(DAOUtil.getDbQuirks().os400Procedures());
	}
}
