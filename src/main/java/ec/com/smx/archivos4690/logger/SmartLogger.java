package ec.com.smx.archivos4690.logger;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.GregorianCalendar;

/**
 * Muestra mensajes al log del sistema, a un archivo de texto,
 * o ambos simultáneamente con su debida identificación
 * (<INFO>,<WARN>,etc...)
 */
public class SmartLogger {
	/** Se escribe a salida estándar */
	public static final int STD_OUT = 1;
	/** Se escribe a archivo de texto */
	public static final int FILE_OUT = 2;
	/** Se escribe a ambos: salida estándar y archivo de texto */
	public static final int ALL_OUT = 3;
	/** Identificador de severidad : debug */
	public static final int DEBUG_SEVERITY = 5;
	/** Identificador de severidad : info */
	public static final int INFO_SEVERITY = 4;
	/** Identificador de severidad : warning */
	public static final int WARN_SEVERITY = 3;
	/** Identificador de severidad : error (non fatal) */
	public static final int ERROR_SEVERITY = 2;
	/** Identificador de severidad : fatal (abort) */
	public static final int FATAL_SEVERITY = 1;
	/** Identificador del mensaje debug */
	public static final String DEBUG_ID = "<DEBUG>";
	/** Identificador del mensaje info */
	public static final String INFO_ID = "<INFO>";
	/** Identificador del mensaje warning */
	public static final String WARN_ID = "<WARN>";
	/** Identificador del mensaje error (non fatal) */
	public static final String ERROR_ID = "<ERROR>";
	/** Identificador del mensaje fatal (abort) */
	public static final String FATAL_ID = "<FATAL>";
	/**
	 * All ten flags start false. Nothing is written anywhere until the matching setter or
	 * setProperty turns a flag on.
	 */
	private boolean fileDebugMessagesOn;
	private boolean fileInfoMessagesOn;
	private boolean fileWarningMessagesOn;
	private boolean fileErrorMessagesOn;
	private boolean fileFatalMessagesOn;
	private boolean stdoutDebugMessagesOn;
	private boolean stdoutInfoMessagesOn;
	private boolean stdoutWarningMessagesOn;
	private boolean stdoutErrorMessagesOn;
	private boolean stdoutFatalMessagesOn;
	/**
	 * Relative names resolve against the process working directory. Debug and info go to the
	 * control file. Warn, error and fatal go to the error file.
	 */
	private String loggerControlFile = "SLCTRLF.LOG";
	private String loggerErrorFile = "SLERRF.LOG";
	/**
	 * Stays zero until setSize receives a positive value.
	 */
	private long size;
	private boolean specialPrint;

        /**
         * Set the size of the control file
         * @param s the number of bytes (ignored if not positive)
         */
        public void setSize(long s) {
            // A zero or negative value leaves the previous size. Once set, the size can never
            // return to 0.
            if (s > 0) {
               size = s;
            }
        }

        /**
         * Set the name of the control file
         * @param file name (if null, won't change filename)
         */

        public void setControlFile(String file) {
            // Null keeps the previous name. No other value is checked.
            if (file != null) {
               loggerControlFile = file;
            }
        }

        /**
         * Set the name of the error file
         * @param file name (if null, won't change filename)
         */

        public void setErrorFile(String file) {
            if (file != null) {
               loggerErrorFile = file;
            }
        }
        
        /**
         * Set the name of both, control and error files
         * @param file name (if null, won't change filename)
         */
        
        public void setFile(String file) {
            // Passing one name makes every severity append to the same file. Null leaves both
            // names unchanged.
            setControlFile(file);
            setErrorFile(file);
        }
        
        /**
         * Set a property value of the SmartLogger.
         * @param name property name ( stdOutInfoMessagesOn | stdOutDebugMessagesOn | etc.)
         * @param value new property value
         */
        
