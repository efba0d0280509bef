/*
 * Tests how DAOUtil picks a DBQuirks set from the database product name, how StoredProcedures
 * prepares calls with and without stored-procedure support, and how PortableCallableOracle
 * rewrites and forwards calls. reporting() runs a real H2 connection under a false product name so
 * each quirk branch runs against a working database. DAOUtil holds the current quirks as shared
 * state: newDatabase must come before getDbQuirks, toLiteral or getUnicodeEscapeChar, and each
 * newDatabase notifies the registered change listeners. The Oracle test uses proxies only and
 * records every JDBC call in order.
 */
package com.qualara.util.dao;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.swing.event.ChangeListener;

import org.junit.Test;

public class StoredProceduresTest {

	/**
	 * A fixed timestamp whose literal form depends on the current database's quirks.
	 */
	private static final Date DATE = Timestamp.valueOf("2020-01-02 03:04:05");

	/** a real H2 connection whose metadata reports another product name */
	private static Connection reporting(final String productName, final Connection real) {
		// Every call goes to the real connection first; only the result of getMetaData is wrapped,
		// and the wrapper answers getDatabaseProductName with the given name and forwards all
		// other metadata calls.
		return (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(), new Class<?>[] { Connection.class },
				(proxy, method, args) -> {
					Object result = method.invoke(real, args);
					if (!method.getName().equals("getMetaData")) {
						return result;
					}
					return Proxy.newProxyInstance(Connection.class.getClassLoader(), new Class<?>[] { DatabaseMetaData.class },
							(p, m, a) -> m.getName().equals("getDatabaseProductName") ? productName : m.invoke(result, a));
				});
	}

	private static Connection h2() throws SQLException {
		// An unnamed H2 in-memory URL gives each connection its own private database, so tests do
		// not share tables.
		return DriverManager.getConnection("jdbc:h2:mem:");
	}

	@Test
	public void callsStoredProcedureOnH2() throws Exception {
		Connection conn = h2();
		// With the real H2 product name the chosen quirks report stored-procedure support.
		DAOUtil.newDatabase(conn);
		assertTrue(DAOUtil.getDbQuirks().hasStoredProcedures());
		// Binds MY_FN to Math.abs(int), so the prepared "MY_FN(?)" call returns 5 for -5.
		conn.createStatement().execute("CREATE ALIAS MY_FN FOR 'java.lang.Math.abs(int)'");
		PreparedStatement call = StoredProcedures.prepare(conn, "MY_FN(?)");
		call.setInt(1, -5);
		ResultSet rs = call.executeQuery();
		assertTrue(rs.next());
		assertEquals(5, rs.getInt(1));
		conn.close();
	}

	@Test
	public void storedSqlWithoutStoredProcedures() throws Exception {
		// Claiming PostgreSQL makes the quirks report no stored procedures, so StoredProcedures
		// takes its SQL from the SPSS_PROCEDURES table instead.
		Connection conn = reporting("PostgreSQL", h2());
		DAOUtil.newDatabase(conn);
		assertFalse(DAOUtil.getDbQuirks().hasStoredProcedures());
		// The table is created from a script stored as a resource next to the StoredProcedures
		// class.
		InputStream schema = StoredProcedures.class.getResourceAsStream("SPSS_PROCEDURES.sql");
		conn.createStatement().execute(new String(schema.readAllBytes(), StandardCharsets.UTF_8));
		// Maps the name MY_STMT to its SQL; the call "MY_STMT(?)" then runs SELECT ? * 2, so 21
		// gives 42.
		conn.createStatement().execute("INSERT INTO SPSS_PROCEDURES VALUES ('MY_STMT', 'SELECT ? * 2')");

		StoredProcedures procedures = new StoredProcedures(conn);
		PreparedStatement statement = procedures.getStatement("MY_STMT(?)");
		// The same call text returns the same PreparedStatement, so statements are cached per
		// text.
		assertSame(statement, procedures.getStatement("MY_STMT(?)"));
		statement.setInt(1, 21);
		ResultSet rs = statement.executeQuery();
		assertTrue(rs.next());
		assertEquals(42, rs.getInt(1));
		try {
			procedures.getStatement("X");
			fail();
		} catch (SQLException e) {
			// A name with no row in the table fails with this exact message.
			assertEquals("Couldn't find stored SQL for 'X'", e.getMessage());
		}
		conn.close();
	}

