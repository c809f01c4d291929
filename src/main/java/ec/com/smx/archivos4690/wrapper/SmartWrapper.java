package ec.com.smx.archivos4690.wrapper;

import ec.com.smx.archivos4690.exceptions.SmartException;
import ec.com.smx.archivos4690.field.SmartField;
import ec.com.smx.archivos4690.logger.SmartLogger;
import ec.com.smx.archivos4690.properties.SmartPropertySet;
import ec.com.smx.archivos4690.record.SmartRecord;
import ec.com.smx.archivos4690.recordset.SmartRecordSet;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.XMLOutputter;

/**
 * SmartWrapper is the class that makes the <b>Smart Record File</b> that are defined in an XML File called <b>Smart Wrapper</b>. <br>
 * The <b>Smart Wrapper</b> is an XML file that represents the structure of a Smart Record File. <br>
 * It use the<a href=SmartRecord.html> <b>SmartRecord</b></a> and
 * <a href=SmartField.html> <b>SmartField</b></a> classes to implement Smart Records, or Smart Records Files. <br><br>
 * This class uses extensively the <b>WStecl4690.dtd</b> file that is described at <a href=../../../../recordFilesWrapper.html>recordFilesWrapper</a>.
 * It is important to read it because is the main file that specify how to make the <b>Smart Records Wrapper</b> File (XML)
 * to generate the structure of a Smart Record File. <br>
 * <li> <a href=#getRecords()>getRecords() : SmartRecordSet</a>
 * <br> Get the SmartRecordSet instance in the Wrapper
 * <li> <a href=#getAnonymous()>getAnonymous() : SmartRecord</a>
 * <br> Get the anonymous SmartRecord that represents the anonymous Subrecord of the SmartRecordSet instance
 * <li> <a href=#setAnonymous(ec.com.smx.archivos4690.record.SmartRecord)>setAnonymous(record : SmartRecord)</a>
 * <br> Set the anonymous SmartRecord that represents the anonymous Subrecord of the SmartRecordSet instance
 * <li> <a href=#startParams()>startParams()</a>
 * <br> Initialize some configuration params for the SmartRecord
 * <li> <a href=#startParams(java.lang.String)>startParams(xmlFilePath : String)</a>
 * <br> Initialize some configuration params for the SmartRecord using the path of the file
 * <li> <a href=#startParams(java.io.InputStream)>startParams(inputStreamFile : InputStream)</a>
 * <br> Initialize some configuration params for the SmartRecord using an input stream against the similar file
 * <li> <a href=#saveWrapper(java.lang.String, java.lang.String[])>saveWrapper(file : String, headers : String[])</a>
 * <br> Saves the configuration of the SmartRecord in a String File (WStecl4690.xml similar file) with tags if it is necessary
 * <li> <a href=#getLogger()>getLogger() : SmartLogger</a>
 * <br> Get the SmartLogger instance that has been set
 * <li> <a href=#setLogger(ec.com.smx.archivos4690.logger.SmartLogger)>setLogger(logger : SmartLogger)</a>
 * <br> Set the SmartLogger instance that the Wrapper file will use
 * <li> <a href=#setRecords(ec.com.smx.archivos4690.recordset.SmartRecordSet)>setRecords(records : SmartRecordSet)</a>
 * <br> Set the SmartRecordSet instance for WStecl4690.xml Wrapper File
 * <li> <a href=#getProperty(java.lang.String)>getProperty(key : String) : Object</a>
 * <br> Get the property value for the key that has been set
 * <li> <a href=#getProperties()>getProperties() : Object[][]</a>
 * <br> Get all Wrapper's properties that has been set in a bidimensional Object Array
 * <li> <a href=#setProperties(java.lang.Object[][])>setProperties(properties : Object[][])</a>
 * <br> Set the properties using an bidimensional Object Array
 * @see ec.com.smx.archivos4690.field.SmartField
 * @see ec.com.smx.archivos4690.record.SmartRecord
 */
public class SmartWrapper {

