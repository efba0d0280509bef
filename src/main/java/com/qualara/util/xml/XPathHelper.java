package com.qualara.util.xml;

import com.qualara.util.Copyright;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.namespace.NamespaceContext;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.w3c.dom.traversal.NodeIterator;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Simplification helper for operations with XML documents using XPath expressions.
 */
@Copyright("Copyright Example Corp.")
public class XPathHelper
{
	protected Document m_document;
	private File m_file;
    private final DocumentBuilderFactory m_dbFactory;
    private static final DocumentBuilderFactory DBFACTORY;
    private static final DocumentBuilderFactory DBFACTORY_NSAWARE;    
    private static final XPathFactory XPATHFACTORY;
    
    /**
     * The factories are built once and shared by all instances: one plain, one namespace-aware.
     * Only XPathHelper itself configures them.
     */
    static
	{
		DBFACTORY = DocumentBuilderFactory.newInstance();
		DBFACTORY.setValidating(false);
		disableExternalEntities(DBFACTORY);
		
		DBFACTORY_NSAWARE = DocumentBuilderFactory.newInstance();
		DBFACTORY_NSAWARE.setValidating(false);
		DBFACTORY_NSAWARE.setNamespaceAware(true);
		disableExternalEntities(DBFACTORY_NSAWARE);
		
		XPATHFACTORY = XPathFactory.newInstance();
	}    

	/**
	 * Turns off external general entities, external parameter entities and external DTD loading.
	 * All three are set inside one try, so the first feature the parser rejects leaves the later
	 * ones at their defaults.
	 */
	private static void disableExternalEntities(DocumentBuilderFactory factory)
	{
		try
		{
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		}
		catch (ParserConfigurationException e)
		{
			// the parser does not support these features
		}
	}
    
	/**
	 * Load XML Document from file. The resulting DOM is not namespace-aware.
	 * @param file the file to be loaded
	 * @throws IOException
	 * @throws SAXException
	 */
	public XPathHelper(File file) throws IOException, SAXException
	{
		this(file, false);
	}	  

	/**
	 * Load XML Document from file.
	 * @param file	the file to be loaded
	 * @param namespaceAware whether the resulting DOM is namespace aware.
	 * @throws IOException
	 * @throws SAXException
	 */
	public XPathHelper(File file, boolean namespaceAware) throws IOException, SAXException
	{
		if (namespaceAware){
			m_dbFactory = DBFACTORY_NSAWARE;
		}
		else{
			m_dbFactory = DBFACTORY;
		}
		load(file);
	}
	
	/**
	 * Load XML Document from input stream. The resulting DOM is not namespace-aware.
	 * @param inputStream
	 * @throws IOException
	 * @throws SAXException
	 */
	public XPathHelper(InputStream inputStream) throws IOException, SAXException
	{
		this(inputStream, false);
	}	  

	/**
	 * Load XML Document from input stream.
	 * @param inputStream	the stream to be loaded
	 * @param namespaceAware whether the resulting DOM is namespace aware.
	 * @throws IOException
	 * @throws SAXException
	 */
	public XPathHelper(InputStream inputStream, boolean namespaceAware) throws IOException, SAXException
	{
		if (namespaceAware){
			m_dbFactory = DBFACTORY_NSAWARE;
		}
		else{
			m_dbFactory = DBFACTORY;
		}
		load(inputStream);
	}
	
	/**
	 * Use an existing XML document as the starting point.
	 * @param document
	 */
	public XPathHelper(Document document){
		// The given document is used as is, so edits made through this helper change the caller's
		// document.
		m_document = document;
		m_dbFactory = DBFACTORY;
	}
	  
	protected final void load(File file) throws IOException, SAXException
	{
		// m_file is set only here. The stream and Document constructors leave it null, so save()
		// without a file then throws IllegalStateException.
		m_file = file;
		InputStream inputStream = new FileInputStream(file);
		try {
			load(inputStream);
		} finally {
			// A stream opened from a file is closed even when parsing fails. load(InputStream)
			// leaves a caller's stream open.
			inputStream.close();
		}
	}

	protected final void load(InputStream inputStream) throws IOException, SAXException
	{
		InputSource inputSource = new InputSource(inputStream);
		DocumentBuilder parser;
		try
		{
			// A fresh DocumentBuilder is made for each load, because builders are not guaranteed
			// thread-safe while the factory is shared.
			parser = m_dbFactory.newDocumentBuilder();
		}
		catch (javax.xml.parsers.ParserConfigurationException e)
		{
			throw new IllegalStateException(e);
		}
		this.m_document = parser.parse(inputSource);
	}	 
	
