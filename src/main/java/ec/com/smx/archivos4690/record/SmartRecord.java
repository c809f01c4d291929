/*
 * Models a nested record: an ordered list of SmartField values, an ordered list of child
 * SmartRecords, and a SmartPropertySet of metadata. The id is an index into the fields, and the
 * value of that field is the record's type, which isTypeOf and the by-type lookups compare
 * against. Lookup methods search the fields or the direct children by name, value or property.
 * They return the first match, or a new SmartRecord or SmartRecordSet that collects the matches.
 * toString flattens the returnable fields and children into one separated line, recursing into
 * children. clone copies the whole tree through copy().
 */
package ec.com.smx.archivos4690.record;

import ec.com.smx.archivos4690.exceptions.BadArgumentException;
import ec.com.smx.archivos4690.field.SmartField;
import ec.com.smx.archivos4690.properties.SmartPropertySet;
import ec.com.smx.archivos4690.recordset.SmartRecordSet;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Vector;

public class SmartRecord implements Serializable{
	
	/**
	 * Wraps the whole top-level output of toString when printIdToken is true; children are always
	 * printed without it.
	 */
	public static final char TRANSACTION_START_TOKEN 		= '"';
	public static final char TRANSACTION_END_TOKEN 			= '"';

	/**
	 * Both lists stay null until the first add or set. fieldsSize and recordsSize report 0 for
	 * null, so the lookups go through them or check for null first.
	 */
	private Vector   fields, records;
	private String   name;    
	/**
	 * Index of the field whose value is this record's type. With id 0, a record whose first field
	 * holds "10" is of type "10".
	 */
	private int      id;
	private boolean 	required = false, returnable = false;
	/**
	 * These type strings start empty, and their setters ignore null, so they stay non-null.
	 */
	private String 	beforeRecordType = "";
	private boolean	justBefore = false, fusionWithJustBeforeRecord = false;
	private String 	afterRecordType = "";
	private SmartPropertySet properties = new SmartPropertySet();
	
	public SmartRecord() {
		id = 0;
	}
	
	/**
	 * Returns the first direct child whose id field value equals type exactly. It does not search
	 * deeper than the direct children.
	 */
	public SmartRecord getRecordByType( String type ) {
		if(type == null)
			return null;

		if(recordsSize() == 0)
			return null;
		
		for(int i=0; i < recordsSize(); i++) {
			if(recordAt(i).isTypeOf(type))				
				return recordAt(i);
		}
		return null;
	}

	/**
	 * The result set is built with this record's id and is returned empty, never null, when
	 * nothing matches.
	 */
	public SmartRecordSet getRecordsByType( String type ) {
		SmartRecordSet records = new SmartRecordSet(id);

		if(type == null)
			return records;

		if(recordsSize() == 0)
			return records;
		
		for(int i=0; i<recordsSize(); i++) {
			if(recordAt(i).isTypeOf(type))
				records.addRecord(recordAt(i));
		}
			
		return records;
	}
	
	public SmartRecord(int id) {
		this.id = id;
	}
	
	public Vector getFields() {
		return fields;
	}
	public void removeFieldAt (int i) {
		fields.remove(i);
	}
	/**
	 * Copies the field references into a new list, so changing the list leaves this record
	 * untouched. Returns null if no field was ever added.
	 */
	public ArrayList getFieldList () {
		if (fields==null)
			return null;
		ArrayList list = new ArrayList ();
		for (int i=0; i<fields.size(); i++)
			list.add (fields.get(i));
		return list;		
	}
	public ArrayList getRecordList () {
		if (records==null)
			return null;
		ArrayList list = new ArrayList();
		for (int i=0; i<records.size(); i++)
			list.add (records.get(i));
		return list;
	}
	
	public Vector getRecords() {
		return records;
	}

	public String getName() {
		return name;
	}

	public int getId() {
		return id;
	}

	public boolean isRequired () {
		return required;
	}
	
	public boolean isReturnable () {
		return returnable;
	}
	
	public String getAfterRecordType () {
		return afterRecordType;
	}

	public String getBeforeRecordType () {
		return beforeRecordType;
	}
	
	public boolean isJustBefore() {
		return justBefore;
	}

	public boolean isFusionWithJustBeforeRecord() {
		return fusionWithJustBeforeRecord;
	}