	/**
	 * Tag name used both to find the module when loading and to wrap the output when saving.
	 */
	private final String			SmartRecordModuleTag	= "SmartModule";

	private SmartRecordSet			records;
	private SmartRecord				anonymous;
	private SmartPropertySet		properties;
	private XMLFactory				xmlFactory;
	private SmartLogger				logger;

	/**
	 * Create and initialize the SmartWrapper to create the Smart Record Files with its structures.
	 * @see ec.com.smx.archivos4690.record.SmartRecord
	 */
	public SmartWrapper() {
		xmlFactory = new XMLFactory();
		properties = new SmartPropertySet();
	}

	/**
	 ** Creates the SmartWrapper passing the given XMLSchema path to its XML factory
	 * @param xmlSchema String
	 */
	public SmartWrapper(String xmlSchema) {
		xmlFactory = new XMLFactory(xmlSchema);
		properties = new SmartPropertySet();
	}

	/**
	 * Get the SmartLogger instance that has been set in the wrapper
	 * @return SmartLogger
	 */
	public SmartLogger getLogger() {
		return logger;
	}

	/**
	 * Get the SmartRecordSet instance in the Wrapper
	 * @return SmartRecordSet
	 * @see ec.com.smx.archivos4690.record.SmartRecord
	 * @see ec.com.smx.archivos4690.field.SmartField
	 */
	public SmartRecordSet getRecords() {
		return records;
	}

	/**
	 * Get the anonymous SmartRecord that represents the anonymous Subrecord of the SmartRecordSet instance
	 * @return SmartRecord
	 */
	public SmartRecord getAnonymous() {
		return anonymous;
	}

	/**
	 * Get the property value of the key property tha has been set for the Wrapper
	 * @param key
	 * @return Object
	 */
	public Object getProperty(String key) {
		return properties.getProperty(key);
	}

	/**
	 * Get all the properties that has been set for the Wrapper in a Object bidimensional Array
	 * @return Object[][]
	 */
	public Object[][] getProperties() {
		return properties.getProperties();
	}

	/**
	 * Set a property for the Wrapper
	 * @param key String property name
	 * @param value Object value
	 */
	public void setProperty(String key, Object value) {
		properties.setProperty(key, value);
	}

	/**
	 * Set all properties for the Wrapper in a bidimensional Object Array, each element in the First Dimension has 
	 * two elements, the first one is the key and the second one is the value of the property
	 * @param properties
	 */
	public void setProperties(Object[][] properties) {
		this.properties.setProperties(properties);
	}

	/**
	 * Set the SmartLogger instance to the wrapper
	 * @param logger SmartLogger
	 */
	public void setLogger(SmartLogger logger) {
		this.logger = logger;
	}

	/**
	 * Set the SmartRecordSet instance for WStecl4690.xml Wrapper File
	 * @param records SmartRecordSet
	 */
	public void setRecords(SmartRecordSet records) {
		this.records = records;
	}

	/**
	 * Set the anonymous SmartRecord that represents the anonymous Subrecord of the SmartRecordSet instance
	 * @param anonymous SmartRecord
	 */
	public void setAnonymous(SmartRecord anonymous) {
		this.anonymous = anonymous;
	}

	/**
	 * Initialize some configuration params for the SmartRecord
	 * @throws Exception
	 */
	public void startParams() throws Exception {
		// Loads the default configuration from the TLog.xml resource on the classpath.
		startParams(this.getClass().getResourceAsStream("/ec/com/smx/archivos4690/xml/TLog.xml"));
	}

	/**
	 * Initialize some configuration params for the SmartRecord using the path of the file
	 * @param xmlPath
	 * @throws Exception
	 * @see <a href=../../../../recordFilesWrapper.html>recordFilesWrapper</a> to get the XML File explained
	 */
	public void startParams(String xmlPath) throws Exception {
		// Tries the path as a file first. On any failure it retries it as a classpath resource
		// from the root, so "a/b.xml" becomes "/a/b.xml". If the retry also fails, its exception
		// propagates and the first one is lost.
		try {
			Document document = xmlFactory.getXMLDocument(xmlPath);
			startParams(document);
		} catch (Exception e) { // try again as a classpath resource
			Document document = xmlFactory.getXMLDocument(this.getClass().getResourceAsStream("/" + xmlPath));
			startParams(document);
		}
	}