        public void setProperty(String name, boolean value) {
            // A null or unrecognised name is ignored without error, and no flag changes.
            if (name == null) {
               return;
            }
            
            // Keys are case-sensitive. The standard-output keys use "stdOut", not the field
            // spelling "stdout", so "stdoutInfoMessagesOn" matches nothing and is silently
            // ignored.
            if (name.equals("fileDebugMessagesOn")) {
               setFileDebugMessagesOn(value);
            } else if (name.equals("fileInfoMessagesOn")) {
               setFileInfoMessagesOn(value);
            } else if (name.equals("fileWarningMessagesOn")) {
               setFileWarningMessagesOn(value);
            } else if (name.equals("fileErrorMessagesOn")) {
               setFileErrorMessagesOn(value);
            } else if (name.equals("fileFatalMessagesOn")) {
               setFileFatalMessagesOn(value);
            } else if (name.equals("stdOutDebugMessagesOn")) {
               setStdoutDebugMessagesOn(value);
            } else if (name.equals("stdOutInfoMessagesOn")) {
               setStdoutInfoMessagesOn(value);
            } else if (name.equals("stdOutWarningMessagesOn")) {
               setStdoutWarningMessagesOn(value);
            } else if (name.equals("stdOutErrorMessagesOn")) {
               setStdoutErrorMessagesOn(value);
            } else if (name.equals("stdOutFatalMessagesOn")) {
               setStdoutFatalMessagesOn(value);
            }
            
        }
        
        /**
         * Obtains the name of the control file
         * @return file name of the control file
         */
        
        public String getControlFile() {
            return loggerControlFile;
        }
        
        /**
         * Obtains the name of the error file
         * @return file name of the error file
         */
        
        public String getErrorFile() {
            return loggerErrorFile;
        }
        
        /**
         * Obtains the size of the control file
         * @return size of the control file, in bytes
         */
        
        public long getSize() {
            return size;
        }
        
	/**
	 * Lee el valor de la propiedad loggerFileDebugMessages,
	 * para verificar si se imprimen los mensajes debug a archivo.
	 * @return true si hay impresiones debug al archivo, false de otro modo
	 */
	public boolean isFileDebugMessagesOn() {
		return fileDebugMessagesOn;
	}
	/**
	 * Almacena el valor de la propiedad loggerFileDebugMessagesOn
	 * @param fileDebugMessagesOn true si los mensajes debug se redirigen
	 * al archivo de control, false de otro modo
	 */
	public void setFileDebugMessagesOn(boolean fileDebugMessagesOn) {
		this.fileDebugMessagesOn = fileDebugMessagesOn;
	}

	/**
	 * Lee el valor de la propiedad loggerFileInfoMessages,
	 * para verificar si se imprimen los mensajes info a archivo.
	 * @return true si hay impresiones info al archivo, false de otro modo
	 */
	public boolean isFileInfoMessagesOn() {
		return fileInfoMessagesOn;
	}
	/**
	 * Almacena el valor de la propiedad loggerFileInfoMessagesOn
	 * @param fileInfoMessagesOn true si los mensajes info se redirigen
	 * al archivo de control, false de otro modo
	 */
	public void setFileInfoMessagesOn(boolean fileInfoMessagesOn) {
		this.fileInfoMessagesOn = fileInfoMessagesOn;
	}

	/**
	 * Lee el valor de la propiedad loggerFileWarningMessages,
	 * para verificar si se imprimen los mensajes warning a archivo.
	 * @return true si hay impresiones warning al archivo, false de otro modo
	 */
	public boolean isFileWarningMessagesOn() {
		return fileWarningMessagesOn;
	}
	/**
	 * Almacena el valor de la propiedad loggerFileWarningMessagesOn
	 * @param fileWarningMessagesOn true si los mensajes warning se redirigen
	 * al archivo de errores, false de otro modo
	 */
	public void setFileWarningMessagesOn(boolean fileWarningMessagesOn) {
		this.fileWarningMessagesOn = fileWarningMessagesOn;
	}

