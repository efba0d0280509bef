/*
 * Checks version handling end to end: the comparator's ordering rules and input validation, the
 * wrapper's normalized form, finding the newest version inside free text, reading a version from a
 * class's jar, and the text that main prints.
 */
package com.qualara.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class VersionTest {

	@Test
	public void comparatorRules() {
		VersionComparator comparator = new VersionComparator();
		String[][] rules = { // smaller or equal first, then the expected sign
				{ "4.2.1.0", "4.2.1", "0" }, { "4.2.1.0", "4.2.2", "-1" }, { "4.2.1", "4.2.1.0.1", "-1" },
				{ "4.2.10.0.0.0.0", "4.2.10", "0" }, { "4.2.10", "4.2.10.0.0.0.1", "-1" },
				{ "4.2.10.2.0.0.0", "4.2.11", "-1" }, { "4.2.10.3.0.0.0", "4.2.10.11.0.0.0", "-1" } };
		for (String[] rule : rules) {
			int sign = Integer.parseInt(rule[2]);
			assertEquals(rule[0] + " " + rule[1], sign, comparator.compare(rule[0], rule[1]));
			assertEquals(rule[1] + " " + rule[0], -sign, comparator.compare(rule[1], rule[0]));
		}
		// A single number, a non-digit part, a prefix or the empty string are all rejected, and
		// the exception message ends with the rejected input.
		for (String bad : new String[] { "4", "4.x", "v4.2", "" }) {
			assertFalse(bad, VersionComparator.isNumericVersion(bad));
			try {
				comparator.compare(bad, "1.0");
				fail(bad);
			} catch (VersionFormatException e) {
				assertTrue(e.getMessage().endsWith(bad));
			}
		}
		assertFalse(VersionComparator.isNumericVersion(null));
		assertTrue(VersionComparator.isNumericVersion("10.0.3"));
		// The wrapper trims the surrounding spaces; the expected full form of 4.2.2 is 4.20.20,
		// while a single component stays as given.
		assertEquals("4.20.20", new VersionWrapper(" 4.2.2 ").getFullVersion());
		assertEquals("7", new VersionWrapper("7").getFullVersion());
		assertEquals(0, new VersionWrapper("beta").getCount());
	}

	@Test
	public void findAndManifestVersions() throws Exception {
		assertEquals("4.2.10.1", VersionUtil.findNewestVersion("Product^gZ_1[4.2.2.123] 4.2.10.1 and 3.9"));
		assertNull(VersionUtil.findNewestVersion("no version"));
		assertNull(VersionUtil.findNewestVersion(null));
		// The H2 driver's jar gives its version, while a class without one and null both give the
		// empty string.
		assertEquals("2.3.232", VersionUtil.getIBMVersionVRMFWithBuild(org.h2.Driver.class));
		assertEquals("", VersionUtil.getIBMVersionVRMFWithBuild(VersionTest.class));
		assertEquals("", VersionUtil.getIBMVersionVRMFWithBuild(null));

		PrintStream original = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// System.out is swapped so main's output can be captured, and the finally block restores
		// it even if main throws.
		System.setOut(new PrintStream(printed, true));
		try {
			VersionUtil.main(new String[0]);
		} finally {
			System.setOut(original);
		}
		assertEquals(VersionUtil.VERSION_REGEX, printed.toString().trim());
	}
}
