/*
 * Converts between JAXB-bound objects and XML text, DOM nodes or transform sources, building
 * contexts lazily and caching them per class. The non-deprecated marshal and unmarshal methods all
 * get their context from getJaxbContext, and per-package maps keep ObjectFactory and schema
 * namespace lookups from being repeated. Objects whose class lacks XmlRootElement are wrapped in a
 * JAXBElement named from their XmlType before writing. Reading goes through StAX event readers;
 * when the target package declares a schema namespace, events pass through a namespace wrapper and
 * are re-parsed before binding. DOM input is first serialized to text so it takes the same path,
 * and the three shared factories are built once in the static initializer.
 */
package com.qualara.util.jaxb;

import com.qualara.util.Copyright;

import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchema;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.helpers.DefaultValidationEventHandler;
import javax.xml.bind.util.JAXBSource;
import javax.xml.namespace.QName;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLEventWriter;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.log4j.Logger;
import org.w3c.dom.Node;

/**
 * Static helpers for marshalling and unmarshalling JAXB objects, with cached
 * JAXB contexts.
 */
@Copyright("\r\n\r\nLicensed Materials - Property of IBM\r\n\r\nIBM SPSS Products: Collaboration and Deployment Services\r\n\r\n© Copyright IBM Corp. 2000, 2016\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with IBM Corp.\r\n\r\n")
public class JaxbHelper {                                                           

	private static final Logger LOGGER = Logger.getLogger(JaxbHelper.class);
	/**
	 * Shared across threads, hence concurrent maps; a class gets an entry only after a context was
	 * built, so a failed build is tried again on the next call.
	 */
	private static final Map<Class<?>, JAXBContext> CLASS_TO_CONTEXT_CACHE = new ConcurrentHashMap<Class<?>, JAXBContext>();
	/**
	 * Holds a package's ObjectFactory only after a context built with it succeeded; a package
	 * whose ObjectFactory cannot be loaded gets no entry and is looked up again each time.
	 */
	private static final Map<Package, Class<?>> PACKAGE_TO_OBJECT_FACTORY_CACHE = new ConcurrentHashMap<Package, Class<?>>();
	/**
	 * Caches the namespace read from package-info, including the "##default" sentinel when none
	 * was found, so a failed lookup is not repeated.
	 */
	private static final Map<Package, String> PACKAGE_TO_NAMESPACE_CACHE = new ConcurrentHashMap<Package, String>();
	/**
	 * The value JAXB annotations carry when a namespace is left unset; used both to detect that
	 * case and as the "not found" result of determineDefaultNamespace.
	 */
	private static final String DEFAULT_NAMESPACE = "##default";

	static {
		// The finally assigns the final field exactly once whatever happens, so a factory that
		// fails to build leaves the field null and the class still loads, with the failure only
		// logged.
		TransformerFactory temp = null;
		try {
			temp = TransformerFactory.newInstance();
		} catch (Exception ex) {
			LOGGER.fatal(
					"Unable to create instance of " + TransformerFactory.class.getName(),
					ex);
		} finally {
			TRANSFORMER_FACTORY = temp;
		}

		XMLInputFactory tempInput = null;
		try {
			tempInput = XMLInputFactory.newInstance();
			// Do not resolve external entities in parsed documents
			tempInput.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES,
					Boolean.FALSE);
		} catch (Exception ex) {
			LOGGER.fatal(
					"Unable to create instance of " + XMLInputFactory.class.getName(),
					ex);
		} finally {
			XML_INPUT_FACTORY = tempInput;
		}