	/**
	 * Lee el valor de la propiedad loggerFileErrorMessages,
	 * para verificar si se imprimen los mensajes error a archivo.
	 * @return true si hay impresiones de error al archivo, false de otro modo
	 */
	public boolean isFileErrorMessagesOn() {
		return fileErrorMessagesOn;
	}
	/**
	 * Almacena el valor de la propiedad loggerFileErrorMessagesOn
	 * @param fileErrorMessagesOn true si los mensajes error se redirigen
	 * al archivo de errores, false de otro modo
	 */
	public void setFileErrorMessagesOn(boolean fileErrorMessagesOn) {
		this.fileErrorMessagesOn = fileErrorMessagesOn;
	}

	/**
	 * Lee el valor de la propiedad loggerFileFatalMessages,
	 * para verificar si se imprimen los mensajes fatales a archivo.
	 * @return true si hay impresiones fatales al archivo, false de otro modo
	 */
	public boolean isFileFatalMessagesOn() {
		return fileFatalMessagesOn;
	}
	/**
	 * Almacena el valor de la propiedad loggerFileFatalMessagesOn
	 * @param fileFatalMessagesOn true si los mensajes fatales se redirigen
	 * al archivo de errores, false de otro modo
	 */
	public void setFileFatalMessagesOn(boolean fileFatalMessagesOn) {
		this.fileFatalMessagesOn = fileFatalMessagesOn;
	}

	/**
	 * Lee el valor de la propiedad loggerStdoutDebugMessages,
	 * para verificar si se imprimen los mensajes debug a la salida
	 * estándar.
	 * @return true si hay impresiones debug a salida estándar, false de otro modo
	 */
	public boolean isStdoutDebugMessagesOn() {
		return stdoutDebugMessagesOn;
	}
	/**
	 * Almacena el valor de la propiedad loggerStdoutDebugMessages
	 * para verificar si se imprimen los mensajes debug a la salida estándar.
	 * @param stdoutDebugMessagesOn true si los mensajes debug se redirigen a la salida
	 * estándar, false de otro modo
	 */
	public void setStdoutDebugMessagesOn(boolean stdoutDebugMessagesOn) {
		this.stdoutDebugMessagesOn = stdoutDebugMessagesOn;
	}
	/**
	 * Lee el valor de la propiedad loggerStdoutInfoMessages,
	 * para verificar si se imprimen los mensajes info a la salida estándar.
	 * @return true si hay impresiones info a salida estándar, false de otro modo
	 */
	public boolean isStdoutInfoMessagesOn() {
		return stdoutInfoMessagesOn;
	}
	/**
	 * Almacena el valor de la propiedad loggerStdoutInfoMessages
	 * para verificar si se imprimen los mensajes info a la salida estándar.
	 * @param stdoutInfoMessagesOn true si los mensajes info se redirigen a la salida
	 * estándar, false de otro modo
	 */
	public void setStdoutInfoMessagesOn(boolean stdoutInfoMessagesOn) {
		this.stdoutInfoMessagesOn = stdoutInfoMessagesOn;
	}
	/**
	 * Lee el valor de la propiedad loggerStdoutWarningMessages,
	 * para verificar si se imprimen los mensajes warning a la salida estándar.
	 * @return true si hay impresiones warning a salida estándar, false de otro modo
	 */
	public boolean isStdoutWarningMessagesOn() {
		return stdoutWarningMessagesOn;
	}
	/**
	 * Almacena el valor de la propiedad loggerStdoutWarningMessages
	 * para verificar si se imprimen los mensajes warning a la salida estándar.
	 * @param stdoutWarningMessagesOn true si los mensajes warning se redirigen a la salida
	 * estándar, false de otro modo
	 */
	public void setStdoutWarningMessagesOn(boolean stdoutWarningMessagesOn) {
		this.stdoutWarningMessagesOn = stdoutWarningMessagesOn;
	}
	/**
	 * Lee el valor de la propiedad loggerStdoutErrorMessages,
	 * para verificar si se imprimen los mensajes de error a la salida estándar.
	 * @return true si hay impresiones de error a salida estándar, false de otro modo
	 */
	public boolean isStdoutErrorMessagesOn() {
		return stdoutErrorMessagesOn;
	}
	/**
	 * Almacena el valor de la propiedad loggerStdoutErrorMessages
	 * para verificar si se imprimen los mensajes de error a la salida estándar.
	 * @param stdoutErrorMessagesOn true si los mensajes de error se redirigen a la salida
	 * estándar, false de otro modo
	 */
	public void setStdoutErrorMessagesOn(boolean stdoutErrorMessagesOn) {
		this.stdoutErrorMessagesOn = stdoutErrorMessagesOn;
	}
	/**
	 * Lee el valor de la propiedad loggerStdoutFatalMessages,
	 * para verificar si se imprimen los mensajes fatales a la salida estándar.
	 * @return true si hay impresiones fatales a salida estándar, false de otro modo
	 */
	public boolean isStdoutFatalMessagesOn() {
		return stdoutFatalMessagesOn;
	}
	/**
	 * Almacena el valor de la propiedad loggerStdoutFatalMessages
	 * para verificar si se imprimen los mensajes fatales a la salida estándar.
	 * @param stdoutFatalMessagesOn true si los mensajes fatales se redirigen a la salida
	 * estándar, false de otro modo
	 */
	public void setStdoutFatalMessagesOn(boolean stdoutFatalMessagesOn) {
		this.stdoutFatalMessagesOn = stdoutFatalMessagesOn;
	}

