/*
 * Holds one field's value as a char array, together with descriptive settings (type, size,
 * precision, packing flags, required and returnable flags, allowed values) and a property set.
 * Child SmartFields can be nested in a Vector, so a field can act as a group. Children are
 * searched by index, by exact name, or by a property compared case-insensitively. toString
 * flattens the tree into separator-joined text, where each child's returnable flag and
 * not-returnable policy decide whether it prints, leaves an empty slot or vanishes. clone
 * deep-copies the child tree, and setSize depends on setVariableSize having been called first.
 */
package ec.com.smx.archivos4690.field;

import ec.com.smx.archivos4690.exceptions.BadArgumentException;
import ec.com.smx.archivos4690.exceptions.SmartException;
import ec.com.smx.archivos4690.properties.SmartPropertySet;
import ec.com.smx.archivos4690.record.SmartRecord;
import ec.com.smx.archivos4690.util.SmartFunctions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Vector;

public class SmartField implements Serializable{
	/**
	 * A non-returnable child whose policy is EMPTY still takes a slot in toString output, so its
	 * separator is kept. One whose policy is QUIT is dropped with no separator.
	 */
	public final static String EMPTY_RETURNABLE_VALUE = "EMPTY";
	public final static String QUIT_RETURNABLE_VALUE = "QUIT";
	
	//Smart Field Types
	public final static String STRING_TYPE = "STRING";
	/**
	 * setType accepts only these names, compared after trim and upper-casing, and stores the
	 * normalized form.
	 */
	public final static String NUMERIC_TYPE = "NUMERIC";
	public final static String ONE_BYTE_INTEGER = "ONE_BYTE_INTEGER";
	public final static String TWO_BYTE_INTEGER = "TWO_BYTE_INTEGER";
	public final static String FOUR_BYTE_INTEGER = "FOUR_BYTE_INTEGER";
	public final static String BYTE_TYPE = "BYTE";
	public final static String FLAG_TYPE = "FLAG";
	public final static String BOOLEAN_TYPE = "BOOLEAN";
	public final static String DOUBLE_TYPE = "DOUBLE";
	public final static String FLOAT_TYPE = "FLOAT";
	public final static String INTEGER_TYPE = "INTEGER";
	public final static String LONG_TYPE = "LONG";
	public final static String SHORT_TYPE = "SHORT";
	
	/**
	 * Default separator used by toString() and toString(boolean).
	 */
	public final static char SEPARATOR = ':';
	
	private String name = null;
	private String type = SmartField.STRING_TYPE;
	private boolean returnPacked = false;
	private boolean packed = false;
	/**
	 * setPacked sets both packed and packedState. setPackedState changes only this one, so the two
	 * can differ afterwards.
	 */
	private boolean packedState = false;
	private boolean variableSize = false;
	/**
	 * Starts at 0, yet setSize rejects 0 unless variableSize is already true.
	 */
	private int size = 0;
	private int presicion = 0;
	private boolean required = false;
	private boolean returnable = false;
	private String notReturnableValue = SmartField.EMPTY_RETURNABLE_VALUE;
	/**
	 * Null means no restriction: printPossibleValues then reports "any". validate, however, fails
	 * while this is null.
	 */
	private String[] possibleValues = null;
	/**
	 * Never null, because both setValue overloads reject null and the default is an empty array.
	 */
	private char[] value = new char[0];
	private SmartPropertySet properties = new SmartPropertySet();
	/**
	 * Null until addField or setSpecialFields runs; size() reports 0 while it is null.
	 */
	private Vector specialFields = null;


	
	//*********************************************
	//*              Constructors                 *
	//*********************************************
	public SmartField(){
		
	}

	/**
	 * Delegates to setValue, so a null argument throws BadArgumentException.
	 */
	public SmartField(String value) throws BadArgumentException{
   		setValue(value);
	}
	
	public SmartField(char[] value) throws BadArgumentException{
   		setValue(value);
	}
	

	
	//*********************************************
	//*                  Getters                  *
	//*********************************************
	public String getName(){
		return name;
	}
	
	public String getType(){
		return type;
	}
	
	public boolean isReturnPacked(){
		return returnPacked;
	}
	
	public boolean isPacked(){
		return packed;
	}

	public boolean isPackedState(){
		return packedState;
	}

