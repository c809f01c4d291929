/*
 * Reports an invalid or unsupported argument through SmartException. The four constructors that
 * take a Class store the class name, method and argument as properties, so toUserString and
 * toString list them under the message. The constructor that takes an actor name instead folds
 * actor, method and argument into the message text and sets no properties.
 */
package ec.com.smx.archivos4690.exceptions;

/**
 * This class says that some Argument are bad or are not supported
 * 
 * 
 */
public class BadArgumentException extends SmartException {

	/**
	 * The one-argument parent constructor copies the message into the user message and leaves the
	 * code at -1, so toUserString prints "Error: Bad argument :" followed by the description.
	 */
	public BadArgumentException(Class className, String method, String argument, String description) {
		super("Bad argument :" + description);
		this.setProperty("class", className.getName());
		this.setProperty("method", method);
		this.setProperty("argument", argument);
	}
	
	public BadArgumentException(Class className, String method, String argument, String description, int code) {
		super("Bad argument :" + description, code);
		this.setProperty("class", className.getName());
		this.setProperty("method", method);
		this.setProperty("argument", argument);
	}
	
	public BadArgumentException(Class className, String method, String argument, String description, String userMessage) {
		super("Bad argument :" + description, userMessage);
		this.setProperty("class", className.getName());
		this.setProperty("method", method);
		this.setProperty("argument", argument);
	}
	
	public BadArgumentException(Class className, String method, String argument, String description, String userMessage, int code) {
		super("Bad argument :" + description, userMessage, code);
		this.setProperty("class", className.getName());
		this.setProperty("method", method);
		this.setProperty("argument", argument);
	}

	/**
	 * Each value goes on its own line of the message, and the code stays -1;
	 * SequentialFileBadArgumentException calls this with "SequentialFile" as the actor.
	 */
	public BadArgumentException(String actor, String method, String argument, String description) {
		super("Error: "+description+"\nIn Actor: "+actor+"\nIn Method: "+method+"\nIn Argument: "+argument);
	}
}
