/*
 * Base class for the XML-driven wrappers: getParams parses a configuration document into the
 * shared doc field, and each subclass's initParams then reads its own settings from doc.
 * getInMessageDefinition and getOutMessageDefinition turn the Field lists under Actors/InMsgDef
 * and Actors/OutMsgDef into header and data field definitions. Both read doc directly, so they
 * need a successful getParams first; on a fresh instance doc is null.
 */
package ec.com.smx.archivos4690.xmlwrapper;

import ec.com.smx.archivos4690.baseobjects.Data;
import ec.com.smx.archivos4690.baseobjects.Field2;
import ec.com.smx.archivos4690.baseobjects.Header;
import ec.com.smx.archivos4690.baseobjects.InMessageDefinition;
import ec.com.smx.archivos4690.baseobjects.OutMessageDefinition;
import ec.com.smx.archivos4690.exceptions.DocumentNotFoundException;
import ec.com.smx.archivos4690.exceptions.DocumentNotValidException;
import ec.com.smx.archivos4690.exceptions.DocumentNotWellFormedException;
import ec.com.smx.archivos4690.logger.AuditoriaArchivosLogger;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.xml.sax.SAXException;

/**
 * 
 * Clase abstracta desde la cual se extienden todos los wrappers.
 *
 */
public abstract class XMLWrapper extends XMLParserActor {
	/**
	 * Null until a parse succeeds. A failed parse keeps the earlier document, so a reused wrapper
	 * may still hold an old one.
	 */
	protected Document doc;
	protected String name;
	protected String className;
	protected boolean enabled;
	protected String description;
	
	/**
	 * JDOMException, SAXException and IOException are translated to DocumentNotWellFormedException,
	 * DocumentNotValidException and DocumentNotFoundException; doc then keeps its previous value.
	 */
	public void getParams(String xmlPath) throws DocumentNotValidException, DocumentNotFoundException, DocumentNotWellFormedException {
		try {
			this.doc = getXMLDocument(xmlPath);
		} catch (JDOMException ex) {
			AuditoriaArchivosLogger.LOG.error("Error: ", ex);
			throw new DocumentNotWellFormedException (xmlPath);
		} catch (SAXException ex) {
			AuditoriaArchivosLogger.LOG.error("Error: ", ex);
			throw new DocumentNotValidException (xmlPath);
		} catch (IOException ex) {
			// Unlike the other two cases, a missing or unreadable file is not logged before it is
			// translated.
			throw new DocumentNotFoundException (xmlPath);
		}
	}
	protected void setSchema(String schemaPath){
		// Builds a namespace-and-location pair separated by one space: POSAppFramework.xsd becomes
		// the fixed namespace URI, a space, then POSAppFramework.xsd. The field is static, so the
		// last call wins for every wrapper.
		xmlSchemaPath = "http://www.posframework.example "+schemaPath;
	}
	/**
	 * Parse failures are logged and translated as in getParams(String), with the parser's message
	 * in place of the path; doc is left unchanged.
	 */
	public void getParams(InputStream xml) throws DocumentNotValidException, DocumentNotFoundException, DocumentNotWellFormedException{
		try {
			this.doc = getXMLDocument(xml);
		} catch (JDOMException ex) {
			AuditoriaArchivosLogger.LOG.error("Error: ", ex);
			throw new DocumentNotWellFormedException (ex.getMessage());
		} catch (SAXException ex) {
			AuditoriaArchivosLogger.LOG.error("Error: ", ex);
			throw new DocumentNotValidException (ex.getMessage());
		} catch (IOException ex) {
			AuditoriaArchivosLogger.LOG.error("Error: ", ex);
			throw new DocumentNotFoundException (ex.getMessage());
		}
	}
	
