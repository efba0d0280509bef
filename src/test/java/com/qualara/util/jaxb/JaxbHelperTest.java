/*
 * Tests JaxbHelper marshalling and unmarshalling through writers, streams, DOM documents and
 * JAXBSource, for types with and without a root element and with and without a package namespace.
 * It also checks that JAXB contexts are cached per class and that DateUtil converts between Date,
 * XMLGregorianCalendar and Duration. The sample package supplies a urn:sample namespace, while
 * Plain sits in a package without one.
 */
package com.qualara.util.jaxb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.qualara.util.jaxb.sample.Box;
import com.qualara.util.jaxb.sample.Item;
import com.qualara.util.jaxb.sample.Tag;

import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.Duration;
import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;

import org.junit.Test;
import org.w3c.dom.Document;

public class JaxbHelperTest {

	/** A type without a root element, in a package without a default namespace. */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "plain")
	public static class Plain {

		/**
		 * Field access maps this public field to a text element.
		 */
		public String text;
	}

	@Test
	public void marshalAndUnmarshal() throws Exception {
		Item item = new Item();
		item.name = "pen";
		item.count = 3;
		StringWriter writer = new StringWriter();
		// Item has no root element, yet it is written as an item element in the package namespace.
		JaxbHelper.marshal(item, writer);
		String xml = writer.toString();
		// endsWith skips the XML declaration written before the element.
		assertTrue(xml, xml.endsWith("<item xmlns=\"urn:sample\"><name>pen</name><count>3</count></item>"));
		Item back = JaxbHelper.unmarshal(Item.class, new StringReader(xml));
		assertEquals("pen", back.name);
		assertEquals(3, back.count);

		// Input without the namespace is still read into an Item.
		Item bare = JaxbHelper.unmarshal(Item.class, new StringReader("<item><name>cup</name><count>2</count></item>"));
		assertEquals("cup", bare.name);
		assertEquals(2, bare.count);

		Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		JaxbHelper.marshal(item, document);
		assertEquals("urn:sample", document.getDocumentElement().getNamespaceURI());
		assertEquals("item", document.getDocumentElement().getLocalName());
		assertEquals("pen", JaxbHelper.unmarshal(Item.class, document).name);

		Box box = new Box();
		box.label = "tools";
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		JaxbHelper.marshal(box, bytes);
		// Bytes written to the stream are UTF-8, so the label shows up in the decoded text.
		assertTrue(new String(bytes.toByteArray(), StandardCharsets.UTF_8).contains("tools</"));
		StringWriter fromSource = new StringWriter();
		// The JAXBSource is run through an identity transform and parsed back.
		TransformerFactory.newInstance().newTransformer().transform(JaxbHelper.getJAXBSource(box), new StreamResult(fromSource));
		assertEquals("tools", JaxbHelper.unmarshal(Box.class, new StringReader(fromSource.toString())).label);
		// The context for a class is built once and then reused.
		assertSame(JaxbHelper.getJaxbContext(Box.class), JaxbHelper.getJaxbContext(Box.class));

		// Tag is not listed by the ObjectFactory but still gets the package namespace.
		Tag tag = new Tag(); // asked for after a class that the package's ObjectFactory lists
		tag.text = "red";
		StringWriter tagXml = new StringWriter();
		JaxbHelper.marshal(tag, tagXml);
		assertTrue(tagXml.toString(), tagXml.toString().endsWith("<tag xmlns=\"urn:sample\"><text>red</text></tag>"));

		Plain plain = new Plain(); // its package has no XmlSchema annotation
		plain.text = "blue";
		StringWriter plainXml = new StringWriter();
		JaxbHelper.marshal(plain, plainXml);
		// Without a package namespace the element is unqualified and named after the XmlType.
		assertTrue(plainXml.toString(), plainXml.toString().endsWith("<plain><text>blue</text></plain>"));
	}

	@Test
	public void dates() {
		Date date = new Date(1577934245123L);
		XMLGregorianCalendar calendar = DateUtil.convertDate(date);
		assertEquals(2020, calendar.getYear());
		// Converting the calendar back gives an equal Date, down to the milliseconds.
		assertEquals(date, DateUtil.convertDate(calendar));
		assertNull(DateUtil.convertDate((Date) null));
		assertNull(DateUtil.convertDate((XMLGregorianCalendar) null));
		// 90061001 ms is 86400000 + 3600000 + 60000 + 1000 + 1, so one day, hour, minute and
		// second and one millisecond.
		Duration duration = DateUtil.createDuration(90061001L);
		assertEquals(1, duration.getDays());
		assertEquals(1, duration.getHours());
		assertEquals(1, duration.getMinutes());
		// Measured from the epoch, the duration gives back the original millisecond count.
		assertEquals(90061001L, duration.getTimeInMillis(new Date(0)));
	}
}
