/*
 * Reads a keyed-file description from a parsed XML document into a KeyedFile and uses it to build
 * a fresh keyed file on disk. Either getParams overload parses through the parent wrapper and then
 * calls initParams, which fills the kf field with the path, key and record sizes, any special
 * records and the default record. createKeyedFile reads kf, so a successful getParams must come
 * first; before that kf is null.
 */
package ec.com.smx.archivos4690.xmlwrapper;

import ec.com.smx.archivos4690.exceptions.DocumentNotFoundException;
import ec.com.smx.archivos4690.exceptions.DocumentNotValidException;
import ec.com.smx.archivos4690.exceptions.DocumentNotWellFormedException;
import ec.com.smx.archivos4690.keyedfiles.KeyedFile;
import ec.com.smx.archivos4690.keyedfiles.KeyedFileActor;
import ec.com.smx.archivos4690.keyedfiles.KeyedFileField;
import ec.com.smx.archivos4690.record.DefaultRecord;
import ec.com.smx.archivos4690.record.SpecialRecord;

import java.io.File;
import java.io.InputStream;
import java.util.List;

import org.jdom.Element;

/**
 * 
 * Implementaci&oacute;n del wrapper para el lector de archivos XML.
 *
 */
public class XMLKeyedFileActorWrapper extends XMLWrapper {
	
	/**
	 * Set only by initParams, which replaces it at the start of each parse, so a parse that fails
	 * midway leaves a partly filled KeyedFile here.
	 */
	private KeyedFile kf;
	
	/**
	 * Deletes any existing file at the configured path, throwing if it cannot. It then hands kf's
	 * sizes, read-write mode, exclusive access and the derived sizing values to the OS4690
	 * KeyedFile constructor and closes that handle, ignoring close errors.
	 */
	public void createKeyedFile(int records) throws Exception{
		String fileName = getKeyedFile().getRutaArchivo();
		File file = new File(fileName);
		if(file.exists()){
			if(!file.delete()){
				throw new Exception("Cant delete OLD keyed file: "+ fileName);
			}
		}
		String mode = KeyedFileActor.KEYED_FILE_READ_WRITE_MODE;
		int access = KeyedFileActor.KEYED_FILE_EXCLUSIVE_ACCESS;
		int keyLength = getKeyedFile().getKeySize();
		int recordSize = getKeyedFile().getRecordSize();
		// Adds 25% headroom, rounded up: records 100 gives 125, and records 3 gives ceil(3.75) =
		// 4.
		int numberOfRecords = (int) Math.ceil(records*1.25);
		// Integer arithmetic, multiplied before dividing: recordSize 64 with 125 records gives
		// 8000 / 508 = 15, with the remainder dropped.
		int randomizingDivisor = recordSize * numberOfRecords/508;
		int chainingThreshold = 255;
		String properties = "";
		properties += "\n\t " + "mode: " + mode;
		properties += "\n\t " + "access: EXCLUSIVE_ACCESS";
		properties += "\n\t " + "keyLength: " + keyLength;
		properties += "\n\t " + "recordSize: " + recordSize;
		properties += "\n\t " + "numberOfRecords: " + numberOfRecords;
		properties += "\n\t " + "randomizingDivisor: " + randomizingDivisor;
		properties += "\n\t " + "chainingThreshold: " + chainingThreshold;
		com.ibm.OS4690.KeyedFile keyedFile = new com.ibm.OS4690.KeyedFile(fileName, mode, access, keyLength, recordSize, numberOfRecords, randomizingDivisor, chainingThreshold);
		
		try {
			keyedFile.closeFull();
		}
		catch (Exception e) {
		}
	}
	
	public String getClassName() {
		return super.getClassName();
	}
	
	public String getName() {
		return super.getName();
	}
	
	/**
	 * Unlike the InputStream overload, this one leaves the shared schema path untouched before
	 * parsing.
	 */
	public void getParams(String xmlPath) throws DocumentNotValidException, DocumentNotFoundException, DocumentNotWellFormedException {
		super.getParams(xmlPath);
		initParams();
	}
	
	public boolean isEnabled() {
		return super.isEnabled();
	}
	
	public KeyedFile getKeyedFile() {
		return kf;
	}

	public void getParams(InputStream xml) throws DocumentNotValidException,
			DocumentNotFoundException, DocumentNotWellFormedException {
		// Sets the static schema path held by XMLParserActor before the stream is parsed, so it
		// applies to every wrapper.
		super.setSchema("POSAppFramework.xsd");
		super.getParams(xml);
		initParams();		
	}