	/**
	 * Reads the Header and Data Field elements of InMsgDef in document order into Field2 objects,
	 * so positions come from the position attribute, not from element order. Each field needs
	 * name, size, type and position. A missing attribute or element gives a NullPointerException,
	 * and a non-numeric size or position gives a NumberFormatException. Unlike keyed-file fields,
	 * type is not checked here.
	 */
	public InMessageDefinition getInMessageDefinition(){
		InMessageDefinition inMsgDef = new InMessageDefinition();
		Header header = new Header();
		Data data = new Data();
		
        // Get the root node:
        Element root = this.doc.getRootElement();
		Element elmActors = root.getChild("Actors");
		Element elmInMsgDef = elmActors.getChild("InMsgDef");
		
		Element elmHeader = elmInMsgDef.getChild("Header");
		Element elmData = elmInMsgDef.getChild("Data");
		
		List elmHeaderFields = elmHeader.getChildren("Field");
		List elmDataFields = elmData.getChildren("Field");
		// Header fields are added before data fields, each list building its own container; an
		// empty list leaves that container without fields.
		for(int i = 0; i < elmHeaderFields.size(); i++){
			Element elmField = (Element) elmHeaderFields.get(i);
			String fieldName = elmField.getAttribute("name").getValue();
			int fieldSize = Integer.parseInt(elmField.getAttribute("size").getValue());
			String fieldType = elmField.getAttribute("type").getValue(); 
			int fieldPosition = Integer.parseInt(elmField.getAttribute("position").getValue());
			// For example, name="id" size="4" type="int" position="0" becomes Field2("id", 4,
			// "int", 0).
			Field2 field = new Field2(fieldName, fieldSize, fieldType, fieldPosition);
			header.addField(field);
		}
		for(int i = 0; i < elmDataFields.size(); i++){
			Element elmField = (Element) elmDataFields.get(i);
			String fieldName = elmField.getAttribute("name").getValue();
			int fieldSize = Integer.parseInt(elmField.getAttribute("size").getValue());
			String fieldType = elmField.getAttribute("type").getValue(); 
			int fieldPosition = Integer.parseInt(elmField.getAttribute("position").getValue());
			Field2 field = new Field2(fieldName, fieldSize, fieldType, fieldPosition);
			data.addField(field);
		}
		inMsgDef.setHeader(header);
		inMsgDef.setData(data);
		return inMsgDef;
	}
	
/**
 * Same layout as getInMessageDefinition, read from OutMsgDef.
 */
public OutMessageDefinition getOutMessageDefinition(){
		
		// Built fresh on each call, so repeated calls return separate objects read from the
		// current doc.
		OutMessageDefinition outMsgDef = new OutMessageDefinition();
		Header header = new Header();
		Data data = new Data();
		
        // Get the root node:
        Element root = this.doc.getRootElement();
		Element elmActors = root.getChild("Actors");
		Element elmOutMsgDef = elmActors.getChild("OutMsgDef");
		
		Element elmHeader = elmOutMsgDef.getChild("Header");
		Element elmData = elmOutMsgDef.getChild("Data");
		
		List elmHeaderFields = elmHeader.getChildren("Field");
		List elmDataFields = elmData.getChildren("Field");
		for(int i = 0; i < elmHeaderFields.size(); i++){
			Element elmField = (Element) elmHeaderFields.get(i);
			String fieldName = elmField.getAttribute("name").getValue();
			int fieldSize = Integer.parseInt(elmField.getAttribute("size").getValue());
			String fieldType = elmField.getAttribute("type").getValue(); 
			int fieldPosition = Integer.parseInt(elmField.getAttribute("position").getValue());
			Field2 field = new Field2(fieldName, fieldSize, fieldType, fieldPosition);
			header.addField(field);
		}
		for(int i = 0; i < elmDataFields.size(); i++){
			Element elmField = (Element) elmDataFields.get(i);
			String fieldName = elmField.getAttribute("name").getValue();
			int fieldSize = Integer.parseInt(elmField.getAttribute("size").getValue());
			String fieldType = elmField.getAttribute("type").getValue(); 
			int fieldPosition = Integer.parseInt(elmField.getAttribute("position").getValue());
			Field2 field = new Field2(fieldName, fieldSize, fieldType, fieldPosition);
			data.addField(field);
		}
		outMsgDef.setHeader(header);
		outMsgDef.setData(data);
		return outMsgDef;
	}
	
	/**
	 * XMLKeyedFileActorWrapper calls this right after each parse; it reads doc and may reject
	 * settings with DocumentNotValidException.
	 */
	protected abstract void initParams() throws DocumentNotValidException;
	
	/**
	 * name, className, enabled and description are returned as stored. Nothing in this class
	 * assigns them, so they keep Java defaults unless a subclass sets them.
	 */
	public boolean isEnabled() {
		return this.enabled;
	}
	
	public String getName() {
		return this.name;
	}
	
	public String getClassName() {
		return this.className;
	}
	
	public String getDescription() {
		return this.description;
	}
}
