/*
 * Runs NQuoter's command line on a small SQL script in a temporary folder and compares the written
 * file line by line with the expected rewrite.
 */
package com.qualara.util.dao;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class NQuoterTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void rewritesScript() throws Exception {
		List<String> script = Arrays.asList("INSERT INTO T VALUES ('it''s', 'plain', 3);", "UPDATE T SET A = 'x' WHERE B = 'y';", "SELECT 1 FROM T;");
		File in = tmp.newFile("script.sql");
		Files.write(in.toPath(), script, StandardCharsets.UTF_8);
		File out = new File(tmp.getRoot(), "out.sql");
		// Arguments are the input script's path, then -out and the output path.
		NQuoter.main(new String[] { in.getPath(), "-out", out.getPath() });
		List<String> written = Files.readAllLines(out.toPath(), StandardCharsets.UTF_8);
		// Every quoted literal gains an N prefix with its doubled quote kept, the number 3 stays
		// bare, and a line without literals is copied unchanged.
		assertEquals(Arrays.asList("INSERT INTO T VALUES (N'it''s', N'plain', 3);", "UPDATE T SET A = N'x' WHERE B = N'y';",
				"SELECT 1 FROM T;"), written);
	}
}
