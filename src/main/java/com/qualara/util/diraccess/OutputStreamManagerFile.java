/*
 * Writes named files into a directory on disk, creating that directory as soon as a manager is
 * constructed. createDirectory returns a manager on a subdirectory with the same optional cipher,
 * and createOutputStream opens a new file, wrapping it for encryption when a cipher factory is
 * set.
 */
package com.qualara.util.diraccess;

import com.qualara.util.Copyright;
import com.qualara.util.diraccess.crypto.CipherFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;

/**
 * Manages a set of write streams for a directory
 * <p>
 * 
 * 
 */
@Copyright
(
	"Copyright Example Corp."
)
public class OutputStreamManagerFile implements IOutputStreamManager {

	private File m_dir;
	private CipherFactory m_cipherFactory;
	
	/**
	 * @param inDirectory
	 */
	public OutputStreamManagerFile(File inDirectory) {
		this(inDirectory,null);
	}

	/**
	 * @param inDirectory
	 */
	public OutputStreamManagerFile(File inDirectory,CipherFactory cipherFactory) {
		m_cipherFactory=cipherFactory;
		// The result of mkdirs is ignored, so an already existing directory is accepted.
		inDirectory.mkdirs();
		m_dir = inDirectory;
	}

	public IOutputStreamManager createDirectory(String inName) {
		File newDir = new File(m_dir, inName);
		return new OutputStreamManagerFile(newDir,m_cipherFactory);
	}

	public OutputStream createOutputStream(String inFilename) throws StreamManagerException 
	{
		OutputStream os = createRawOutputStream(inFilename);
		if (m_cipherFactory!=null){
			try {
				os = m_cipherFactory.createOutputStream(os);
			} catch (GeneralSecurityException e) {
				throw new StreamManagerException(StreamManagerException.UNEXPECTED_EXCEPTION,new String[]{inFilename},e);	
			}
		}
		return os;
	}

	public OutputStream createRawOutputStream(String inFilename)throws StreamManagerException  
	{
		
		File newFile = new File(m_dir, inFilename);
		// An existing file is refused rather than overwritten, and the exception carries no file
		// name.
		if (newFile.exists())
			throw new StreamManagerException(StreamManagerException.FILE_ALREADY_EXISTS);
			
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(newFile);
		}
		catch (FileNotFoundException e) {
			throw new StreamManagerException(StreamManagerException.UNEXPECTED_EXCEPTION,new String[]{inFilename},e);
		}
		// The caller owns the returned stream and must close it, since this manager's close does
		// nothing.
		return fos;
	}

	/* (non-Javadoc)
	 * @see com.qualara.util.diraccess.IOutputStreamManager#close()
	 */
	public void close() {
		
		// close does nothing
	}

}
