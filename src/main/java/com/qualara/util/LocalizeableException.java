package com.qualara.util;

import com.qualara.util.csv.LineBuilder;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Base class for localizable, parmeterized exceptions.
 */
public abstract class LocalizeableException extends Exception implements Localizeable {
	/**
	 * The code of this exception, defined within a sub class
	 */
	private int m_code;
	
	/**
	 * Prefix for the key used to lookup the exception text in a properties file.
	 */
	private String m_stringKeyPrefix;

	/**
	 * Arguments to include in the exception output.
	 */
	private Object[] m_arguments;
	
	/**
	 * The "E#: " prefix that formatMessage writes is also the pattern parseExceptionCode searches
	 * for, so changing it stops old messages from parsing.
	 */
	protected static final String CODE_PREFIX = "E#: ";
	
	/**
	 * Return the String within the subclass's code list at the index
	 * returned by getExceptionCode().
	 * 
	 * @return the String code identifier for this exception subclass instance,
	 * prefixed with a magic string in the case of index out of bounds.
	 */
	public String getCodeName() {
		int exceptionCode = getExceptionCode();
		String[] codeNames = getCodeNames();
		// Only codes at or past the end of the name list fall back; e.g. code 7 with five names
		// gives "E#: 7".
		if (exceptionCode < codeNames.length) {
			return codeNames[getExceptionCode()];
		}
		StringBuilder value = new StringBuilder(CODE_PREFIX);
		value.append(exceptionCode);
		return value.toString();		
	}
	
	/**
	 * Obtain the list of code names for each exception code index
	 * @return The array of code names
	 */
	protected abstract String[] getCodeNames();
	
	/**
	 * Creates a new, parameterless exception with a non-localized message.
	 * @param stringKeyPrefix the string key prefix used to lookup the message.
	 * @param code the code value (inherited classes should use enumerated constants for code values) The code's parameter types must match the expected types for the key.
	 */
	public LocalizeableException(String stringKeyPrefix, int code) {
		super();
		m_code = code;
		m_stringKeyPrefix = stringKeyPrefix;
	}
	
	/**
	 * Creates a new exception that wraps another exception.
	 * 
	 * @param stringKeyPrefix the string key prefix used to lookup the message.
	 * @param code the code value (inherited classes should use enumerated constants for code values) The code's parameter types must match the expected types for the key.
	 * @param arguments arguments to passed to the code
	 * @param cause the cause of the exception.
	 */
	public LocalizeableException(String stringKeyPrefix, int code, Object[] arguments, Throwable cause) {
		super(cause);
		m_code = code;
		m_arguments = arguments;
		m_stringKeyPrefix = stringKeyPrefix;
	}

	/**
	 * Creates a new exception with arguments.
	 * 
	 * @param stringKeyPrefix the string key prefix used to lookup the message.
	 * @param code the code value (inherited classes should use enumerated constants for code values) The code's parameter types must match the expected types for the key.
	 * @param arguments arguments to passed to the code
	 */
	public LocalizeableException(String stringKeyPrefix, int code, Object[] arguments) {
		super();
		m_code = code;
		m_arguments = arguments;
		m_stringKeyPrefix = stringKeyPrefix;
	}

	
	/**
	 * Creates a new exception that wraps another exception.
	 * 
	 * @param stringKeyPrefix the string key prefix used to lookup the message.
	 * @param code the code value (inherited classes should use enumerated constants for code values) The code's parameter types must match the expected types for the key.
	 * @param cause the cause of the exception.
	 */
	public LocalizeableException(String stringKeyPrefix, int code, Throwable cause) {
		super(cause);
		m_code = code;
		m_stringKeyPrefix = stringKeyPrefix;
	}
	
	/**
	 * Get the Exception code associated with the exception instance
	 * @return the Exception code associated with the exception instance
	 */
	public int getExceptionCode() {
		return m_code;
	}
	
	@Override
	public Object[] getParams() {
		return m_arguments;
	}

	@Override
	public String getMessage() {
		// The message is rebuilt from code, name, arguments and cause on every call; no properties
		// lookup happens here.
		return formatMessage();
	}
	
	/**
	 * Format the exception into a Text format
	 * @return the Text formatted exception
	 */
	public String formatMessage() {

		StringBuilder message = new StringBuilder();
		
		// append the error code
		message.append(CODE_PREFIX);
		// Layout is prefix, code, blank, name, blank, arguments, then blank and cause; e.g. "E#: 2
		// NAME a,b java.io.IOException".
		message.append(getExceptionCode());

		// now append the symbolic name, separated by a blank
		message.append(' '); // even if there is no symbolic name
		String codeName = getCodeName();
		// Same bound as getCodeName, so the "E#: n" fallback is not appended after the number
		// already written.
		if (getExceptionCode() < getCodeNames().length) {
			message.append(codeName);
		}
		message.append(' '); // cosmetic only

		// add the arguments to the output buffer (separated by toString formatting)
		if(m_arguments != null) {
			LineBuilder line = new LineBuilder();
			line.append(m_arguments);
			message.append(line);
		}

		// Include the cause into the message
		Throwable cause = getCause();
		if (cause != null) {
			message.append(' '); 
			message.append(cause.toString());
		}

		return message.toString();
	}

	/**
	 * Creates the message key for this exception.
	 * 
	 * @return the message key for this exception.
	 */
	@Override
	public String getTextKey() {
		
		// String.valueOf makes a null prefix read as "null" instead of throwing; prefix "err."
		// with name "BAD" gives "err.BAD".
		return new StringBuilder(String.valueOf(m_stringKeyPrefix)).append(getCodeName()).toString();
	}
	
	/** 
	 * Parse a standard SPSSException string for its error code.
	 * @param codeString should be of the form "....E#: 100....." Where the 
	 * numeric value following the "E#: " will be parsed.
	 * @return The parsed exception code value or -1 if not found.
	 */
	public static int parseExceptionCode(String codeString) {
		int code = -1;
		// Only the first match counts; "x E#: 100 y" gives 100, and digits beyond int range make
		// parseInt throw NumberFormatException.
		Pattern pattern = Pattern.compile(CODE_PREFIX + "(\\d+)");
		// A null codeString throws NullPointerException here.
		Matcher matcher = pattern.matcher(codeString);

		if( matcher.find() ) {
			String sCode = matcher.group(1);
			code = Integer.parseInt(sCode);
		}
		return code;
	}

}
