package com.qualara.util;

@Copyright(
value=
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
public class String2Bool {

	/*
	 * Very loose parsing, anything starting with one of these 
	 * characters is true, false otherwise
	 */	
	private static final String s_yeses = "1yYtT"; 

	/**
	 * Parses the given string value, returning TRUE if the given string starts
	 * with one of: 1yYtT, null or empty strings are FALSE
	 * @param value the string to parse
	 * @return TRUE if the given string starts with one of: 1yYtT,
	 * null or empty strings are FALSE
	 */
	public static final boolean parse(String value) {
		boolean result = false;
		if (value != null && value.length() > 0) {
			// Only the first character is tested: "yes", "true", "Tuesday" and "10" are true;
			// "no", "0" and " y" with a leading blank are false.
			result = s_yeses.indexOf(value.charAt(0)) != -1;
		}
		return result;
	}
	/**
	 * Parses the given string value, returning 1 if the given string starts
	 * with one of: 1yYtT, otherwise a 0 is returned    
	 * 
	 * null or empty strings are treated as false and a 0 is returned.
	 * @param value the string to parse
	 * @return 1 if the given string starts  with one of: 1yYtT, 
	 * otherwise a 0 is returned
	 */
	public static final int parseDB(String value) {
		// Same rule as parse, returned as 1 or 0.
		return parse(value)? 1 : 0;
	}


	/**
	 * 0 -> false, non-0 -> true
	 * @param value to convert
	 * @return false if value == 0, true for any other value
	 */
	public static boolean int2bool(int value) {
		// Negative values count as true as well.
		if (value != 0) {
			return true;
		}
		
		return false;
	}
}
