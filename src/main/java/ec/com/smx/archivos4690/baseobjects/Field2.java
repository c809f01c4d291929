/*
 * Immutable description of one field, with its name, size, type string and position fixed at
 * construction; toString prints all four after the runtime class name.
 */
package ec.com.smx.archivos4690.baseobjects;

public class Field2 {
	private String name;
	private int size;
	private String type;
	private int position;
	
	public Field2(String name, int size, String type, int position) {
		this.name= name;
		this.size= size;
		this.type= type;
		this.position= position;
	}
	
	public String getName() {
		return name;
	}
	
	public int getSize() {
		return size;
	}
	
	public String getType() {
		return type;
	}
	
	public int getPosition() {
		return position;
	}
	
	public String toString() {
		return getClass().getName()+ "[Name:"+ name+ ";Size:"+ size+ ";Type:"+ type+ ";Position:"+ position+ "]";
	}
	
}
