/*
 * A sample type without a root element, whose XmlType name and propOrder fix the element name and
 * child order.
 */
package com.qualara.util.jaxb.sample;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/** A type without a root element. */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "item", propOrder = { "name", "count" })
public class Item {

	public String name;

	public int count;
}
