package ec.com.smx.archivos4690.exceptions;

/**
 * This exception says that the Actor are already register in the system.
 * 
 * 
 */
public class ActorAlreadyRegisteredException extends Exception {
	
	/**
	 * The id is kept only inside the message text, not as a separate field.
	 */
	public ActorAlreadyRegisteredException(String id) {
		super("The actor it's already registered with the specified id: "+id);
	}
}
