package com.qualara.util;

/**
 * An object whose text can be looked up by a key and filled with parameters.
 */
public interface Localizeable {

	/**
	 * @return the parameters to fill into the text, or null if there are none.
	 */
	Object[] getParams();

	/**
	 * @return the key used to look up the text in a properties file.
	 */
	String getTextKey();
}