	/**
	 * Initialize some configuration params for the SmartRecord using an input stream against the WStecl4690.xml file
	 * @param xml InputStream
	 * @throws Exception
	 * @see <a href=../../../../recordFilesWrapper.html>recordFilesWrapper</a> to get the XML File explained
	 */
	public void startParams(InputStream xml) throws Exception {

		Document document = xmlFactory.getXMLDocument(xml);
		startParams(document);
	}

	/**
	 * Order matters here. Params come first, then the logger, then the record set. The record set
	 * must exist before any record is built, because createSmartRecord reads records.getId().
	 */
	private void startParams(Document document) throws Exception {

		Element smartRecordModuleTag = searchSmartModule(document);

		// The module may sit at any depth, but the document must contain one.
		if (smartRecordModuleTag == null) { throw new Exception("XML wrapper file doesn't has the <" + SmartRecordModuleTag + "> tag"); }

		// Parameters Tag (see the DTD)
		Element smartRecordModuleConfigParamsTag = smartRecordModuleTag.getChild("SmartParams");

		Element smartRecordModuleConfigParamTag = null;
		if (smartRecordModuleConfigParamsTag != null) {
			List smartRecordModuleConfigParamsList = smartRecordModuleConfigParamsTag.getChildren("SmartParam");

			for (int i = 0; i < smartRecordModuleConfigParamsList.size(); i++) {
				smartRecordModuleConfigParamTag = (Element) smartRecordModuleConfigParamsList.get(i);
				// Values are stored as the raw attribute strings, or null when the value attribute
				// is missing.
				setProperty(smartRecordModuleConfigParamTag.getAttributeValue("name"), smartRecordModuleConfigParamTag.getAttributeValue("value"));
			}

		}

		// Logger
		createSmartLogger(smartRecordModuleTag);

		// SmartRecordSet takes precedence, and SmartRecords is accepted as an alternative name. If
		// neither exists, records, anonymous and the record list keep whatever they held before.
		Element smartRecordsTag = smartRecordModuleTag.getChild("SmartRecordSet");

		if (smartRecordsTag == null) {
			smartRecordsTag = smartRecordModuleTag.getChild("SmartRecords");
		}

		// Replaces any earlier record set, so records loaded by a previous call are dropped.
		createSmartRecords(smartRecordsTag);

		if (smartRecordsTag != null) {
			Element anonymousRecordTag = smartRecordsTag.getChild("Anonymous");
			// With no Anonymous child this sets anonymous to null, and saveWrapper then cannot
			// run.
			anonymous = createSmartRecord(anonymousRecordTag);

			List smartRecordsList = smartRecordsTag.getChildren("SmartRecord");

			if (smartRecordsList != null) {

				for (int i = 0; i < smartRecordsList.size(); i++) {
					// Records are added in document order.
					records.addRecord(createSmartRecord((Element) smartRecordsList.get(i)));
				}
			}
		}

	}

	/**
	 * Always installs a new SmartLogger, even without a SmartLogger tag, so a logger set earlier
	 * with setLogger is replaced. Each attribute is read in its own try. A missing or non-numeric
	 * value keeps that setting's default and does not stop the others.
	 */
	private void createSmartLogger(Element smartRecordModuleTag) {
		logger = new SmartLogger();

		Element loggerTag = smartRecordModuleTag.getChild("SmartLogger");

		if (loggerTag == null) return;

		try {
			logger.setSize(Integer.parseInt(loggerTag.getAttributeValue("maxLength")));
		} catch (Exception e) {}

		try {
			logger.setControlFile(loggerTag.getAttributeValue("ctrlFile"));
		} catch (Exception e) {}

		try {
			logger.setErrorFile(loggerTag.getAttributeValue("errorFile"));
		} catch (Exception e) {}

		List loggerParamsList = loggerTag.getChildren("property");
		Element loggerPropertyTag = null;
		if (loggerParamsList != null) {
			for (int i = 0; i < loggerParamsList.size(); i++) {
				loggerPropertyTag = (Element) loggerParamsList.get(i);
				try {
					// Boolean.valueOf gives true only for "true" in any case; anything else,
					// including a missing value, gives false.
					logger.setProperty(loggerPropertyTag.getAttributeValue("name"), Boolean.valueOf(loggerPropertyTag.getAttributeValue("value")));
				} catch (Exception e) {}
			}
		}

	}

