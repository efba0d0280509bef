package com.qualara.util.jaxb;

import com.qualara.util.Copyright;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.XMLEvent;
import javax.xml.stream.util.EventReaderDelegate;

import org.apache.log4j.Logger;

/**
 * Workaround for event readers that keep delivering EndDocument events.
 * <p>
 * Once an EndDocument event has been returned, any further EndDocument event from nextEvent() or peek()
 * is swallowed and null is returned instead, until the next StartDocument event.
 * </p>
 */
@Copyright("\r\n\r\nLicensed Materials - Property of Example Corp\r\n\r\nExample Corp Products: Collaboration and Deployment Services\r\n\r\n\u00a9 Copyright Example Corp. 2000, 2016\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
class EndDocumentEventReader extends EventReaderDelegate
{
	private static final Logger LOGGER = Logger.getLogger(EndDocumentEventReader.class);
	/**
	 * Set after the first EndDocument is returned and cleared by StartDocument, so input holding
	 * several documents is handled one document at a time.
	 */
	private boolean i_endDocumentEvent = false;
	
	/**
	 * Creates a EndDocumentEventReader 
	 * 
	 * @param xmlEventReader The XMLEventReader to decorate 
	 */
	public EndDocumentEventReader(final XMLEventReader xmlEventReader)
	{
		super(xmlEventReader);
	}

	/**
	 * Make sure there are not too many end document received. 
	 **/
	@Override
	public XMLEvent nextEvent() throws XMLStreamException
	{
		XMLEvent event = super.nextEvent();
		if (event != null)
		{
			if (event.isStartDocument())
			{
				i_endDocumentEvent = false;
			}
			else if (event.isEndDocument())
			{
				if (!i_endDocumentEvent)
				{
					// behaving properly, do not change a thing
					i_endDocumentEvent = true;
				}
				else
				{
					// the second + event must be eaten. 
					LOGGER.debug("Invoking infinite EndDocument workaround");
					// Callers must accept null from nextEvent in place of a repeated EndDocument.
					event = null;
				}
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
		// The first EndDocument is still visible through peek. Only repeats that come after
		// nextEvent has returned it are hidden.
		if (i_endDocumentEvent && event != null && event.isEndDocument())
		{
			// we already received the proper end document event and now
			// the parser invokes peek() one more time.
			// the event must be eaten.
			LOGGER.debug("Invoking infinite EndDocument workaround");
			event = null;
		}
		return event;
	}
}
