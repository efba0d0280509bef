/*
 * Writes named entries into one zip stream, with directories expressed as name prefixes rather
 * than separate entries. Every manager from createDirectory shares the parent's ZipOutputStream
 * and cipher and only extends the prefix. Because the zip holds one open entry at a time, callers
 * must finish each returned stream before asking for the next; the returned stream writes straight
 * into the zip and its close ends only the current entry.
 */
package com.qualara.util.diraccess;

import com.qualara.util.Copyright;
import com.qualara.util.diraccess.crypto.CipherFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Manages a set of write streams for a zip file
 * <p>
 * 
 * 
 */
@Copyright
(
	"Copyright Example Corp."
)
public class OutputStreamManagerZip implements IOutputStreamManager {

	// Entry name prefix: empty at the root, ending in '/' below it.
	private String m_dir;
	private ZipOutputStream m_zip;
	// One instance per manager, returned for every entry, so it carries no per-entry state.
	private ManagedOutputStream m_managedOutputStream;
	private CipherFactory m_cipherFactory;
	
	/**
	 * @param inFile the file to write to
	 */
	public OutputStreamManagerZip(final File inFile) throws StreamManagerException {
		this( inFile, null);
	}

	/**
	 * @param inFile the file to write to
	 * @param cipherFactory if non null then use this cipher
	 */
	public OutputStreamManagerZip(final File inFile,CipherFactory cipherFactory) throws StreamManagerException {
		m_cipherFactory=cipherFactory;
		try {
			m_zip = new ZipOutputStream(new FileOutputStream(inFile));
			m_dir = "";
			m_managedOutputStream = new ManagedOutputStream();
		} catch (FileNotFoundException e) {
			throw new StreamManagerException(StreamManagerException.UNEXPECTED_EXCEPTION, e);
		}
	}

	/**
	 * @param inOutputStream A ZipOutputStream to write to
	 */
	public OutputStreamManagerZip(final ZipOutputStream inOutputStream) {
		// Managers built this way never encrypt, because the constructor chain passes a null
		// cipher factory.
		this( inOutputStream, "");
	}

	/**
	 * @param inOutputStream
	 * @param inDir
	 */
	private OutputStreamManagerZip(final ZipOutputStream inOutputStream, final String inDir) {
		this( inOutputStream, inDir, null);
	}

	private OutputStreamManagerZip(final ZipOutputStream inOutputStream, final String inDir, CipherFactory cipherFactory) {
		m_cipherFactory=cipherFactory;
		m_zip = inOutputStream;
		m_dir = inDir;
		m_managedOutputStream = new ManagedOutputStream();
	}

	/* (non-Javadoc)
	 * @see com.qualara.util.diraccess.IOutputStreamManager#createDirectory(java.lang.String)
	 */
	public IOutputStreamManager createDirectory(String inName) {
		// From the root, createDirectory("a") gives prefix "a/" and a further createDirectory("b")
		// gives "a/b/", so a file "c.txt" there becomes entry "a/b/c.txt".
		final String childDir = m_dir + inName + '/';	
		return new OutputStreamManagerZip(m_zip, childDir,m_cipherFactory);
	}

	/* (non-Javadoc)
	 * @see com.qualara.util.diraccess.IOutputStreamManager#createOutputStream(java.lang.String)
	 */
	public OutputStream createOutputStream(String inFilename)throws StreamManagerException {
		if (inFilename == null)
			throw new NullPointerException();

		final String entryName = m_dir + inFilename;
		final ZipEntry zipEntry = new ZipEntry(entryName);
		try {
			// putNextEntry closes any entry still open, so further writes through an earlier
			// returned stream land in this new entry.
			m_zip.putNextEntry(zipEntry);
			if (m_cipherFactory==null){
				return m_managedOutputStream;
			}
			else {
				return m_cipherFactory.createOutputStream(m_managedOutputStream);
			}
		} catch (Throwable t) {
			// Any failure, including one from cipher setup, is wrapped as UNEXPECTED_EXCEPTION
			// with the file name.
			throw new StreamManagerException(StreamManagerException.UNEXPECTED_EXCEPTION, new String[] {inFilename}, t);
		} 
	}
	
	public OutputStream createRawOutputStream(String inFilename)throws StreamManagerException {
		if (inFilename == null)
			throw new NullPointerException();

		final String entryName = m_dir + inFilename;
		final ZipEntry zipEntry = new ZipEntry(entryName);
		try {
			m_zip.putNextEntry(zipEntry);
			
			return m_managedOutputStream;
			
		} catch (IOException e) {
			throw new StreamManagerException(StreamManagerException.UNEXPECTED_EXCEPTION, new String[] {inFilename}, e);
		} 
	}

	class ManagedOutputStream extends OutputStream {

		/* (non-Javadoc)
		 * @see java.io.OutputStream#write(int)
		 */
		@Override
		public void write(int inB) throws IOException {
			m_zip.write(inB);
		}
		
		/* (non-Javadoc)
		 * @see java.io.OutputStream#close()
		 */
		@Override
		public void close() throws IOException {
			// Ends the current entry only; the zip stays open for further entries until the
			// manager is closed.
			m_zip.closeEntry();
		}
		
		/* (non-Javadoc)
		 * @see java.io.OutputStream#flush()
		 */
		@Override
		public void flush() throws IOException {
			m_zip.flush();
		}
		
		/* (non-Javadoc)
		 * @see java.io.OutputStream#write(byte[], int, int)
		 */
		@Override
		public void write(byte[] buf, int off, int len) throws IOException {
			// Forwarding the bulk write avoids the byte-at-a-time default of OutputStream.
			m_zip.write(buf, off, len);
		}
	}

	/* (non-Javadoc)
	 * @see com.qualara.util.diraccess.IOutputStreamManager#close()
	 */
	public void close() throws StreamManagerException {
		try {
			try {
				m_zip.flush();
			} finally {
				// The finally closes the zip even when flush fails; since the stream is shared,
				// closing any manager, including one from createDirectory, ends writing for all of
				// them.
				m_zip.close();
			}
		} catch (IOException e) {
			throw new StreamManagerException(StreamManagerException.UNEXPECTED_EXCEPTION,e);
		}
	}

	
}
