package com.qualara.util.jaxb;

import com.qualara.util.Copyright;

import java.util.GregorianCalendar;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.Duration;
import javax.xml.datatype.XMLGregorianCalendar;

import org.apache.log4j.Logger;

@Copyright("\r\n\r\nLicensed Materials - Property of Example Corp\r\n\r\nExample Corp Products: Collaboration and Deployment Services\r\n\r\n\u00a9 Copyright Example Corp. 2000, 2016\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
public class DateUtil
{
	private static final Logger LOGGER = Logger.getLogger(DateUtil.class);

	/**
	 * This class is just a collection of static methods
	 */
	private DateUtil()
	{		
	}

	/**
	 * Instantiates the DatatypeFactory 
	 * 
	 * @return the DatatypeFactory instance or null if it could not be created
	 */
	private static DatatypeFactory initializeDatatypeFactory()
	{
		DatatypeFactory datatypeFactory = null;
		try
		{
			datatypeFactory = DatatypeFactory.newInstance();
		}
		catch (DatatypeConfigurationException e)
		{
			LOGGER.error("Unable to initialize DatatypeFactory", e);
		}
		
		return datatypeFactory;
	}

	/**
	 * Converts a regular date to an XMLGregorianCalendar
	 * 
	 * @param date
	 *            The date to convert
	 * @return The date as an XMLGregorianCalendar. Returns null if
	 *         initialization of the DatatypeFactory fails or if date is null.
	 */
	public static XMLGregorianCalendar convertDate(final java.util.Date date)
	{
		if (date == null)
		{
			return null;
		}
		
		// A new factory is created on every call. If creation fails, the error is logged and the
		// caller gets null instead of an exception.
		DatatypeFactory factory = initializeDatatypeFactory();
		if (factory != null)
		{
			// The calendar uses the JVM default time zone, so the result carries that zone's
			// offset for the given instant.
			GregorianCalendar gregorianCalendar = new GregorianCalendar();
			gregorianCalendar.setTimeInMillis(date.getTime());
			return factory.newXMLGregorianCalendar(gregorianCalendar);
		}

		return null;
	}

	/**
	 * Converts an XMLGregorianCalendar to a regular date
	 * 
	 * @param xmlGregorianCalendar
	 *            The XMLGregorianCalendar to convert
	 * @return The date. If xmlGregorianCalendar is null, returns null.
	 */
	public static java.util.Date convertDate(final XMLGregorianCalendar xmlGregorianCalendar)
	{
		if (xmlGregorianCalendar == null)
		{
			return null;
		}
		
		// A value without a time zone is read in the JVM default zone. Otherwise its own offset
		// decides the instant.
		GregorianCalendar gregorianCalendar = xmlGregorianCalendar
			.toGregorianCalendar();
		java.util.Date date = gregorianCalendar.getTime();
		return date;
	}

	/**
	 * Creates a javax.xml.datatype.Duration that represents timeoutMillis milliseconds
	 * 
	 * @param timeoutMillis
	 *            The number of milliseconds for the Duration
	 * @return The duration. Will return null if initialization of the
	 *         DatatypeFactory fails.
	 */
	public static Duration createDuration(final long timeoutMillis)
	{
		DatatypeFactory factory = initializeDatatypeFactory();
		if (factory != null)
		{
			// Example: 90000 gives a duration of 1 minute 30 seconds. A negative value gives a
			// negative duration.
			return factory.newDuration(timeoutMillis);
		}

		return null;
	}
}
