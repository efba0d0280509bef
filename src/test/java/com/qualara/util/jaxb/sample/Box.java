/*
 * A root element with one label field, marshalled to a stream and through a JAXBSource in the
 * JaxbHelper tests.
 */
package com.qualara.util.jaxb.sample;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/** A root element. */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "box")
@XmlRootElement(name = "box")
public class Box {

	public String label;
}
