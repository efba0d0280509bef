package com.qualara.util;

/**
 * Common helper routines dealing with dealing with potentially null values' manipulation.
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
public class NullUtil {
	/**
	 * Marker returned for null; it differs from the plain "null" that string concatenation
	 * produces, so null values stand out in output.
	 */
	public static final String NULL_NAME = "«null»";
	
	/**
	 * Convert any object reference into a non-null String, thus eliminating the need for null checks.
	 * @param mightBeNull The object reference to us to generate the string; not required to be non-null.
	 * @return The non-null result from mightBeNull.toString(), or "«null»" if mightBeNull is null.
	 */
	public static String toString( Object mightBeNull ) {
		if( mightBeNull == null ) {
			return NULL_NAME;
		}
		else {
			return mightBeNull.toString();
		}
	}

	/**
	 * Convert any object reference into a non-null String, thus eliminating the need for null checks.
	 * @param mightBeNull The object reference to us to generate the string; not required to be non-null.
	 * @return The non-null result from mightBeNull.toString(), or "" if mightBeNull is null.
	 */
	public static String toStringEmpty( Object mightBeNull ) {
		// Use this variant where a null should disappear from output rather than be marked.
		if( mightBeNull == null ) {
			return "";
		}
		else {
			return mightBeNull.toString();
		}
	}
	
}
