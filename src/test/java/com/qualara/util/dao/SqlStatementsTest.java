/*
 * Tests that UpdateHelpers.doUpdate fills numbered {n} placeholders from a string array, and that
 * SQLUpdatePrepared runs its rows from the constructor alone. After each helper call, and also
 * after a failing statement, the connection the provider last handed out must be closed.
 */
package com.qualara.util.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Arrays;

import org.junit.Test;

public class SqlStatementsTest {

	@Test
	public void queryAndUpdates() throws Exception {
		// Holds the connection the provider most recently handed out, so each step can check that
		// the helper closed it.
		final Connection[] last = new Connection[1];
		// DB_CLOSE_DELAY=-1 keeps the named in-memory database alive after its connections close,
		// so table T outlives every helper call.
		IConnectionProvider provider = () -> last[0] = DriverManager.getConnection("jdbc:h2:mem:sql;DB_CLOSE_DELAY=-1");
		provider.getConnection().createStatement().execute("CREATE TABLE T (ID INT, NAME VARCHAR(10))");

		final String[] seen = new String[1];
		UpdateHelpers.doUpdate(provider, "INSERT INTO T VALUES ({0}, '{1}')", new String[] { "1", "a" },
				value -> seen[0] = value);
		assertEquals("INSERT INTO T VALUES (1, 'a')", seen[0]);
		assertTrue(last[0].isClosed());
		// No method is called on this object, so the constructor itself must run writeRows; IDs
		// start at 2 so "b" and "c" follow row 1.
		new SQLUpdatePrepared<String[]>("INSERT INTO T VALUES (?, ?)", new String[] { "b", "c" }, provider.getConnection()) {
			public void writeRows(PreparedStatement stmt, String[] names) throws SQLException {
				for (int i = 0; i < names.length; i++) {
					stmt.setInt(1, i + 2);
					stmt.setString(2, names[i]);
					stmt.executeUpdate();
				}
			}
		};
		assertTrue(last[0].isClosed());
		assertEquals(Arrays.asList("a", "b", "c"), ConnectionProvidersTest.names("SELECT NAME FROM T ORDER BY ID", provider.getConnection()));
		assertTrue(last[0].isClosed());

		try {
			// Table NOWHERE does not exist, so the statement fails, yet the connection must still
			// be closed.
			UpdateHelpers.doUpdate(provider, "INSERT INTO NOWHERE VALUES ({0})", new String[] { "1" });
			fail();
		} catch (SQLException e) {
			assertTrue(last[0].isClosed());
		}
	}
}
