/*
 * Tests the statement block classes and the three TransactionController entry points: new, require
 * and support transactions. Every test method gets its own database through hashCode(), and
 * count() reads the row count through a support transaction. The second test nests a require
 * transaction and a count inside a new one and checks that an exception or an Error thrown by the
 * outer block rolls back everything. It also checks that getCurrentConnection is set only while a
 * block runs.
 */
package com.qualara.util.dao.transaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.qualara.util.dao.IConnectionProvider;

import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class NestedTransactionTest {

	/**
	 * JUnit creates a new instance per test method, so hashCode() gives each test its own
	 * database; DB_CLOSE_DELAY=-1 keeps it across connections.
	 */
	private final IConnectionProvider m_provider = () -> DriverManager.getConnection("jdbc:h2:mem:nested" + hashCode() + ";DB_CLOSE_DELAY=-1");
	private final TransactionController m_controller = new TransactionController(m_provider);

	private int count() throws Exception {
		// The value returned by consume is what executeSupportTransaction returns.
		return m_controller.executeSupportTransaction(new QueryStatementWithReturnBlock<Integer>("SELECT COUNT(*) FROM T") {
			public Integer consume(ResultSet resultSet) throws Exception {
				resultSet.next();
				return resultSet.getInt(1);
			}
		});
	}

	@Test
	public void blocksAndHelpers() throws Exception {
		m_controller.executeInNewTransaction(new UpdateStatementBlock("CREATE TABLE T (ID INT, NAME VARCHAR(10))"));
		// Update blocks return the affected row count, 1 for a single insert.
		assertEquals(Integer.valueOf(1), m_controller.executeInNewTransaction(new UpdateStatementBlock("INSERT INTO T VALUES (1, 'a')")));
		assertEquals(Integer.valueOf(1), m_controller.executeRequireTransaction(new UpdatePreparedStatementBlock("INSERT INTO T VALUES (?, 'b')") {
			public void prepare(PreparedStatement stmt) throws Exception {
				stmt.setInt(1, 2);
			}
		}));
		// prepare runs once per list item, both rows get ID 3, and the block returns 2 for the two
		// rows.
		assertEquals(Integer.valueOf(2), m_controller.executeInNewTransaction(new UpdatePreparedStatementBatchBlock<String>(
				"INSERT INTO T VALUES (3, ?)", Arrays.asList("c", "d")) {
			public void prepare(PreparedStatement stmt, String name) throws Exception {
				stmt.setString(1, name);
			}
		}));
		final List<String> names = new ArrayList<String>();
		m_controller.executeInNewTransaction(new QueryStatementBlock("SELECT NAME FROM T ORDER BY NAME") {
			public void consume(ResultSet resultSet) throws Exception {
				while (resultSet.next()) {
					names.add(resultSet.getString(1));
				}
			}
		});
		assertEquals(Arrays.asList("a", "b", "c", "d"), names);
		// IDs are not unique here: "c" and "d" both have ID 3, so two names come back.
		m_controller.executeSupportTransaction(new QueryPreparedStatementBlock("SELECT NAME FROM T WHERE ID = ?") {
			public void prepare(PreparedStatement stmt) throws Exception {
				stmt.setInt(1, 3);
			}
			public void consume(ResultSet resultSet) throws Exception {
				names.clear();
				while (resultSet.next()) {
					names.add(resultSet.getString(1));
				}
			}
		});
		assertEquals(Arrays.asList("c", "d"), names);
		assertEquals("b", m_controller.executeRequireTransaction(new QueryPreparedStatementWithReturnBlock<String>("SELECT NAME FROM T WHERE ID = ?") {
			public void prepare(PreparedStatement stmt) throws Exception {
				stmt.setInt(1, 2);
			}
			public String consume(ResultSet resultSet) throws Exception {
				return resultSet.next() ? resultSet.getString(1) : null;
			}
		}));
		// No block is running, so there is no current connection.
		assertNull(m_controller.getCurrentConnection());
		try {
			// A SqlHelper used outside any transaction refuses with a RuntimeException.
			new SqlHelper(m_controller).executeUpdateStatement("DELETE FROM T");
			fail();
		} catch (RuntimeException e) {
			assertTrue(e.getMessage().startsWith("Must run this method within"));
		}
	}

	@Test
	public void requireJoinsAndSupportRunsWithout() throws Exception {
		m_controller.executeInNewTransaction(new UpdateStatementBlock("CREATE TABLE T (ID INT, NAME VARCHAR(10))"));
		final RuntimeException failure = new RuntimeException("outer fails");
		try {
			// The cast sets the lambda's target type to this package's two-argument block, which
			// receives the connection and a SqlHelper.
			m_controller.executeInNewTransaction((ITransactionBlock) (outer, helper) -> {
				helper.executeUpdateStatement("INSERT INTO T VALUES (1, 'outer')");
				// A required transaction joins the running one: its connection is not in
				// auto-commit mode.
				m_controller.executeRequireTransaction((inner, innerHelper) -> {
					assertFalse(inner.getAutoCommit());
					innerHelper.executeUpdateStatement("INSERT INTO T VALUES (2, 'inner')");
				});
				// Both rows are visible inside the outer transaction, so the support transaction
				// in count() joins it too.
				assertEquals(2, count());
				throw failure;
			});
			fail();
		} catch (RuntimeException e) {
			assertEquals(failure, e);
		}
		// The outer failure rolled back the inner insert as well, so it was never committed
		// separately.
		assertEquals(0, count());
		final AssertionError error = new AssertionError("block fails");
		try {
			// An Error rather than an Exception must also roll back and be rethrown unchanged.
			m_controller.executeInNewTransaction((ITransactionBlock) (conn, helper) -> {
				helper.executeUpdateStatement("INSERT INTO T VALUES (3, 'error')");
				throw error;
			});
			fail();
		} catch (AssertionError e) {
			assertSame(error, e);
		}
		assertEquals(0, count());

		// With no surrounding transaction, support runs on an auto-commit connection that is still
		// registered as current and refuses close.
		m_controller.executeSupportTransaction((conn, helper) -> {
			assertTrue(conn.getAutoCommit());
			assertTrue(m_controller.getCurrentConnection() != null);
			try {
				conn.close();
				fail();
			} catch (java.sql.SQLException e) {
				// the controller closes it
			}
		});
		assertNull(m_controller.getCurrentConnection());
	}
}