	@Test
	public void quirksByProductName() throws Exception {
		final List<Object> heard = new ArrayList<Object>();
		// Records the source of every change event, to match it against the quirks that
		// newDatabase set.
		ChangeListener listener = e -> heard.add(e.getSource());
		DAOUtil.addChangeListener(listener);
		Connection real = h2();
		String[] names = { "DB2 UDB for AS/400", "DB2/LINUXX8664", "PostgreSQL", "Oracle", "Microsoft SQL Server", "H2" };
		// One row per product name, with columns in the order of the comment and of the array
		// built below.
		boolean[][] expected = { // os400, db2NT, transactionalBLOB, oracle, storedProcedures, bytesFromBLOB
				{ true, false, false, false, false, false },
				{ false, true, false, false, false, true },
				{ false, false, true, false, false, true },
				{ false, false, false, true, true, false },
				{ false, false, false, false, true, true },
				{ false, false, false, false, true, true } };
		for (int i = 0; i < names.length; i++) {
			// The same real connection is reused under each product name; only the reported name
			// changes.
			DAOUtil.newDatabase(reporting(names[i], real));
			DBQuirks quirks = DAOUtil.getDbQuirks();
			// Each newDatabase fires an event whose source is the quirks object getDbQuirks
			// returns.
			assertSame(quirks, heard.get(heard.size() - 1));
			assertArrayEquals(names[i], expected[i], new boolean[] { quirks.os400Procedures(), quirks.db2NTProcedures(),
					quirks.transactionalBLOB(), quirks.oraclePortableCallable(), quirks.hasStoredProcedures(),
					quirks.canGetBytesFromBLOB() });
			if (names[i].equals("Oracle")) {
				// Under Oracle quirks a date becomes a JDBC escape timestamp literal.
				assertEquals("{ts '2020-01-02 03:04:05.0'}", DAOUtil.toLiteral(DATE));
			}
			// Only the Microsoft product gets the N prefix for string literals and as the Unicode
			// escape character; all others get an empty string.
			String n = names[i].startsWith("Microsoft") ? "N" : "";
			assertEquals(" " + n + "'x'", DAOUtil.toLiteral("x"));
			assertEquals(n, DAOUtil.getUnicodeEscapeChar());
		}
		DAOUtil.removeChangeListener(listener);
		// One event per newDatabase call, six in all.
		assertEquals(names.length, heard.size());
		// The loop ended on H2, whose quirks give a plainly quoted timestamp.
		assertEquals("'2020-01-02 03:04:05.0'", DAOUtil.toLiteral(DATE));
		// The embedded quote is doubled, and a leading space precedes every string literal.
		assertEquals(" 'O''Neil'", DAOUtil.toLiteral("O'Neil"));
		// A null string becomes an empty quoted literal.
		assertEquals(" ''", DAOUtil.toLiteral((String) null));
		assertEquals(null, DAOUtil.prepareStringForSQL(null));
		real.close();
	}

	@Test
	public void oraclePortableCallable() throws Exception {
		final List<String> asked = new ArrayList<String>();
		// Every call on this cursor returns null; only its identity is checked.
		final ResultSet cursor = (ResultSet) Proxy.newProxyInstance(ResultSet.class.getClassLoader(),
				new Class<?>[] { ResultSet.class }, (p, m, a) -> null);
		final CallableStatement call = (CallableStatement) Proxy.newProxyInstance(CallableStatement.class.getClassLoader(),
				new Class<?>[] { CallableStatement.class }, (p, m, a) -> {
					asked.add(m.getName() + (a == null ? "" : Arrays.toString(a)));
					return m.getName().equals("getObject") ? cursor : m.getName().equals("executeUpdate") ? 1
							: m.getName().equals("execute") ? Boolean.TRUE : null;
				});
		Connection conn = (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(),
				new Class<?>[] { Connection.class }, (p, m, a) -> {
					// Every connection method, in practice prepareCall, is logged and returns the
					// fake call.
					asked.add(m.getName() + Arrays.toString(a));
					return call;
				});

		// The two-parameter call is wrapped in an anonymous block with a third parameter added.
		PortableCallableOracle statement = new PortableCallableOracle(conn, "PKG.P(?, ?)");
		assertEquals(1, statement.executeUpdate());
		assertSame(cursor, statement.executeQuery());
		// Update sets the added third parameter to 42 before executing; query registers it as an
		// out parameter, executes, then reads the cursor from it with getObject(3).
		assertEquals(Arrays.asList("prepareCall[begin PKG.P(?, ?, ?); end;]", "setInt[3, 42]", "executeUpdate",
				"registerOutParameter[3, -10]", "execute", "getResultSet", "getObject[3]"), asked);
		asked.clear();
		// A name without parentheses gets "(?)" appended, and setString at index 1 is forwarded
		// unchanged.
		new PortableCallableOracle(conn, "P").setString(1, "x");
		assertEquals(Arrays.asList("prepareCall[begin P(?); end;]", "setString[1, x]"), asked);
		asked.clear();
		// An empty argument list becomes "(?)", holding only the added parameter.
		new PortableCallableOracle(conn, "P()");
		assertEquals(Arrays.asList("prepareCall[begin P(?); end;]"), asked);
	}
}
