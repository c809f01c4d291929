/*
 * Stand-in for KLogFactory of the maker's logging library, which no registry serves. It hands
 * every logger on to SLF4J.
 */
package ec.com.kruger.utilitario.loggin;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KLogFactory {

	public static Logger getLog(String name) {
		return LoggerFactory.getLogger(name);
	}
}