	private void createSmartRecords(Element smartRecordsTag) throws Exception {
		if (smartRecordsTag == null) return;

		records = new SmartRecordSet();

		// The id is optional. If it is missing, non-numeric or negative, the set keeps its default
		// id.
		try {
			String id = smartRecordsTag.getAttributeValue("id");
			int idNumber = Integer.valueOf(id).intValue();
			if (idNumber >= 0) records.setId(idNumber);
		} catch (Exception e) {}

	}

	/**
	 * Builds a record and, recursively, its fields and subrecords. Every record at every depth
	 * gets the id of the enclosing record set. Returns null for a null tag.
	 */
	private SmartRecord createSmartRecord(Element smartRecordTag) throws Exception {
		if (smartRecordTag == null) return null;

		SmartRecord record = new SmartRecord(records.getId());
		record.setName(smartRecordTag.getAttributeValue("name"));
		try {
			// Boolean.valueOf never throws, so these try blocks only guard the setters. A missing
			// flag becomes false.
			record.setRequired(Boolean.valueOf(smartRecordTag.getAttributeValue("required")).booleanValue());
		} catch (Exception e) {}

		try {
			record.setReturnable(Boolean.valueOf(smartRecordTag.getAttributeValue("returnable")).booleanValue());
		} catch (Exception e) {}

		try {
			record.setBeforeRecordType(smartRecordTag.getAttributeValue("beforeRecordType"));
		} catch (Exception e) {}

		try {
			record.setJustBefore(Boolean.valueOf(smartRecordTag.getAttributeValue("justBefore")).booleanValue());
		} catch (Exception e) {}

		try {
			record.setFusionWithJustBeforeRecord(Boolean.valueOf(smartRecordTag.getAttributeValue("fusionWithJustBeforeRecord")).booleanValue());
		} catch (Exception e) {}

		try {
			record.setAfterRecordType(smartRecordTag.getAttributeValue("afterRecordType"));
		} catch (Exception e) {}

		List smartRecordTagAttributes = smartRecordTag.getAttributes();
		Attribute attribute;

		// Every attribute is also kept as a property, including the ones mapped above.
		// createElement writes them back, so a loaded record round-trips its original attribute
		// text.
		for (int i = 0; i < smartRecordTagAttributes.size(); i++) {
			attribute = (Attribute) smartRecordTagAttributes.get(i);
			record.setProperty(attribute.getName(), attribute.getValue());
		}

		// The anonymous record carries only attributes. Fields and nested records under it are not
		// read.
		if (smartRecordTag.getName().equals("Anonymous")) return record;

		List smartFieldList = null;

		// With fieldFile, the fields come from the first SmartRecord element found in that file,
		// and inline SmartField children are ignored.
		if (smartRecordTag.getAttributeValue("fieldFile") != null) {
			smartFieldList = getFieldListFromFile(smartRecordTag.getAttributeValue("fieldFile"), "SmartRecord");
		} else {
			smartFieldList = smartRecordTag.getChildren("SmartField");
		}
		// This is null only when fieldFile names a file without a SmartRecord element. Without
		// fieldFile, an empty child list is accepted and gives a record with no fields.
		if (smartFieldList == null) { throw new Exception("The record " + record.getName() + " not has the ID field."); }

		for (int i = 0; i < smartFieldList.size(); i++) {
			record.addField(createSmartField((Element) smartFieldList.get(i)));
		}

		List smartSubRecordsList = smartRecordTag.getChildren("SmartRecord");

		if (smartSubRecordsList != null) {

			for (int i = 0; i < smartSubRecordsList.size(); i++) {
				// Nested records recurse with no depth limit and share the same set id.
				record.addRecord(createSmartRecord((Element) smartSubRecordsList.get(i)));
			}
		}
		return record;

	}

