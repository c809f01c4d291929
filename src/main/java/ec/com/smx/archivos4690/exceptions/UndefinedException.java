/*
 * Subclass of ActorsException that only forwards message and cause to the parent, adding no state
 * of its own.
 */
package ec.com.smx.archivos4690.exceptions;

public class UndefinedException extends ActorsException {
	
	public UndefinedException() {
		super();
	}

	public UndefinedException(String message, Throwable cause) {
		super(message, cause);
	}

	public UndefinedException(Throwable cause) {
		super(cause);
	}

	public UndefinedException(String msg) {
		super(msg);
	}
}