	public boolean isVariableSize() {
		return variableSize;
	}
	
	
	public int getSize(){
		return size;
	}
	
	public int getPresicion(){
		return presicion;
	}
	
	public boolean isRequired(){
		return required;
	}
	
	public boolean isReturnable(){
		return this.returnable;
	}
	
	public String getNotReturnableValue(){
		return this.notReturnableValue;
	}
	
	public String[] getPossibleValues(){
		return possibleValues;
	}
	
	public String getValue(){
		return new String(this.value);
	}
	
	/**
	 * Returns the internal array itself, so writing into it changes this field's value.
	 * setValue(char[]), by contrast, stores a copy.
	 */
	public char[] getValueData(){
		return value;
	}
	
	public Vector getSpecialFields(){
		return specialFields;
	}
	
	/**
	 * Copies the children into a new ArrayList. It returns null when no child Vector exists, and
	 * an empty list when the Vector is empty.
	 */
	public ArrayList getFieldList(){
		if(specialFields == null)
			return null;
		
		ArrayList list = new ArrayList();
		for(int i=0; i<specialFields.size() ; i++)
			list.add(specialFields.get(i));
		return list;
	}
	
	public Object getProperty(String key){
		return properties.getProperty(key);
	}
	
	/**
	 * The cast fails with ClassCastException if the stored property is not a String.
	 */
	public String getPropertyValue(String key){
		return (String)properties.getProperty(key);
	}
	
	public Object[][] getProperties(){
		return properties.getProperties();
	}
	
	/**
	 * Collects every child whose name matches exactly, case-sensitive. It returns null rather than
	 * an empty record when there are no children or none match.
	 */
	public SmartRecord getFieldsByName(String name){
		if(size()==0 || name == null)
			return null;
		SmartRecord res = new SmartRecord();
		SmartField tmp;
		for(int i=0; i<size(); i++){
			tmp = fieldAt(i);
			if(tmp.equalsByName(name))
				res.addField(tmp);
		}
		if(res.getFields() == null || res.getFields().size()==0 )
			return null;
		return res;
	}
	
	/**
	 * Children without the property are skipped, and matching ignores case. Unlike
	 * getFieldsByName, it returns an empty record when nothing matches.
	 */
	public SmartRecord getFieldsByProperty(String propertyName, String propertyValue){
		if(propertyName == null || propertyValue==null || specialFields == null)
			return null; 
		SmartRecord record = new SmartRecord();
		SmartField field;
		for(int i=0; i<specialFields.size();i++){
			field = (SmartField)specialFields.get(i);
			if(field.getProperty(propertyName) == null)
				continue;
			if(((String)field.getProperty(propertyName)).equalsIgnoreCase(propertyValue))
				record.addField(field);
		}
		
		return record;
	}

	/**
	 * Same matching as getFieldsByProperty, but stops at the first match in child order.
	 */
	public SmartField getFieldByProperty(String propertyName, String propertyValue){
		if(propertyName == null || propertyValue==null || specialFields == null)
			return null; 

		SmartField fieldAux;
		for(int i=0; i<specialFields.size();i++){
			fieldAux = (SmartField)specialFields.get(i);
			
			if(fieldAux.getProperty(propertyName) == null)
				continue;
			
			if(((String)fieldAux.getProperty(propertyName)).equalsIgnoreCase(propertyValue))
				return fieldAux;
		}
		
		return null;
	}
	
	//*********************************************
	//*                  Setters                  *
	//*********************************************
	public void setName(String name) throws BadArgumentException{
		if(name== null)
			throw new BadArgumentException(SmartField.class, "setName(String name)", "Name", "name is null");
		if(name.equals(""))
			throw new BadArgumentException(SmartField.class, "setName(String name)", "Name", "name is empty");
		
		this.name = name;
	}


