package com.qualara.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Defines a java annotation which can be applied to a class to specify a copyright statement. 
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.CLASS)
public @interface Copyright {

	/**
	 * Copyright statement.
	 */
	String value();
}
