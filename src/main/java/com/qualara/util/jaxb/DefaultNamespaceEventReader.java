package com.qualara.util.jaxb;

import com.qualara.util.Copyright;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLEventFactory;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.Namespace;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;
import javax.xml.stream.util.EventReaderDelegate;

import org.apache.log4j.Logger;

/**
 * Makes sure that a default namespace declaration is present on the first start element.
 * If the first start element has no default namespace declaration, the namespace uri given
 * to the constructor is used as default namespace.
 */
@Copyright("\r\n\r\nLicensed Materials - Property of Example Corp\r\n\r\nExample Corp Products: Collaboration and Deployment Services\r\n\r\n\u00a9 Copyright Example Corp. 2000, 2016\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
class DefaultNamespaceEventReader extends EventReaderDelegate
{
	private static final Logger LOGGER = Logger.getLogger(DefaultNamespaceEventReader.class);

	private static final XMLEventFactory XML_EVENT_FACTORY;

	/* The namespace uri to use as default namespace uri */
	private final String i_namespaceUri;
	
	/**
	 * Current element depth. It goes up on each start element and down on each end element. A
	 * start element that raises it to 1 is a root and gets rewritten.
	 */
	private int startElementCount = 0;
	
	static
	{
		XMLEventFactory xmlEventFactory = null;
		try
		{
			xmlEventFactory = XMLEventFactory.newInstance();
		}
		catch (Exception ex)
		{
			LOGGER.fatal("Unable to create instance of " + XMLEventFactory.class.getName(), ex);
		}
		finally
		{
			// Assigned in finally so the final field is set on every path. If creation failed, it
			// stays null.
			XML_EVENT_FACTORY = xmlEventFactory;
		}
	}
	
	/**
	 * Creates a DefaultNamespaceEventReader that uses the uri as default namespace, if the first start element has no namespace declaration
	 * 
	 * @param namespaceUri The namespace uri to use as default namespace uri.
	 * @param xmlEventReader The XMLEventReader to decorate
	 */
	public DefaultNamespaceEventReader(final String namespaceUri, final XMLEventReader xmlEventReader)
	{
		super(xmlEventReader);
		i_namespaceUri = namespaceUri;
	}
	
	/**
	 * {@inheritDoc}
	 **/
	@Override
	public XMLEvent nextEvent() throws XMLStreamException
	{
		XMLEvent event = super.nextEvent();
		if (event != null)
		{
			if (event.isStartElement()) 
			{
				startElementCount++;
		
				// Only the root element is checked. Descendants pass through unchanged.
				if (startElementCount == 1)
				{
					event = ensureDefaultNamespace(event.asStartElement());
				}
			}
			else if (event.isEndElement()) 
			{
				startElementCount--;
			}
		}
		return event;
	}
	
	/**
	 * {@inheritDoc}
	 **/
	@Override
	public XMLEvent peek() throws XMLStreamException
	{
	
		XMLEvent event = super.peek();
		// At depth 0 the next start element is the root, so peek returns the same rewritten form
		// that nextEvent will return.
		if (startElementCount == 0 && event != null && event.isStartElement())
		{
			event = ensureDefaultNamespace(event.asStartElement());
		}
		return event;
	}	
    
	/**
	 * Make sure that a default namespace declaration is included.
	 * Include the default namespace declaration given to the constructor, if no namespace declaration was found.
	 * 
	 * @param inStartElement The start element to check.
	 * @return The possibly adapted outStartElement which has a default namespace declaration.
	 */
	@SuppressWarnings("unchecked")
	private StartElement ensureDefaultNamespace(final StartElement inStartElement) 
	{
		final StartElement returnStartElement;

		Iterator<Namespace> originalNamespaces = inStartElement.getNamespaces();
		List<Namespace> elementNamespaceList = new ArrayList<Namespace>();
		boolean elementHasDefaultNamespace = false;
		while (originalNamespaces.hasNext())
		{
			final Namespace namespace = originalNamespaces.next();
			elementNamespaceList.add(namespace);
			if (namespace.isDefaultNamespaceDeclaration())
			{
				elementHasDefaultNamespace = true;
			}
		}
		
		// Without a default declaration the root is rebuilt. The given uri is added as default
		// namespace and also becomes the element's own namespace, replacing any prefix or
		// namespace the element had. Attributes and the other declarations are kept.
		if (!elementHasDefaultNamespace)
		{
			Namespace defaultNamespace = XML_EVENT_FACTORY.createNamespace(i_namespaceUri);
			elementNamespaceList.add(defaultNamespace);
			returnStartElement  = XML_EVENT_FACTORY.createStartElement(
					new QName(i_namespaceUri, inStartElement.getName().getLocalPart()),
					inStartElement.getAttributes(),
					elementNamespaceList.iterator());
		}
		else
		{
			returnStartElement = inStartElement;
		}
		return returnStartElement;
	}
}
