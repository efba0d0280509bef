package com.qualara.util.diraccess;

import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.ZipEntry;

import javax.swing.tree.TreeNode;

/**
 * A node in the ZipFile directory structure to allow easy navigation for input
 * Holds leaves that are {@link ZipEntryNode}s
 * and child {@link ZipDirNode}s.
 *
 */
class ZipDirNode implements TreeNode {

	/**
	 * Directory and file children share one list in insertion order, and each lookup scans it from
	 * the start.
	 */
	private Vector<TreeNode> m_data = new Vector<TreeNode>();
	private String m_name;
	private ZipDirNode m_parent;
	
	
	/**
	 * @param inName
	 * @param inParent
	 */
	public ZipDirNode(String inName, ZipDirNode inParent) {
		// inParent is null only for the root; InputStreamManagerZip.close uses that to close the
		// zip from the top-level manager only.
		m_name = inName;
		m_parent = inParent;
	}
	
	public String toString() {
		return m_name;
	}
	

	public void addChild(TreeNode inChild) {
		m_data.add(inChild);
		
	}

	public Enumeration<TreeNode> children() {
		return m_data.elements();
	}
	
	public boolean getAllowsChildren() {
		return true;
	}

	public TreeNode getChildAt(int inIndex) {
		return m_data.get(inIndex);
	}

	public int getChildCount() {
		return m_data.size();
	}

	/**
	 * Get the index of the given TreeNode.
	 * Will be <pre>-1</pre> if not found.
	 * 
	 * @see java.util.Vector#indexOf(Object)
	 */
	public int getIndex(TreeNode inNode) {
		return m_data.indexOf(inNode);
	}
	
	/**
	 * @param inName
	 * @return the first of any child elements whose name matches inName and is a ZipDirNode
	 */
	public ZipDirNode getChildDir(String inName) {
		for (TreeNode n: m_data) {
			// Name and type must both match, so a file child with the same name is passed over.
			if (n.toString().equals(inName) && n instanceof ZipDirNode) {
				return (ZipDirNode)n;
			}
		}
		return null; // not found
	}

	public TreeNode getParent() {
		return m_parent;
	}

	/**
	 *@return <pre>false</pre>
	 *
	 * @see javax.swing.tree.TreeNode#isLeaf()
	 */
	public boolean isLeaf() {
		// A directory node is never a leaf, even when it has no children.
		return false;
	}

	public String getName() {
		return m_name;
	}

	public ZipEntry getEntry(String file) {
		for (TreeNode n: m_data) {
			// A directory child with the same name only prints a message, and the search goes on
			// to later children.
			if (n.toString().equals(file)) {
				if (n instanceof ZipEntryNode) {
					ZipEntryNode entryNode = (ZipEntryNode)n;
					return entryNode.getEntry();
				} else {
					// unexpected node type ???
					System.out.println("ZipDirNode.getEntry "+file+" exists but is not an " + ZipEntryNode.class.getSimpleName()+ "!");
				}
			}
		}
		return null; // not found
	}
}
