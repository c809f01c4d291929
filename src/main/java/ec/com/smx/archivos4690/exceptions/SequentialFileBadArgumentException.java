package ec.com.smx.archivos4690.exceptions;

/**
 * This class say that some argument are bad or are not supported by this library for sequential files
 * 
 * 
 */
public class SequentialFileBadArgumentException extends BadArgumentException {

	/**
	 * The actor is always "SequentialFile", and this overload sets no properties.
	 */
	public SequentialFileBadArgumentException(String method, String argument, String description) {
		super("SequentialFile", method, argument, description);
	}
}