	/**
	 * The path is read from the file system only, with no classpath retry. Each reference parses
	 * the file again.
	 */
	private List getFieldListFromFile(String xmlPath, String element) throws Exception {
		Document document = xmlFactory.getXMLDocument(xmlPath);
		return getFieldListFromFile(document, element);
	}

	private List getFieldListFromFile(Document document, String element) throws Exception {
		Element smartRecord = searchElement(document, element);
		if (smartRecord == null) return null;
		return smartRecord.getChildren("SmartField");

	}

	private SmartField createSmartField(Element smartFieldTag) throws Exception {
		if (smartFieldTag == null) return null;

		SmartField field = new SmartField();
		field.setName(smartFieldTag.getAttributeValue("name"));

		try {
			field.setType(smartFieldTag.getAttributeValue("type"));
		} catch (Exception e) {}

		try {
			field.setReturnPacked(Boolean.valueOf(smartFieldTag.getAttributeValue("returnPacked")).booleanValue());
		} catch (Exception e) {}

		try {
			field.setPacked(Boolean.valueOf(smartFieldTag.getAttributeValue("packed")).booleanValue());
		} catch (Exception e) {}

		try {
			// A missing packedState follows the packed flag, since saveWrapper leaves it out when
			// the two match.
			field.setPackedState(Boolean.valueOf(smartFieldTag.getAttributeValue("packedState", String.valueOf(field.isPacked()))).booleanValue());
		} catch (Exception e) {
			field.setPackedState(field.isPacked());
		}

		try {
			field.setVariableSize(Boolean.valueOf(smartFieldTag.getAttributeValue("variableSize")).booleanValue());
		} catch (Exception e) {}

		try {
			// A missing or non-numeric size or presicion leaves the SmartField default.
			field.setSize(Integer.valueOf(smartFieldTag.getAttributeValue("size")).intValue());
		} catch (Exception e) {}

		try {
			field.setPresicion(Integer.valueOf(smartFieldTag.getAttributeValue("presicion")).intValue());
		} catch (Exception e) {}

		try {
			field.setRequired(Boolean.valueOf(smartFieldTag.getAttributeValue("required")).booleanValue());
		} catch (Exception e) {}

		try {
			field.setReturnable(Boolean.valueOf(smartFieldTag.getAttributeValue("returnable")).booleanValue());
		} catch (Exception e) {}

		try {
			field.setNotReturnableValue(smartFieldTag.getAttributeValue("notReturnableValue"));
		} catch (Exception e) {}

		try {
			field.setPossibleValues(smartFieldTag.getAttributeValue("possibleValues"));
		} catch (Exception e) {}

		try {
			field.setValue(smartFieldTag.getAttributeValue("value"));
		} catch (Exception e) {}

		List smartFieldTagAttributes = smartFieldTag.getAttributes();
		Attribute attribute;

		// As with records, all attributes are kept as properties and written back on save.
		for (int i = 0; i < smartFieldTagAttributes.size(); i++) {
			attribute = (Attribute) smartFieldTagAttributes.get(i);
			field.setProperty(attribute.getName(), attribute.getValue());
		}

		List smartSubFieldsList = null;

		// With fieldFile, the sub-fields are the SmartField children of the first SmartField
		// element found in that file.
		if (smartFieldTag.getAttributeValue("fieldFile") != null) {
			smartSubFieldsList = getFieldListFromFile(smartFieldTag.getAttributeValue("fieldFile"), "SmartField");
		} else {
			smartSubFieldsList = smartFieldTag.getChildren("SmartField");
		}
		if (smartSubFieldsList != null) {

			for (int i = 0; i < smartSubFieldsList.size(); i++) {
				field.addField(createSmartField((Element) smartSubFieldsList.get(i)));
			}
		}
		return field;
	}

