/*
 * An exception for output stream manager failures, identified by a short code whose value indexes
 * EXCEPTION_CODE_NAMES, so FILE_ALREADY_EXISTS (0) maps to "FILE_ALREADY_EXISTS". Each constructor
 * passes the fixed text key prefix, the code and any arguments or cause to LocalizeableException.
 */
package com.qualara.util.diraccess;

import com.qualara.util.Copyright;
import com.qualara.util.LocalizeableException;

@Copyright
(
	"Copyright Example Corp."
)
public class OutputStreamtManagerException extends LocalizeableException {

	private static final String TEXT_KEY_PREFIX = "outputStreamManagerException/";
	public static final short FILE_ALREADY_EXISTS=0;
	public static final short UNEXPECTED_EXCEPTION=1;

	public static final String[] EXCEPTION_CODE_NAMES = new String[] {
		"FILE_ALREADY_EXISTS",
		"UNEXPECTED_EXCEPTION"};

	@Override
	protected String[] getCodeNames() {
		return EXCEPTION_CODE_NAMES;
	}

	public OutputStreamtManagerException(int inCode, Throwable inCause) {
		super(TEXT_KEY_PREFIX, inCode, null, inCause);
	}

	public OutputStreamtManagerException(int inCode, Object[] inArgs) {
		super(TEXT_KEY_PREFIX, inCode, inArgs);
	}

	public OutputStreamtManagerException(int inCode, String inArg) {
		super(TEXT_KEY_PREFIX, inCode, new String[] { inArg });
	}

	public OutputStreamtManagerException(int inCode, Object[] inArgs, Throwable inCause) {
		super(TEXT_KEY_PREFIX, inCode, inArgs, inCause);
	}

	public OutputStreamtManagerException(int inCode) {
		// The cast selects the cause overload of the super constructor, which a bare null could
		// not choose over the argument-array one.
		super(TEXT_KEY_PREFIX, inCode, (Throwable)null);
	}

}
