/*
 * Keeps named values in a lazily created HashMap whose keys are trimmed, so " a" and "a" address
 * one entry. Values go in one at a time or as rows of key/value pairs, and come back out as such
 * rows. Clone builds a new map from those rows, so the new set holds the same value objects.
 */
package ec.com.smx.archivos4690.properties;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Set;

public class SmartPropertySet implements Serializable{
	
	private HashMap properties;
	
	public SmartPropertySet() {}
	
	public SmartPropertySet(Object [][] propertyValues) {
		setProperties(propertyValues);
	}
	
	/**
	 * A null key is ignored. A null value removes the key instead of storing null, so size counts
	 * only stored values. The old entry is removed first, so the trimmed key is replaced rather
	 * than merged.
	 */
	public void setProperty(String key, Object value) {
		if(key == null)
			return;
		
		if(properties == null)
			properties = new HashMap();

		properties.remove(key.trim());
		if(value != null)
			properties.put(key.trim(), value);
	}
	
	public void setProperties(Object [][] propertyValues) {
		if( propertyValues == null )
			return;
		
		if( propertyValues.length == 0)
			return;
		
		// Only the first row's width is checked. Rows with a null key are skipped, and a later row
		// with the same trimmed key replaces an earlier one.
		if( propertyValues[0].length < 2 )
			return;

		for(int i=0; i<propertyValues.length; i++) {
			if(propertyValues[i][0] != null)
				setProperty(propertyValues[i][0].toString(),propertyValues[i][1]);
		}
	}
	
	public Object getProperty(String key) {
		if(key == null)
			return null;

		if(size() == 0)
			return null;
			
		return properties.get(key.trim());
	}

	/**
	 * Returns null rather than an empty array when nothing is stored.
	 */
	public Object [][]getProperties() {
		if(size() == 0)
			return null;
		
		// keys[i] is paired with values[i]. This relies on keySet and values of the same unchanged
		// HashMap iterating in the same order.
		Set set = properties.keySet();
		Object []keys = set.toArray();

		Collection collection = properties.values();
		Object []values = collection.toArray();
		
		if(values == null)
			return null;
		
		if(values.length == 0)
			return null;
		
		Object [][]answer = new Object[values.length][2];
		
		for(int i=0; i <values.length; i++) {
			answer[i][0] = keys[i];
			answer[i][1] = values[i];
		}
		
		return answer;
		
	}
	
	public String toString() {
		String message = "Properties: "+ size();
		Object [][]pro = getProperties();
		if(pro != null) {
			for(int i=0; i<pro.length; i++)
				message += "\n\tproperty: "+ pro[i][0] + " = "+pro[i][1];
			return message;
		}
		else
			return message;
	}
	
	public int size() {
		if(properties == null)
			return 0;
		else
			return properties.values().size();
	}
	
	/**
	 * Only the map is rebuilt; the value objects are shared with the original.
	 */
	public Object clone() {
		return new SmartPropertySet(getProperties());
	}
	
	public SmartPropertySet copy() {
		return (SmartPropertySet) clone();
	}
}
