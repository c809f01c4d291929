package ec.com.smx.archivos4690.exceptions;

/**
 * This exception says that the Document specified is not valid.
 * 
 * 
 */

public class DocumentNotValidException extends Exception {

	/**
	 * The path appears only in the message. A null path prints as "null".
	 */
	public DocumentNotValidException(String xmlDocPath) {
		super("Document not valid: "+xmlDocPath);
	}
}