	public DocumentType getDocumentType()
	{
		return m_document.getDoctype();
	}	

 
	/**
	 * Get node value defined by xpath.
	 * This will return null if the node is not found, and an empty string if it has neither value nor children.
	 * @param xpath
	 */
	public String getNodeValue(String xpath)
	{
		return this.getNodeValue(xpath, null);
	}

	/**
	 * Get node value defined by xpath.
	 * This will return null if the node is not found, and an empty string if it has neither value nor children.
	 * @param xpath
	 * @param nsCtx
	 */
	public String getNodeValue(String xpath, NamespaceContext nsCtx){
		Node node = getNode(xpath, nsCtx);
		String nodeValue = null;
		if (node != null)
		{
			// Attribute and text nodes carry their own value. Elements return null, so their first
			// child's value is used instead.
			nodeValue =  node.getNodeValue();
			if (nodeValue == null)
			{
				// Node could be an element
				if (node.hasChildNodes()){
					Node firstChild = node.getFirstChild();
					// Only the first child is read: "<a>x<b/>y</a>" gives "x", and an element as
					// first child gives null.
					nodeValue = firstChild.getNodeValue();
				}
				else{
					// An empty string marks a childless node, keeping null to mean "not found".
					nodeValue = new String();
				}
			}
		}
		return nodeValue;
	}
	
	/**
	 * Get string array for nodes defined by xpath.
	 * @param xpath
	 */
	public String[] getNodeValues(String xpath)
	{
		return this.getNodeValues(xpath, null);
	}
	
	/**
	 * Get string array for nodes defined by xpath.
	 * @param xpath
	 */
	public String[] getNodeValues(String xpath, NamespaceContext nsCtx)
	{
		ArrayList<String> nodeValues = new ArrayList<String>();
		try
		{
			XPath xPath = XPATHFACTORY.newXPath();
			if (nsCtx != null){
				xPath.setNamespaceContext(nsCtx);
			}
			NodeList ns = (NodeList)xPath.evaluate(xpath, m_document, XPathConstants.NODESET);
			for (int i = 0; i < ns.getLength(); i++)
			{
				Node nextNode = ns.item(i);
				String nextNodeValue = nextNode.getNodeValue();
				if (nextNodeValue == null && nextNode.hasChildNodes()){
					Node firstChild = nextNode.getFirstChild();
					nextNodeValue = firstChild.getNodeValue();
				}
				// Nodes with no usable value are skipped, so the array can be shorter than the
				// node set. An invalid expression returns null, while no match returns an empty
				// array.
				if (nextNodeValue != null){
					nodeValues.add(nextNodeValue);	
				}
			}
		}
		catch (XPathExpressionException e)
        {
			Logger.getLogger(getClass()).debug("XPathHelper.getNode: invalid or missing xpath: \""+xpath+"\"");
			return null;
        }
        return nodeValues.toArray(new String[nodeValues.size()]);
	}
	
	/**
	 * Set the attribute defined by xpath to a new value.
	 * @param xpath
	 * @param value String to set the attribute to.
	 */
	public void setAttributeValue(String xpath, String value)
	{
		// A non-attribute match throws ClassCastException, and no match throws
		// NullPointerException.
		Attr node = (Attr) this.getNode(xpath);
		node.setValue(value);
	}
	
	/**
	 * Set node value defined by xpath.
	 * @param xpath
	 * @param value String to set the element's text to.
	 */
	public void setElementValue(String xpath, String value)
	{
		Node node = this.getNode(xpath);
		// Only the first child is set. If that child is an element, setting its value has no
		// effect under DOM rules.
		if(node.hasChildNodes()){
	      	Node childNode = node.getFirstChild ();
	        childNode.setNodeValue(value);
	    }
	    else{
	        Text textNode = m_document.createTextNode(value);
	        node.appendChild(textNode);
	    }
	}
	

	/**
	 * Get the node pointed to by xpath.
	 * @param xpath XPath pointing to element/attribute.
	 * @return node pointed to by xpath.
	 */
	public Node getNode(String xpath)
	{
		return getNode(xpath, null);
	}
	
