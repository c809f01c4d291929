package ec.com.smx.archivos4690.exceptions;

import ec.com.smx.archivos4690.properties.SmartPropertySet;

import java.util.Vector;

/**
 * This class help to capture the exception of transactions and be sure that
 * 	exists some changes.
 * 
 * 
 */
public class SmartException extends Exception{

	/**
	 * -1 means "no code". Both toUserString and toString leave the number out for it.
	 */
	private int code = -1;
	private String userMessage = "";
	private Vector exceptions;
	private SmartPropertySet properties = new SmartPropertySet();

	/**
	 * Constructor of this class
	 */
	public SmartException(String msg){
		// Without a separate user message, the user message is the same as the technical one.
		super(msg);
		this.userMessage = msg;
	}
	
	/**
	 * Constructor of this class
	 */
	public SmartException(String msg, int code) {
		super(msg);
		this.code = code;
		this.userMessage = msg;
	}
	
	public SmartException(String msg, String userMessage) {
		super(msg);
		this.userMessage = userMessage;
	}
	
	public SmartException(String msg, String userMessage, int code) {
		super(msg);
		this.userMessage = userMessage;
		this.code = code;
	}

	/**
	 * Constructor of this class
	 */
	public SmartException(Exception e){
		// This takes the message and cause of e, not e itself, so e's own stack trace is not
		// chained. A null e throws NullPointerException here.
		super(e.getMessage(), e.getCause());
		this.userMessage = e.getMessage();
	}
	
	/**
	 * Constructor of this class
	 */
	public SmartException(Exception e, int code) {
		super(e.getMessage(), e.getCause());
		this.code = code;
		this.userMessage = e.getMessage();
	}
	
	public SmartException(Exception e, String userMessage) {
		super(e.getMessage(), e.getCause());
		this.userMessage = userMessage;
	}
	
	public SmartException(Exception e, String userMessage, int code) {
		super(e.getMessage(), e.getCause());
		this.userMessage = userMessage;
		this.code = code;
	}

	/**
	 * Returns the internal exceptions, or null if there are none
	 */
	public SmartException[] getExceptions(){
		// This returns null rather than an empty array when nothing was added.
		if (this.size() == 0)
			return null;
		
		// Each call builds a new array. The casts cannot fail, because addException is the only
		// writer and accepts only SmartException.
		Object[] objects = this.exceptions.toArray();
		SmartException[] answer = new SmartException[objects.length];
		for(int i=0;i<objects.length;i++)
			answer[i] = (SmartException)objects[i];
		return answer;
	}
	
	/**
	 * Returns the userMessage of this class
	 * @return The userMessage of this class
	 */
	public String getUserMessage(){
		return userMessage;
	}
	
	public int getCode(){
		return code;
	}
	
	/** Get the properties
	* @return properties
	*/
	public Object[][] getProperties() {
		return properties.getProperties();
	}
	
	/** Get the property
	* @return property
	*/
	public Object getProperty(String key) {
		return properties.getProperty(key);
	}

	/** Setea the property
	* @param key
	* @param value
	*/
	public void setProperty(String key, Object value) {
		this.properties.setProperty(key, value);
	}
	
	/** Setea the properties
	* @param propertyValues
	*/
	public void setProperties(final Object[][] propertyValues) {
		this.properties.setProperties(propertyValues);
	}
	
	/**
	* Add other exception to this exeption as internal exception
	* @param e
	*/
	public void addException(SmartException e){
		// Null entries are ignored. The Vector is created on the first real add, so it may stay
		// null.
		if (e != null){
			if (exceptions == null)
				exceptions = new Vector();
			exceptions.addElement(e);
		}
	}
	
	/**
	* Return the number of exception stored in this class
	* @return The number of exception stored
	*/
	public int size(){
		// A never-created Vector counts as zero entries.
		if (exceptions == null)
			return 0;
		else
			return exceptions.size();
	}
	
	/**
	* Get the exception by index
	* @param index
	* @return The exception at the specified index
	*/
	public SmartException exceptionAt(int index){
		// An index out of range returns null instead of throwing.
		if (index<0 || index>=this.size())
			return null;
		else
			return (SmartException)exceptions.elementAt(index);
	}
	
	/**
	* Get the the exception for the user of the application.
	* @return The message for user
	*/
	public String toUserString() {
		return this.toUserString(true, "\n\t");
	}
	
	/** @return The exception in a nice format:
	*          Error {code}: {userMessage}
	*			key: value
	*			key: value
	*			Error {code}: {userMessage}
	*			key: value
	*			key: value
	*          The code is left out when it is -1.
	*/
	public String toUserString(boolean printProperties, String lineSeparator) {
		String exception = "Error";
		if (code!=-1)
			exception = exception+" "+code+": "+this.getUserMessage();
		else
			exception = exception + ": " + this.getUserMessage();
		if (printProperties) {
			Object[][] proDesc = properties.getProperties();
			if (proDesc != null){
				// Each property row is read as {key, value} at indexes 0 and 1.
				for (int i=0;i<proDesc.length;i++){
					exception = exception + lineSeparator +
										proDesc[i][0] + ": " + proDesc[i][1];
				}
			}
		}
		if (this.size() > 0) {
			// Each nesting level appends one tab to the separator. The top level uses "\n\t",
			// children use "\n\t\t", and grandchildren use "\n\t\t\t".
			for(int i=0;i<this.size();i++)
				exception = exception + lineSeparator + 
												this.exceptionAt(i).toUserString(printProperties, lineSeparator+"\t");
			return exception;
		}
		else
			return exception;
	}
	
	/** @return The exception in a nice format:
	*       message, properties, exceptions, stack Trace
	*/
	public String toString() { 
		return this.toString(true, true);
	}
	
	public String toString(boolean printStackTrace, boolean printProperties) {
		return this.toString(printStackTrace, printProperties, "\n\t");
	}
	
	/**
	 * The separator parameter exists so nested exceptions can indent one tab deeper than their
	 * parent.
	 */
	private String toString(boolean printStackTrace, boolean printProperties, String lineSeparator) {
		String exception = "Exception";
		if (code!=-1)
			exception = exception+" "+code+": "+this.getMessage();
		else
			exception = exception+": "+this.getMessage();
		if (printProperties) {
			Object[][] proDesc = properties.getProperties();
			if (proDesc != null){
				for (int i=0;i<proDesc.length;i++){
					exception = exception + lineSeparator +
										proDesc[i][0] + ": " + proDesc[i][1];
				}
			}
		}
		if (this.size() > 0) {
			for(int i=0;i<this.size();i++)
				exception = exception + lineSeparator + 
						this.exceptionAt(i).toString(printStackTrace, printProperties, lineSeparator+"\t");
		}

		// The own stack trace comes after all nested output. Nested entries print theirs too when
		// printStackTrace is true.
		if (printStackTrace) {
			StackTraceElement[] stack = this.getStackTrace();
			if (stack != null){
				for (int i=0;i<stack.length;i++){
					exception = exception + lineSeparator +
										"at "+stack[i];
				}
				return exception;
			}
			else
				return exception; 
		}
		else
			return exception;
	}
}
