package com.qualara.util.jaxb;

import javax.xml.bind.annotation.XmlRegistry;

/** The registry of the test package, whose package has no XmlSchema annotation. */
@XmlRegistry
public class ObjectFactory {
}