	private Element searchElement(Document document, String elementName) {
		Element root = document.getRootElement();
		return searchElementInTag(root, elementName);
	}

	/**
	 * @param e
	 *                element that start the search
	 * @param elementName
	 *                name of the element to find
	 * @return the first element with that name, or null
	 **/
	public Element searchElementInTag(Element e, String elementName) {

		// This is a depth-first pre-order search. The start element itself is tested first, and
		// the first match in document order wins.
		if (e.getName().equals(elementName)) return e;
		List tagList = e.getChildren();

		for (int i = 0; i < tagList.size(); i++) {
			Element tagElement = (Element) tagList.get(i);
			Element tagSubElement = searchElementInTag(tagElement, elementName);
			if (tagSubElement != null) return tagSubElement;
		}

		return null;
	}

	private Element searchSmartModule(Document document) {
		Element root = document.getRootElement();
		return searchSmartModuleInTag(root);
	}

	/**
	 * @param e
	 *                element that start the search
	 * @return SmartRecord configuration Module, or null
	 **/
	public Element searchSmartModuleInTag(Element e) {

		// The same search as searchElementInTag, fixed to the module tag name.
		if (e.getName().equals(SmartRecordModuleTag)) return e;
		List tagList = e.getChildren();

		for (int i = 0; i < tagList.size(); i++) {
			Element tagElement = (Element) tagList.get(i);
			Element tagSubElement = searchSmartModuleInTag(tagElement);
			if (tagSubElement != null) return tagSubElement;
		}

		return null;
	}

	/**
	 * Saves the configuration of the SmartRecord in a String File (WStecl4690.xml similar file) with tags if it is necessary
	 * 
	 * @param file
	 *                File's name to save
	 * @param headers
	 *                Tags that the SmartModule is inner as follows:
	 *                <li>headers[0] is for the out tag
	 *                <li>headers[headers.length - 1] is for the inner tag
	 * @throws SmartException
	 */
	public void saveWrapper(String file, String[] headers) throws SmartException {
		// This requires records, anonymous and logger to be set, as they are after a successful
		// startParams. Any that is null raises an exception.
		Document document = new Document();
		Element root = null, current = null, e;

		// A non-null headers needs at least one entry. For example, {"A","B"} produces
		// <A><B><SmartModule>…</SmartModule></B></A>.
		if (headers != null) {
			root = new Element(headers[0]);
			current = root;
			for (int i = 1; i < headers.length; i++) {
				e = new Element(headers[i]);
				current.addContent(e);
				current = e;
			}
			e = new Element(SmartRecordModuleTag);
			current.addContent(e);
			current = e;
		} else {
			root = new Element(SmartRecordModuleTag);
			current = root;
		}

		setParamsElement(current);
		setLoggerElement(current);

		// Always written as SmartRecordSet, even when the source used SmartRecords.
		Element recordsElement = new Element("SmartRecordSet");
		recordsElement.setAttribute("id", String.valueOf(records.getId()));
		Element anonymousRecordTag = new Element("Anonymous");
		anonymousRecordTag.setAttribute("name", anonymous.getName());
		// The anonymous properties include name when it was loaded from XML, so this rewrites name
		// with its property value.
		setAttributes(anonymous.getProperties(), anonymousRecordTag);
		recordsElement.addContent(anonymousRecordTag);

		for (int i = 0; i < records.size(); i++) {
			recordsElement.addContent(createElement(records.recordAt(i)));
		}

		current.addContent(recordsElement);

		try {
			document.setRootElement(root);
			XMLOutputter out = new XMLOutputter();
			// Opened with append set to false, so an existing file is overwritten.
			BufferedOutputStream stream = new BufferedOutputStream(
					new FileOutputStream(new File(file), false));
			try {
				// The stream is closed even when output fails. Any failure is rethrown as
				// SmartException.
				out.output(document, stream);
			} finally {
				stream.close();
			}
		} catch (Exception exception) {
			throw new SmartException(exception);
		}

	}

