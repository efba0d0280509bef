/** A JAXB package as xjc generates one, for the JaxbHelper tests. */
@XmlSchema(namespace = "urn:sample", elementFormDefault = XmlNsForm.QUALIFIED)
package com.qualara.util.jaxb.sample;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
