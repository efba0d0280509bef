package com.qualara.util;

/**
 * Exception generated when invalid version format is encountered.
 */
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
public class VersionFormatException extends IllegalArgumentException {

	/**
	 * Creates a VersionFormatException object.
	 */
	public VersionFormatException() {
		// Being an IllegalArgumentException, it is unchecked, so Comparator.compare can throw it
		// without declaring it.
		super();
	}

	/**
	 * Creates a VersionFormatException object with a detail message.
	 * @param message the detail message
	 */
	public VersionFormatException(String message) {
		super(message);
	}
}
