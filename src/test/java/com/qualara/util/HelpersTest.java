/*
 * Checks small shared helpers by their observable results: text-to-boolean parsing, null-to-text
 * conversion, string tests and message formatting, stream and reader copying with its returned
 * counts, and id generation that must not repeat.
 */
package com.qualara.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.qualara.util.text.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Locale;

import org.junit.Test;

public class HelpersTest {

	@Test
	public void values() {
		// "yes", "T" and "1" all count as true, while "no", the empty string and null all count as
		// false.
		assertTrue(String2Bool.parse("yes") && String2Bool.parse("T") && String2Bool.parse("1"));
		assertFalse(String2Bool.parse("no") || String2Bool.parse("") || String2Bool.parse(null));
		assertEquals(1, String2Bool.parseDB("true"));
		assertEquals(0, String2Bool.parseDB("false"));
		// Any non-zero int counts as true, negative values included.
		assertTrue(String2Bool.int2bool(-3));
		assertFalse(String2Bool.int2bool(0));

		assertEquals("«null»", NullUtil.toString(null));
		assertEquals("", NullUtil.toStringEmpty(null));
		assertEquals("5", NullUtil.toString(5));

		assertTrue(StringUtil.isNullOrEmpty(" \t"));
		assertFalse(StringUtil.isNullOrEmpty("x"));
		assertTrue(StringUtil.isSame(null, null));
		assertFalse(StringUtil.isSame(null, "a"));
		// Apostrophes in the pattern come out unchanged in the result.
		assertEquals("Ann doesn't own Bob's doc", StringUtil.format("{0} doesn't own {1}'s doc", "Ann", "Bob"));
		// With Locale.US the number format groups 1234 as 1,234, while the plain {1} gives 5.
		assertEquals("1,234 isn't 5", StringUtil.format(Locale.US, "{0,number} isn't {1}", 1234, 5));
	}

	@Test
	public void copyStreams() throws Exception {
		byte[] bytes = new byte[10000];
		// Only the last byte is non-zero, so a copy that drops any of the tail makes the check on
		// byte 9999 fail.
		bytes[9999] = 7;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		assertEquals(10000, StreamHelpers.copy(out, new ByteArrayInputStream(bytes)));
		assertEquals(7, out.toByteArray()[9999]);
		StringWriter writer = new StringWriter();
		// The count is in characters, so "héllo" counts 5 even though é is one char.
		assertEquals(5, StreamHelpers.copy(writer, new StringReader("héllo")));
		assertEquals("héllo", writer.toString());
		// A null target yields 0 rather than an exception.
		assertEquals(0, StreamHelpers.copy(null, new StringReader("x")));
	}

	@Test
	public void uniqueIds() {
		long first = UniqueHere.createID();
		assertNotEquals(first, UniqueHere.createID());
		assertNotEquals(UniqueHere.createString(), UniqueHere.createString());
		String global = UniqueHere.createGlobalUniqueString();
		assertTrue(global, global.matches("[0-9a-f]+"));
		// Two hex digits per byte, so the string is twice as long as the identifier's byte array.
		assertEquals(2 * UniqueHere.createGlobalUniqueIdentifier().length, global.length());
		assertNotEquals(global, UniqueHere.createGlobalUniqueString());
	}
}
