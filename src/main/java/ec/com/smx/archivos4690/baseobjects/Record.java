package ec.com.smx.archivos4690.baseobjects;

import java.io.Serializable;
import java.util.Vector;

/**
*Esta clase simula un registro  
**/
public class Record implements Serializable {
	/**
	 * Vector of Field. The constructors and setFields keep the given vector itself, and getFields
	 * returns the live vector.
	 */
	private java.util.Vector fields;
	
	
	public Record() {
	}
	
	/**
	 * Shares the other record's vector, so a change through either record shows in both.
	 */
	public Record(Record record) {
		this.fields= record.fields;
	}
	
	public Record(java.util.Vector fields) {
		this.fields= fields;
	}

	/**
	 * Builds a new vector from each field's copy(), so the new record does not share the vector.
	 */
	public Record copy() {
		Record tempRecord= new Record();
		Vector tempField= this.getFields(), newVector= new Vector();
		Field tmpField;
		
		for (int i = 0; i < tempField.size(); i++) {
			tmpField= (Field)tempField.elementAt(i);
			newVector.addElement(tmpField.copy());
		}
		tempRecord.setFields(newVector);
		return tempRecord;
	}
	
	public void addField(Field field) {
		// Created on first add, so a record made with the no-arg constructor can be filled with
		// addField.
		if (fields == null) {fields= new java.util.Vector();}
		fields.addElement(field);
	}
	
	public Vector getFields() {
		return fields;
	}

	public void setFields(Vector fields) {
		this.fields= fields;
	}

	/**
	 * fields must already be set by a constructor, setFields or addField, or this and getSize
	 * throw.
	 */
	public String toString() {
		String strFields= "";
		
		Field field;
		for (int i = 0; i < fields.size(); i++) {
			field= (Field)fields.elementAt(i);
			strFields+= "Field: "+ field.getName()+ "="+ field.getValue()+ ";";
		}
		return "Record["+ strFields+ "]";
	}

	public int getSize() {
		return fields.size();
	}
	
	/**
	*Ordena los campos del registro dependiendo la posicion
	*El algoritmo usado es el Quick Sort
	**/
	public void quickSort() {
		// Sorts ascending by getPosition. Fields with the same position may change their relative
		// order.
		Vector temp= new Vector();
		Field f[]= new Field[fields.size()];
		
		for (int i = 0; i < f.length; i++) {
			f[i]= (Field)fields.elementAt(i);
		}
		
		qs(f, 0, f.length-1);
		for (int i = 0; i < f.length; i++) {
			temp.addElement(f[i]);
		}
		
		// The sorted fields go back into the same vector, so a vector taken earlier from getFields
		// or shared with another record is sorted too.
		fields.removeAllElements();
		fields.addAll(temp);
	}
	
	/**
	 * Sorts m[inf..sup] (both ends inclusive) in place, using the middle element's position as the
	 * pivot. An empty range is left as it is.
	 */
	public static void qs(Field[] m, int inf, int sup) {
		if (sup < inf) return;
		int izq= inf;
		int der= sup;
		Field x, mitad= m[(izq+der)/2];
		
		do {
			// The izq < sup and der > inf bounds keep both scans inside [inf, sup].
			while ((m[izq].getPosition() < mitad.getPosition()) && (izq < sup)) {
				izq++;
			}
			while ((mitad.getPosition() < m[der].getPosition()) && (der > inf)) {
				der--;
			}
			if (izq <= der) {
				x= m[izq];
				m[izq]= m[der];
				m[der]= x;
				izq++;
				der--;
			}
		}while (izq <= der);
		if (inf < der) {qs(m, inf, der);}
		if (izq < sup) {qs(m, izq, sup);}
	}
	
	/**
	*Cambia en target todos los campos que tengan la misma posicion con los valores
	*de source
	**/
	public Record change(Record target, Record source) {
		// Sorts both records in place. Target's own Field objects get the new values and are
		// reused in the result, so target changes too. Fields are matched by position, and source
		// fields with no match are ignored.
		Record result= new Record();
		source.quickSort();
		target.quickSort();
		
		java.util.Vector sourceField= source.getFields(), targetField= target.getFields(), temp= new java.util.Vector();
		Field fieldSource[]= new Field[sourceField.size()], fieldTarget[]= new Field[targetField.size()];
		
		for (int i = 0; i < fieldSource.length; i++) {
			fieldSource[i]= (Field)sourceField.elementAt(i);
		}
		for (int i = 0; i < fieldTarget.length; i++) {
			fieldTarget[i]= (Field)targetField.elementAt(i);
		}
		
		for (int i = 0; i < fieldSource.length; i++) {
			// If target has duplicate positions, only the one the binary search lands on is
			// updated.
			int pos= searchBin(fieldTarget, fieldSource[i].getPosition());
			if (pos != -1) {
				// Integer fields of size 1 are combined as bit flags. A value that is not a number
				// counts as 0.
				if (fieldSource[i].getType().equals("integer") && fieldSource[i].getSize() == 1) {
					int res= 0, ft, fs;
					
					try { ft= Integer.valueOf(fieldTarget[pos].getValue()); } catch (NumberFormatException nfe) { ft= 0; }
					try { fs= Integer.valueOf(fieldSource[i].getValue()); } catch (NumberFormatException nfe) { fs= 0; }
	
					// Replace writes the source value, or 0 when operation is set. Otherwise
					// operation selects AND, else OR. For example, ft=6 and fs=3 give AND 2 and OR
					// 7.
					if (fieldSource[i].getReplace()) {
						if (fieldSource[i].getOperation()) fs= 0;
						fieldTarget[pos].setValue(String.valueOf(fs));
					}else{
						if (fieldSource[i].getOperation())
							res= ft & fs;	//AND
						else
							res= ft | fs;	//OR
						
						fieldTarget[pos].setValue(String.valueOf(res));
					}
				}else{
					// Fields of any other kind take the source value unchanged.
					fieldTarget[pos].setValue(fieldSource[i].getValue());
				}
			}
		}

		for (int i = 0; i < fieldTarget.length; i++) {
			temp.addElement(fieldTarget[i]);
		}
		
		result.setFields(temp);
		result.quickSort();
		return result;
	}
	
	/**
	*Algoritmo de búsqueda binaria
	**/
	public static int searchBin(Field[] m, int v) {
		// m must be sorted ascending by position; change sorts both records first. Returns the
		// index or -1, and -1 for an empty array. For positions 1,4,9, searching 4 hits r=1 on the
		// first step.
		if (m.length == 0) return -1;
		int r, inf= 0, sup= m.length-1;
		
		do {
			r= (inf+sup)/2;
			if (v > m[r].getPosition()) {
				inf= r+1;
			}else{
				sup= r-1;
			}
		}while ((m[r].getPosition() != v) && (inf <= sup));
		
		if (m[r].getPosition() == v) {
			return r;
		}
		return -1;
	}
}
