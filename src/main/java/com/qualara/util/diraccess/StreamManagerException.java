/*
 * An exception for stream manager failures, using the same scheme: the code indexes
 * EXCEPTION_CODE_NAMES, so NULL_ZIP (4) names "NULL_ZIP", and the prefix, code, arguments and
 * cause go to LocalizeableException.
 */
package com.qualara.util.diraccess;

import com.qualara.util.Copyright;
import com.qualara.util.LocalizeableException;

@Copyright
(
	"Copyright Example Corp."
)
public class StreamManagerException extends LocalizeableException {

	private static final String TEXT_KEY_PREFIX = "streamManagerException/";
	public static final short FILE_ALREADY_EXISTS=0;
	public static final short UNEXPECTED_EXCEPTION=1;
	public static final short NO_DIR = 2;
	public static final short NO_FILE = 3;
	public static final short NULL_ZIP = 4;
	public static final short NOALGO=5;
	public static final short CRYPTO=6;

	// The order must match the code constants, so a new code needs its name at the same index.
	public static final String[] EXCEPTION_CODE_NAMES = new String[] {
		"FILE_ALREADY_EXISTS",
		"UNEXPECTED_EXCEPTION",
		"NO_DIR",
		"NO_FILE",
		"NULL_ZIP",
		"NOALGO",
		"CRYPTO"
		
		};

	@Override
	protected String[] getCodeNames() {
		return EXCEPTION_CODE_NAMES;
	}

	public StreamManagerException(int inCode, Throwable inCause) {
		super(TEXT_KEY_PREFIX, inCode, null, inCause);
	}

	public StreamManagerException(int inCode, Object[] inArgs) {
		super(TEXT_KEY_PREFIX, inCode, inArgs);
	}

	// Wraps the single argument in a one-element array to serve as the message arguments.
	public StreamManagerException(int inCode, String inArg) {
		super(TEXT_KEY_PREFIX, inCode, new String[] { inArg });
	}

	public StreamManagerException(int inCode, Object[] inArgs, Throwable inCause) {
		super(TEXT_KEY_PREFIX, inCode, inArgs, inCause);
	}

	public StreamManagerException(int inCode) {
		super(TEXT_KEY_PREFIX, inCode, (Throwable)null);
	}

}
