package ec.com.smx.archivos4690.exceptions;

/**
 * This exception says that the XML Document specified not found.
 * 
 * 
 */
public class DocumentNotFoundException extends Exception {
	/**
	 * The path appears only in the message. A null path prints as "null".
	 */
	public DocumentNotFoundException(String xmlDocPath) {
		super("The document "+xmlDocPath+" not found.");
	}
}
