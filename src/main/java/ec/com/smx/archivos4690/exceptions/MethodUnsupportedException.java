package ec.com.smx.archivos4690.exceptions;

/**
 * This exception says that the actor not support the method specified. 
 * 
 * 
 */

public class MethodUnsupportedException extends ActorsException {

	public MethodUnsupportedException(String actor, String method) {
		
		// The built text becomes the plain message. No cause and no properties are kept.
		super(new StringBuilder("The method ")
					.append(method)
				.append(" it's not defined for actor ")	
					.append(actor)
				.toString()
		);
		
	}
}
