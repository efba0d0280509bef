package com.qualara.util.jaxws;

import com.qualara.util.Copyright;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.activation.DataHandler;

/**
 * Looks up Apache-CXF and JAX-WS property names by reflection, so that the code
 * also runs without those libraries in the class path.
 */
@Copyright("\r\n\r\nLicensed Materials - Property of IBM\r\n\r\nIBM SPSS Products: Collaboration and Deployment Services\r\n\r\n\u00a9 Copyright IBM Corp. 2000, 2016\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with IBM Corp.\r\n\r\n")
public class ApacheCXFWorkaround {

	/**
	 * It is the string property which holds the attachment list in the request context or the response context.<br>
	 * <br>
	 * The string is read from the code at run time instead of using the Apache-CXF constants in code.<br>
	 * <br>
	 * For the string property name, read the field: <br>
	 * org.apache.cxf.message.Message.ATTACHMENTS.<br>
	 * <br>
	 * If <code>null</code>, it means the property is not found in the CXF code.<br>
	 * This may mean there's no Apache-CXF in classpath at run time.<br>
	 * <br>
	 * The Java reflection code makes sure that we do support running with out the Apache-CXF library in the class path. 
	 */
	public static final String CXF_ATTACHMENT_PROPERTY;
	public static final Constructor<?> CXF_ATTACHMENT_IMPL_CONSTRUCTOR;

	/**
	 * Holds the names of the discovered timeout properties of the JAX-WS and Apache-CXF libraries. <br>
	 * If empty, it means no properties are discovered. <br>
	 * This may be because neither library is in the class path. <br>
	 * <br>
	 * <b>Notice:</b> The properties are of type String. <br>
	 */

	public static final Set<String> TIMEOUT_PROPERTIES_SET;

	static {
		// Temporaries hold the results because a static final field must be assigned exactly once,
		// which a direct assignment inside the try block could not guarantee when the catch path
		// is taken.
		String tempAttachmentFieldValue = null;
		Constructor<?> tempAttachmentImplConstructor = null;
		/*
		 * The CXF library may be missing or of a different version at run time,
		 * so lookup failures are tolerated instead of throwing a run time exception.
		 */

		try {
			final Class<?> messageClazz = Class.forName("org.apache.cxf.message.Message");
			final Field attachmentField = messageClazz.getField("ATTACHMENTS");
			// Only a static field can be read with get(null). The String type check below keeps
			// the cast from throwing ClassCastException.
			if (Modifier.isStatic(attachmentField.getModifiers())) {
				final Class<?> attachmentFieldClass = attachmentField.getType();
				if (String.class.equals(attachmentFieldClass)) {
					// WARNING: I assume this field is public, final and static
					tempAttachmentFieldValue = (String) attachmentField.get(null);
				}
			}
			// The constructor is looked up only when the property name was found, so if the CXF
			// Message class is absent both values stay null together.
			if (tempAttachmentFieldValue != null) {
				final Class<?> attachmentImplClazz = Class.forName("org.apache.cxf.attachment.AttachmentImpl");
				tempAttachmentImplConstructor = attachmentImplClazz.getConstructor(new Class[] { String.class, DataHandler.class });
			}
		} catch (Exception e) {
			;
		}
		// This line is reached after success and after any lookup failure alike. A null value
		// means the property was not found.
		CXF_ATTACHMENT_PROPERTY = tempAttachmentFieldValue;
		CXF_ATTACHMENT_IMPL_CONSTRUCTOR = tempAttachmentImplConstructor;

		Set<String> tempTimeoutPropertiesSet = new HashSet<String>();

		try {
			// Each library is probed in its own try block, so a missing JAX-WS class does not stop
			// the CXF lookup below.
			final Class<?> propertiesClazz = Class.forName("com.sun.xml.internal.ws.developer.JAXWSProperties");
			final Field requestTimeoutField = propertiesClazz.getField("REQUEST_TIMEOUT");
			if (Modifier.isStatic(requestTimeoutField.getModifiers())) {
				final Class<?> fieldTypeClass = requestTimeoutField.getType();
				if (String.class.equals(fieldTypeClass)) {
					final String val = (String) requestTimeoutField.get(null);
					tempTimeoutPropertiesSet.add(val);
				}
			}
		} catch (Exception e) {
			;
		}

		try {
			final Class<?> messageClazz = Class.forName("org.apache.cxf.message.Message");
			final Field receiveTimeoutField = messageClazz.getField("RECEIVE_TIMEOUT");
			if (Modifier.isStatic(receiveTimeoutField.getModifiers())) {
				final Class<?> fieldTypeClass = receiveTimeoutField.getType();
				if (String.class.equals(fieldTypeClass)) {
					final String val = (String) receiveTimeoutField.get(null);
					tempTimeoutPropertiesSet.add(val);
				}
			}
		} catch (Exception e) {
			;
		}

		// The set is empty when neither library is found, and it is read-only for callers. If both
		// fields hold the same name, the set keeps it once.
		TIMEOUT_PROPERTIES_SET = Collections.unmodifiableSet(tempTimeoutPropertiesSet);

	}

}
