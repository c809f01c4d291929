package ec.com.smx.archivos4690.xmlwrapper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;
import org.xml.sax.SAXException;

/**
 * Static helpers that parse XML into JDOM documents without DTD validation.
 */
public class XMLParserActor {
	
    // FIELDS

	private static final String VALIDATION_FEATURE_ID = "http://xml.org/sax/features/validation";

	private static final String SCHEMA_VALIDATION_FEATURE_ID = "http://apache.org/xml/features/validation/schema";

	private static final String EXTERNAL_VALIDATION_SCHEMA_ID =
        "http://apache.org/xml/properties/schema/external-schemaLocation";
	//The name of the property to be used to specify the schema location.
    //The property value is a string that contains pairs of URI's: a URI
    //reference for namespace and the location of the schema document.
    //A space character separates each pair.
    protected static String xmlSchemaPath;


	private static void init() {
	}

	// External entities are never resolved while parsing.
	private static void disableExternalEntities(SAXBuilder parser) {
		parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
		parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	}

	/**
	 * Non-validating parse of a file, with external entities turned off.
	 */
	private static Document getXMLDocument(File xml) throws JDOMException,
			SAXException, IOException {
		init();
		SAXBuilder parser = new SAXBuilder(false);
		parser.setValidation(false);
		disableExternalEntities(parser);
		Document doc = parser.build(xml);
		return doc;
	}
	
	/**
	 * The default SAXBuilder is also non-validating; external entities are disabled here as well.
	 */
	public static Document getXMLDocument(InputStream xml) throws JDOMException,
	SAXException, IOException {
		init();
			SAXBuilder parser = new SAXBuilder();
			disableExternalEntities(parser);
			Document doc = parser.build(xml);
	return doc;
	}

	/**
	 * A path is wrapped in a File, so a missing file surfaces as whatever the File-based build
	 * throws.
	 */
	public static Document getXMLDocument(String xmlPath) throws JDOMException,
			SAXException, IOException {
		File f = new File(xmlPath);
		return getXMLDocument(f);
	}
	
	/**
	 * Writes the document to the given output stream.
	 *
	 */
	public static void printDocument(Document doc, OutputStream out)
			throws IOException 
	{
		XMLOutputter serializer = new XMLOutputter();
		serializer.output(doc, out);
	}
}
