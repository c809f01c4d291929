/*
 * Stand-in for LogUtilMessages of the maker's logging library, which no registry serves. It reads
 * the messages from LogUtilMessages.properties beside it and fills in the arguments.
 */
package ec.com.kruger.utilitario.loggin.resources;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public class LogUtilMessages {

	private static final LogUtilMessages INSTANCIA = new LogUtilMessages();

	private final ResourceBundle mensajes = ResourceBundle.getBundle(LogUtilMessages.class.getName());

	public static LogUtilMessages getInstancia() {
		return INSTANCIA;
	}

	public String getString(String key, String[] args) {
		return MessageFormat.format(mensajes.getString(key), (Object[]) args);
	}
}
