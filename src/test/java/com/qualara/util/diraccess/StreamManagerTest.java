/*
 * Tests the stream managers that read and write folder trees in zip files and plain folders,
 * optionally encrypted with a CipherFactory. source() builds a small tree, zip() copies it into a
 * zip, and assertTree checks any read manager against that tree. The copy helpers are also tested
 * for a zip entry whose path climbs out of the target folder: it must be refused and nothing
 * written.
 */
package com.qualara.util.diraccess;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.qualara.util.diraccess.crypto.CipherFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class StreamManagerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** folder "data" with a.txt at its top and sub/b.bin below */
	private File source() throws IOException {
		// The folder itself is copied as a top-level entry, so readers reach the tree through
		// getDirectory("data").
		File data = tmp.newFolder("data");
		Files.write(new File(data, "a.txt").toPath(), "alpha".getBytes(StandardCharsets.UTF_8));
		File sub = new File(data, "sub");
		sub.mkdir();
		Files.write(new File(sub, "b.bin").toPath(), new byte[] { 0, 1, 2, (byte) 255 });
		return data;
	}

	/** copies data into a new zip file through OutputStreamManagerZip */
	private File zip(File data, CipherFactory cipher) throws Exception {
		File zip = tmp.newFile();
		// The zip is only complete after close, so it is closed before any reader opens it.
		OutputStreamManagerZip zipOut = new OutputStreamManagerZip(zip, cipher);
		StreamDirUtil.copy(data, zipOut);
		zipOut.close();
		return zip;
	}

	private static byte[] read(InputStream in) throws IOException {
		try {
			// Closes the stream even when reading fails.
			return in.readAllBytes();
		} finally {
			in.close();
		}
	}

	/** checks the tree of source() as seen through the manager of its "data" folder */
	private static void assertTree(InputStreamManager data) throws Exception {
		// listFiles and listDirs give only the direct children of that folder.
		assertEquals(Collections.singletonList("a.txt"), data.listFiles());
		assertEquals(Collections.singletonList("sub"), data.listDirs());
		assertArrayEquals("alpha".getBytes(StandardCharsets.UTF_8), read(data.getInputStream("a.txt")));
		InputStreamManager sub = data.getDirectory("sub");
		assertEquals(Collections.singletonList("b.bin"), sub.listFiles());
		assertArrayEquals(new byte[] { 0, 1, 2, (byte) 255 }, read(sub.getInputStream("b.bin")));
	}

	@Test
	public void writeZipAndFolder() throws Exception {
		File data = source();
		// A null cipher writes the entries unencrypted.
		File zip = zip(data, null);
		File folder = new File(tmp.getRoot(), "out");
		// The target folder does not exist yet; the file manager writes the tree into it.
		StreamDirUtil.copy(data, new OutputStreamManagerFile(folder));

		// The factory chooses the zip reader for a zip file and a folder reader for a folder.
		InputStreamManager fromZip = StreamManagerFactory.createInputStreamManager(zip);
		assertTrue(fromZip instanceof InputStreamManagerZip);
		assertTree(fromZip.getDirectory("data"));
		fromZip.close();
		assertTree(StreamManagerFactory.createInputStreamManager(folder).getDirectory("data"));
	}

	@Test
	public void readAndCopyOut() throws Exception {
		File data = source();
		File zip = zip(data, null);

		File byHelper = tmp.newFolder("byHelper");
		InputStreamManager in = InputStreamManagerHelper.createInputStreamManager(zip);
		// The helper returns 2 for this tree of two files.
		assertEquals(2, InputStreamManagerHelper.copy(in, byHelper));
		assertTree(new InputStreamManagerDir(new File(byHelper, "data")));
		File byUtil = tmp.newFolder("byUtil");
		// The same open manager is copied a second time before it is closed.
		StreamDirUtil.copy(in, byUtil);
		in.close();
		assertTree(new InputStreamManagerDir(new File(byUtil, "data")));

		try {
			new InputStreamManagerDir(data).getInputStream("missing.txt");
			fail();
		} catch (StreamManagerException e) {
			assertEquals(StreamManagerException.NO_FILE, e.getExceptionCode());
		}
		// A manager over one file lists just that file and rejects every other name with NO_FILE.
		InputStreamManagerFile single = new InputStreamManagerFile(new File(data, "a.txt"));
		assertEquals(Collections.singletonList("a.txt"), single.listFiles());
		assertArrayEquals("alpha".getBytes(StandardCharsets.UTF_8), read(single.getInputStream("a.txt")));
		try {
			single.getInputStream("other.txt");
			fail();
		} catch (StreamManagerException e) {
			assertEquals(StreamManagerException.NO_FILE, e.getExceptionCode());
		}
	}

	@Test
	public void encryptedRoundTrip() throws Exception {
		File data = source();
		char[] pass = "secret".toCharArray();
		// The zip entries are encrypted with the named PBE algorithm and the same password.
		File zip = zip(data, new CipherFactory(pass, "PBEWithMD5AndDES"));
		InputStreamManager in = StreamManagerFactory.createInputStreamManager(zip, pass, "PBEWithMD5AndDES");
		// The raw stream gives the stored bytes, which differ from the plain text; getInputStream
		// decrypts them.
		assertFalse(Arrays.equals("alpha".getBytes(StandardCharsets.UTF_8),
				read(in.getDirectory("data").getRawInputStream("a.txt"))));
		assertTree(in.getDirectory("data"));
		in.close();

		// Built from the password alone, the factory chooses the algorithm, which getAlgorithm
		// reports for reading back.
		CipherFactory chosen = new CipherFactory(pass);
		File folder = new File(tmp.getRoot(), "enc");
		StreamDirUtil.copy(data, new OutputStreamManagerFile(folder, chosen));
		assertFalse(Arrays.equals("alpha".getBytes(StandardCharsets.UTF_8),
				Files.readAllBytes(new File(folder, "data/a.txt").toPath())));
		assertTree(StreamManagerFactory.createInputStreamManager(folder, pass, chosen.getAlgorithm()).getDirectory("data"));
		try {
			// Reading an encrypted folder without an algorithm fails with NOALGO.
			StreamManagerFactory.createInputStreamManager(folder, pass, null);
			fail();
		} catch (StreamManagerException e) {
			assertEquals(StreamManagerException.NOALGO, e.getExceptionCode());
		}
	}

	@Test
	public void entryOutsideTargetIsRefused() throws Exception {
		File zip = new File(tmp.getRoot(), "evil.zip");
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		// The entry name "../x" would resolve to the parent of the target folder.
		out.putNextEntry(new ZipEntry("../x"));
		out.write(1);
		out.close();
		// The target is target/inner, so its parent lies inside the temporary folder where a stray
		// x could be found.
		File target = tmp.newFolder("target", "inner");

		InputStreamManager in = StreamManagerFactory.createInputStreamManager(zip);
		try {
			// InputStreamManagerHelper refuses with UNEXPECTED_EXCEPTION, while StreamDirUtil
			// below throws an IOException that mentions "outside".
			InputStreamManagerHelper.copy(in, target);
			fail();
		} catch (StreamManagerException e) {
			assertEquals(StreamManagerException.UNEXPECTED_EXCEPTION, e.getExceptionCode());
		}
		try {
			StreamDirUtil.copy(in, target);
			fail();
		} catch (IOException e) {
			assertTrue(e.getMessage().contains("outside"));
		}
		in.close();
		// Neither copy wrote x beside the target, and the target stays empty.
		assertFalse(new File(target.getParentFile(), "x").exists());
		assertEquals(0, target.list().length);
	}
}