	public void setType(String type) throws BadArgumentException{
		if(type == null)
			throw new BadArgumentException(SmartField.class, "setType(String type)", "type", "type is null");
		if(type.equals(""))
			throw new BadArgumentException(SmartField.class, "setType(String type)", "type", "type is empty");
		// Comparison is on the trimmed, upper-cased text, so " string " passes and is stored as
		// "STRING".
		if(	!type.trim().toUpperCase().equals(SmartField.STRING_TYPE)	&& 
			!type.trim().toUpperCase().equals(SmartField.NUMERIC_TYPE)	&&
			!type.trim().toUpperCase().equals(SmartField.ONE_BYTE_INTEGER)	&&
			!type.trim().toUpperCase().equals(SmartField.TWO_BYTE_INTEGER)	&&
			!type.trim().toUpperCase().equals(SmartField.FOUR_BYTE_INTEGER)	&&
			!type.trim().toUpperCase().equals(SmartField.BYTE_TYPE)		&&
			!type.trim().toUpperCase().equals(SmartField.FLAG_TYPE)		&&
			!type.trim().toUpperCase().equals(SmartField.LONG_TYPE)		&&
			!type.trim().toUpperCase().equals(SmartField.DOUBLE_TYPE)		&&
			!type.trim().toUpperCase().equals(SmartField.INTEGER_TYPE)	&&
			!type.trim().toUpperCase().equals(SmartField.FLOAT_TYPE)		&&
			!type.trim().toUpperCase().equals(SmartField.SHORT_TYPE)		&&
			!type.trim().toUpperCase().equals(SmartField.BOOLEAN_TYPE))
			throw new BadArgumentException(SmartField.class, "setType(String type)", "type", "type is diferent to SmartField constants");
		

		this.type = type.trim().toUpperCase();
	}


	public void setReturnPacked(boolean returnPacked){
		this.returnPacked = returnPacked;
	}

	public void setPacked(boolean packed){
		this.packed = packed;
		this.packedState = packed;
	}

	public void setPackedState(boolean packedState){
		this.packedState = packedState;
	}

	public void setVariableSize(boolean variableSize) {
		this.variableSize = variableSize;
	}


	public void setSize(int size) throws BadArgumentException{
		// Negative sizes are always rejected. Zero is allowed only for variable-size fields: with
		// variableSize false, setSize(0) throws, but after setVariableSize(true) it succeeds.
		if((size < 0) || (size == 0 && (!variableSize))){
			throw new BadArgumentException(SmartField.class, "setSize(int size)", "size", "size must be positive or zero if the length type is variable");
		}
		this.size = size;
	}
	
	public void setPresicion(int presicion) throws BadArgumentException{
		if(presicion < 0)
			throw new BadArgumentException(SmartField.class, "setPresicion(int presicion)", "presicion", "presicion must be positive or zero");
		this.presicion =  presicion;
	}
	
	public void setRequired(boolean required){
		this.required = required;
	}
	
	public void setReturnable(boolean returnable){
		this.returnable = returnable;
	}
	
	public void setNotReturnableValue(String notReturnableValue) throws BadArgumentException{
		if(notReturnableValue ==  null)
			throw new BadArgumentException(SmartField.class, "setNotReturnableValue(String notReturnableValue)", "notReturnableValue", "Not Returnable Value is null");
		// Compared case-sensitively, unlike setType, so "empty" is rejected.
		if(	!notReturnableValue.equals(SmartField.EMPTY_RETURNABLE_VALUE) && 
			!notReturnableValue.equals(SmartField.QUIT_RETURNABLE_VALUE) )
			throw new BadArgumentException(SmartField.class, "setNotReturnableValue(String notReturnableValue)", "notReturnableValue", "Not Returnable id diferent to SmartField NOT RETURNABLE constants");
		this.notReturnableValue = notReturnableValue;
	}
	
	/**
	 * The array is stored by reference, so later edits to it show through here and in any clones.
	 */
	public void setPossibleValues(String[] possibleValues){
		this.possibleValues = possibleValues;
	}
	
	public void setPossibleValues(String value) throws BadArgumentException{
		// Passes the text and a space to getTokenIgnoreCase, rejects an empty result, and splits
		// that result on '|' into the allowed values.
		String values = SmartFunctions.getTokenIgnoreCase(value, ' ');
		if(values.equals(""))
			throw new BadArgumentException(SmartField.class, "setPossibleValues(String possibleValues)", "possibleValues", "Possible Values is empty");
		
		this.possibleValues = SmartFunctions.getTokens(values, '|');
	}
	
	public void setValue(String value) throws BadArgumentException{
		if(value == null)
			throw new BadArgumentException(SmartField.class, "setValue(String value)", "value", "Value is null");
		this.value = value.toCharArray();
	}
	
