package com.qualara.util.diraccess;

import java.util.Collections;
import java.util.Enumeration;
import java.util.zip.ZipEntry;

import javax.swing.tree.TreeNode;

/**
 * A leaf in the ZipFile directory structure, holding the {@link ZipEntry} of a file.
 */
class ZipEntryNode implements TreeNode {

	/**
	 * The entry to open the file with. Its getName holds the full path, while m_name holds only
	 * the last part.
	 */
	private ZipEntry m_entry;
	/**
	 * A file's parent is always a directory node.
	 */
	private ZipDirNode m_parent;
	private String m_name;

	/**
	 * @param inEntry
	 * @param inParent
	 * @param inName the file name, without its directories
	 */
	public ZipEntryNode(ZipEntry inEntry, ZipDirNode inParent, String inName) {
		m_entry = inEntry;
		m_parent = inParent;
		m_name = inName;
	}

	/**
	 * A JTree shows nodes by toString, so the tree shows the bare file name.
	 */
	public String toString() {
		return m_name;
	}

	public ZipEntry getEntry() {
		return m_entry;
	}

	public Enumeration<TreeNode> children() {
		return Collections.emptyEnumeration();
	}

	public boolean getAllowsChildren() {
		return false;
	}

	/**
	 * A leaf has no children, so every index is out of range.
	 */
	public TreeNode getChildAt(int inIndex) {
		throw new ArrayIndexOutOfBoundsException(inIndex);
	}

	public int getChildCount() {
		return 0;
	}

	/**
	 * -1 is the TreeNode answer for a node that is not a child, and a leaf has none.
	 */
	public int getIndex(TreeNode inNode) {
		return -1;
	}

	public TreeNode getParent() {
		return m_parent;
	}

	public boolean isLeaf() {
		return true;
	}
}
