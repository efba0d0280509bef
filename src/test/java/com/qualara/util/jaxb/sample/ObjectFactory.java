/*
 * The sample package's JAXB registry, which lists Item and Box but not Tag.
 */
package com.qualara.util.jaxb.sample;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

	public Item createItem() {
		return new Item();
	}

	public Box createBox() {
		return new Box();
	}
}