	/**
	 * Every property key and value must be a String here, or the casts fail. Without params no
	 * SmartParams element is written.
	 */
	private void setParamsElement(Element current) {
		Object pro[][] = properties.getProperties();
		Element smartParams = null;

		if (pro != null) {
			smartParams = new Element("SmartParams");

			Element e;
			for (int i = 0; i < pro.length; i++) {
				e = new Element("SmartParam");
				e.setAttribute("name", (String) pro[i][0]);
				e.setAttribute("value", (String) pro[i][1]);
				smartParams.addContent(e);
			}
		}

		if (smartParams != null) current.addContent(smartParams);
	}

	/**
	 * Writes the logger settings and ten on/off flags as property children, the same shape
	 * createSmartLogger reads back.
	 */
	private void setLoggerElement(Element current) {
		Element logger = new Element("SmartLogger");
		logger.setAttribute("ctrlFile", this.logger.getControlFile());
		logger.setAttribute("errorFile", this.logger.getErrorFile());
		logger.setAttribute("maxLength", String.valueOf(this.logger.getSize()));

		Element e = new Element("property");
		e.setAttribute("name", "fileDebugMessagesOn");
		e.setAttribute("value", String.valueOf(this.logger.isFileDebugMessagesOn()));
		logger.addContent(e);

		e = new Element("property");
		e.setAttribute("name", "fileErrorMessagesOn");
		e.setAttribute("value", String.valueOf(this.logger.isFileErrorMessagesOn()));
		logger.addContent(e);

		e = new Element("property");
		e.setAttribute("name", "fileFatalMessagesOn");
		e.setAttribute("value", String.valueOf(this.logger.isFileFatalMessagesOn()));
		logger.addContent(e);

		e = new Element("property");
		e.setAttribute("name", "fileInfoMessagesOn");
		e.setAttribute("value", String.valueOf(this.logger.isFileInfoMessagesOn()));
		logger.addContent(e);

		e = new Element("property");
		e.setAttribute("name", "fileWarningMessagesOn");
		e.setAttribute("value", String.valueOf(this.logger.isFileWarningMessagesOn()));
		logger.addContent(e);

		e = new Element("property");
		e.setAttribute("name", "stdOutDebugMessagesOn");
		e.setAttribute("value", String.valueOf(this.logger.isStdoutDebugMessagesOn()));
		logger.addContent(e);

		e = new Element("property");
		e.setAttribute("name", "stdOutErrorMessagesOn");
		e.setAttribute("value", String.valueOf(this.logger.isStdoutErrorMessagesOn()));
		logger.addContent(e);

		e = new Element("property");
		e.setAttribute("name", "stdOutFatalMessagesOn");
		e.setAttribute("value", String.valueOf(this.logger.isStdoutFatalMessagesOn()));
		logger.addContent(e);

		e = new Element("property");
		e.setAttribute("name", "stdOutInfoMessagesOn");
		e.setAttribute("value", String.valueOf(this.logger.isStdoutInfoMessagesOn()));
		logger.addContent(e);

		e = new Element("property");
		e.setAttribute("name", "stdOutWarningMessagesOn");
		e.setAttribute("value", String.valueOf(this.logger.isStdoutWarningMessagesOn()));
		logger.addContent(e);

		if (logger != null) current.addContent(logger);
	}