	public Object getProperty(String key) {
		return properties.getProperty(key);
	}
	
	public Object [][] getProperties() {
		return properties.getProperties();
	}
	
	/**
	 * A null argument is ignored and the given Vector itself is stored, so later changes to it
	 * show here. setRecords below accepts null, which empties the children.
	 */
	public void setFields(Vector fields) {
		if(fields != null)
			this.fields = fields;
	}

	public void setRecords(Vector records) {
		this.records = records;
	}

	public void setName(String name) throws BadArgumentException {
		if(name == null)
			throw new BadArgumentException(SmartRecord.class,"setName(String name)","Name","name is null" );
		if(name.equals(""))
			throw new BadArgumentException(SmartRecord.class,"setName(String name)","Name","name is empty");
		
		this.name = name;
	}
	
	/**
	 * Zero is allowed. The id is not checked against the number of fields, so an index past the
	 * end makes getIdField null and getIdValue "".
	 */
	public void setId(int id) throws BadArgumentException {
		if(id < 0)
			throw new BadArgumentException(SmartRecord.class,"setId(int id)","id","id must be positive");				
		
		this.id = id;
	}
	public void setRequired (boolean isRequired) {
		required = isRequired;
	}
	
	public void setReturnable (boolean isReturnable) {
		returnable = isReturnable;
	}
	
	public void setAfterRecordType (String afterRecordType) {
		if(afterRecordType == null)
			return;
		
		this.afterRecordType = afterRecordType;
	}

	public void setBeforeRecordType (String beforeRecordType) {
		if(beforeRecordType == null)
			return;

		this.beforeRecordType = beforeRecordType;
	}
	
	public void setJustBefore(boolean isJustBefore) {
		this.justBefore = isJustBefore;
	}

	public void setFusionWithJustBeforeRecord(boolean fusionWithJustBeforeRecord) {
		this.fusionWithJustBeforeRecord = fusionWithJustBeforeRecord;
	}

	public void setProperty(String key, Object value) {
		properties.setProperty(key, value);
	}
	
	public void setProperties(Object[][] propertyValues) {
		properties.setProperties(propertyValues);
	}
	
	public int properties() {
		return properties.size();
	}

	public SmartField getIdField() {		
		return fieldAt(id);
	}
	
	/**
	 * Returns "" instead of null when id points past the fields, so isTypeOf compares against ""
	 * rather than failing.
	 */
	public String getIdValue() {
		SmartField field = fieldAt(id);
		
		if(field != null)
			return field.getValue();
		else
			return "";
	}
	
	public void addField(SmartField field) {
		if(fields == null)
			fields = new Vector();

		if(field != null)
			fields.addElement(field);
	}
	
	/**
	 * Each element is cast to SmartField, so a different type throws ClassCastException; null
	 * elements are dropped by addField.
	 */
	public void addFields(Vector fields) {
		if(fields == null)
			return;

		for(int i=0; i<fields.size(); i++){
			SmartField tmp = (SmartField) fields.elementAt(i);
				addField(tmp);
		}
	}

	public void addRecord(SmartRecord record) {
		if(records == null)
			records = new Vector();

		if(record != null)
			records.addElement(record);
	}
	
	public void addRecords(Vector records) {
		if(records == null)
			return;

		for(int i=0; i<records.size(); i++){
			SmartRecord tmp = (SmartRecord) records.elementAt(i);
				addRecord(tmp);
		}
	}
	
	public int fieldsSize() {
		if(fields == null)
			return 0;
		else
			return fields.size();
	}
	
	public int recordsSize() {
		if(records == null)
			return 0;
		else
			return records.size();
	}	
	
	/**
	 * Out-of-range indexes return null instead of throwing, which is why callers such as
	 * getIdValue test for null.
	 */
	public SmartField fieldAt(int index){
		if(index < fieldsSize() && index >= 0)
			return (SmartField) fields.elementAt(index);
		return null;
	}
	
	public SmartRecord recordAt(int index){
		if(index < recordsSize() && index >= 0)
			return (SmartRecord) records.elementAt(index);
		return null;
	}
	