	/**
	 * Get the node pointed to by xpath.
	 * @param xpath XPath pointing to element/attribute.
	 * @return node pointed to by xpath.
	 */
	public Node getNode(String xpath, NamespaceContext nsCtx)
	{
		try
		{
			XPath xPath = XPATHFACTORY.newXPath();
			if (nsCtx != null){
				xPath.setNamespaceContext(nsCtx);
			}
			// Returns null both when nothing matches and when the expression is invalid. The
			// latter is logged only at debug level.
			return (Node)xPath.evaluate(xpath, m_document, XPathConstants.NODE);
        }
        catch (XPathExpressionException e)
        {
			Logger.getLogger(getClass()).debug("XPathHelper.getNode: invalid or missing xpath: \""+xpath+"\"", e);
			return null;
        }
	}	
	
	/**
	 * Fallback implementation using the version-independent XPathAPI
	 * (via 'selectNodeIterator', looked up by reflection).
	 * @param xpath
	 * @return NodeIterator
	 * @deprecated use getNodeList() or other methods instead
	 */
	@Deprecated
	public NodeIterator getNodes(String xpath)
	{
		try
		{			
			Class<?> xPathApi;
			try{
				// Tries the JDK-internal copy of the class first, then the standalone Apache one.
				xPathApi = Class.forName("com.sun.org.apache.xpath.internal.XPathAPI");
			}
			catch (Exception e){
				xPathApi = Class.forName("org.apache.xpath.XPathAPI");
			}
			Method selectNodeIterator = xPathApi.getMethod("selectNodeIterator", Node.class, String.class);
			
			return (NodeIterator)selectNodeIterator.invoke(null, m_document, xpath);
        }
        catch (Exception e)
        {
			Logger.getLogger(getClass()).debug("XPathHelper.getNode: invalid or missing xpath: \""+xpath+"\"", e);
			return null;
        }
	}

	/**
	 * Get the node list pointed to by xpath.
	 * @param xpath XPath pointing to elements
	 * @return node list pointed to by xpath
	 */
	public NodeList getNodeList(String xpath)
	{
		return getNodeList(xpath, null);
	}
	
	/**
	 * Get the node list pointed to by xpath.
	 * @param xpath XPath pointing to elements
	 * @return node list pointed to by xpath
	 */
	public NodeList getNodeList(String xpath, NamespaceContext nsCtx)
	{
		NodeList nodeList = null;
		try
		{
			XPath xPath = XPATHFACTORY.newXPath();
			if (nsCtx != null){
				xPath.setNamespaceContext(nsCtx);
			}
			nodeList =  (NodeList)xPath.evaluate(xpath, m_document, XPathConstants.NODESET);
        }
        catch (XPathExpressionException e)
        {
			// The method returns null here, as opposed to an empty list when nothing matches.
			Logger.getLogger(getClass()).debug("XPathHelper.getNode: invalid or missing xpath: \""+xpath+"\"");
        }
        return nodeList;
	}	
	
	public void save() throws IOException, TransformerException
	{
		if (m_file == null)
		{
			throw new IllegalStateException();
		}
		save(m_file);
	}
	
	public void save(File file) throws IOException, TransformerException
	{
		// save(OutputStream) closes this stream when it finishes.
		save(new FileOutputStream(file));
	}
	
	public void save(OutputStream outputStream) throws IOException, TransformerException
	{
		DOMSource src = new DOMSource(this.m_document);
		// Output is always written as UTF-8 using the transformer's default settings.
		Writer out = new OutputStreamWriter(outputStream,"UTF-8");
		StreamResult dest = new StreamResult(out);
		try {
			TransformerFactory.newInstance().newTransformer().transform(src, dest);
		} finally {
			out.close();
		}
	}	
	
	public Document getDocument(){
		return this.m_document;
	}
	
	/**
	 * A simple namespace context that maps prefix to uri.
	 */
	public static final class SimpleNamespaceContext implements NamespaceContext {
         private final Map<String, String> prefixMap;
         public SimpleNamespaceContext(Map<String, String> prefixMap)
         {
             if (prefixMap == null)
             {
            	 throw new NullPointerException();
             }
             // The map is copied, so later changes to the caller's map are not seen. An unknown
             // prefix maps to null.
             this.prefixMap = new HashMap<String, String>(prefixMap);
         }
         public String getNamespaceURI(String prefix)
         {
             return prefixMap.get( prefix );
         }
         public String getPrefix(String namespaceURI)
         {
        	 // Only prefix-to-URI lookup is supported, and the reverse lookups throw.
        	 throw new UnsupportedOperationException();
         }
         public Iterator getPrefixes(String namespaceURI)
         {
        	 throw new UnsupportedOperationException();
         }
	}
}
