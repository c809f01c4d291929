/*
 * Thin subclass of ActorsServicesException whose four constructors pass message and cause straight
 * to the parent and add no state.
 */
package ec.com.smx.archivos4690.exceptions;

public class ActorsException extends ActorsServicesException {
	
	public ActorsException() {
		super();
	}

	public ActorsException(String message, Throwable cause) {
		super(message, cause);
	}

	public ActorsException(Throwable cause) {
		super(cause);
	}

	public ActorsException(String msg) {
		super(msg);
	}
}