	public void setValue(char[] value) throws BadArgumentException{
		if(value == null)
			throw new BadArgumentException(SmartField.class, "setValue(char[] value)", "value", "Value is null");
		// Copies element by element, so the caller's array can change later without affecting this
		// field.
		this.value = new char [value.length];
		for(int i=0;i<value.length;i++)
			this.value[i] = value[i];
	}
	
	public void setSpecialFields(Vector fields){
		this.specialFields = fields;
	}
	
	public void setProperty(String key, Object value){
		properties.setProperty(key, value);
	}
	
	public void setProperties(Object[][] propertyValues){
		properties.setProperties(propertyValues);
	}
	
	public int properties(){
		return properties.size();
	}
	
	/**
	 * Out-of-range indexes and a field without children give null instead of an exception.
	 */
	public SmartField fieldAt(int index){
		if(size()==0)
			return null;
		if(index>=size() || index <0)
			return null;
		return (SmartField)specialFields.elementAt(index);
	}
	
	public int size(){
		if(specialFields == null)
			return 0;
		return specialFields.size();
	}
	
	/**
	 * Null is ignored, and the child Vector is created on the first add.
	 */
	public void addField(SmartField field){
		if(field == null)
			return;
		if(specialFields == null)
			specialFields = new Vector();
		specialFields.addElement(field);
	}
	
	public void addFields(Vector fields) throws BadArgumentException{
		if(fields== null)
			return;
				
		SmartField tmp;
		// An element that is not a SmartField raises ClassCastException, which is swallowed here,
		// so that element is skipped. Null elements are dropped by addField.
		for(int i=0; i<fields.size(); i++){
			try{
				tmp = (SmartField)fields.elementAt(i);
				addField(tmp);
			}
			catch(Exception e){}
		}
	}
	
	//*********************************************
	//*           Methods and Functions           *
	//*********************************************
	public Object clone()
	{
		// Scalar settings are copied directly and properties pass through
		// getProperties/setProperties. The value array is copied, but possibleValues is shared by
		// reference. Each child is copied recursively via copy(), so the whole tree is duplicated.
		SmartField clone = new SmartField();
		clone.name = name;
		clone.type = type;
		clone.returnPacked = returnPacked;
		clone.packed = packed;
		clone.packedState = packedState;
		clone.variableSize = variableSize;
		clone.size = size;
		clone.presicion = presicion;
		clone.required = required;
		clone.returnable = returnable;
		clone.setProperties(getProperties());
		clone.notReturnableValue = notReturnableValue;
		clone.possibleValues = possibleValues;
		// value is never null, so setValue cannot throw here; the catch only satisfies the checked
		// exception.
		try{ clone.setValue(value); }catch(Exception e){}
		// With no children, the clone's child Vector stays null even if this field holds an empty
		// Vector.
		if(size()>0)
		{
			for(int i=0; i<size(); i++)
				clone.addField(fieldAt(i).copy());
		}

		return clone;
	}//End - clone

	public SmartField copy()
	{
		return (SmartField)clone();
	}//End - copy

	

	/**
	 * Exact, case-sensitive comparison; a null name on either side never matches.
	 */
	public boolean equalsByName(String fieldName){
		if(name == null || fieldName==null)
			return false; 
		return name.equals(fieldName);
	}
	
	public boolean equalsByValue(String value){
		if(this.value == null || value==null)
			return false; 
		return new String(this.value).equals(value);
	}
	
	//This method finds a propery of companion and validate it with a input
	public boolean equalsByProperty(String key, String value){
		String property = (String)getProperty(key);
		if(property == null || value==null)
			return false; 
		return property.equals(value);
	}
	
	/**
	 * True only when some allowed value equals id exactly; with no allowed-value list, the result
	 * is false.
	 */
	public boolean equalsByValues(String id){
		if(possibleValues == null || id==null)
			return false; 
		for(int i=0; i<possibleValues.length; i++){
			if(possibleValues[i].equals(id))
				return true;
		}
		return false;
	}
	
	/**
	 * The argument's toString() is compared with the name, then the value, then each allowed
	 * value. For example, a field named "QTY" with value "5" equals both "QTY" and "5". A null
	 * argument throws NullPointerException.
	 */
	public boolean equals(Object fieldName){
		String fieldNameTemp = fieldName.toString();
		if(equalsByName(fieldNameTemp))
			return true;
		if(equalsByValue(fieldNameTemp))
			return true;
		else if(equalsByValues(fieldNameTemp))
			return true;
			
		return false;
	}
	
