/*
 * Tests that TransactionController runs a block in a new transaction, commits it when the block
 * returns and rolls it back when the block throws, rethrowing the same exception. Inside the
 * block, the connection refuses commit and close, so only the controller ends the transaction.
 */
package com.qualara.util.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class TransactionControllerTest {

	/**
	 * A named database with DB_CLOSE_DELAY=-1 keeps table T between the separate connections the
	 * controller takes.
	 */
	private final IConnectionProvider m_provider = () -> DriverManager.getConnection("jdbc:h2:mem:tx;DB_CLOSE_DELAY=-1");

	@Test
	public void commitsOrRollsBackTheBlock() throws Exception {
		TransactionController controller = new TransactionController(m_provider);
		controller.executeInNewTransaction(conn -> conn.createStatement().execute("CREATE TABLE T (ID INT)"));
		controller.executeInNewTransaction(conn -> {
			conn.createStatement().executeUpdate("INSERT INTO T VALUES (1)");
			conn.createStatement().executeUpdate("INSERT INTO T VALUES (2)");
		});
		assertEquals(Arrays.asList("1", "2"), ConnectionProvidersTest.names("SELECT ID FROM T", m_provider.getConnection()));

		// The block inserts row 3 and then throws; the rollback must leave the count at 2.
		final IllegalStateException failure = new IllegalStateException("stop");
		try {
			controller.executeInNewTransaction(conn -> {
				conn.createStatement().executeUpdate("INSERT INTO T VALUES (3)");
				throw failure;
			});
			fail();
		} catch (IllegalStateException e) {
			assertSame(failure, e);
		}
		assertEquals(Collections.singletonList("2"), ConnectionProvidersTest.names("SELECT COUNT(*) FROM T", m_provider.getConnection()));

		controller.executeInNewTransaction(conn -> {
			// Both calls must throw SQLException on the connection handed to the block.
			for (ITransactionBlock refused : new ITransactionBlock[] { c -> c.commit(), c -> c.close() }) {
				try {
					refused.execute(conn);
					fail();
				} catch (SQLException e) {
					// refused
				}
			}
		});
	}
}
