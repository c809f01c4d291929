/*
 * Exposes one shared SLF4J logger, named by a message key, through which SmartLogger sends all its
 * standard-output messages at info level.
 */
package ec.com.smx.archivos4690.logger;

import ec.com.kruger.utilitario.loggin.KLogFactory;
import ec.com.kruger.utilitario.loggin.resources.LogUtilMessages;

import org.slf4j.Logger;

public interface AuditoriaArchivosLogger {
	/**
	 * Resolved once, when the interface is first initialized, from the text that LogUtilMessages
	 * returns for the key.
	 */
	public static final Logger LOG = 
			KLogFactory.getLog(LogUtilMessages.getInstancia().getString("log.sistema.AUDITORIA", new String[0]));
}
