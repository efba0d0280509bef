package com.qualara.util.jaxb.sample;

import javax.xml.bind.annotation.XmlRootElement;

/** A root element that the ObjectFactory does not list. */
@XmlRootElement(name = "tag")
public class Tag {

	/**
	 * No accessor type is set, so this public field is bound by default.
	 */
	public String text;
}
