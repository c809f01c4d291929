package ec.com.smx.archivos4690.baseobjects;

import java.io.Serializable;

/**
 * Campo de un Record: nombre, tamanio, tipo, posicion y valor. replace y operation dicen a
 * Record.change como combinar un campo entero de un byte: replace escribe el valor de origen (0 si
 * operation esta activo); sin replace, operation elige AND y si no OR.
 */
public class Field implements Serializable {
	private String name;
	private int size;
	private String type;
	private int position;
	private String value;
	private boolean replace;
	private boolean operation;
	
	public Field() {
	}
	
	public Field(String name, int size, String type, int position, String value) {
		this.name= name;
		this.size= size;
		this.type= type;
		this.position= position;
		this.value= value;
	}
	
	/**
	 * A new Field with the same values, read through the getters so a subclass's type is kept.
	 */
	public Field copy() {
		Field field= new Field(getName(), getSize(), getType(), getPosition(), getValue());
		field.setReplace(getReplace());
		field.setOperation(getOperation());
		return field;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name= name;
	}
	
	public int getSize() {
		return size;
	}
	
	public void setSize(int size) {
		this.size= size;
	}
	
	public String getType() {
		return type;
	}
	
	public void setType(String type) {
		this.type= type;
	}
	
	public int getPosition() {
		return position;
	}
	
	public void setPosition(int position) {
		this.position= position;
	}
	
	public String getValue() {
		return value;
	}
	
	public void setValue(String value) {
		this.value= value;
	}
	
	public boolean getReplace() {
		return replace;
	}
	
	public void setReplace(boolean replace) {
		this.replace= replace;
	}
	
	public boolean getOperation() {
		return operation;
	}
	
	public void setOperation(boolean operation) {
		this.operation= operation;
	}
}
