package ec.com.smx.archivos4690.exceptions;

/**
 * This exception say that the document is not well formed
 * 
 * 
 */

public class DocumentNotWellFormedException extends Exception {

	/**
	 * The path appears only in the message. A null path prints as "null".
	 */
	public DocumentNotWellFormedException(String xmlDocPath) {
		super("The document "+xmlDocPath+" is not well formed");
	}
}
