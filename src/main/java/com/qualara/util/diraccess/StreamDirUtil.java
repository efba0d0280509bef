/*
 * Copies file trees between the local file system and stream managers in both directions,
 * recursing through directories. One direction writes each file through a new output stream from
 * the manager. The other reads each listed file from an input manager into the target directory,
 * then creates and descends into each listed subdirectory.
 */
package com.qualara.util.diraccess;

import com.qualara.util.Copyright;
import com.qualara.util.StreamHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Utility class for copying between InputStreamManager and IOutputStreamManager instances.
 * <p>
 *
 *
 */
@Copyright
(
	"Copyright Example Corp."
)
public class StreamDirUtil
{

	/**
	 * Copies a file or a directory into an output stream manager
	 * 
	 * @param inFile either a file or a directory
	 * @param inOutputStreamManager
	 * @throws IOException
	 * @throws StreamManagerException
	 */
	public static void copy(
		File inFile,
		IOutputStreamManager inOutputStreamManager)
	throws StreamManagerException,
	IOException
	{
		if (inFile.isDirectory())
		{
			// The directory itself becomes a child of the manager, so copying "docs" yields
			// entries under "docs".
			final IOutputStreamManager newChild =
				inOutputStreamManager.createDirectory(inFile.getName());
			final File[] children = inFile.listFiles();
			// listFiles returns null on an I/O error, in which case the directory is copied empty.
			if (children != null)
			{
				for (File child : children)
					copy(child, newChild);
			}
		}
		else
		{
			final OutputStream out = inOutputStreamManager.createOutputStream(inFile.getName());
			try {
				final InputStream is = new FileInputStream(inFile);
				try {
					StreamHelpers.copy(out, is);
				} finally {
					is.close();
				}
			} finally {
				// This close also runs when opening the source file fails, so the output stream is
				// not left open.
				out.close();
			}
		}
	}

	/**
	 * Copies the files and directories of an input stream manager into a directory
	 * 
	 * @param inInputStreamManager
	 * @param inDirectory
	 * 
	 */
	
	public static void copy(
			InputStreamManager inInputStreamManager,
		File inDirectory)
	throws StreamManagerException,
	IOException
	{
		final List<String> children;

		children = inInputStreamManager.listFiles();
		if (children != null) {
			for (final String  child : children) {
				final InputStream is = inInputStreamManager.getInputStream(child);
				try {
					final OutputStream os = new FileOutputStream(resolveChild(inDirectory,child));
					try {
						StreamHelpers.copy(os,is);
					} finally {
						os.close();
					}
				} finally {
					is.close();
				}
			}
		}
		
		// Subdirectories are visited only after all files at this level are copied.
		final List<String> directories;
		
		directories = inInputStreamManager.listDirs();
		if (directories != null) {
			for (final String childDir: directories) {
				File file= resolveChild(inDirectory,childDir);
				file.mkdir();
				copy(inInputStreamManager.getDirectory(childDir),file);
			}
		}
	}

	private static File resolveChild(File inDirectory, String inName) throws IOException
	{
		// Rejects a name whose target, with links resolved, sits in a different directory than the
		// canonical form of its plain parent. For example, a name that is a link in the target
		// directory pointing to a file elsewhere resolves to that other directory and throws
		// IOException.
		final File target = new File(inDirectory, inName);
		final File parent = target.getAbsoluteFile().getParentFile();
		final File actualParent = target.getCanonicalFile().getParentFile();
		if (parent == null || actualParent == null
			|| !parent.getCanonicalFile().equals(actualParent))
			throw new IOException("Entry is outside the target directory: " + inName);
		return target;
	}
	
}
