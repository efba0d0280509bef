/*
 * Presents a zip file as a navigable directory tree of readable streams. The public constructors
 * scan every entry once into a tree of directory nodes. Each manager holds one node of that tree,
 * the shared ZipFile and an optional cipher, and getDirectory hands out a new manager on a child
 * node over the same ZipFile. Reads look up an entry among the current node's direct children,
 * open it from the ZipFile and decrypt it when a cipher factory is set.
 */
package com.qualara.util.diraccess;

import com.qualara.util.Copyright;
import com.qualara.util.diraccess.crypto.CipherFactory;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.tree.TreeNode;

/**
 * Manages a set of read streams for a zip file with associated directories
 * <p>
 * 
 * 
 */
@Copyright
(
	"Copyright Example Corp."
)
public class InputStreamManagerZip implements InputStreamManager
{

	private ZipFile m_zip;
	private ZipDirNode m_node;
	private CipherFactory m_cipherFactory;

	public InputStreamManagerZip(ZipFile inZipFile) throws StreamManagerException
	{
		this(inZipFile,null);
	}

	public InputStreamManagerZip(ZipFile inZipFile, CipherFactory cipherFactory) throws StreamManagerException
	{
		this(inZipFile, buildTree(inZipFile),cipherFactory);
	}

	/**
	 * @param inZip
	 */
	private static ZipDirNode buildTree(ZipFile inZip)
	{
		// The root node has no parent, which is what close() tests to decide whether this manager
		// closes the ZipFile.
		final ZipDirNode root = new ZipDirNode("root", null);
		ZipDirNode node;

		for (
			Enumeration<? extends ZipEntry> iEntry = inZip.entries();
			iEntry.hasMoreElements();)
		{
			ZipEntry entry = iEntry.nextElement();

			final String name = entry.getName();
			// Splits on either slash or backslash, so "a/b/c.txt" gives [a, b, c.txt]; a file
			// entry drops its last segment, so the loop walks or creates a and b and then adds
			// c.txt under b. Since split drops trailing empty strings, a directory entry "a/b/"
			// gives [a, b] and only creates the nodes.
			final String[] dirs = name.split("\\\\|/");
			int nDirs = dirs.length;

			final boolean isDir = entry.isDirectory();
			if (!isDir)
				nDirs--;

			node = root;
			for (
				int iDirs = 0;
				iDirs < nDirs;
				iDirs++)
			{
				final String dir = dirs[iDirs];

				node = nodeForDir(node, dir);
			}
			if (!isDir)
			{
				// A top-level file such as "x.txt" has zero directory segments and is added
				// straight under the root.
				node.addChild(new ZipEntryNode(entry, node, dirs[dirs.length - 1]));
			}
		}

		return root;
	}

	private static ZipDirNode nodeForDir(ZipDirNode inNode, final String dir)
	{
		// Reuses an existing child directory so that entries sharing a path prefix end up under
		// one node.
		ZipDirNode childDir = inNode.getChildDir(dir);
		if (childDir == null)
		{
			childDir = new ZipDirNode(dir, inNode);
			inNode.addChild(childDir);
		}
		return childDir;
	}

	/**
	 * @param zip
	 * @param node
	 */
	private InputStreamManagerZip(ZipFile zip, ZipDirNode node,CipherFactory cipherFactory) throws StreamManagerException
	{
		m_cipherFactory=cipherFactory;
		m_zip = zip;
		m_node = node;
		if (m_zip==null)
			throw new StreamManagerException(StreamManagerException.NULL_ZIP);

	}
	/* (non-Javadoc)
	 * @see com.qualara.util.diraccess.InputStreamManager#getInputStream(java.lang.String)
	 */
	public InputStream getInputStream(String inName) throws StreamManagerException
	{
		InputStream is = getRawInputStream(inName);
		if (m_cipherFactory!=null) {
			try {
				is=m_cipherFactory.createInputStream(is);
			} catch (GeneralSecurityException e) {
				throw new StreamManagerException(StreamManagerException.UNEXPECTED_EXCEPTION,inName);
			}
		}
		return is;
	}

	public InputStream getRawInputStream(String inName) throws StreamManagerException{
		// Only direct children of this node are searched, and a child directory with this name
		// yields null, so the name must be a single segment naming a file here.
		final ZipEntry entry = m_node.getEntry(inName);
		try {
			if (entry == null)
				throw new StreamManagerException(StreamManagerException.NO_FILE, inName);

			final InputStream is = m_zip.getInputStream(entry);
			if (is == null)
				throw new StreamManagerException(StreamManagerException.NO_FILE, inName);

			return is;
		}
		catch (IOException io)
		{
			// A missing entry, a null stream and an I/O failure all surface as NO_FILE with the
			// name.
			throw new StreamManagerException(StreamManagerException.NO_FILE, inName);
		}
	}

	/* (non-Javadoc)
	 * @see com.qualara.util.diraccess.InputStreamManager#getDirectory(java.lang.String)
	 */
	public InputStreamManager getDirectory(String inName) throws StreamManagerException {

		// Node names hold no separators because buildTree split them out, so "a/b" never matches
		// and nested directories are reached by chaining getDirectory calls.
		final ZipDirNode child = m_node.getChildDir(inName);
		if (child != null)
			return new InputStreamManagerZip(m_zip, child,m_cipherFactory);
		else
			throw new StreamManagerException(StreamManagerException.NO_DIR, inName);
	}

	/* (non-Javadoc)
	 * @see com.qualara.util.diraccess.InputStreamManager#close()
	 */
	public void close() throws StreamManagerException {
		
		// close the top level manager closes the actual resource
		if (m_node.getParent()==null){
			try {
				m_zip.close();
			} catch (IOException e) {
				throw new StreamManagerException(StreamManagerException.UNEXPECTED_EXCEPTION, e);
				} 
		}
					

	}
	
	
	/* (non-Javadoc)
	 * @see com.qualara.util.diraccess.InputStreamManager#listFiles()
	 */
	public List<String> listFiles() {
		List<String> ret = new ArrayList<String>();

		int childCount = m_node.getChildCount();
		for (int iChild = 0; iChild < childCount; iChild++) {
			TreeNode n = m_node.getChildAt(iChild);
			if (n instanceof ZipEntryNode) {
				// Adds each child entry's toString value in the order the entries were read from
				// the zip.
				ret.add( n.toString() );  // list all entries
			} 
		}
		return ret;
	}
	/* (non-Javadoc)
	 * @see com.qualara.util.diraccess.InputStreamManager#listDirs()
	 */
	public List<String> listDirs() {
		List<String> ret = new ArrayList<String>();

		int childCount = m_node.getChildCount();
		for (int iChild = 0; iChild < childCount; iChild++) {
			TreeNode n = m_node.getChildAt(iChild);
			if (n instanceof ZipDirNode) {
				ret.add( n.toString() ); // list all dirs
			} 
		}
		return ret;
	}

}
