/*
 * Exercises parsing, editing, copying, serialization and wildcard matching of content types, then
 * checks that malformed headers are rejected and how parameter lists are parsed and written.
 */
package com.qualara.util.mime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;

public class ContentTypeHelperTest {

	@Test
	public void parseEditAndMatch() throws Exception {
		// Type and subtype come back lowercased and lookup ignores case; toString lowercases names
		// and drops the quotes around utf-8 because it needs none.
		ContentTypeHelper type = new ContentTypeHelper("Text/HTML; Charset=\"utf-8\"; q=1");
		assertEquals("text/html", type.getBaseType());
		assertEquals("utf-8", type.getParameter("CHARSET"));
		assertEquals("text/html; charset=utf-8; q=1", type.toString());

		// Editing the list returned by getParameters leaves the type's own parameters unchanged.
		type.getParameters().set("charset", "latin1");
		assertEquals("utf-8", type.getParameter("charset"));
		// Setting Q replaces the existing q in place, keeping its position; removing an absent
		// name does nothing; a value with a space is quoted on output.
		type.setParameter("Q", "2");
		type.removeParameter("nothing");
		type.setParameter("boundary", "a b");
		assertEquals("text/html; charset=utf-8; q=2; boundary=\"a b\"", type.toString());
		type.removeParameter("CHARSET");
		assertNull(type.getParameter("charset"));

		// The clone must not share parameters with the original.
		ContentTypeHelper copy = (ContentTypeHelper) type.clone();
		copy.setParameter("q", "3");
		assertEquals("2", type.getParameter("q"));

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(type);
		out.close();
		ContentTypeHelper read = (ContentTypeHelper) new ObjectInputStream(
				new ByteArrayInputStream(bytes.toByteArray())).readObject();
		assertEquals(type.toString(), read.toString());
		assertEquals("a b", read.getParameter("boundary"));

		assertTrue(new ContentTypeHelper("text/*").match("text/plain"));
		assertFalse(new ContentTypeHelper("text/*").match("image/png"));
		assertEquals("image/png", new ContentTypeHelper("image", "PNG").toString());
	}

	@Test
	public void parseErrorsAndQuoting() throws Exception {
		// Covers a name without value, an unclosed quote, an empty name, an empty value, two
		// parameters without a semicolon, a trailing semicolon and a base type lacking its slash.
		for (String bad : new String[] { "text/html; charset", "text/html; a=\"b", "text/html; =x",
				"text/html; a=", "text/html; a=b c=d", "text/html;", "html; a=b/c" }) {
			try {
				new ContentTypeHelper(bad);
				fail(bad);
			} catch (ContentTypeParseException e) {
				// expected
			}
		}
		// Spaces around separators are skipped and backslash escapes undone; toString re-escapes
		// and quotes both the empty value and the one holding a semicolon.
		ContentTypeParameterList list = new ContentTypeParameterList(" ;a = \"x\\\"y\\\\z\" ;b=\"\"; c=\"t;u\"");
		assertEquals("x\"y\\z", list.get("A"));
		assertEquals("", list.get("b"));
		assertEquals("t;u", list.get("c"));
		assertEquals("; a=\"x\\\"y\\\\z\"; b=\"\"; c=\"t;u\"", list.toString());
		assertEquals("", new ContentTypeParameterList().toString());
	}
}
