package com.qualara.util.dao;

import com.qualara.util.Copyright;

@Copyright("Copyright Example Corp.")
/**
 * Receives a value, such as the final SQL that UpdateHelpers is about to run.
 */
public interface IValueCallback
{
	/**
	 * Returns nothing, so the receiver can see the value but cannot change it.
	 */
	void setValue(String value);
}