	/**
	 * Scalar fields are assigned directly. Properties are rebuilt from their rows, so property
	 * values are shared. Each field and child is added through its own copy(), so the clone's
	 * lists are new.
	 */
	public Object clone() {
		SmartRecord clone = new SmartRecord();
		clone.name = name;
		clone.id = id;
		clone.required = required;
		clone.returnable = returnable;
		clone.beforeRecordType = beforeRecordType;
		clone.justBefore = justBefore;
		clone.fusionWithJustBeforeRecord = fusionWithJustBeforeRecord;
		clone.afterRecordType = afterRecordType;
		clone.setProperties(getProperties());
		if(fieldsSize() > 0)
			for( int i=0; i < fieldsSize(); i++)
				clone.addField(fieldAt(i).copy());

		if(recordsSize() > 0)
			for( int i=0; i < recordsSize(); i++)
				clone.addRecord( recordAt(i).copy() );

		return clone;
	}
	
	public SmartRecord copy() {
		return (SmartRecord) clone();
	}
	
	/**
	 * The match is exact and case-sensitive on the id field value, unlike equalsByName.
	 */
	public boolean isTypeOf(String type) {
		if(type == null)
			return false;
		
		return getIdValue().equals(type);
	}
	
	/**
	 * Case-insensitive, and false whenever either name is null.
	 */
	public boolean equalsByName(String name) {
		if(this.name == null || name == null)
			return false;
		
		return this.name.equalsIgnoreCase(name);
	}

	public boolean equalsByValues(String value) {
		SmartField idField = fieldAt(id);
	
		if(idField == null || value == null)
			return false;
		else
			return idField.equalsByValues(value);
	}
	
	public boolean equalsByProperty(String property, String value) {
		// The property value is cast to String, so a stored non-String value throws
		// ClassCastException.
		String pro = (String)getProperty(property);
		if(pro == null || value == null)
			return false;
		else
			return pro.equals(value);
	}
		
	public SmartField getFieldByName(String name) {
		if(fieldsSize() == 0 || name == null)
			return null;
				
		for(int i=0; i< fields.size(); i++) {
			SmartField tmp = fieldAt(i); 
			
			if(tmp.equalsByName(name))
				return tmp;
		}
		return null;
	}
	
	/**
	 * Returns null when there are no fields or the name is null, but an empty record when nothing
	 * matches. The matched fields are shared, not copied.
	 */
	public SmartRecord getFieldsByName(String name) {
		SmartRecord record = new SmartRecord();
		if(fieldsSize() == 0 || name == null)
			return null;
				
		for(int i=0; i< fields.size(); i++) {
			SmartField tmp = fieldAt(i); 
			
			if(tmp.equalsByName(name))
				record.addField(tmp);
		}
		return record;
	}

	public SmartField getFieldByValue(String value) {
		if(fieldsSize() == 0 || value == null)
			return null;
				
		for(int i=0; i< fields.size(); i++) {
			SmartField tmp = fieldAt(i); 		
			if(tmp.equalsByValue(value))
				return tmp;
		}
		return null;
	}
	
	/**
	 * Unlike getFieldByValue, this compares getValue() directly with equals. A field with a null
	 * value throws NullPointerException.
	 */
	public SmartRecord getFieldsByValue(String value) {
		SmartRecord record = new SmartRecord();
		if(fieldsSize() == 0 || value == null)
			return null;
				
		for(int i=0; i< fields.size(); i++) {
			SmartField field = (SmartField) fields.get(i); 
			if(field.getValue().equals(value))
				record.addField(field);
		}
		return record;
	}

	/**
	 * Goes through equalsByValues on each field rather than equalsByValue, and checks the list
	 * itself for null instead of fieldsSize.
	 */
	public SmartField getFieldByValues(String value) {
		if(fields == null || value == null)
			return null;
				
		for(int i=0; i< fields.size(); i++) {
			SmartField tmp = fieldAt(i); 		
			if(tmp.equalsByValues(value))
				return tmp;
		}
		return null;
	}

	/**
	 * Compares with equals, so unlike equalsByName this match is case-sensitive.
	 */
	public SmartRecord getRecordByName(String name) {
		if(records == null || name == null)
			return null;
		
		for(int i=0; i< records.size(); i++) {
			SmartRecord tmp = (SmartRecord) records.elementAt(i);
			if(name.equals(tmp.getName()))
				return tmp;

		}
		return null;
	}
	
