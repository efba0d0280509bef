/*
 * Tests that JaxwsClientHelper writes endpoint address, timeout, HTTP headers and outbound
 * attachments into a CXF client's request context, and reads inbound attachments from its response
 * context. A dispatch to an unreachable local port is enough, since no request is sent.
 */
package com.qualara.util.jaxws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.activation.DataHandler;
import javax.xml.namespace.QName;
import javax.xml.transform.Source;
import javax.xml.ws.BindingProvider;
import javax.xml.ws.Service;
import javax.xml.ws.handler.MessageContext;
import javax.xml.ws.soap.SOAPBinding;

import org.apache.cxf.message.Attachment;
import org.junit.Test;

public class JaxwsClientHelperTest {

	@Test
	public void configuresCxfClientBinding() {
		QName port = new QName("urn:test", "Port");
		// A service with one SOAP 1.1 port is built from code alone, with no WSDL.
		Service service = Service.create(new QName("urn:test", "Service"));
		service.addPort(port, SOAPBinding.SOAP11HTTP_BINDING, "http://localhost:1/first");
		BindingProvider binding = service.createDispatch(port, Source.class, Service.Mode.PAYLOAD);
		Map<String, Object> request = binding.getRequestContext();

		JaxwsClientHelper.setEndpointAddress(binding, "http://localhost:1/second");
		assertEquals("http://localhost:1/second", request.get(BindingProvider.ENDPOINT_ADDRESS_PROPERTY));
		JaxwsClientHelper.setRequestTimeout(binding, 1234);
		// The receive timeout property is among those the helper sets, holding the given integer.
		assertTrue(ApacheCXFWorkaround.TIMEOUT_PROPERTIES_SET.contains("javax.xml.ws.client.receiveTimeout"));
		assertEquals(1234, request.get("javax.xml.ws.client.receiveTimeout"));
		// The header values are stored under their name in the HTTP request headers map.
		JaxwsClientHelper.setRequestHeader(binding, "X-Trace", Arrays.asList("a", "b"));
		assertEquals(Arrays.asList("a", "b"), ((Map<?, ?>) request.get(MessageContext.HTTP_REQUEST_HEADERS)).get("X-Trace"));

		DataHandler data = new DataHandler("hello", "text/plain");
		// The call returns false here, and the attachments are stored under the CXF property as
		// Attachment objects.
		assertFalse(JaxwsClientHelper.setOutboundAttachmentsEx(binding, Collections.singletonMap("part1", data)));
		Collection<?> attachments = (Collection<?>) request.get(ApacheCXFWorkaround.CXF_ATTACHMENT_PROPERTY);
		assertEquals(1, attachments.size());
		Attachment attachment = (Attachment) attachments.iterator().next();
		assertEquals("part1", attachment.getId());
		// Each attachment keeps the map key as its id and the same DataHandler instance.
		assertSame(data, attachment.getDataHandler());

		// With nothing in the response context, an empty map comes back.
		assertTrue(JaxwsClientHelper.getInboundAttachments(binding).isEmpty());
		Map<String, DataHandler> inbound = new HashMap<String, DataHandler>();
		inbound.put("reply", data);
		binding.getResponseContext().put(MessageContext.INBOUND_MESSAGE_ATTACHMENTS, inbound);
		// The result has the same entries but cannot be modified.
		Map<String, DataHandler> received = JaxwsClientHelper.getInboundAttachments(binding);
		assertEquals(inbound, received);
		try {
			received.put("other", data);
			fail();
		} catch (UnsupportedOperationException e) {
			// immutable
		}
		try {
			// A null binding is rejected with IllegalArgumentException.
			JaxwsClientHelper.setRequestTimeout(null, 1);
			fail();
		} catch (IllegalArgumentException e) {
			// a binding is needed
		}
	}
}