	public SmartField getFieldByName(String name){
		if(size()==0 || name == null)
			return null;
		SmartField tmp;
		for(int i=0; i<size(); i++){
			tmp = fieldAt(i);
			if(tmp.equalsByName(name))
				return tmp;
		}
		return null;
	}
	
	/**
	 * Requires a non-empty name and a value found in possibleValues. Because equalsByValues
	 * returns false when possibleValues is null, a field with no allowed-value list fails
	 * validation.
	 */
	public void validate() throws SmartException{
		if(name == null)
			throw new SmartException("Name is null");
		if(name.equals(""))
			throw new SmartException("Name is empty");	
		if(!equalsByValues(new String(value))){
			throw new SmartException("The value is diferent to possible values");
		}
	}
	
	/**
	 * Tab-separated summary of this field, followed by one line per child prefixed with its index,
	 * recursing into each child's own children.
	 */
	public String print(){
		String description = "";
		description = description + "\tname: "+name;
		description = description + "\ttype: "+type;
		description = description + "\tvalue: ["+new String(value)+"]";
		
		if(size()>0){
			for(int i=0; i<size();i++)
				description = description + "\nField #-"+i+fieldAt(i).print();
		}
		return description;
	}
	
		public String toString(){
		return toString(SEPARATOR);
	}

	public String toString(char separator){
		return toString(separator, false);
	}
	
	public String toString(boolean printAll){
		return toString(SEPARATOR, printAll);
	}
	
	/**
	 * A field without children prints just its value. Otherwise children are joined with the
	 * separator. For example, with children A returnable "1", B hidden EMPTY, C hidden QUIT and D
	 * returnable "4", the result is "1::4": B adds only ":", C adds nothing and D adds ":4".
	 * printAll prints every child regardless of flags.
	 */
	public String toString(char separator, boolean printAll){
		if(size()==0)
			return new String(value);
		
		String description = "";
		
		int i = 0;
		//Find the first printed field; leading hidden fields, "EMPTY" or "QUIT", are skipped
		for(i=0; i<size(); i++){
			// Hidden children before the first printed one add nothing, whatever their policy. So
			// hidden EMPTY followed by returnable "1" gives "1", with no leading separator.
			if(!fieldAt(i).isReturnable()  && !printAll){
				if(fieldAt(i).getNotReturnableValue().equals(SmartField.EMPTY_RETURNABLE_VALUE))
					description = description + new StringBuffer();
				else
					continue;
			}
			else
			{
				description = description +  fieldAt(i).toString(separator, printAll);
				break;
			}
		}
		// If no child qualifies for printing, the field falls back to its own value.
		if( i == size()) return new String(value);
		// Moves past the child already printed, so the second loop prefixes each later child with
		// the separator.
		i++;
		for(; i<specialFields.size(); i++)
		{
			if(fieldAt(i).isReturnable() || printAll)
				description = description + separator+fieldAt(i).toString(separator, printAll);
			else if(fieldAt(i).getNotReturnableValue().equals(SmartField.EMPTY_RETURNABLE_VALUE))
				description = description + separator;
		}
		
		return description;
	}
	
	/**
	 * Joins the allowed values with the given separator, e.g. ["A","B"] with "/" gives "A/B". A
	 * non-null array needs at least one element, because index 0 is read directly.
	 */
	public String printPossibleValues(String separator){
		String ans;
		if(possibleValues == null)
			return "any";
		ans = possibleValues[0];
		for(int i=1; i<possibleValues.length; i++){
			ans = ans+separator+possibleValues[i];
		}
		return ans;
	}
	
	/**
	 * Each property row is read as key at index 0 and value at index 1, emitted as a tab, the key,
	 * ": " and the value. It returns an empty string when the property set yields null.
	 */
	public String printProperties(){
		Object[][] properties = getProperties();
		if(properties==null)
			return "";
		String answer = "";
		for(int i=0;i<properties.length;i++){
			answer = answer +"\t" + properties[i][0]+ ": "+properties[i][1];
		}
		return answer;
	}
}
