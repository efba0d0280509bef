package com.qualara.util.diraccess;

import com.qualara.util.Copyright;

import java.io.OutputStream;

/**
 * Manages a set of write streams for a directory tree, such as a directory or a zip file
 */
@Copyright("Copyright Example Corp.")
public interface IOutputStreamManager {

	/**
	 * @param inName the name of the sub directory
	 * @return a manager for the new sub directory
	 */
	IOutputStreamManager createDirectory(String inName);

	/**
	 * @param inFilename the name of the new file in this directory
	 * @return the stream to write the file to, encrypting if the manager has a cipher
	 */
	OutputStream createOutputStream(String inFilename) throws StreamManagerException;

	/**
	 * The managers from createDirectory are IOutputStreamManager too and carry a close of their
	 * own.
	 */
	void close() throws StreamManagerException;
}
