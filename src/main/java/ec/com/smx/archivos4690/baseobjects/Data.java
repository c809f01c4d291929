/*
 * Holds an ordered, growable list of Field2 entries; setFields swaps in the caller's list itself,
 * so later addField calls append to that list.
 */
package ec.com.smx.archivos4690.baseobjects;

import java.util.ArrayList;

public class Data {
	private ArrayList fields;
	
	public Data() {
		fields = new ArrayList();
	}
	
	public void setFields(ArrayList fields) {
		this.fields = fields;
	}
	
	public ArrayList getFields() {
		return fields;
	}
	
	public void addField(Field2 field) {
		fields.add(field);
	}
	
}
