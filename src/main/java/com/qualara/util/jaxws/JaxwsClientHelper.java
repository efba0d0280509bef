package com.qualara.util.jaxws;

import com.qualara.util.Copyright;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.activation.DataHandler;
import javax.xml.ws.BindingProvider;
import javax.xml.ws.handler.MessageContext;

/**
 * Utility class for sharing the JAXWS client APIs, so that all JAXWS clients have the same implementation.
 */
@Copyright("\r\n\r\nLicensed Materials - Property of IBM\r\n\r\nIBM SPSS Products: Collaboration and Deployment Services\r\n\r\n\u00a9 Copyright IBM Corp. 2000, 2016\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with IBM Corp.\r\n\r\n")
public class JaxwsClientHelper {

	/**
	 * Not instantiable, because all members are static.
	 */
	private JaxwsClientHelper() {
		
	}

	/**
	 * 
	 * @param webServiceBinding
	 *            the binding for a JAXWS client, can not be <code>null</code>
	 * @return <code>immutable</code> DataHandler:<br>
	 *         attachments passing into JAXWS objects <br>
	 *         attachments taken from JAXWS client response
	 */
	public static Map<String, DataHandler> getInboundAttachments(BindingProvider webServiceBinding) {
		if (webServiceBinding == null) {
			throw new IllegalArgumentException();
		}

		// A missing response context gives an empty map rather than null.
		Map<String, Object> responseContext = webServiceBinding.getResponseContext();
		if (responseContext != null) {
			// the attachment property should only appear in the response context.
			Object object = responseContext.get("javax.xml.ws.binding.attachments.inbound");
			if (object != null && object instanceof Map) {
				Map<String, DataHandler> attachmentMap = (Map<String, DataHandler>) object;
				// Entries are copied into a new map, so later changes to the context's map do not
				// show in the result. The DataHandler objects themselves are shared, not copied.
				Map<String, DataHandler> tempMap = new HashMap<String, DataHandler>(attachmentMap.size());
				final Set<String> keySet = attachmentMap.keySet();
				for (String key : keySet) {
					DataHandler dataHandler = attachmentMap.get(key);
					tempMap.put(key, dataHandler);
				}
				// Callers get UnsupportedOperationException if they try to modify the returned
				// map.
				return Collections.unmodifiableMap(tempMap);
			} else {
				// If there are no attachments, the object in the map will be null
				return Collections.emptyMap();
			}
		} else {
			// no response context
			return Collections.emptyMap();
		}

	}

	/**
	 * 
	 * @param webServiceBinding
	 *            the binding for a JAXWS client, can not be <code>null</code>
	 * @param attachments
	 *            The map, <String, DataHandler>, of anttachments
	 */
	public static void setOutboundAttachments(BindingProvider webServiceBinding,
			Map<String, DataHandler> attachments) {
		// The success flag from the extended method is discarded.
		setOutboundAttachmentsEx(webServiceBinding, attachments);
	}