	/**
	 * Boolean flags are written only when true, and type names only when non-empty. On reload, a
	 * missing flag reads as false, which matches the omission.
	 */
	private Element createElement(SmartRecord record) {
		Element recordTag = new Element("SmartRecord");
		recordTag.setAttribute("name", record.getName());

		if (record.isRequired()) recordTag.setAttribute("required", String.valueOf(record.isRequired()));

		if (record.isReturnable())
			recordTag.setAttribute("returnable", String.valueOf(record.isReturnable()));

		if (record.getBeforeRecordType() != null && !record.getBeforeRecordType().equals(""))
			recordTag.setAttribute("beforeRecordType", record.getBeforeRecordType());

		if (record.isJustBefore()) recordTag.setAttribute("justBefore", String.valueOf(record.isJustBefore()));

		if (record.isFusionWithJustBeforeRecord())
			recordTag.setAttribute("fusionWithJustBeforeRecord", String.valueOf(record.isFusionWithJustBeforeRecord()));

		if (record.getAfterRecordType() != null && !record.getAfterRecordType().equals(""))
			recordTag.setAttribute("afterRecordType", record.getAfterRecordType());

		// Properties are applied after the typed attributes, so a property with the same name
		// overwrites them.
		setAttributes(record.getProperties(), recordTag);
		// Fields are written before subrecords, matching the order they are added on load.
		for (int i = 0; i < record.fieldsSize(); i++)
			recordTag.addContent(createElement(record.fieldAt(i)));

		for (int i = 0; i < record.recordsSize(); i++)
			recordTag.addContent(createElement(record.recordAt(i)));

		return recordTag;
	}

	private Element createElement(SmartField field) {
		Element fieldTag = new Element("SmartField");
		fieldTag.setAttribute("name", field.getName());

		if (!field.getType().equals(SmartField.STRING_TYPE))
			fieldTag.setAttribute("type", field.getType());

		if (field.isReturnPacked())
			fieldTag.setAttribute("returnPacked", String.valueOf(field.isReturnPacked()));

		if (field.isPacked()) fieldTag.setAttribute("packed", String.valueOf(field.isPacked()));

		// packedState is written only when it differs from packed.
		if (field.isPackedState() != field.isPacked())
			fieldTag.setAttribute("packedState", String.valueOf(field.isPackedState()));

		if (field.isVariableSize())
			fieldTag.setAttribute("variableSize", String.valueOf(field.isVariableSize()));

		// Size and presicion are always written. The attribute spelling must match what
		// createSmartField reads.
		fieldTag.setAttribute("size", String.valueOf(field.getSize()));
		fieldTag.setAttribute("presicion", String.valueOf(field.getPresicion()));

		if (field.isRequired()) fieldTag.setAttribute("required", String.valueOf(field.isRequired()));

		if (field.isReturnable())
			fieldTag.setAttribute("returnable", String.valueOf(field.isReturnable()));

		if (field.getNotReturnableValue().equals(SmartField.QUIT_RETURNABLE_VALUE))
			fieldTag.setAttribute("notReturnableValue", field.getNotReturnableValue());

		// Possible values are written joined with "|".
		if (field.getPossibleValues() != null)
			fieldTag.setAttribute("possibleValues", field.printPossibleValues("|"));

		// getValue must not return null here. An empty value is omitted.
		if (!field.getValue().equals(""))
			fieldTag.setAttribute("value", field.getValue());

		if (field.getProperties() != null) setAttributes(field.getProperties(), fieldTag);
		for (int i = 0; i < field.size(); i++) {
			fieldTag.addContent(createElement(field.fieldAt(i)));

		}

		return fieldTag;
	}

	/**
	 * Each row is {name, value}, both Strings. JDOM rejects a name that is not a legal XML
	 * attribute name.
	 */
	private void setAttributes(Object[][] properties, Element tag) {
		if (properties != null) {
			for (int i = 0; i < properties.length; i++)
				tag.setAttribute((String) properties[i][0], (String) properties[i][1]);
		}
	}

	/**
	 * Writes each row as a <property name value> child rather than as an attribute.
	 */
	private void setProperties(String[][] properties, Element tag) {
		if (properties != null) {
			Element property;
			for (int i = 0; i < properties.length; i++) {
				property = new Element("property");
				property.setAttribute("name", properties[i][0]);
				property.setAttribute("value", properties[i][1]);
				tag.addContent(property);
			}
		}
	}
}
