/*
 * Tests the coded messages of the stream manager exceptions: code number, code name and quoted,
 * comma-separated parameters, and the parsing of the code back from a message.
 */
package com.qualara.util.diraccess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.qualara.util.LocalizeableException;

import java.io.IOException;

import org.junit.Test;

public class StreamManagerExceptionTest {

	@Test
	public void codedMessage() {
		StreamManagerException e = new StreamManagerException(StreamManagerException.NO_FILE, "a,b.txt");
		// The message is "E#: ", the code 3, its name, then each parameter quoted.
		assertEquals("E#: 3 NO_FILE \"a,b.txt\"", e.getMessage());
		assertEquals("streamManagerException/NO_FILE", e.getTextKey());
		assertEquals("a,b.txt", e.getParams()[0]);
		// The code is found after "E#: " anywhere in a longer message; a message without it gives
		// -1.
		assertEquals(3, LocalizeableException.parseExceptionCode("wrapped: " + e.getMessage()));
		assertEquals(-1, LocalizeableException.parseExceptionCode("no code here"));

		StreamManagerException many = new StreamManagerException(StreamManagerException.CRYPTO,
				new Object[] { "say \"hi\"", null, 7 });
		// Inner quotes are doubled, null becomes an empty field, and the number stays unquoted.
		assertEquals("E#: 6 CRYPTO \"say \"\"hi\"\"\",,7", many.getMessage());

		IOException cause = new IOException("disk");
		OutputStreamtManagerException wrapped = new OutputStreamtManagerException(
				OutputStreamtManagerException.UNEXPECTED_EXCEPTION, cause);
		// With a cause, the message ends with a space and the cause's toString.
		assertTrue(wrapped.getMessage(), wrapped.getMessage().endsWith(" " + cause));
		assertEquals("UNEXPECTED_EXCEPTION", wrapped.getCodeName());
		// A code alone leaves an empty name and empty parameters, so two spaces follow the number.
		assertEquals("E#: 2  ", new OutputStreamtManagerException(2).getMessage());
	}
}