	/**
	 * 
	 * @param webServiceBinding
	 *            the binding for a JAXWS client, can not be <code>null</code>
	 * @param attachments
	 *            The map, <String, DataHandler>, of anttachments
	 * @return <pre><code>true</code> It succees in setting up the outbound attachements</pre></code><br>
	 *         <pre><code>false</code> 
	 *         It did not work. It may be related to a problem 
	 *         from using proprietary API "Apache CXF Framework". The may not be a real failure.
	 *         </pre></code><br>
	 */
	public static boolean setOutboundAttachmentsEx(BindingProvider webServiceBinding,
			Map<String, DataHandler> attachments) {

		// DO NOT put the attachments into the response context.
		if (webServiceBinding != null && attachments != null) {
			// Attachments go only into the request context.
			final Map<String, Object> requestContext = webServiceBinding.getRequestContext();
			// the first one
			Map<String, DataHandler> attachmentMap = (Map<String, DataHandler>) requestContext
					.get("javax.xml.ws.binding.attachments.outbound");
			// An existing map is reused and cleared, so attachments from an earlier call on the
			// same binding are replaced rather than merged.
			if (attachmentMap == null) {
				attachmentMap = new HashMap<String, DataHandler>();
				requestContext.put("javax.xml.ws.binding.attachments.outbound", attachmentMap);
			} else {
				attachmentMap.clear();
			}
			for (Map.Entry<String, DataHandler> attachment : attachments.entrySet()) {
				attachmentMap.put(attachment.getKey(), attachment.getValue());
			}

			// the second one (Apache CXF)
			if (ApacheCXFWorkaround.CXF_ATTACHMENT_PROPERTY != null
					&& ApacheCXFWorkaround.CXF_ATTACHMENT_IMPL_CONSTRUCTOR != null) {
				/*
				 * Only used if the outbound attachment property of the interoperable "javax.xml.ws" API
				 * is not set.
				 */
				final Object outboundProperty = requestContext
						.get("javax.xml.ws.binding.attachments.outbound");
				// The CXF collection is filled only when the standard outbound property is absent
				// from the request context.
				if (outboundProperty == null) {
					try {
						@SuppressWarnings("unchecked")
						Collection<Object> attachmentCollection = (Collection<Object>) requestContext
								.get(ApacheCXFWorkaround.CXF_ATTACHMENT_PROPERTY);
						// An existing CXF collection is reused and cleared, the same way as the
						// standard map above.
						if (attachmentCollection == null) {
							attachmentCollection = new ArrayList<Object>();
							requestContext.put(ApacheCXFWorkaround.CXF_ATTACHMENT_PROPERTY,
									attachmentCollection);
						} else {
							attachmentCollection.clear();
						}

						// then put the attachments
						for (Map.Entry<String, DataHandler> attachment : attachments.entrySet()) {
							// call AttachmentImpl constructor
							final Object attachmentImpl = ApacheCXFWorkaround.CXF_ATTACHMENT_IMPL_CONSTRUCTOR
									.newInstance(new Object[] { attachment.getKey(),
											attachment.getValue() });
							// If any constructor call fails, the remaining entries are skipped
							// silently and the collection stays partly filled.
							attachmentCollection.add(attachmentImpl);
						}
					} catch (Exception e) {
						// discard the exception. this is only a most-effective method
						;
					}
				}
			}

			// check that the outbound attachment property is set in the context
			if (requestContext.get("javax.xml.ws.binding.attachments.outbound") != null) {
				// The result reflects only the standard property, not whether the CXF collection
				// was filled.
				return true;
			} else {
				return false;
			}

		} else {
			// A null binding or a null map is rejected. An empty map is accepted and clears any
			// earlier attachments.
			throw new IllegalArgumentException();
		}

	}

	/**
	 * 
	 * @param webServiceBinding
	 *            the binding for a JAXWS client, can not be <code>null</code>
	 * @param urlString
	 *            the url string, can not be <code>null</code>.
	 */
	public static void setEndpointAddress(BindingProvider webServiceBinding, String urlString) {
		if (webServiceBinding != null && urlString != null) {
			final Map<String, Object> requestContext = webServiceBinding.getRequestContext();
			// This replaces any address set earlier on the same binding.
			requestContext.put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, urlString);
		} else {
			throw new IllegalArgumentException();
		}
	}

	/**
	 * @param webServiceBinding
	 *            the binding for a JAXWS client, can not be <code>null</code>
	 * @param milliseconds
	 *            the time, in milliseconds, we set as time out
	 */
	public static void setRequestTimeout(BindingProvider webServiceBinding, int milliseconds) {
		if (webServiceBinding == null) {
			throw new IllegalArgumentException();
		}

		final Map<String, Object> requestContext = webServiceBinding.getRequestContext();
		
		// The value is set as an Integer under every discovered timeout property.
		Integer boxedMilliseconds = milliseconds;
		// If no timeout property was discovered, this loop does nothing. Otherwise the same value
		// is stored under every name found.
		for (final String  timeoutProperty : ApacheCXFWorkaround.TIMEOUT_PROPERTIES_SET) {
			requestContext.put(timeoutProperty, boxedMilliseconds);
		}
	}

	/**
	 * Set the request header onto the web service binding
	 * 
	 * @param webServiceBinding
	 *            the binding for a JAXWS client, can not be <code>null</code>
	 * @param key
	 *            key name, can not be <code>null</code>
	 * @param values
	 *            header value list, can not be <code>null</code>
	 */
	public static void setRequestHeader(BindingProvider webServiceBinding, String key,
			List<String> values) {
		if (webServiceBinding != null && key != null && values != null) {
			final Map<String, Object> requestContext = webServiceBinding.getRequestContext();
			@SuppressWarnings("unchecked")
			Map<String, List<String>> headerMap = (Map<String, List<String>>) requestContext
					.get(MessageContext.HTTP_REQUEST_HEADERS);
			// The header map is created on first use and then shared by later calls on the same
			// binding.
			if (headerMap == null) {
				headerMap = new HashMap<String, List<String>>();
				requestContext.put(MessageContext.HTTP_REQUEST_HEADERS, headerMap);
			}
			// The values are copied, so later changes to the caller's list do not alter the
			// header. A repeated key replaces its earlier values.
			headerMap.put(key, new ArrayList<String>(values));
		} else {
			throw new IllegalArgumentException();
		}
	}

}