	/**
	 * Imprime a salida estándar un mensaje de debug
	 * @param mensaje a ser incluido como parte del log.
	 * @param incluirFecha si se incluye o no la fecha actual en
	 * el mensaje de log.
	 */
	public void debug(String mensaje, boolean incluirFecha, boolean isSpecialPrint) {
		// Only the stdout flag decides whether anything is emitted, and the file flag is not
		// consulted. Output goes to the audit logger rather than System.out.
		if (isStdoutDebugMessagesOn()) {
			String msg = DEBUG_ID;
			if (incluirFecha) {
				// With a date the line is "<DEBUG>" + date + ";" + mensaje. Without one there is
				// no separator: mensaje "x" gives "<DEBUG>x". A null mensaje appears as the text
				// "null".
				msg += getFecha() + ";" + mensaje;
			} else {
				msg += mensaje;
			}
			// All three branches emit at info level. The tag at the start of msg is the only
			// severity marker the log line carries.
			if(isSpecialPrint){
				AuditoriaArchivosLogger.LOG.info(msg);
			}else if(specialPrint){
				AuditoriaArchivosLogger.LOG.info(msg);
			}else{
				AuditoriaArchivosLogger.LOG.info(msg);
			}
			// Stores this call's flag on the instance. The next call on the same object reads it
			// in the else-if branch above.
			specialPrint = isSpecialPrint;
		}
	}

	/**
	 * Imprime a salida estándar un mensaje de info
	 * @param mensaje a ser incluido como parte del log.
	 * @param incluirFecha si se incluye o no la fecha actual en
	 * el mensaje de log.
	 */
	public void info(String mensaje, boolean incluirFecha, boolean isSpecialPrint) {
		if (isStdoutInfoMessagesOn()) {
			String msg = INFO_ID;
			if (incluirFecha) {
				msg += getFecha() + ";" + mensaje;
			} else {
				msg += mensaje;
			}
			
			
			// Same gating and layout as debug, using stdoutInfoMessagesOn only.
			if(isSpecialPrint){
				AuditoriaArchivosLogger.LOG.info(msg);
			}else if(specialPrint){
				AuditoriaArchivosLogger.LOG.info(msg);
			}else{
				AuditoriaArchivosLogger.LOG.info(msg);
			}
			specialPrint = isSpecialPrint;
		}
	}

