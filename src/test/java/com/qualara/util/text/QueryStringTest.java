/*
 * Parses a query from a full URL, edits it value by value and checks the rendered text, then
 * checks that malformed input is rejected.
 */
package com.qualara.util.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;

import org.junit.Test;

public class QueryStringTest {

	@Test
	public void editQueryString() {
		QueryString query = new QueryString("http://host/page?b=2&A=1&a=3&c=");
		assertEquals(Arrays.asList("1", "3"), query.getParameters("a"));
		assertEquals("2", query.getParameter("B"));
		assertEquals("", query.getParameter("c"));
		assertNull(query.getParameter("d"));
		// Output sorts by name and spells every value of a name as it first appeared, so a=3 is
		// written A=3.
		assertEquals("A=1&A=3&b=2&c=", query.toString());

		query.addValue("d", null);
		query.addValue("a", "1");
		assertEquals(2, query.removeValues("a", "1"));
		assertFalse(query.removeValue("a", "1"));
		assertTrue(query.replaceValue("A", "3", "4"));
		assertEquals(0, query.replaceValues("a", "9", "5"));
		// A replacement counts even when the value stays the same; the two-argument form replaces
		// every value of the name.
		assertEquals(1, query.replaceValues("b", "2", "2"));
		assertEquals(1, query.replaceValues("c", "x"));
		assertEquals("A=4&b=2&c=x&d=", query.toString());
		assertEquals(1, query.removeValues("d"));
		assertEquals(0, query.removeValues("d"));
		assertTrue(query.removeValue("a", "4"));
		// Removing the last value drops the name, so lookup gives null.
		assertNull(query.getParameters("a"));
		assertEquals("b=2&c=x", query.toString());
	}

	@Test
	public void malformedPairs() {
		for (String bad : new String[] { "a=1&=2", "a=1&b", "", null }) {
			try {
				new QueryString(bad);
				fail(bad);
			} catch (IllegalArgumentException e) {
				// expected
			}
		}
		try {
			new QueryString("a=1").addValue(" ", "x");
			fail();
		} catch (IllegalArgumentException e) {
			// expected
		}
	}
}