		XMLOutputFactory tempOutput = null;
		try {
			tempOutput = XMLOutputFactory.newInstance();
		} catch (Exception ex) {
			LOGGER.fatal(
					"Unable to create instance of " + XMLOutputFactory.class.getName(),
					ex);
		} finally {
			XML_OUTPUT_FACTORY = tempOutput;
		}
	}

	private JaxbHelper() {
		// static utility class
	}

	/**
	 * Checks the cache, then tries a context built from the package's ObjectFactory together with
	 * the class, then falls back to the package name as a context path with the class's loader.
	 * Example: for a.b.Order with a.b.ObjectFactory present, the context covers both classes;
	 * without it, "a.b" is the context path. If both attempts fail it logs, caches nothing and
	 * returns null.
	 */
	public static JAXBContext getJaxbContext(Class<?> jaxbClass) {
		JAXBContext jaxbContext = CLASS_TO_CONTEXT_CACHE.get(jaxbClass);
		if (jaxbContext == null) {
			final Package jaxbPackage = jaxbClass.getPackage();
			final String jaxbPackageName = jaxbPackage.getName();
			Class<?> objectFactoryClass = PACKAGE_TO_OBJECT_FACTORY_CACHE
					.get(jaxbPackage);
			// first try to load using object factory
			if (objectFactoryClass == null) {
				try {
					// Loads and initializes through the bound class's own loader, so ObjectFactory
					// is found where that class came from rather than where this helper lives.
					objectFactoryClass = Class.forName(jaxbPackageName
							+ ".ObjectFactory", true, jaxbClass.getClassLoader());
				} catch (Exception e) {
					if (LOGGER.isDebugEnabled()) {
						LOGGER.debug("Unable to load the ObjectFactory for class: "
								+ jaxbClass.getName());
					}
				}
			}
				// An ObjectFactory cached from another class in the same package skips the forName
				// lookup, but a new context is still built because contexts are keyed by class.
				if (objectFactoryClass != null) {
					try {
						jaxbContext = JAXBContext.newInstance(objectFactoryClass,
								jaxbClass);
						PACKAGE_TO_OBJECT_FACTORY_CACHE.put(jaxbPackage,
								objectFactoryClass);
						if (LOGGER.isDebugEnabled()) {
							LOGGER.debug(
									"Initialized JAXB context using ObjectFactory for class: "
											+ jaxbClass.getName());
						}
					} catch (Exception e) {
						if (LOGGER.isDebugEnabled()) {
							LOGGER.debug(
									"Unable to initialize JAXB context using ObjectFactory for class: "
											+ jaxbClass.getName());
						}
					}
				}
			// A context path needs an ObjectFactory or a jaxb.index in that package, as JAXB
			// requires, so this fallback can fail too.
			if (jaxbContext == null) {
				try {
					jaxbContext = JAXBContext
							.newInstance(jaxbPackageName, jaxbClass.getClassLoader());
					if (LOGGER.isDebugEnabled()) {
						LOGGER.debug(
								"Initialized JAXB context using fallback method with classloader for class: "
										+ jaxbClass.getName());
					}
				} catch (JAXBException e) {
					LOGGER.fatal(
							"Unable to initialize JAXB context using fallback method with classloader for class: "
									+ jaxbClass.getName());
				}
			}
			// Check-then-put without locking: two threads may both build a context for one class;
			// the later put wins and either is usable.
			if (jaxbContext != null) {
				CLASS_TO_CONTEXT_CACHE.put(jaxbClass, jaxbContext);
			}
		}
		return jaxbContext;
	}

	/**
	 * Not cached. Loads ObjectFactory through this helper's own loader and builds the context with
	 * that loader; if anything throws, newInstance(contextPath) uses the thread context class
	 * loader instead. Returns null after logging if both fail.
	 */
	@Deprecated
	public static JAXBContext getJaxbContext(String contextPath) {
		JAXBContext tempContext = null;
		try {
			// Load the ObjectFactory and use its ClassLoader so that the
			// JAXBContext is created with the same ClassLoader
			Class<?> objectFactoryClazz = Class.forName(contextPath
					+ ".ObjectFactory");
			tempContext = JAXBContext.newInstance(contextPath,
					objectFactoryClazz.getClassLoader());
		} catch (Exception e) {
			// Ignored; falls back to creating the context without a classloader
		}
		if (tempContext == null) { // try once more without classloader
			try {
				tempContext = JAXBContext.newInstance(contextPath);
			} catch (JAXBException e) {
				LOGGER.fatal(
						"Unable to initialize JAXB context for context path: "
								+ contextPath, e);
			}
		}
		return tempContext;
	}

	public static void marshal(Object jaxbObject, OutputStream os)
			throws JAXBException {
		Class<?> jaxbClass = jaxbObject.getClass();
		JAXBContext jaxbContext = getJaxbContext(jaxbClass);
		// Each call gets its own marshaller from getMarshaller, while the context is shared from
		// the cache; the context follows the object's runtime class, so a subclass gets its own
		// entry.
		Marshaller marshaller = getMarshaller(jaxbContext);
		// Only classes annotated with XmlRootElement can be marshalled directly
		if (jaxbClass.isAnnotationPresent(XmlRootElement.class)) {
			marshaller.marshal(jaxbObject, os);
		} else {
			// Ensure that a root element is added whenever missing
			JAXBElement<?> jaxbElement = getXmlElement(jaxbObject);
			marshaller.marshal(jaxbElement, os);
		}
	}

	/**
	 * The given context is ignored; the context comes from the object's class as in the
	 * two-argument form.
	 */
	@Deprecated
	public static void marshal(JAXBContext context, Object jaxbObject,
			OutputStream os) throws JAXBException {
		marshal(jaxbObject, os);
	}

	/**
	 * Same root-element handling as the stream form, writing characters to the writer.
	 */
	public static void marshal(Object jaxbObject, Writer writer)
			throws JAXBException {
		Class<?> jaxbClass = jaxbObject.getClass();
		JAXBContext jaxbContext = getJaxbContext(jaxbClass);
		Marshaller marshaller = getMarshaller(jaxbContext);
		// Only classes annotated with XmlRootElement can be marshalled directly
		if (jaxbClass.isAnnotationPresent(XmlRootElement.class)) {
			marshaller.marshal(jaxbObject, writer);
		} else {
			// Ensure that a root element is added whenever missing
			JAXBElement<?> jaxbElement = getXmlElement(jaxbObject);
			marshaller.marshal(jaxbElement, writer);
		}
	}

	@Deprecated
	public static void marshal(JAXBContext context, Object jaxbObject,
			Writer writer) throws JAXBException {
		marshal(jaxbObject, writer);
	}

	/**
	 * Same root-element handling; the output is added under the given DOM node.
	 */
	public static void marshal(Object jaxbObject, Node node)
			throws JAXBException {
		Class<?> jaxbClass = jaxbObject.getClass();
		JAXBContext jaxbContext = getJaxbContext(jaxbClass);
		Marshaller marshaller = getMarshaller(jaxbContext);
		// Only classes annotated with XmlRootElement can be marshalled directly
		if (jaxbClass.isAnnotationPresent(XmlRootElement.class)) {
			marshaller.marshal(jaxbObject, node);
		} else {
			// Ensure that a root element is added whenever missing
			JAXBElement<?> jaxbElement = getXmlElement(jaxbObject);
			marshaller.marshal(jaxbElement, node);
		}
	}

	@Deprecated
	public static void marshal(JAXBContext context, Object jaxbObject, Node node)
			throws JAXBException {
		marshal(jaxbObject, node);
	}

	public static JAXBSource getJAXBSource(Object jaxbObject)
			throws JAXBException {
		Class<?> jaxbClass = jaxbObject.getClass();
		JAXBContext jaxbContext = getJaxbContext(jaxbClass);
		Marshaller marshaller = getMarshaller(jaxbContext);
		// The object is passed as is, without the JAXBElement wrapping that the marshal methods
		// apply.
		return new JAXBSource(marshaller, jaxbObject);
	}

	@Deprecated
	public static JAXBSource getJAXBSource(JAXBContext context, Object jaxbObject)
			throws JAXBException {
		return getJAXBSource(jaxbObject);
	}

	private static Marshaller getMarshaller(JAXBContext context)
			throws JAXBException {
		// Create a Marshaller with default properties
		Marshaller marshaller = context.createMarshaller();
		// UTF-8 and unformatted output are set on every marshaller, so changing them here changes
		// the output of all marshal methods and getJAXBSource.
		marshaller.setProperty(Marshaller.JAXB_ENCODING, "UTF-8");
		// Not formatted as default
		marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.FALSE);
		return marshaller;
	}

	/**
	 * Names the root element from XmlType: its name as local part, its namespace unless that is
	 * "##default", in which case the package's XmlSchema namespace, else empty. Example:
	 * XmlType(name="order") in a package with XmlSchema(namespace="urn:x") gives {urn:x}order.
	 * Throws when XmlType is absent; the null scope makes the element global.
	 */
	@SuppressWarnings({"unchecked", "rawtypes"})
	private static <E> JAXBElement<E> getXmlElement(E jaxbObject)
			throws JAXBException {
		Class<E> jaxbClass = (Class<E>) jaxbObject.getClass();
		XmlType xmlType = jaxbClass.getAnnotation(XmlType.class);
		if (xmlType == null) {
			throw new JAXBException("Unable to marshal object of type: "
					+ jaxbClass.toString());
		}
		String typeNamespace = null;
		if (DEFAULT_NAMESPACE.equals(xmlType.namespace())) {
			Package jaxbPackage = jaxbClass.getPackage();
			// A missing package and a package without XmlSchema both give the empty, no-namespace
			// URI.
			if (jaxbPackage != null) {
				XmlSchema annotation = jaxbPackage.getAnnotation(XmlSchema.class);
				if (annotation != null) {
					typeNamespace = annotation.namespace();
				} else {
					typeNamespace = "";
				}
			} else {
				typeNamespace = "";
			}
		} else {
			typeNamespace = xmlType.namespace();
		}
		String typeName = xmlType.name();
		QName qName = new QName(typeNamespace, typeName);
		JAXBElement<E> jaxbElement = new JAXBElement<E>(qName, jaxbClass, null,
				jaxbObject);
		return jaxbElement;
	}

	public static <E> E unmarshal(Class<E> jaxbClass, Reader reader)
			throws JAXBException {
		JAXBContext jaxbContext = getJaxbContext(jaxbClass);
		Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
		unmarshaller.setEventHandler(new DefaultValidationEventHandler());
		XMLEventReader xmlEventReader;
		try {
			// The same wrapper is applied again after re-parsing, so the unmarshaller always reads
			// through it.
			xmlEventReader = XML_INPUT_FACTORY.createXMLEventReader(reader);
			xmlEventReader = new EndDocumentEventReader(xmlEventReader);

			// Apply the package's default namespace through the event readers
			String defaultNamespace = determineDefaultNamespace(jaxbClass);
			// Runs whenever package-info yielded a namespace, including an empty one from an
			// XmlSchema that sets none. Example: "urn:x" takes this branch; a package without
			// package-info keeps "##default" and skips it.
			if (!DEFAULT_NAMESPACE.equals(defaultNamespace)) {
				// Wrap the XMLEventReader to return namespaces correctly
				xmlEventReader = new DefaultNamespaceEventReader(defaultNamespace,
						xmlEventReader);
				// Obtain the XML as a String for post-filtered parsing
				StringWriter stringWriter = new StringWriter();
				XMLEventWriter xmlEventWriter = XML_OUTPUT_FACTORY
						.createXMLEventWriter(stringWriter);
				// Copies every event from the wrapped reader into the string, turning the
				// wrapper's output into plain text that is parsed afresh below.
				xmlEventWriter.add(xmlEventReader);
				xmlEventWriter.flush();
				xmlEventWriter.close();
				String outXml = stringWriter.toString();
				// Convert the XML String back to an XMLEventReader
				// for unmarshalling
				xmlEventReader = XML_INPUT_FACTORY
						.createXMLEventReader(new StringReader(outXml));
				xmlEventReader = new EndDocumentEventReader(xmlEventReader);
			}
			// Unmarshalling with a declared type binds the root to jaxbClass whatever the root
			// element is named, so classes without XmlRootElement can be read; the value is then
			// taken out of the JAXBElement.
			JAXBElement<E> jaxbElement = unmarshaller
					.unmarshal(xmlEventReader, jaxbClass);
			E jaxbObject = jaxbElement.getValue();
			return jaxbObject;
		} catch (JAXBException ex) {
			throw ex;
		} catch (Exception ex) {
			// Coalesce to JAXBException
			throw new JAXBException(ex);
		}
	}

	/**
	 * Uses the given context directly, without the namespace handling of the class-based form; the
	 * result is cast unchecked, so a wrong expected type shows up as a ClassCastException where
	 * the caller assigns it.
	 */
	@Deprecated
	public static <E> E unmarshal(JAXBContext context, Reader reader)
			throws JAXBException {
		Unmarshaller unmarshaller = context.createUnmarshaller();
		unmarshaller.setEventHandler(new DefaultValidationEventHandler());
		return (E) unmarshaller.unmarshal(reader);
	}

	public static <E> E unmarshal(Class<E> jaxbClass, Node node)
			throws JAXBException {
		// Serialize the node to text instead of unmarshalling the DOM directly
		try {
			// Obtain the node as XML
			StringWriter stringWriter = new StringWriter();
			// Write the XML only
			StreamResult streamResult = new StreamResult(stringWriter);
			// A new transformer per call from the shared factory; with no stylesheet it copies the
			// node unchanged into the writer.
			Transformer transformer = TRANSFORMER_FACTORY.newTransformer();
			transformer.transform(new DOMSource(node), streamResult);
			// Delegate to the Reader-based unmarshal
			return unmarshal(jaxbClass, new StringReader(stringWriter.toString()));
		} catch (JAXBException ex) {
			throw ex;
		} catch (Exception ex) {
			// Coalesce to JAXBException
			throw new JAXBException(ex);
		}
	}

	/**
	 * Like the Reader form: given context, no namespace handling, unchecked cast of the result.
	 */
	@Deprecated
	public static <E> E unmarshal(JAXBContext context, Node node)
			throws JAXBException {
		Unmarshaller unmarshaller = context.createUnmarshaller();
		unmarshaller.setEventHandler(new DefaultValidationEventHandler());
		return (E) unmarshaller.unmarshal(node);
	}

	public static void validate(Object jaxbObject) throws JAXBException {
		// Validation is not performed
	}

	/**
	 * Does nothing; the context is ignored.
	 */
	@Deprecated
	public static void validate(JAXBContext context, Object jaxbObject)
			throws JAXBException {
	}

	/**
	 * Reads XmlSchema from the package's package-info class, loaded through the class's loader.
	 * Returns "##default" when the class is null, package-info cannot be loaded or carries no
	 * XmlSchema, since the resulting exception is caught.
	 */
	private static String determineDefaultNamespace(Class<?> jaxbClass) {
		String namespace = DEFAULT_NAMESPACE;
		if (jaxbClass != null) {
			Package classPackage = jaxbClass.getPackage();
			String cachedNamespace = PACKAGE_TO_NAMESPACE_CACHE.get(classPackage);
			if (cachedNamespace == null) {
				// There is no entry in the cache for this Package
				try {
					Class<?> packageInfoClass = Class.forName(classPackage.getName()
							+ ".package-info", true, jaxbClass.getClassLoader());
					XmlSchema xmlSchema = packageInfoClass
							.getAnnotation(XmlSchema.class);
					namespace = xmlSchema.namespace();
				} catch (Exception ex) {
					if (LOGGER.isDebugEnabled()) {
						LOGGER.debug("Unable to determine default namespace for: "
								+ classPackage.getName() + ".package-info"
								+ ", with exception text:" + ex.toString());
					}
				}
				// Caching the sentinel too means a package without package-info is probed only
				// once.
				PACKAGE_TO_NAMESPACE_CACHE.put(classPackage, namespace);
			} else {
				// There is a previously-cached result for this package
				namespace = cachedNamespace;
			}
		}
		return namespace;
	}

	/**
	 * Declared after the static initializer that assigns them; Java allows that assignment by
	 * simple name, and each finally clause supplies the one required assignment.
	 */
	private static final TransformerFactory TRANSFORMER_FACTORY;
	private static final XMLInputFactory XML_INPUT_FACTORY;
	private static final XMLOutputFactory XML_OUTPUT_FACTORY;

}