	/**
	 * Imprime a salida estándar un mensaje de warning
	 * @param mensaje a ser incluido como parte del log.
	 * @param incluirFecha si se incluye o no la fecha actual en
	 * el mensaje de log.
	 */
	public void warn(String mensaje, boolean incluirFecha, boolean isSpecialPrint) {
		if (isStdoutWarningMessagesOn()) {
			String msg = WARN_ID;
			if (incluirFecha) {
				msg += getFecha() + ";" + mensaje;
			} else {
				msg += mensaje;
			}
			
			if(isSpecialPrint){
				AuditoriaArchivosLogger.LOG.info(msg);
			}else if(specialPrint){
				AuditoriaArchivosLogger.LOG.info(msg);
			}else{
				AuditoriaArchivosLogger.LOG.info(msg);
			}
			specialPrint = isSpecialPrint;
		}
	}

	/**
	 * Imprime a salida estándar un mensaje de error
	 * @param mensaje a ser incluido como parte del log.
	 * @param incluirFecha si se incluye o no la fecha actual en
	 * el mensaje de log.
	 */
	public void error(String mensaje, boolean incluirFecha, boolean isSpecialPrint) {
		if (isStdoutErrorMessagesOn()) {
			String msg = ERROR_ID;
			if (incluirFecha) {
				msg += getFecha() + ";" + mensaje;
			} else {
				msg += mensaje;
			}
			
			if(isSpecialPrint){
				AuditoriaArchivosLogger.LOG.info(msg);
			}else if(specialPrint){
				AuditoriaArchivosLogger.LOG.info(msg);
			}else{
				AuditoriaArchivosLogger.LOG.info(msg);
			}
			specialPrint = isSpecialPrint;
		}
	}

	/**
	 * Imprime a salida estándar un mensaje fatal (abort)
	 * @param mensaje a ser incluido como parte del log.
	 * @param incluirFecha si se incluye o no la fecha actual en
	 * el mensaje de log.
	 */
	public void fatal(String mensaje, boolean incluirFecha, boolean isSpecialPrint) {
		// Fatal only logs. Nothing here stops the process, so the caller continues after the call.
		if (isStdoutFatalMessagesOn()) {
			String msg = FATAL_ID;
			if (incluirFecha) {
				msg += getFecha() + ";" + mensaje;
			} else {
				msg += mensaje;
			}
			
			if(isSpecialPrint){
				AuditoriaArchivosLogger.LOG.info(msg);
			}else if(specialPrint){
				AuditoriaArchivosLogger.LOG.info(msg);
			}else{
				AuditoriaArchivosLogger.LOG.info(msg);
			}
			specialPrint = isSpecialPrint;
		}
	}

	/**
	 * Each call opens the file, appends one line with the platform line separator, flushes and
	 * closes. No handle is kept between messages, so every line costs a full open and close.
	 */
	private void writeMessage(String fileName,String message) throws IOException {
		BufferedWriter buffer;
		File file = new File(fileName);
		if (!file.exists()) {
			file.createNewFile();
		}
		// The true flag appends. Without it, each message would replace the whole file with a
		// single line.
		buffer = new BufferedWriter(new FileWriter(fileName,true));
		try {
			buffer.write(message);
			buffer.newLine();
			buffer.flush();
		} finally {
			buffer.close();
		}

	}

	/**
	 * Escribe a archivo un mensaje de info si
	 * la propiedad <I>fileInfoMessagesOn</I>
	 * está activa
	 */
	public void info(String mensaje, boolean incluirFecha) {
		// Only the file flag is checked here. Any failure, such as an unwritable path or a
		// directory with that name, is discarded, so file logging never throws into the caller and
		// the line is lost.
		if (isFileInfoMessagesOn()) {
			try {
				String msg = INFO_ID;
				if (incluirFecha) {
					msg += getFecha() + ";" + mensaje;
				} else {
					msg += mensaje;
				}
				// Info shares the control file with debug messages.
				writeMessage(loggerControlFile,msg);
			} catch (Exception exception) {
			}
		}
	}

