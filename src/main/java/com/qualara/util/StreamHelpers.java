/*
 * Copies all of a reader into a writer, or an input stream into an output stream, through a buffer
 * of BUFFER_SIZE units, then flushes the target and returns the count of chars or bytes moved;
 * neither side is closed.
 */
package com.qualara.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;

@Copyright(value = 
				"\r\n" 
				+ "\r\n" 
				+ "Licensed Materials - Property of Acme\r\n"
				+ "\r\n" 
				+ "Acme SPSS Products: Collaboration and Deployment Services\r\n"
				+ "\r\n" 
				+ "© Copyright Acme Corp. 2000, 2016\r\n" 
				+ "\r\n" 
				+ "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\n" 
				+ "Schedule Contract with Acme Corp.\r\n" 
				+ "\r\n" 
		)
public final class StreamHelpers {
	

	public static long copy( Writer w, Reader r ) throws IOException {
		// A null on either side skips the copy and returns 0, the same as an empty source.
		if( w == null || r == null ) return 0;
		long cnt = 0;
		char buff[] = new char[ StreamHelpers.BUFFER_SIZE ];
		int nread;
		// read returns -1 only at end of input, and any other count is written as is.
		while( (nread = r.read( buff, 0, StreamHelpers.BUFFER_SIZE )) != -1 ) {
			w.write( buff, 0, nread );
			cnt += nread;
		}
		w.flush();
		return cnt;
	}

	public static long copy( OutputStream w, InputStream r ) throws IOException {
		if( w == null || r == null ) return 0;
		long cnt = 0;
		byte buff[] = new byte[ StreamHelpers.BUFFER_SIZE ];
		int nread;
		while( (nread = r.read( buff, 0, StreamHelpers.BUFFER_SIZE )) != -1 ) {
			w.write( buff, 0, nread );
			cnt += nread;
		}
		w.flush();
		return cnt;
	}

	
	/**
	 * Not final, so a new value sizes the buffers of later calls.
	 */
	static int BUFFER_SIZE = 4096;
}
