package ec.com.smx.archivos4690.wrapper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.xerces.parsers.SAXParser;
import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;
import org.xml.sax.SAXException;

/**
 * XMLFactory builds Document objects from files or streams and prints them.
 */
public class XMLFactory {
	private static final String VALIDATION_FEATURE_ID        = "http://xml.org/sax/features/validation";
	private static final String SCHEMA_VALIDATION_FEATURE_ID = "http://apache.org/xml/features/validation/schema";
	// The formats carry no namespace, so the schema is given as their no-namespace schema.
	private static final String EXTERNAL_VALIDATION_SCHEMA_ID = "http://apache.org/xml/properties/schema/external-noNamespaceSchemaLocation";
	private String xmlSchemaPath;

	public XMLFactory() {
		xmlSchemaPath = null;
	}

	/**
	 ** Creates the XML Factory
	 * @param xmlSchema String location of the XML Schema that every document parsed is validated against
	 */
	public XMLFactory(String xmlSchema) {
		xmlSchemaPath = xmlSchema;
	}

	/**
	 * Get the Document object from a File
	 * @param xml
	 * @return Document
	 * @throws JDOMException
	 * @throws SAXException
	 * @throws IOException
	 */
	private Document getXMLDocument(File xml) throws JDOMException,
			SAXException, IOException {

		// The file is parsed twice. This bare Xerces pass has no handlers and only fails fast on
		// malformed XML before JDOM builds the tree. Both passes leave external general entities
		// unexpanded.
		SAXParser parser = new SAXParser();
		// external general entities are not resolved
		parser.setFeature("http://xml.org/sax/features/external-general-entities", false);

		parser.parse(xml.getPath());
		SAXBuilder builder = new SAXBuilder();
		
		// DTD validation is off unless a schema is kept; see setSchema.
		builder.setValidation(false);
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		setSchema(builder);

		Document doc = builder.build(xml);

		return doc;
	}

	/**
	 * Get the Document object from an InputStream
	 * @param xml
	 * @return Document
	 * @throws JDOMException
	 * @throws SAXException
	 * @throws IOException
	 */
	public Document getXMLDocument(InputStream xml) throws JDOMException,
			SAXException, IOException {
			
		// A stream is parsed once, with no separate well-formedness pass, because it cannot be
		// re-read.
		SAXBuilder builder = new SAXBuilder();
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		setSchema(builder);
		Document doc = builder.build(xml);

		return doc;
	}

	/**
	 * With a schema kept, the builder validates against it and fails on the first error.
	 */
	private void setSchema(SAXBuilder builder) {
		if (xmlSchemaPath == null) return;
		builder.setValidation(true);
		builder.setFeature(SCHEMA_VALIDATION_FEATURE_ID, true);
		builder.setProperty(EXTERNAL_VALIDATION_SCHEMA_ID, xmlSchemaPath);
	}

	/**
	 * Get the Document object from a String Path
	 * @param xmlPath
	 * @return Document
	 * @throws JDOMException
	 * @throws SAXException
	 * @throws IOException
	 */
	public Document getXMLDocument(String xmlPath) throws JDOMException,
			SAXException, IOException {

		// A relative path resolves against the working directory.
		File f = new File(xmlPath);

		return getXMLDocument(f);
	}

	/**
	 * Print the Document over an OutputStream
	 * @param doc
	 * @param out
	 * @throws IOException
	 */
	public static void printDocument(Document doc, OutputStream out)
			throws IOException {

		XMLOutputter serializer = new XMLOutputter();
		
		serializer.output(doc, out);
	}

}