	/**
	 * Splits the children into groups that run from a start-named record to a finish-named one,
	 * with both ends included. For names A, x, B, y with start A and finish B, the result is one
	 * set [A, x, B], and y is dropped. A second start before a finish drops the unfinished set. A
	 * finish seen before any start is added to the initial empty set, and that set goes into the
	 * result.
	 */
	public ArrayList getRecordsbyGroup(String groupIdInit, String groupIdFinish) {
		ArrayList result = new ArrayList();
		SmartRecordSet recordSet = new SmartRecordSet();
		boolean init = false;
		for(int i=0; i < recordsSize(); i++) {
			SmartRecord record = (SmartRecord) records.elementAt(i);
			if ( record.getName().equals(groupIdInit)) {
				init = true;
				recordSet = new SmartRecordSet();
				recordSet.addRecord( record );
			} else
			if ( record.getName().equals(groupIdFinish) ) {
				init = false;
				recordSet.addRecord( record );
				result.add(recordSet);
			} else
			if (init == true)
				recordSet.addRecord( record );
		}
		return result;
	}

	/**
	 * Returns null when there are no children or the name is null, but an empty set when nothing
	 * matches.
	 */
	public SmartRecordSet getRecordsByName(String name) {
		SmartRecordSet recordSet = new SmartRecordSet();
		if(records == null || name == null)
			return null;
		
		for(int i=0; i< records.size(); i++) {
			SmartRecord tmp = (SmartRecord) records.elementAt(i);
			if(name.equals(tmp.getName()))
				recordSet.addRecord(tmp);
		}
		return recordSet;
	}
	
	/**
	 * Recurses through every child's print, so the output grows with the depth of the tree.
	 */
	public String print() {
		
		String description = "";		
		description += "\nname: "+name;
		description += "\tValue: "+toString(true);
		description += "\tid: "+id;
		description += "\trequired: "+required;
		description += "\treturnable: "+returnable;
		description += printProperties();
		description += "\tFields: "+fieldsSize();
		description += "\tSubRecords: "+recordsSize();
		
		for(int i=0; i < fieldsSize(); i++)
			description += "\nField #"+i+ fieldAt(i).print();
		
		for(int i=0; i< recordsSize(); i++)
			description += "\n\nSubRecords #"+i + recordAt(i).print();
		
		return description;
	}
	
	/**
	 * The default form is quoted, uses SmartField.SEPARATOR, and prints only returnable fields and
	 * children.
	 */
	public String toString() {
		return toString(true, SmartField.SEPARATOR, false, null);
	}
		
	public String toString(char separator) {
		return toString(true, separator, false, null);
	}
	
	public String toString(boolean printAll) {
		return toString(true, SmartField.SEPARATOR, printAll, null);
	}

	public String toString(char separator, boolean printIdToken) {
		return toString(printIdToken, separator, false, null);
	}

	public String toString(boolean printIdToken, char separator, boolean printAll) {
		return toString(printIdToken, separator, printAll, null);
	}
	