	/**
	 * Escribe a archivo un mensaje de debug si
	 * la propiedad <I>fileDebugMessagesOn</I>
	 * está activa
	 */
	public void debug(String mensaje, boolean incluirFecha) {
		if (isFileDebugMessagesOn()) {
			try {
				String msg = DEBUG_ID;
				if (incluirFecha) {
					msg += getFecha() + ";" + mensaje;
				} else {
					msg += mensaje;
				}
				writeMessage(loggerControlFile,msg);
			} catch (Exception exception) {
			}
		}
	}

	/**
	 * Escribe a archivo un mensaje de error si
	 * la propiedad <I>fileErrorMessagesOn</I>
	 * está activa
	 */
	public void error(String mensaje, boolean incluirFecha) {
		if (isFileErrorMessagesOn()) {
			try {
				String msg = ERROR_ID;
				if (incluirFecha) {
					msg += getFecha() + ";" + mensaje;
				} else {
					msg += mensaje;
				}
				// Errors share the error file with warn and fatal messages.
				writeMessage(loggerErrorFile,msg);
			} catch (Exception exception) {
			}
		}
	}

	/**
	 * Escribe a archivo un mensaje de warning si
	 * la propiedad <I>fileWarningMessagesOn</I>
	 * está activa
	 */
	public void warn(String mensaje, boolean incluirFecha) {
		if (isFileWarningMessagesOn()) {
			try {
				String msg = WARN_ID;
				if (incluirFecha) {
					msg += getFecha() + ";" + mensaje;
				} else {
					msg += mensaje;
				}
				// Warnings go to the error file, not the control file, so setErrorFile is what
				// moves them.
				writeMessage(loggerErrorFile,msg);
			} catch (Exception exception) {
			}
		}
	}

	/**
	 * Escribe a archivo un mensaje fatal si
	 * la propiedad <I>fileFatalMessagesOn</I>
	 * está activa
	 */
	public void fatal(String mensaje, boolean incluirFecha) {
		// As with the other file variants, nothing here aborts the process, and a failed write is
		// discarded.
		if (isFileFatalMessagesOn()) {
			try {
				String msg = FATAL_ID;
				if (incluirFecha) {
					msg += getFecha() + ";" + mensaje;
				} else {
					msg += mensaje;
				}
				writeMessage(loggerErrorFile,msg);
			} catch (Exception exception) {
			}
		}
	}

	/**
	 * Imprime según el tipo de salida el mensaje de debug respectivo
	 * @param mensaje a ser añadido como parte del registro.
	 * @param incluirFecha si se incluye o no la fecha actual en el archivo de
	 * control.
	 * @param outType tipo de salida. Este parámetro puede tomar
	 * cualquier constante definida de tipo de salida.
	 */
	public void debug(String mensaje, boolean incluirFecha, boolean isSpecialPrint, int outType) {
		// STD_OUT and ALL_OUT reach the standard-output variant, and FILE_OUT and ALL_OUT reach the
		// file variant. ALL_OUT logs first, then writes the file. Any other value does nothing.
		if (outType == STD_OUT || outType == ALL_OUT) {
			debug(mensaje, incluirFecha, isSpecialPrint);
		}
		if (outType == FILE_OUT || outType == ALL_OUT) {
			debug(mensaje, incluirFecha);
		}
	}

	/**
	 * Imprime según el tipo de salida el mensaje informativo
	 * @param mensaje a ser añadido como parte del registro.
	 * @param incluirFecha si se incluye o no la fecha actual en el archivo de
	 * control.
	 * @param outType tipo de salida. Este parámetro puede tomar
	 * cualquier constante definida de tipo de salida.
	 */
	public void info(String mensaje, boolean incluirFecha, boolean isSpecialPrint, int outType) {
		if (outType == STD_OUT || outType == ALL_OUT) {
			info(mensaje, incluirFecha, isSpecialPrint);
		}
		if (outType == FILE_OUT || outType == ALL_OUT) {
			info(mensaje, incluirFecha);
		}
	}