	/**
	 * Walks Actors, KeyedFileActor and KeyedFile from the root. JDOM's getChild returns null for a
	 * missing element, so a missing level or required attribute ends in a NullPointerException,
	 * and a non-numeric number ends in a NumberFormatException.
	 */
	protected void initParams() throws DocumentNotValidException {
    	// Get the root node:
        Element root = doc.getRootElement();
        
        this.kf = new KeyedFile();
        
        Element elmActors = root.getChild("Actors");
		Element elmKeyedFileActor = elmActors.getChild("KeyedFileActor");
        Element elmKeyedFile = elmKeyedFileActor.getChild("KeyedFile");
        this.kf.setRutaArchivo(elmKeyedFile.getAttribute("path").getValue());
        this.kf.setKeySize(Integer.parseInt(elmKeyedFile.getAttribute("keySize").getValue()));
        this.kf.setRecordSize(Integer.parseInt(elmKeyedFile.getAttribute("recordSize").getValue()));
        
		List specialRecords = elmKeyedFile.getChildren("SpecialRecord");
		for(int i = 0; i < specialRecords.size(); i++){
			SpecialRecord sr = new SpecialRecord();
			Element elmSpecialRecord = (Element) specialRecords.get(i);
			sr.setKeyValue(elmSpecialRecord.getAttribute("keyValue").getValue());
			// keyPacked is optional: when it is absent or not a boolean, the exception is
			// swallowed and the setter is not called.
			try{
				sr.setKeyPacked(elmSpecialRecord.getAttribute("keyPacked").getBooleanValue());
			}catch(Exception e){}
			List fieldsSpecialRecord = elmSpecialRecord.getChildren("Field");
			for(int j = 0; j < fieldsSpecialRecord.size(); j++){
				KeyedFileField fs = new KeyedFileField();
				Element elmFieldS = (Element) fieldsSpecialRecord.get(j);
				fs.setName(elmFieldS.getAttribute("name").getValue());
				String type = elmFieldS.getAttribute("type").getValue();
				// Type is compared with the three constants exactly, case included, and any other
				// value fails the whole parse.
				if(!type.equals(KeyedFileField.PD_TYPE) && !type.equals(KeyedFileField.INT_TYPE) && !type.equals(KeyedFileField.ASCII_TYPE)){
					throw new DocumentNotValidException("Reason: el atributo type del campo "+fs.getName()+" parece no ser un campo valido."
							+"\n valor encontrado: "+type
							+"\n valores posibles: pd, int, ascii");
				}
				fs.setType(type);
				int size = Integer.parseInt(elmFieldS.getAttribute("size").getValue());
				// Only int fields have a size rule: an int of size 3 is rejected, while pd and
				// ascii fields take any parsed size.
				if(type.equals(KeyedFileField.INT_TYPE)){
					if (size!=1 && size!=2 && size!=4){
						throw new DocumentNotValidException("Reason: el atributo size del campo "+fs.getName()+" parece no ser un campo valido por ser un campo tipo int."
								+"\n valor encontrado: "+size
								+"\n valores posibles: 1, 2, 4");
					}
				}
				fs.setSize(size);
				fs.setPosition(Integer.parseInt(elmFieldS.getAttribute("position").getValue()));
				try{
					fs.setReturnable(elmFieldS.getAttribute("returnable").getBooleanValue());
				}catch(Exception e){}
				sr.addField(fs);
			}
			this.kf.addSpecialRecord(sr);
		}
		
		// The DefaultRecord element must exist: its keyPacked attribute is optional, but its Field
		// list is read without a null check. Its fields follow the same type and size rules as
		// special-record fields.
		Element elmDefaultRecord = elmKeyedFile.getChild("DefaultRecord");
		DefaultRecord dr = new DefaultRecord();
		try{
			dr.setKeyPacked(elmDefaultRecord.getAttribute("keyPacked").getBooleanValue());
		}catch(Exception e){}
		List fieldsDefaultRecord = elmDefaultRecord.getChildren("Field");
		for(int k = 0; k < fieldsDefaultRecord.size(); k++){
			KeyedFileField fd = new KeyedFileField();
			Element elmFieldD = (Element) fieldsDefaultRecord.get(k);
			fd.setName(elmFieldD.getAttribute("name").getValue());
			String type = elmFieldD.getAttribute("type").getValue();
			if(!type.equals(KeyedFileField.PD_TYPE) && !type.equals(KeyedFileField.INT_TYPE) && !type.equals(KeyedFileField.ASCII_TYPE)){
				throw new DocumentNotValidException("Reason: el atributo type del campo "+fd.getName()+" parece no ser un campo valido."
						+"\n valor encontrado: "+type
						+"\n valores posibles: pd, int, ascii");
			}
			fd.setType(type);
			int size = Integer.parseInt(elmFieldD.getAttribute("size").getValue());
			if(type.equals(KeyedFileField.INT_TYPE)){
				if (size!=1 && size!=2 && size!=4){
					throw new DocumentNotValidException("Reason: el atributo size del campo "+fd.getName()+" parece no ser un campo valido por ser un campo tipo int."
							+"\n valor encontrado: "+size
							+"\n valores posibles: 1, 2, 4");
				}
			}
			fd.setSize(size);
			fd.setPosition(Integer.parseInt(elmFieldD.getAttribute("position").getValue()));
			try{
				fd.setReturnable(elmFieldD.getAttribute("returnable").getBooleanValue());
			}catch(Exception e){}
			dr.addField(fd);
		}
		this.kf.setDefaultRecord(dr);
	}

}
