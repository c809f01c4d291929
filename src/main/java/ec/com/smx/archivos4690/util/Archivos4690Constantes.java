/*
 * Holds two file names as shared string constants.
 */
package ec.com.smx.archivos4690.util;

public class Archivos4690Constantes {
	public static final String ARCHIVO_NUTCA = "SMXNUTCA";
	public static final String ARCHIVO_EAMOPERA = "EAMOPERA";
}
