/*
 * Loads small XML documents from strings or files, queries them by XPath, edits attribute and
 * element text, saves and reloads to confirm the edits persist, and resolves prefixed names
 * through a namespace map.
 */
package com.qualara.util.xml;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.traversal.NodeIterator;

public class XPathHelperTest {

	/**
	 * Gives each test a fresh folder that is deleted afterwards.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Encodes the XML as UTF-8 and reads it through the stream constructor, parsing with or
	 * without namespaces as asked.
	 */
	private static XPathHelper load(String xml, boolean namespaceAware) throws Exception {
		return new XPathHelper(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), namespaceAware);
	}

	@Test
	public void readEditAndSave() throws Exception {
		XPathHelper helper = load("<root><item id='1'>one</item><item id='2'>two</item><empty/></root>", false);
		assertEquals("two", helper.getNodeValue("/root/item[@id='2']"));
		// With several matches the first is used; an empty element gives an empty string and no
		// match gives null.
		assertEquals("1", helper.getNodeValue("//item/@id"));
		assertEquals("", helper.getNodeValue("//empty"));
		assertNull(helper.getNodeValue("//missing"));
		assertArrayEquals(new String[] { "one", "two" }, helper.getNodeValues("//item"));
		assertEquals(2, helper.getNodeList("//item").getLength());
		NodeIterator nodes = helper.getNodes("//item");
		assertEquals("one", nodes.nextNode().getTextContent());
		assertEquals("two", nodes.nextNode().getTextContent());

		helper.setAttributeValue("//item[1]/@id", "9");
		helper.setElementValue("//item[2]", "zwei");
		// Setting text also works on an element that had none.
		helper.setElementValue("//empty", "filled");
		File file = tmp.newFile("out.xml");
		helper.save(file);
		XPathHelper saved = new XPathHelper(file);
		assertEquals("9", saved.getNodeValue("//item[1]/@id"));
		assertEquals("zwei", saved.getNodeValue("//item[2]"));
		saved.setElementValue("//empty", "again");
		// Saving without an argument writes back to the file the helper was loaded from.
		saved.save();
		assertEquals("again", new XPathHelper(new XPathHelper(file).getDocument()).getNodeValue("//empty"));

		// A malformed expression yields null from each query method instead of throwing.
		assertNull(helper.getNodeValue("//["));
		assertNull(helper.getNodeValues("//["));
		assertNull(helper.getNodeList("//["));
		assertNull(helper.getNodes("//["));
	}

	@Test
	public void namespaces() throws Exception {
		XPathHelper helper = load("<r xmlns='urn:x'><v>1</v><v>2</v></r>", true);
		XPathHelper.SimpleNamespaceContext context = new XPathHelper.SimpleNamespaceContext(Collections.singletonMap("x", "urn:x"));
		assertEquals("1", helper.getNodeValue("/x:r/x:v", context));
		assertArrayEquals(new String[] { "1", "2" }, helper.getNodeValues("//x:v", context));
		assertEquals(2, helper.getNodeList("//x:v", context).getLength());
		// The elements are in the default namespace, so an unprefixed path matches nothing.
		assertNull(helper.getNodeValue("/r/v"));
	}
}
