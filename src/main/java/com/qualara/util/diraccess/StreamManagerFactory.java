package com.qualara.util.diraccess;

import com.qualara.util.Copyright;
import com.qualara.util.diraccess.crypto.CipherFactory;

import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.zip.ZipFile;

/**
 * Creates an input stream manager depending on the input File provided.
 * 
 * If the file is a file then an InputStreamManagerZip is created
 * otherwise an InputStreamManagerDir is created
 * 
 * Throws a StreamManagerException if the file is a file but cannot be opened
 * as a zip file
 * 
 */
@Copyright
(
	"Copyright Example Corp."
)
public class StreamManagerFactory {

	public static InputStreamManager createInputStreamManager(File inFile) throws StreamManagerException{
		return createInputStreamManager(inFile,null,null);
	}
	
	public static InputStreamManager createInputStreamManager(File inFile,char[] passPhrase,String algName) throws StreamManagerException {
		InputStreamManager inputStreamManager = null;
		CipherFactory cipherFactory = null;
		// A passphrase without an algorithm name fails with NOALGO. With no passphrase, algName is
		// ignored and streams are read without a cipher.
		if (passPhrase!=null) {
			if (algName==null) {
				throw new StreamManagerException(StreamManagerException.NOALGO);
			}
			try {
				cipherFactory=new CipherFactory(passPhrase,algName);
			} catch (GeneralSecurityException e) {
				throw new StreamManagerException(StreamManagerException.CRYPTO,new String[] {algName},e);				
			}
		}
		// Any existing regular file is opened as a zip. Anything else, including a path that does
		// not exist, goes to the directory manager.
		if (inFile.isFile()) {
			try {
				// A file that cannot be opened as a zip becomes UNEXPECTED_EXCEPTION with the
				// IOException as cause.
				ZipFile zipFile = new ZipFile(inFile);
				inputStreamManager = new InputStreamManagerZip(zipFile,cipherFactory);
			} catch (IOException e) {
				throw new StreamManagerException(StreamManagerException.UNEXPECTED_EXCEPTION,e);
			}
		}
		else {
			inputStreamManager = new InputStreamManagerDir(inFile,cipherFactory);
		}
		return inputStreamManager;
	}
}
