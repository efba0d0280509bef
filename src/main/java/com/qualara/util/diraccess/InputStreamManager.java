package com.qualara.util.diraccess;

import com.qualara.util.Copyright;

import java.io.InputStream;
import java.util.List;

/**
 * Manages a set of read streams for a directory tree, such as a directory or a zip file
 */
@Copyright("Copyright Example Corp.")
public interface InputStreamManager {

	/**
	 * @param name the name of a file in this directory
	 * @return the stream of the file, decrypted if the manager has a cipher
	 */
	InputStream getInputStream(String name) throws StreamManagerException;

	/**
	 * @param name the name of a file in this directory
	 * @return the stream of the file as it is stored
	 */
	InputStream getRawInputStream(String name) throws StreamManagerException;

	/**
	 * @param name the name of a sub directory
	 * @return a manager for the sub directory
	 */
	InputStreamManager getDirectory(String name) throws StreamManagerException;

	/**
	 * The managers from getDirectory have a close of their own. To copy a stored file byte for
	 * byte, use getRawInputStream, which skips the cipher.
	 */
	void close() throws StreamManagerException;

	/**
	 * @return the names of the files in this directory
	 */
	List<String> listFiles();

	/**
	 * @return the names of the sub directories of this directory
	 */
	List<String> listDirs();
}