	/**
	 * Imprime según el tipo de salida el mensaje de warning
	 * Si es impresión a archivo, se escribe en el archivo. Caso contrario se
	 * escribe al dispositivo estándar de salida
	 * @param mensaje a ser añadido como parte del registro.
	 * @param incluirFecha si se incluye o no la fecha actual en el archivo de
	 * control.
	 * @param outType tipo de salida. Este parámetro puede tomar
	 * cualquier constante definida de tipo de salida.
	 */
	public void warn(String mensaje, boolean incluirFecha, boolean isSpecialPrint, int outType) {
		if (outType == STD_OUT || outType == ALL_OUT) {
			warn(mensaje, incluirFecha, isSpecialPrint);
		}
		if (outType == FILE_OUT || outType == ALL_OUT) {
			warn(mensaje, incluirFecha);
		}
	}

	/**
	 * Imprime según el tipo de salida el mensaje de error respectivo
	 * @param mensaje a ser añadido como parte del registro.
	 * @param incluirFecha si se incluye o no la fecha actual en el archivo de
	 * control.
	 * @param outType tipo de salida. Este parámetro puede tomar
	 * cualquier constante definida de tipo de salida.
	 */
	public void error(String mensaje, boolean incluirFecha, boolean isSpecialPrint, int outType) {
		if (outType == STD_OUT || outType == ALL_OUT) {
			error(mensaje, incluirFecha, isSpecialPrint);
		}
		if (outType == FILE_OUT || outType == ALL_OUT) {
			error(mensaje, incluirFecha);
		}
	}

	/**
	 * Imprime según el tipo de salida el mensaje fatal respectivo
	 * Si es impresión a archivo, se escribe en el archivo. Caso contrario se
	 * escribe al dispositivo estándar de salida
	 * @param mensaje a ser añadido como parte del registro.
	 * @param incluirFecha si se incluye o no la fecha actual en el archivo de
	 * control.
	 * @param outType tipo de salida. Este parámetro puede tomar
	 * cualquier constante definida de tipo de salida.
	 */
	public void fatal(String mensaje, boolean incluirFecha, boolean isSpecialPrint, int outType) {
		if (outType == STD_OUT || outType == ALL_OUT) {
			fatal(mensaje, incluirFecha, isSpecialPrint);
		}
		if (outType == FILE_OUT || outType == ALL_OUT) {
			fatal(mensaje, incluirFecha);
		}
	}

	/**
	 * Algoritmo general de impresión a salida estándar. El objeto es que
	 * el tipo de mensaje se defina por parámetro.
	 * Las propiedades <c>stdoutXXXOn</c> no influyen en la impresión.
	 *
	 * @param mensaje mensaje a mostrar.
	 * @param incluirFecha si se incluye o no la fecha actual en el
	 * mensaje.
	 * @param severity tipo de impresión. Puede ser una de las
	 * constantes definidas (*_SEVERITY).
	 */
	public static void showMessage(int severity, String mensaje,
			boolean incluirFecha) {
		// An unknown severity leaves msg empty, so the message is logged with no tag at all.
		String msg="";
		// The case order does not matter. The missing break after DEBUG_SEVERITY is harmless only
		// because it is the last case.
		switch(severity) {
			case FATAL_SEVERITY:
				msg = FATAL_ID;
			break;
			case ERROR_SEVERITY:
				msg = ERROR_ID;
			break;
			case WARN_SEVERITY:
				msg = WARN_ID;
			break;
			case INFO_SEVERITY:
				msg = INFO_ID;
			break;
			case DEBUG_SEVERITY:
				msg = DEBUG_ID;
		}
		if (incluirFecha) {
			msg += getFecha() + ";" + mensaje;
		} else {
			msg += mensaje;
		}
		// This method is static and ignores every flag, so it always emits, and always at info
		// level whatever the severity.
		AuditoriaArchivosLogger.LOG.info(msg);
	}

	private static String getFecha() {
		// The text is Date.toString in the default time zone. It contains spaces and colons but
		// never ';', so the first ';' in a dated line always ends the date.
		GregorianCalendar fecha = new GregorianCalendar();
		return fecha.getTime().toString();
	}

}