	/**
	 * Each non-null header is followed by separator. The first loop finds the first printable
	 * field. Leading non-returnable fields add nothing, whatever their value.
	 */
	public String toString(boolean printIdToken, char separator, boolean printAll, String[] headers) {
		// Headers are written before any field, so each one is followed by the separator even when
		// no field prints.
		String description = "";
		boolean printSeparatorInSubRecord = false;
		
		if(headers != null) {
			for(int i = 0; i < headers.length; i++) {
				if(headers[i] != null) {
					description += headers[i]+separator;
				}
			}
		}
	
		if(fieldsSize() > 0) {
			int i = 0;
			
			// break leaves i on the first printed field. If none prints, i ends at fieldsSize, and
			// the next loop starts past the end and runs zero times. A skipped field that holds
			// EMPTY_RETURNABLE_VALUE still sets printSeparatorInSubRecord, so a separator goes
			// before the first child.
			for( i=0; i<fieldsSize(); i++)
			{
				if(fieldAt(i).isReturnable() || printAll == true) {
					description += fieldAt(i).toString(separator, printAll);
					printSeparatorInSubRecord = true;
					break;
				} else {
					if(fieldAt(i).getNotReturnableValue().equals(SmartField.EMPTY_RETURNABLE_VALUE)) 
						description += "";
					else
						continue;
					
					printSeparatorInSubRecord = true;
				}
			}
			
			// After the first printed field, a non-returnable field that holds
			// EMPTY_RETURNABLE_VALUE adds a bare separator as a placeholder, and any other
			// non-returnable field adds nothing. If fields a="1", b (not returnable, empty) and
			// c="3" each print their value, the separator ',' gives "1,,3".
			for( i=i+1; i<fieldsSize(); i++)
			{
				if(fieldAt(i).isReturnable() || printAll == true) {
					description += separator+fieldAt(i).toString(separator, printAll);
				} else {
					if(fieldAt(i).getNotReturnableValue().equals(SmartField.EMPTY_RETURNABLE_VALUE))
						description += separator;
				}
			}
		}
		
		// Subrecords print unquoted and non-returnable ones are skipped. The first loop prints the
		// first one, with a separator before it only if something was written for the fields.
		if(recordsSize() > 0) {
			int i = 0;

			for(i=0; i<recordsSize(); i++) {
				if( recordAt(i).isReturnable() || printAll == true) { 
					if(printSeparatorInSubRecord == true)
						description += separator+recordAt(i).toString(false, separator, printAll);
					else
						description += recordAt(i).toString(false, separator, printAll);
					break;
				} else
					continue;
			}
			
			// Every later returnable child gets a leading separator, whether or not any field
			// printed.
			for( i=i+1; i<recordsSize(); i++)
				if(recordAt(i).isReturnable() || printAll == true)
					description += separator+recordAt(i).toString(false, separator, printAll);
		}
		
		// Only the outermost call quotes, because children are always printed with printIdToken
		// false.
		if(printIdToken == true)
			description = TRANSACTION_START_TOKEN + description + TRANSACTION_END_TOKEN;

		return description;
	}
	
	/**
	 * Returns "" when there are no properties. Otherwise each key/value pair is written as a
	 * tab-led "key: value" entry.
	 */
	public String printProperties() {
		Object [][]properties = getProperties();
		
		if(properties == null)
			return "";
		
		String answer = "";
		
		for(int i=0; i<properties.length; i++)
			answer += "\t"+properties[i][0]+": "+properties[i][1];
		
		return answer;
	}

	/**
	 * Property values are cast to String and compared case-insensitively; only the first matching
	 * field is returned.
	 */
	public SmartField getFieldByProperty(String propertyName, String propertyValue) {
		if (propertyName==null||propertyValue==null)
			return null;
		for (int i=0; i<fieldsSize(); i++) {
			SmartField field = (SmartField)fields.get(i);
			if (field.getProperty(propertyName)!=null&&((String)field.getProperty(propertyName)).equalsIgnoreCase(propertyValue))
				return field;
		}
		return null;
	}
	
	public SmartRecord getFieldsByProperty (String propertyName, String propertyValue) {
		if (propertyName==null||propertyValue==null)
			return null;
		SmartRecord record = new SmartRecord ();
		for (int i=0; i<fieldsSize(); i++) {
			SmartField field = (SmartField)fields.get(i);
			if (field.getProperty(propertyName)!=null&&((String)field.getProperty(propertyName)).equalsIgnoreCase(propertyValue))
				record.addField(field);
		}
		return record;		
	}
	
	public SmartRecord getRecordByProperty(String propertyName, String propertyValue) {
		
		if (propertyName==null||propertyValue==null)
			return null;
		for(int i=0;i<recordsSize();i++) {
			SmartRecord record = (SmartRecord)records.get(i);
			if (record.getProperty(propertyName)!=null&&((String)record.getProperty(propertyName)).equalsIgnoreCase(propertyValue))
				return record;
		}
		return null;
	}
	
	/**
	 * Returns null when no child was ever added, while getRecordByProperty simply finds nothing in
	 * that case.
	 */
	public SmartRecordSet getRecordsByProperty (String propertyName, String propertyValue) {
		if (propertyName==null||propertyValue==null||records==null)
			return null;
		SmartRecordSet recordSet = new SmartRecordSet ();
		for (int i=0; i<records.size(); i++) {
			SmartRecord record = (SmartRecord)records.get(i);
			if (record.getProperty(propertyName)!=null&&((String)record.getProperty(propertyName)).equalsIgnoreCase(propertyValue))
				recordSet.addRecord(record);
		}
		return recordSet;
	}
	
}
