package ec.com.smx.archivos4690.keyedfiles;

import com.ibm.OS4690.FlexosException;
import com.ibm.OS4690.InvalidParameterException;

import ec.com.smx.archivos4690.baseobjects.Field;
import ec.com.smx.archivos4690.baseobjects.InMessageDefinition;
import ec.com.smx.archivos4690.baseobjects.OutMessageDefinition;
import ec.com.smx.archivos4690.baseobjects.Record;
import ec.com.smx.archivos4690.exceptions.BadArgumentException;
import ec.com.smx.archivos4690.exceptions.MethodUnsupportedException;
import ec.com.smx.archivos4690.exceptions.UndefinedException;
import ec.com.smx.archivos4690.logger.AuditoriaArchivosLogger;
import ec.com.smx.archivos4690.record.DefaultRecord;
import ec.com.smx.archivos4690.record.SpecialRecord;
import ec.com.smx.archivos4690.xmlwrapper.XMLKeyedFileActorWrapper;
import ec.com.smx.archivos4690.xmlwrapper.XMLWrapper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

/**
 * Instances keep state between calls: kf is reloaded from the wrapper by each operation, and the
 * burst handle lives from openKeyedFile until closeKeyedFile, so the WithoutOpen methods depend on
 * that call order.
 */
public class KeyedFileActor {
	
	/**
	 * Layout, sizes and path of the keyed file, reloaded from the wrapper at the start of every
	 * operation. closeKeyedFile reads it only to build its error message, so that message names
	 * the file of the last operation that ran.
	 */
	private KeyedFile kf;
	/**
	 * Handle opened by openKeyedFile and reused by queryWithoutOpen, insertWithoutOpen and
	 * deleteWithoutOpen, so that a run of calls shares one open file instead of opening and
	 * closing it around each call. It stays null until openKeyedFile succeeds.
	 */
	private com.ibm.OS4690.KeyedFile keyedFileParaRafagas;
	/**
	 * Source of the keyed file layout and of the message definitions. It is set through
	 * setAssociatedWrapper, and every file operation below throws UndefinedException while it is
	 * still null.
	 */
	private XMLKeyedFileActorWrapper wrapper;
	
	/**
	 * Mode string passed to the platform KeyedFile constructor for reading. openKeyedFile compares
	 * the caller's mode with it ignoring case but always opens with this constant, so "R" is
	 * accepted and the file is opened with "r".
	 */
	public static final String KEYED_FILE_READ_MODE 			= "r";
	/**
	 * Mode string for reading and writing, used by every insert and delete variant and accepted by
	 * openKeyedFile only together with SHARED_READ_WRITE or EXCLUSIVE access.
	 */
	public static final String KEYED_FILE_READ_WRITE_MODE 		= "rw";
	
	/**
	 * Access flags accepted by openKeyedFile. query opens with SHARED_READ, and insert and delete
	 * open with SHARED_READ_WRITE.
	 */
	public static final int KEYED_FILE_SHARED_READ_ACCESS 			= 0x30;
	/**
	 * openKeyedFile accepts this flag only together with the read-write mode; query and the other
	 * read paths never use it.
	 */
	public static final int KEYED_FILE_SHARED_READ_WRITE_ACCESS 	= 0x10;
	/**
	 * Accepted by openKeyedFile with either mode. The accessMode overloads of query, insert and
	 * delete pass whatever int they receive straight to the platform without this check.
	 */
	public static final int KEYED_FILE_EXCLUSIVE_ACCESS 			= 0;

	/**
	 * Leaves the wrapper null, so setAssociatedWrapper must be called before any query, insert,
	 * delete or open, or those calls throw UndefinedException.
	 */
	public KeyedFileActor() {
	}
	
	/**
	 * Returns null; the class keeps no name of its own.
	 */
	public String getName() {
		return null;
	}

	/**
	 * Returns null, and the MethodUnsupportedException instances thrown by the unsupported
	 * overloads are built with this value as their class name.
	 */
	public String getClassName() {
		return null;
	}

	/**
	 * Reports the actor as not enabled; the value is fixed and does not depend on the wrapper or
	 * the file.
	 */
	public boolean isEnabled() {
		return false;
	}

	/**
	 * Casts to XMLKeyedFileActorWrapper, so any other XMLWrapper subtype fails here with
	 * ClassCastException rather than during a later file operation. A null argument passes the
	 * cast and makes later operations throw UndefinedException.
	 */
	public void setAssociatedWrapper(XMLWrapper wrapper) {
		this.wrapper = (XMLKeyedFileActorWrapper) wrapper;
	}

	/**
	 * Reports the actor as not runnable, which matches execute having no body.
	 */
	public boolean isRunnable() {
		return false;
	}

	protected void execute() {
	}

	/**
	 * Read-modify-write of one record: query fetches the current values, fields with matching
	 * names get the new values, and insert writes the whole record back under the same key. Names
	 * are compared ignoring case and the search only moves forward, so update fields must appear
	 * in the same order as in the stored record, and a name that is absent runs the scan past the
	 * end until Vector.get throws. insert pairs fields by position with the full layout, so this
	 * round trip relies on the query returning every layout field.
	 */
	public void update(String key, Record updateRecord) throws Exception {
		// query throws UndefinedException when the key is not in the file, so update never creates
		// a new record; it only rewrites one that exists.
		Record[] records = query(key);
		// Scan position in the queried record's fields. It is not reset between update fields,
		// which is what forces the update fields into record order.
		int y = 0;
		Record record = records[0];
		Vector fields = updateRecord.getFields();
		Field field = null;
		for (int i = 0; i < fields.size(); i++) {
			Field updateField = (Field) fields.get(i);
			// Advances y past the field that matched, so the next update field starts searching
			// right after it. Example: record fields A, B, C with updates B then C visit A and B
			// for the first, then only C for the second.
			do {
				field = (Field) record.getFields().get(y);
				y++;
			} while (!field.getName().equalsIgnoreCase(updateField.getName()));
			if (field.getName().equalsIgnoreCase(updateField.getName())) {
				// Writes into the queried record's own field object, which is the object insert
				// later reads when it encodes the record.
				field.setValue(updateField.getValue());
			}
		}
		// insert pads the key and chooses the layout again, so the record is encoded with the same
		// layout the query used for the same key.
		insert(key, record);
	}

	/**
	 * Packs a digit string two digits per byte, high nibble first, into array from offset on,
	 * using only the low four bits of each char. Example: "1234" gives 0x12, 0x34. An odd-length
	 * string first gets char 255 in front, whose low nibble puts 0xF in the first high nibble, so
	 * "123" gives 0xF1, 0x23. The array must have room for (length + 1) / 2 bytes after offset;
	 * every caller in this class pads to an even length before calling.
	 */
	public static void packUPD(byte[] array, int offset, String valueInput) {
		String value = valueInput;
		if (value.length() % 2 == 1) {
			value = (char) 255 + value;
		}
		int i = 0, j = offset;
		// Steps two chars at a time; the prefix added for odd lengths guarantees that charAt(i +
		// 1) exists on the last step.
		while (i < value.length()) {
			array[j] = (byte) (((value.charAt(i) & 0xF) << 4) + (value.charAt(i + 1) & 0xF));
			i += 2;
			j++;
		}
	}

	/**
	 * Splits bcdLength bytes starting at offset into high and low nibbles and appends each nibble
	 * as a decimal number, so leading zeros are kept. Example: 0x00, 0x12, 0x34 gives "001234". A
	 * nibble above 9 is written as two digits, so 0xF1 gives "151" rather than a single digit per
	 * nibble.
	 */
	public static String unpackUPD(byte[] buff, int offset, int bcdLength) {
		int[] bcd = new int[bcdLength * 2];
		int i = offset, j = 0;
		while (i < offset + bcdLength) {
			// The byte is masked before the shift so a negative byte's sign bits do not leak in:
			// 0xF1 is -15 as a Java byte, yet (0xF1 & 0xF0) >> 4 still yields 15.
			bcd[j] = (buff[i] & 0xF0) >> 4;
			bcd[j + 1] = buff[i] & 0xF;
			i++;
			j += 2;
		}
		// Output length is two chars per byte whenever every nibble is 0 to 9; nibbles from 10 to
		// 15 add one extra char each.
		StringBuffer sb = new StringBuffer();
		for (int k = 0; k < bcd.length; k++) {
			sb.append(bcd[k]);
		}
		return sb.toString();
	}

	/**
	 * Copies four bytes into out in reverse order, reading in from startPos downward, so startPos
	 * must be at least 3 and out at least four long. With startPos 3, {0x02, 0x01, 0x00, 0x00}
	 * becomes {0x00, 0x00, 0x01, 0x02}, turning the low-byte-first order that insert writes into
	 * the high-byte-first order getMulticharInt reads.
	 */
	public static void mergeBytes(byte[] in, byte[] out, int startPos) {
		int i = startPos;
		for (int j = 0; j < 4; j++) {
			out[j] = in[i];
			i--;
		}
	}

	/**
	 * Combines the first four bytes high byte first, each taken unsigned. Example: 0x00, 0x00,
	 * 0x01, 0x02 gives 258. A first byte of 0x80 or more wraps the int negative, which reads the
	 * bytes as a signed 32-bit value: 0xFF, 0xFF, 0xFF, 0xFE gives -2.
	 */
	public static int getMulticharInt(byte[] byteReport) {
		int intOutput = 0;
		int arraypos = 0;
		intOutput += unsignedByteToInt(byteReport[arraypos++]) << 24;
		intOutput += unsignedByteToInt(byteReport[arraypos++]) << 16;
		intOutput += unsignedByteToInt(byteReport[arraypos++]) << 8;
		intOutput += unsignedByteToInt(byteReport[arraypos++]) << 0;
		return intOutput;
	}

	/**
	 * Combines two bytes high byte first into a signed 16-bit value; each compound += casts its
	 * sum back to short. Example: 0x01, 0x02 gives 258, and 0xFF, 0xFF gives -1 because 0xFF00
	 * already wraps to -256 before 255 is added.
	 */
	public static short getShortInt(byte[] byteReport) {
		short shortOutput = 0;
		int arraypos = 0;
		shortOutput += unsignedByteToInt(byteReport[arraypos++]) << 8;
		shortOutput += unsignedByteToInt(byteReport[arraypos++]) << 0;
		return shortOutput;
	}

	/**
	 * Widens a byte to the range 0 to 255, so (byte) -1 becomes 255 instead of staying -1 as a
	 * plain cast to int would.
	 */
	public static int unsignedByteToInt(byte b) {
		return b & 0xFF;
	}

	/**
	 * Not supported by this actor: every call throws, carrying the null class name from
	 * getClassName.
	 */
	public void setFile(String file) throws MethodUnsupportedException, BadArgumentException, UndefinedException {
		throw new MethodUnsupportedException(getClassName(), "setFile(String file)");
	}

	/**
	 * Looks up one record by key, opening the file for shared read and closing it around the
	 * single read. The key is left-padded with zeros to the key size, or to twice it when packed,
	 * and a longer key is rejected. The record bytes are cut into fields by the chosen layout, and
	 * only returnable fields are decoded and returned, inside a one-element array. A missing
	 * record or any platform error becomes UndefinedException.
	 */
	public Record[] query(String keyInput) throws MethodUnsupportedException, BadArgumentException, UndefinedException {
		
		// Working copy of the key. Padding done while checking one special record stays in place
		// for the special records checked after it and for the default layout.
		String key = keyInput;
		
		if (wrapper == null) {
			throw new UndefinedException("WrapperClassNotDefinedException->lineai.posappframework.xmlwrappers.keyedFileActor.XMLKeyedFileActorWrapper");
		}
		// The layout is taken from the wrapper on each call, so a wrapper whose keyed file changes
		// takes effect on the next operation.
		kf = wrapper.getKeyedFile();
		Record[] answerRecord = new Record[1];
		Vector fieldsAretornar = new Vector();
		// Sized to the full record: its front first carries the key for the lookup, and afterwards
		// it is decoded as the record that the read fills in.
		byte buffer[] = new byte[kf.getRecordSize()];
		int keySize = kf.getKeySize();
		// Becomes true once any special record's key value matches; the default layout is used
		// only when it is still false after the loop.
		boolean keyMatchSpecialRecord = false;

		// Special records give their own layout to particular key values; a null vector means only
		// the default layout exists.
		Vector specialRecords = kf.getSpecialRecords();

		if (specialRecords != null) {
			// Every special record is checked; the loop does not stop at the first match.
			for (int i = 0; i < specialRecords.size(); i++) {
				SpecialRecord sr = (SpecialRecord) specialRecords.get(i);
				// A packed key holds two digits per byte, so its string form needs keySize * 2
				// chars. Example: keySize 3 and key "42" pad to "000042", while a 7-digit key
				// throws.
				if (sr.isKeyPacked()) {
					if (key.length() < keySize * 2) {
						while (key.length() < keySize * 2) {
							key = "0" + key;
						}
					} else
						if (key.length() > keySize * 2) {
							throw new UndefinedException(new StringBuilder("La llave recibida para consulta no es consistente con las especificaciones del XML (Inconsistencia de longitud) \n Longitud encontrada: ").append(key.length()).append("\n").append(" Longitud requerida: ").append(kf.getKeySize() * 2).toString());
						}
				} else {
					// An unpacked key takes one char per byte: key "42" with keySize 5 pads to
					// "00042", and "123456" throws.
					if (key.length() < keySize) {
						while (key.length() < keySize) {
							key = "0" + key;
						}
					} else
						if (key.length() > keySize) {
							throw new UndefinedException(new StringBuilder("La llave recibida para consulta no es consistente con las especificaciones del XML (Inconsistencia de longitud) \n Longitud encontrada: ").append(key.length()).append("\n").append(" Longitud requerida: ").append(kf.getKeySize()).toString());
						}
				}
				// The comparison is between strings after padding, ignoring case, so a configured
				// key value only matches if it is written in the same padded form, such as
				// "000042" rather than "42".
				if (sr.getKeyValue().equalsIgnoreCase(key)) {
					keyMatchSpecialRecord = true;
					if (!sr.isKeyPacked()) {
						// ISO-8859-1 maps each char to exactly one byte, so after padding the key
						// fills exactly keySize bytes at the front of the buffer; a char above
						// 0xFF is turned into '?'.
						int keyLength = key.getBytes(StandardCharsets.ISO_8859_1).length;
						for (int j = 0; j < keyLength; j++) {
							buffer[j] = key.getBytes(StandardCharsets.ISO_8859_1)[j];
						}
					} else {
						// The packed key takes keySize bytes at the buffer front; for example
						// "000042" becomes 0x00, 0x00, 0x42.
						packUPD(buffer, 0, key);
					}
					com.ibm.OS4690.KeyedFile fisicalKF;
					try {
						// The path comes from the layout. FlexosException carries the platform
						// return code, which is copied into the message below.
						File f = new File(kf.getRutaArchivo());
						// The file is opened and closed around this single read.
						fisicalKF = new com.ibm.OS4690.KeyedFile(f, KEYED_FILE_READ_MODE, KEYED_FILE_SHARED_READ_ACCESS);
					} catch (FlexosException e) {
						throw new UndefinedException(new StringBuilder("No se puede abrir el KeyedFile para lectura en ").append(kf.getRutaArchivo()).append(". ErrorCode: ").append(e.getReturnCode()).toString());
					} catch (InvalidParameterException ex) {
						throw new UndefinedException(new StringBuilder("Los parametros para abrir el KeyedFile para lectura en ").append(kf.getRutaArchivo()).append(" no son validos.").toString());
					}
					try {
						// The key bytes at the front of buffer select the record; the code then
						// decodes buffer as that record, so it relies on read filling the buffer
						// in place.
						fisicalKF.read(buffer, 0);
					} catch (FlexosException e) {
						// The file is closed before the read error is reported, so a failed lookup
						// does not leave it open; if that close fails, its exception replaces the
						// read error.
						try {
							fisicalKF.closeFull();
						} catch (FlexosException fe) {
							throw new UndefinedException(new StringBuilder("No se puede cerrar el KeyedFile en ").append(kf.getRutaArchivo()).append(" luego de intentar la lectura").append(". ErrorCode: ").append(fe.getReturnCode()).toString());
						}
						throw new UndefinedException(new StringBuilder("No se encuentra el registro con key = ").append(key).append(" en KeyedFile: ").append(kf.getRutaArchivo()).append(". ErrorCode: ").append(e.getReturnCode()).toString());
					} catch (InvalidParameterException ex) {
						try {
							fisicalKF.closeFull();
						} catch (FlexosException e) {
							throw new UndefinedException(new StringBuilder("No se puede cerrar el KeyedFile en ").append(kf.getRutaArchivo()).append(" luego de intentar la lectura").append(". ErrorCode: ").append(e.getReturnCode()).toString());
						}
						// The exception is thrown inside this try only so that a FlexosException
						// from getRecordSize, raised while the message is being built, can fall
						// back to a message without the file's own record size.
						try {
							throw new UndefinedException(new StringBuilder("Los parametros para leer registros sobre el KeyedFile en ").append(kf.getRutaArchivo()).append(" no son validos.").append("\n").append("Longitud del record encontrada para la lectura: ").append(buffer.length).append("\n").append("Longitud real del record en archivo ").append(kf.getRutaArchivo()).append(": \n").append(fisicalKF.getRecordSize()).toString());
						} catch (FlexosException e) {
							throw new UndefinedException(new StringBuilder("Los parametros para leer registros sobre el KeyedFile en ").append(kf.getRutaArchivo()).append(" no son validos.").append("\n").append("Longitud del record encontrada para la lectura: ").append(buffer.length).toString());
						}
					}
					try {
						// Closed before decoding, since the values below come only from buffer and
						// need no further access to the file.
						fisicalKF.closeFull();
					} catch (FlexosException e) {
						throw new UndefinedException(new StringBuilder("No se puede cerrar el KeyedFile en ").append(kf.getRutaArchivo()).append(". ErrorCode: ").append(e.getReturnCode()).toString());
					}
					// Field definitions of the matched special record, in the order their bytes
					// lie in the record.
					Vector fieldsSpecialRecord = sr.getFields();
					// Byte offset of the current field; fields are laid end to end in layout order
					// with no gaps, so a field's offset is the sum of the sizes before it.
					int contadorDePosicionDeCamposEnBuffer = 0;
					for (int k = 0; k < fieldsSpecialRecord.size(); k++) {
						KeyedFileField f = (KeyedFileField) fieldsSpecialRecord.get(k);
						// Non-returnable fields are left out of the result but still advance the
						// offset below, which keeps the later fields aligned.
						if (f.isReturnable()) {
							byte fieldValue[] = new byte[f.getSize()]; // guarda el valor de un campo Ej. 99999 para un campo de size 5
							for (int m = contadorDePosicionDeCamposEnBuffer, n = 0;m < contadorDePosicionDeCamposEnBuffer + f.getSize();m++, n++) {
								fieldValue[n] = buffer[m];
							}
							// Packed decimal fields come back as a digit string twice the field
							// size, with leading zeros, through unpackUPD.
							if (f.getType().equals(KeyedFileField.PD_TYPE)) {
								f.setValue(unpackUPD(fieldValue, 0, fieldValue.length));
							} else {
								if (f.getType().equals(KeyedFileField.INT_TYPE)) {
									// Four-byte integers are stored low byte first; mergeBytes
									// reverses them and getMulticharInt reads them as a signed
									// int. Example: 0x02, 0x01, 0x00, 0x00 gives 258.
									if (f.getSize() == 4) {
										byte[] fieldFlipped = new byte[4];
										mergeBytes(fieldValue, fieldFlipped, 3);
										int valor = getMulticharInt(fieldFlipped);
										f.setValue(String.valueOf(valor));
									}
									if (f.getSize() == 2) {
										// The two bytes are swapped before the high-byte-first
										// read, so 0x02, 0x01 gives 258; the result is signed
										// 16-bit, so 0xFF, 0xFF gives -1.
										int valor = getShortInt(new byte[] { fieldValue[1], fieldValue[0] });
										f.setValue(String.valueOf(valor));
									}
									if (f.getSize() == 1) {
										// A one-byte integer is taken as a signed byte, so 0xC8
										// yields -56. An integer field of any size other than 1, 2
										// or 4 gets no new value here.
										int valor = fieldValue[0];
										f.setValue(String.valueOf(valor));
									}
								} else {
									// Text is decoded as ISO-8859-1, one char a byte, and
									// returned with its trailing space padding.
									String valor = new String(fieldValue, StandardCharsets.ISO_8859_1);
									f.setValue(valor);
								}
							}
							// The field object taken from the layout is collected as it is and
							// later wrapped in the returned Record.
							fieldsAretornar.addElement(f);
						}
						// Runs for every field, returnable or not, so the offset always covers the
						// whole layout.
						contadorDePosicionDeCamposEnBuffer = contadorDePosicionDeCamposEnBuffer + f.getSize();
					}
				}
			}
		}

		// The default layout applies when there are no special records or when none of them
		// matched the padded key.
		if (!keyMatchSpecialRecord) {
			DefaultRecord dr = kf.getDefaultRecord();
			// Unpacked keys are padded to keySize chars and copied byte for byte; packed keys are
			// padded to keySize * 2 digits and packed into keySize bytes.
			if (!dr.isKeyPacked()) {
				if (key.length() < keySize) {
					while (key.length() < keySize) {
						key = "0" + key;
					}
				} else
					if (key.length() > keySize) {
						throw new UndefinedException(new StringBuilder("La llave recibida para consulta no es consistente con las especificaciones del XML (Inconsistencia de longitud) \n Longitud encontrada: ").append(key.length()).append("\n").append(" Longitud requerida: ").append(kf.getKeySize()).toString());
					}
				int keyLength = key.getBytes(StandardCharsets.ISO_8859_1).length;
				for (int j = 0; j < keyLength; j++) {
					buffer[j] = key.getBytes(StandardCharsets.ISO_8859_1)[j];
				}
			} else {
				if (key.length() < keySize * 2) {
					while (key.length() < keySize * 2) {
						key = "0" + key;
					}
				} else
					if (key.length() > keySize * 2) {
						throw new UndefinedException(new StringBuilder("La llave recibida para consulta no es consistente con las especificaciones del XML (Inconsistencia de longitud) \n Longitud encontrada: ").append(key.length()).append("\n").append(" Longitud requerida: ").append(kf.getKeySize() * 2).toString());
					}
				// Packs the padded digits into the first keySize bytes of buffer, as for a packed
				// special record.
				packUPD(buffer, 0, key);

			}

			// Same open, read and close sequence as for a special record, with the same handling
			// when the read or the close fails.
			com.ibm.OS4690.KeyedFile fisicalKF;
			try {
				File f = new File(kf.getRutaArchivo());
				fisicalKF = new com.ibm.OS4690.KeyedFile(f, KEYED_FILE_READ_MODE, KEYED_FILE_SHARED_READ_ACCESS);
			} catch (FlexosException e) {
				throw new UndefinedException(new StringBuilder("No se puede abrir el KeyedFile para lectura en ").append(kf.getRutaArchivo()).append(". ErrorCode: ").append(e.getReturnCode()).toString());
			} catch (InvalidParameterException ex) {
				throw new UndefinedException(new StringBuilder("Los parametros para abrir el KeyedFile para lectura en ").append(kf.getRutaArchivo()).append(" no son validos.").toString());
			}
			try {
				fisicalKF.read(buffer, 0);
			} catch (FlexosException e) {
				try {
					fisicalKF.closeFull();
				} catch (FlexosException fe) {
					throw new UndefinedException(new StringBuilder("No se puede cerrar el KeyedFile en ").append(kf.getRutaArchivo()).append(" luego de intentar la lectura").append(". ErrorCode: ").append(fe.getReturnCode()).toString());
				}
				throw new UndefinedException(new StringBuilder("No se encuentra el registro con key = ").append(key).append(" en KeyedFile: ").append(kf.getRutaArchivo()).append(". ErrorCode: ").append(e.getReturnCode()).toString());
			} catch (InvalidParameterException ex) {
				try {
					fisicalKF.closeFull();
				} catch (FlexosException e) {
					throw new UndefinedException(new StringBuilder("No se puede cerrar el KeyedFile en ").append(kf.getRutaArchivo()).append(" luego de intentar la lectura").append(". ErrorCode: ").append(e.getReturnCode()).toString());
				}
				try {
					throw new UndefinedException(new StringBuilder("Los parametros para leer registros sobre el KeyedFile en ").append(kf.getRutaArchivo()).append(" no son validos.").append("\n").append("Longitud del record encontrada para la lectura: ").append(buffer.length).append("\n").append("Longitud real del record en archivo ").append(kf.getRutaArchivo()).append(": \n").append(fisicalKF.getRecordSize()).toString());
				} catch (FlexosException e) {
					throw new UndefinedException(new StringBuilder("Los parametros para leer registros sobre el KeyedFile en ").append(kf.getRutaArchivo()).append(" no son validos.").append("\n").append("Longitud del record encontrada para la lectura: ").append(buffer.length).toString());
				}
			}
			try {
				fisicalKF.closeFull();
			} catch (FlexosException e) {
				throw new UndefinedException(new StringBuilder("No se puede cerrar el KeyedFile en ").append(kf.getRutaArchivo()).append(". ErrorCode: ").append(e.getReturnCode()).toString());
			}
			// Decoded exactly as for a special record, using the default layout's fields and
			// offsets.
			Vector fieldsDefaultRecord = dr.getFields();
			int contadorDePosicionDeCamposEnBuffer = 0;
			for (int k = 0; k < fieldsDefaultRecord.size(); k++) {
				KeyedFileField f = (KeyedFileField) fieldsDefaultRecord.get(k);
				if (f.isReturnable()) {
					byte fieldValue[] = new byte[f.getSize()];
					for (int m = contadorDePosicionDeCamposEnBuffer, n = 0;m < contadorDePosicionDeCamposEnBuffer + f.getSize();m++, n++) {
						fieldValue[n] = buffer[m];
					}
					if (f.getType().equals(KeyedFileField.PD_TYPE)) {
						f.setValue(unpackUPD(fieldValue, 0, fieldValue.length));
					} else {
						if (f.getType().equals(KeyedFileField.INT_TYPE)) {
							if (f.getSize() == 4) {
								byte[] fieldFlipped = new byte[4];
								mergeBytes(fieldValue, fieldFlipped, 3);
								int valor = getMulticharInt(fieldFlipped);
								f.setValue(String.valueOf(valor));
							}
							if (f.getSize() == 2) {
								int valor = getShortInt(new byte[] { fieldValue[1], fieldValue[0] });
								f.setValue(String.valueOf(valor));
							}
							if (f.getSize() == 1) {
								int valor = fieldValue[0];
								f.setValue(String.valueOf(valor));
							}
						} else {
							String valor = new String(fieldValue, StandardCharsets.ISO_8859_1);
							f.setValue(valor);
						}
					}
					fieldsAretornar.addElement(f);
				}
				contadorDePosicionDeCamposEnBuffer = contadorDePosicionDeCamposEnBuffer + f.getSize();
			}
		}

		// The result holds only returnable fields, in layout order, and the array always has
		// exactly one element.
		Record record = new Record(fieldsAretornar);
		answerRecord[0] = record;
		return answerRecord;
	}

	/**
	 * Not supported by this actor; every call throws MethodUnsupportedException.
	 */
	public Record[] query(String query, String file) throws MethodUnsupportedException, BadArgumentException, UndefinedException {
		throw new MethodUnsupportedException(getClassName(), "query(String query, String file)");
	}

	/**
	 * Not supported; writing needs a key and a Record, through the other insert overloads.
	 */
	public boolean insert(String query) throws MethodUnsupportedException, BadArgumentException, UndefinedException {
		throw new MethodUnsupportedException(getClassName(), "insert(String query)");
	}

	/**
	 * Not supported; every call throws MethodUnsupportedException.
	 */
	public boolean insert(String query, String file) throws MethodUnsupportedException, BadArgumentException, UndefinedException {
		throw new MethodUnsupportedException(getClassName(), "insert(String query, String file)");
	}

	/**
	 * Writes one full record under the key, opening the file for shared read-write around the
	 * write. Parameter fields are paired with layout fields by position, not by name, each is
	 * encoded to its field size, and the whole record must come to exactly the file's record size.
	 * Returns true on every path that completes and throws UndefinedException otherwise.
	 */
	public boolean insert(String keyInput, Record paramRecord) throws MethodUnsupportedException, BadArgumentException, UndefinedException {
		String key = keyInput;

		if (wrapper == null) {
			throw new UndefinedException("WrapperClassNotDefinedException->lineai.posappframework.xmlwrappers.keyedFileActor.XMLKeyedFileActorWrapper");
		}

		kf = wrapper.getKeyedFile();
		Vector paramRecordFields = paramRecord.getFields();
		com.ibm.OS4690.KeyedFile fisicalKF = null;
		// Becomes true just before the final close; when that close throws, the exception is
		// raised instead and the flag is never returned.
		boolean recordEscrito = false;
		// The record is assembled as a String and turned back into bytes as ISO-8859-1, one byte a
		// char, before writing.
		String recordEnString = "";
		// Before the write only its length is used, as the record size the assembled bytes must
		// match; it is then replaced by those bytes.
		byte buffer[] = new byte[kf.getRecordSize()];
		int keySize = kf.getKeySize();
		boolean keyMatchSpecialRecord = false;
		Vector specialRecords = kf.getSpecialRecords();
		
		if (specialRecords != null) {
			for (int i = 0; i < specialRecords.size(); i++) {
				SpecialRecord sr = (SpecialRecord) specialRecords.get(i);
				// Key padding and length checks are the same as in query. Here the key only
				// chooses the layout and appears in messages: the bytes written come entirely from
				// the record's fields, so those fields carry the key bytes.
				if (sr.isKeyPacked()) {
					if (key.length() < keySize * 2) {
						while (key.length() < keySize * 2) {
							key = "0" + key;
						}
					} else
						if (key.length() > keySize * 2) {
							throw new UndefinedException(new StringBuilder("La llave recibida para escribir el registro no es consistente con las especificaciones del XML (Inconsistencia de longitud) \n Longitud encontrada: ").append(key.length()).append("\n").append(" Longitud requerida: ").append(kf.getKeySize() * 2).toString());
						}
				} else {
					if (key.length() < keySize) {
						while (key.length() < keySize) {
							key = "0" + key;
						}
					} else
						if (key.length() > keySize) {
							throw new UndefinedException(new StringBuilder("La llave recibida para escribir el registro no es consistente con las especificaciones del XML (Inconsistencia de longitud) \n Longitud encontrada: ").append(key.length()).append("\n").append(" Longitud requerida: ").append(kf.getKeySize()).toString());
						}
				}
				if (sr.getKeyValue().equalsIgnoreCase(key)) {
					// More parameter fields than layout fields is rejected here. Fewer makes
					// paramRecordFields.get throw ArrayIndexOutOfBoundsException in the loop, so
					// exactly one value per layout field is needed.
					if (paramRecord.getFields().size() > sr.getFields().size()) {
						throw new UndefinedException(new StringBuilder("El numero de campos del record recibido para escribir el registro no es consistente con las especificaciones del XML (Inconsistencia de cantidad) \n Numero de campos encontrados en el record: ").append(paramRecord.getFields().size()).append("\n").append(" Numero de campos REQUERIDO para este record: ").append(sr.getFields().size()).toString());
					}
					keyMatchSpecialRecord = true;
					Vector fieldsSpecialRecord = sr.getFields();
					// Layout order decides the byte order of the record; parameter field k
					// supplies the value for layout field k whatever its name.
					for (int k = 0; k < fieldsSpecialRecord.size(); k++) {
						KeyedFileField f = (KeyedFileField) fieldsSpecialRecord.get(k);
						int fieldSize = f.getSize();
						Field paramField = (Field) paramRecordFields.get(k);
						String fieldValue = paramField.getValue();
						if (f.getType().equals(KeyedFileField.PD_TYPE)) {
							// Packed decimal values are left-padded with zeros to twice the field
							// size, and longer values throw. Example: size 3 and "123" give
							// "000123", packed to 0x00, 0x01, 0x23.
							if (fieldValue.length() < fieldSize * 2) {
								while (fieldValue.length() < fieldSize * 2) {
									fieldValue = "0" + fieldValue;
								}
							} else
								if (fieldValue.length() > fieldSize * 2) {
									throw new UndefinedException(new StringBuilder("El valor del campo recibido para escribir el registro no es consistente con las especificaciones del XML (Inconsistencia de longitud) \nNombre del campo: ").append(f.getName()).append("\n").append(" Valor: ").append(fieldValue).append("\n").append(" Longitud encontrada: ").append(fieldValue.length()).append("\n").append(" Longitud REQUERIDA: ").append(f.getSize() * 2).toString());
								}
							byte[] fieldValuePackedEnBytes = new byte[f.getSize()];
							packUPD(fieldValuePackedEnBytes, 0, fieldValue);
							// ISO-8859-1 turns each byte into one char and back unchanged, so
							// packed and binary bytes survive being held in the String.
							recordEnString += new String(fieldValuePackedEnBytes, StandardCharsets.ISO_8859_1);
						} else {
							if (f.getType().equals(KeyedFileField.INT_TYPE)) {
								if (f.getSize() == 4) {
									// Parsed from the raw value; a value that is not a decimal int
									// throws NumberFormatException, which is not caught or wrapped
									// in UndefinedException.
									int valorEntero = Integer.parseInt(paramField.getValue());
									byte[] valorEnBytes = new byte[4];
									// Writes the low byte first. % 256 followed by the cast keeps
									// the same low eight bits as a mask would, negatives included.
									// Example: 258 gives 0x02, 0x01, 0x00, 0x00, and -2 gives
									// 0xFE, 0xFF, 0xFF, 0xFF.
									for (int m = 0; m < 4; m++) {
										valorEnBytes[m] = (byte) (valorEntero % 256);
										valorEntero = valorEntero >> 8;
									}
									recordEnString += new String(valorEnBytes, StandardCharsets.ISO_8859_1);
								}
								// The two-byte form keeps only the low 16 bits, so 70000 is stored
								// as 0x70, 0x11 and reads back as 4464.
								if (f.getSize() == 2) {
									int valorEntero = Integer.parseInt(paramField.getValue());
									byte[] valorEnBytes = new byte[2];
									for (int m = 0; m < 2; m++) {
										valorEnBytes[m] = (byte) (valorEntero % 256);
										valorEntero = valorEntero >> 8;
									}
									recordEnString += new String(valorEnBytes, StandardCharsets.ISO_8859_1);
								}
								// Keeps only the low eight bits: 200 is stored as 0xC8 and 300 as
								// 0x2C.
								if (f.getSize() == 1) {
									int valorEntero = Integer.parseInt(paramField.getValue());
									byte valorEnBytes = (byte) valorEntero;
									recordEnString += new String(new byte[] { valorEnBytes }, StandardCharsets.ISO_8859_1);
								}

							} else {
								// Text is right-padded with spaces to the field size, and longer
								// text throws. Example: size 5 and "AB" give "AB" followed by
								// three spaces.
								if (fieldValue.length() < fieldSize) {
									while (fieldValue.length() < fieldSize) {
										fieldValue += " ";
									}
								} else
									if (fieldValue.length() > fieldSize) {
										throw new UndefinedException(new StringBuilder("El valor del campo recibido para escribir el registro no es consistente con las especificaciones del XML (Inconsistencia de longitud) \nNombre del campo: ").append(f.getName()).append("\n").append(" Valor: ").append(fieldValue).append("\n").append(" Longitud encontrada: ").append(fieldValue.length()).append("\n").append(" Longitud REQUERIDA: ").append(f.getSize()).toString());
									}
								recordEnString += fieldValue;
							}
						}
					}
					// Rejects layouts whose field sizes do not add up to the record size, and
					// integer fields of a size other than 1, 2 or 4, which append nothing to the
					// record.
					if (buffer.length != recordEnString.getBytes(StandardCharsets.ISO_8859_1).length) {
						throw new UndefinedException(new StringBuilder("No se puede escribir el registro con key = ").append(key).append(" en KeyedFile: ").append(kf.getRutaArchivo()).append("\n").append("Inconsistencia de longitud.").append("\n").append("Longitud del record encontrada para la escritura: ").append("\n").append(recordEnString.getBytes(StandardCharsets.ISO_8859_1).length).append("\n").append("Longitud real del record en archivo ").append(kf.getRutaArchivo()).append(": ").append(kf.getRecordSize()).toString());
					}
					// The file is opened only after the record is fully built and checked, so an
					// encoding or length error never leaves it open.
					try {
						File f = new File(kf.getRutaArchivo());
						fisicalKF = new com.ibm.OS4690.KeyedFile(f, KEYED_FILE_READ_WRITE_MODE, KEYED_FILE_SHARED_READ_WRITE_ACCESS);
					} catch (FlexosException e) {
						throw new UndefinedException(new StringBuilder("No se puede abrir el KeyedFile para escritura en ").append(kf.getRutaArchivo()).append(". ErrorCode: ").append(e.getReturnCode()).toString());
					} catch (InvalidParameterException ex) {
						throw new UndefinedException(new StringBuilder("Los parametros para abrir el KeyedFile para escritura en ").append(kf.getRutaArchivo()).append(" no son validos.").toString());
					}
					try {
						buffer = recordEnString.getBytes(StandardCharsets.ISO_8859_1);
						// write returns the number of bytes written; anything short of the full
						// record is treated as a failure.
						int bytesEscritos = fisicalKF.write(buffer, 0, 0);
						if (bytesEscritos != buffer.length) {
							// The file is closed before the short-write error is raised. That
							// UndefinedException is neither a FlexosException nor an
							// InvalidParameterException, so the catches below let it pass.
							try {
								fisicalKF.closeFull();
							} catch (FlexosException e) {
								throw new UndefinedException(new StringBuilder("No se puede cerrar el KeyedFile en ").append(kf.getRutaArchivo()).append(" luego de intentar la escritura").append(". ErrorCode: ").append(e.getReturnCode()).toString());
							}
							throw new UndefinedException(new StringBuilder("No se pudo escribir completamente el registro con key = ").append(key).append(" en KeyedFile: ").append(kf.getRutaArchivo()).append("\n").append("Bytes encontrados para escritura: ").append(buffer.length).append("\n").append("Bytes escritos realmente: ").append(bytesEscritos).toString());
						}
					} catch (FlexosException e) {
						// Same close-then-report pattern as in query; a failed close replaces the
						// write error.
						try {
							fisicalKF.closeFull();
						} catch (FlexosException fe) {
							throw new UndefinedException(new StringBuilder("No se puede cerrar el KeyedFile en ").append(kf.getRutaArchivo()).append("luego de intentar la escritura").append(". ErrorCode: ").append(fe.getReturnCode()).toString());
						}
						throw new UndefinedException(new StringBuilder("No se pudo escribir el registro con key = ").append(key).append(" en KeyedFile: ").append(kf.getRutaArchivo()).append(". ErrorCode: ").append(e.getReturnCode()).toString());
					} catch (InvalidParameterException ex) {
						try {
							fisicalKF.closeFull();
						} catch (FlexosException e) {
							throw new UndefinedException(new StringBuilder("No se puede cerrar el KeyedFile en ").append(kf.getRutaArchivo()).append("luego de intentar la escritura").append(". ErrorCode: ").append(e.getReturnCode()).toString());
						}
						// The throw sits inside a try so that a failure of getRecordSize while the
						// message is built falls back to a message without the file's record size.
						try {
							throw new UndefinedException(new StringBuilder("Los parametros para escribir registros sobre el KeyedFile en ").append(kf.getRutaArchivo()).append(" no son validos.").append("\n").append("Longitud del record encontrada para la escritura: ").append(buffer.length).append("\n").append("Longitud real del record en archivo ").append(kf.getRutaArchivo()).append(": \n").append(fisicalKF.getRecordSize()).toString());
						} catch (FlexosException e) {
							throw new UndefinedException(new StringBuilder("Los parametros para escribir registros sobre el KeyedFile en ").append(kf.getRutaArchivo()).append(" no son validos.").append("\n").append("Longitud del record encontrada para la escritura: ").append(buffer.length).toString());
						}
					}
					try {
						// Set before the close; a close failure still throws, so callers see
						// either true or an exception.
						recordEscrito = true;
						fisicalKF.closeFull();
					} catch (FlexosException e) {
						throw new UndefinedException(new StringBuilder("No se puede cerrar el KeyedFile en ").append(kf.getRutaArchivo()).append(". ErrorCode: ").append(e.getReturnCode()).toString());
					}
				}
			}
		}

		// Default layout, used when no special record matched; the key is checked again against
		// this layout's packed flag.
		if (!keyMatchSpecialRecord) {
			DefaultRecord dr = kf.getDefaultRecord();
			if (dr.isKeyPacked()) {
				if (key.length() < keySize * 2) {
					while (key.length() < keySize * 2) {
						key = "0" + key;
					}
				} else
					if (key.length() > keySize * 2) {
						throw new UndefinedException(new StringBuilder("La llave recibida para escribir el registro no es consistente con las especificaciones del XML (Inconsistencia de longitud) \n Longitud encontrada: ").append(key.length()).append("\n").append(" Longitud requerida: ").append(kf.getKeySize() * 2).toString());
					}
			} else {
				if (key.length() < keySize) {
					while (key.length() < keySize) {
						key = "0" + key;
					}
				} else
					if (key.length() > keySize) {
						throw new UndefinedException(new StringBuilder("La llave recibida para escribir el registro no es consistente con las especificaciones del XML (Inconsistencia de longitud) \n Longitud encontrada: ").append(key.length()).append("\n").append(" Longitud requerida: ").append(kf.getKeySize()).toString());
					}
			}
			// Same field-count rule as for special records: no more values than layout fields, and
			// too few fail in the loop below.
			if (paramRecord.getFields().size() > dr.getFields().size()) {
				throw new UndefinedException(new StringBuilder("El numero de campos del record recibido para escribir el registro no es consistente con las especificaciones del XML (Inconsistencia de cantidad) \n Numero de campos encontrados en el record: ").append(paramRecord.getFields().size()).append("\n").append(" Numero de campos REQUERIDO para este record: ").append(dr.getFields().size()).toString());
			}
			Vector fieldsDefaultRecord = dr.getFields();
			// Encoding per field type is the same as for a special record: packed decimal,
			// low-byte-first integers, or space-padded text.
			for (int k = 0; k < fieldsDefaultRecord.size(); k++) {
				KeyedFileField f = (KeyedFileField) fieldsDefaultRecord.get(k);
				int fieldSize = f.getSize();
				Field paramField = (Field) paramRecordFields.get(k);
				String fieldValue = paramField.getValue();
				if (f.getType().equals(KeyedFileField.PD_TYPE)) {
					if (fieldValue.length() < fieldSize * 2) {
						while (fieldValue.length() < fieldSize * 2) {
							fieldValue = "0" + fieldValue;
						}
					} else
						if (fieldValue.length() > fieldSize * 2) {
							throw new UndefinedException(new StringBuilder("El valor del campo recibido para escribir el registro no es consistente con las especificaciones del XML (Inconsistencia de longitud) \nNombre del campo: ").append(f.getName()).append("\n").append(" Valor: ").append(fieldValue).append("\n").append(" Longitud encontrada: ").append(fieldValue.length()).append("\n").append(" Longitud REQUERIDA: ").append(f.getSize() * 2).toString());
						}
					byte[] fieldValuePackedEnBytes = new byte[f.getSize()];
					packUPD(fieldValuePackedEnBytes, 0, fieldValue);
					recordEnString += new String(fieldValuePackedEnBytes, StandardCharsets.ISO_8859_1);
				} else {
					if (f.getType().equals(KeyedFileField.INT_TYPE)) {
						if (f.getSize() == 4) {
							int valorEntero = Integer.parseInt(paramField.getValue());
							byte[] valorEnBytes = new byte[4];
							for (int m = 0; m < 4; m++) {
								valorEnBytes[m] = (byte) (valorEntero % 256);
								valorEntero = valorEntero >> 8;
							}
							recordEnString += new String(valorEnBytes, StandardCharsets.ISO_8859_1);
						}
						if (f.getSize() == 2) {
							int valorEntero = Integer.parseInt(paramField.getValue());
							byte[] valorEnBytes = new byte[2];
							for (int m = 0; m < 2; m++) {
								valorEnBytes[m] = (byte) (valorEntero % 256);
								valorEntero = valorEntero >> 8;
							}
							recordEnString += new String(valorEnBytes, StandardCharsets.ISO_8859_1);
						}
						if (f.getSize() == 1) {
							int valorEntero = Integer.parseInt(paramField.getValue());
							byte valorEnBytes = (byte) valorEntero;
							recordEnString += new String(new byte[] { valorEnBytes }, StandardCharsets.ISO_8859_1);
						}
					} else {
						if (fieldValue.length() < fieldSize) {
							while (fieldValue.length() < fieldSize) {
								fieldValue += " ";
							}
						} else
							if (fieldValue.length() > fieldSize) {
								throw new UndefinedException(new StringBuilder("El valor del campo recibido para escribir el registro no es consistente con las especificaciones del XML (Inconsistencia de longitud) \nNombre del campo: ").append(f.getName()).append("\n").append(" Valor: ").append(fieldValue).append("\n").append(" Longitud encontrada: ").append(fieldValue.length()).append("\n").append(" Longitud REQUERIDA: ").append(f.getSize()).toString());
							}
						recordEnString += fieldValue;
					}
				}
			}
			// Same total-length check as for a special record, done before the file is opened.
			if (buffer.length != recordEnString.getBytes(StandardCharsets.ISO_8859_1).length) {
				throw new UndefinedException(new StringBuilder("No se puede escribir el registro con key = ").append(key).append(" en KeyedFile: ").append(kf.getRutaArchivo()).append("\n").append("Inconsistencia de longitud.").append("\n").append("Longitud del record encontrada para la escritura: ").append("\n").append(recordEnString.getBytes(StandardCharsets.ISO_8859_1).length).append("\n").append("Longitud real del record en archivo ").append(kf.getRutaArchivo()).append(": ").append(kf.getRecordSize()).toString());
			}
			// Same open, write and close sequence with shared read-write access and the same error
			// handling as for a special record.
			try {
				File f = new File(kf.getRutaArchivo());
				fisicalKF = new com.ibm.OS4690.KeyedFile(f, KEYED_FILE_READ_WRITE_MODE, KEYED_FILE_SHARED_READ_WRITE_ACCESS);
			} catch (FlexosException e) {
				throw new UndefinedException(new StringBuilder("No se puede abrir el KeyedFile para escritura en ").append(kf.getRutaArchivo()).append(". ErrorCode: ").append(e.getReturnCode()).toString());
			} catch (InvalidParameterException ex) {
				throw new UndefinedException(new StringBuilder("Los parametros para abrir el KeyedFile para escritura en ").append(kf.getRutaArchivo()).append(" no son validos.").toString());
			}
			try {
				buffer = recordEnString.getBytes(StandardCharsets.ISO_8859_1);
				// A partial write throws after closing the file; platform exceptions go to the
				// catches below.
				int bytesEscritos = fisicalKF.write(buffer, 0, 0);
				if (bytesEscritos != buffer.length) {
					try {
						fisicalKF.closeFull();
					} catch (FlexosException e) {
						throw new UndefinedException(new StringBuilder("No se puede cerrar el KeyedFile en ").append(kf.getRutaArchivo()).append(". ErrorCode: ").append(e.getReturnCode()).toString());
					}
					throw new UndefinedException(new StringBuilder("No se pudo escribir completamente el registro con key = ").append(key).append(" en KeyedFile: ").append(kf.getRutaArchivo()).append("\n").append("Bytes encontrados para escritura: ").append(buffer.length).append("\n").append("Bytes escritos realmente: ").append(bytesEscritos).toString());
				}

			} catch (FlexosException e) {
				try {
					fisicalKF.closeFull();
				} catch (FlexosException fe) {
					throw new UndefinedException(new StringBuilder("No se puede cerrar el KeyedFile en ").append(kf.getRutaArchivo()).append(" luego de intentar la escritura").append(". ErrorCode: ").append(fe.getReturnCode()).toString());
				}
				throw new UndefinedException(new StringBuilder("No se pudo escribir el registro con key = ").append(key).append(" en KeyedFile: ").append(kf.getRutaArchivo()).append(". ErrorCode: ").append(e.getReturnCode()).toString());
			} catch (InvalidParameterException ex) {
				try {
					fisicalKF.closeFull();
				} catch (FlexosException e) {
					throw new UndefinedException(new StringBuilder("No se puede cerrar el KeyedFile en ").append(kf.getRutaArchivo()).append("luego de intentar la escritura").append(". ErrorCode: ").append(e.getReturnCode()).toString());
				}
				try {
					throw new UndefinedException(new StringBuilder("Los parametros para escribir registros sobre el KeyedFile en ").append(kf.getRutaArchivo()).append(" no son validos.").append("\n").append("Longitud del record encontrada para la escritura: ").append(buffer.length).append("\n").append("Longitud real del record en archivo ").append(kf.getRutaArchivo()).append(": \n").append(fisicalKF.getRecordSize()).toString());
				} catch (FlexosException e) {
					throw new UndefinedException(new StringBuilder("Los parametros para escribir registros sobre el KeyedFile en ").append(kf.getRutaArchivo()).append(" no son validos.").append("\n").append("Longitud del record encontrada para la escritura: ").append(buffer.length).toString());
				}
			}
			try {
				recordEscrito = true;
				fisicalKF.closeFull();
			} catch (FlexosException e) {
				throw new UndefinedException(new StringBuilder("No se puede cerrar el KeyedFile en ").append(kf.getRutaArchivo()).append(". ErrorCode: ").append(e.getReturnCode()).toString());
			}
		}
		// True when a write completed; every failure has thrown before this point.
		return recordEscrito;
	}

	/**
	 * Removes the record with the key, opening the file for shared read-write around the call. The
	 * key is padded and matched to a layout as in query, turned into keySize bytes, packed or
	 * copied char for char, and passed to the platform delete. Returns true or throws
	 * UndefinedException.
	 */
	public boolean delete(String keyInput) throws MethodUnsupportedException, BadArgumentException, UndefinedException {
		String key = keyInput;
		if (wrapper == null) {
			throw new UndefinedException("WrapperClassNotDefinedException->lineai.posappframework.xmlwrappers.keyedFileActor.XMLKeyedFileActorWrapper");
		}
		kf = wrapper.getKeyedFile();
		boolean recordBorrado = false;
		String keyEnString = "";
		// Sized to the key; it is replaced below by the key's own bytes before the delete.
		byte buffer[] = new byte[kf.getKeySize()];
		int keySize = kf.getKeySize();
		boolean keyMatchSpecialRecord = false;
		Vector specialRecords = kf.getSpecialRecords();
		if (specialRecords != null) {
			for (int i = 0; i < specialRecords.size(); i++) {
				SpecialRecord sr = (SpecialRecord) specialRecords.get(i);
				if (sr.isKeyPacked()) {
					if (key.length() < keySize * 2) {
						while (key.length() < keySize * 2) {
							key = "0" + key;
						}
					} else
						if (key.length() > keySize * 2) {
							throw new UndefinedException(new StringBuilder("La llave recibida para borrar el registro no es consistente con las especificaciones del XML (Inconsistencia de longitud) \n Longitud encontrada: ").append(key.length()).append("\n").append(" Longitud requerida: ").append(kf.getKeySize() * 2).toString());
						}
				} else {
					if (key.length() < keySize) {
						while (key.length() < keySize) {
							key = "0" + key;
						}
					} else
						if (key.length() > keySize) {
							throw new UndefinedException(new StringBuilder("La llave recibida para borrar el registro no es consistente con las especificaciones del XML (Inconsistencia de longitud) \n Longitud encontrada: ").append(key.length()).append("\n").append(" Longitud requerida: ").append(kf.getKeySize()).toString());
						}
				}
				// Only the layout's packed flag matters here; its fields play no part in deleting.
				if (sr.getKeyValue().equalsIgnoreCase(key)) {
					keyMatchSpecialRecord = true;
					if (sr.isKeyPacked()) {
						// A packed key becomes keySize bytes, which then go through a String round
						// trip as ISO-8859-1.
						byte[] keyPackedEnBytes = new byte[kf.getKeySize()];
						packUPD(keyPackedEnBytes, 0, key);
						keyEnString += new String(keyPackedEnBytes, StandardCharsets.ISO_8859_1);
					} else {
						// An unpacked key is used as its padded chars, one byte each after
						// ISO-8859-1 encoding.
						keyEnString += key;
					}
					com.ibm.OS4690.KeyedFile fisicalKF;
					try {
						File f = new File(kf.getRutaArchivo());
						// Opened for shared read-write only after the key bytes are ready.
						fisicalKF = new com.ibm.OS4690.KeyedFile(f, KEYED_FILE_READ_WRITE_MODE, KEYED_FILE_SHARED_READ_WRITE_ACCESS);
					} catch (FlexosException e) {
						throw new UndefinedException(new StringBuilder("No se puede abrir el KeyedFile para hacer borrado en ").append(kf.getRutaArchivo()).append(". ErrorCode: ").append(e.getReturnCode()).toString());
					} catch (InvalidParameterException ex) {
						throw new UndefinedException(new StringBuilder("Los parametros para abrir el KeyedFile para hacer borrado en ").append(kf.getRutaArchivo()).append(" no son validos.").toString());
					}
					try {
						buffer = keyEnString.getBytes(StandardCharsets.ISO_8859_1);
						// recordBorrado is set only when delete returns without throwing.
						fisicalKF.delete(buffer);
						recordBorrado = true;
					} catch (FlexosException e) {
						// The file is closed before the delete error is reported; a close failure
						// replaces that error.
						try {
							fisicalKF.closeFull();
						} catch (FlexosException fe) {
							throw new UndefinedException(new StringBuilder("No se puede cerrar el KeyedFile en ").append(kf.getRutaArchivo()).append(" luego de intentar el borrado").append(". ErrorCode: ").append(fe.getReturnCode()).toString());
						}
						throw new UndefinedException(new StringBuilder("No se pudo borrar el registro con key = ").append(key).append(" en KeyedFile: ").append(kf.getRutaArchivo()).append(". ErrorCode: ").append(e.getReturnCode()).toString());
					} catch (InvalidParameterException ex) {
						try {
							fisicalKF.closeFull();
						} catch (FlexosException fe) {
							throw new UndefinedException(new StringBuilder("No se puede cerrar el KeyedFile en ").append(kf.getRutaArchivo()).append("luego de intentar borrado").append(". ErrorCode: ").append(fe.getReturnCode()).toString());
						}
						throw new UndefinedException(new StringBuilder("Los parametros para borrar registros sobre el KeyedFile en ").append(kf.getRutaArchivo()).append(" no son validos.").toString());
					}
					try {
						// Closed on success as well, so the file is never left open by this
						// method.
						fisicalKF.closeFull();
					} catch (FlexosException e) {
						throw new UndefinedException(new StringBuilder("No se puede cerrar el KeyedFile en ").append(kf.getRutaArchivo()).append(". ErrorCode: ").append(e.getReturnCode()).toString());
					}
				}
			}
		}
		// The default layout decides packing when no special record matched.
		if (!keyMatchSpecialRecord) {
			DefaultRecord dr = kf.getDefaultRecord();
			if (dr.isKeyPacked()) {
				if (key.length() < keySize * 2) {
					while (key.length() < keySize * 2) {
						key = "0" + key;
					}
				} else
					if (key.length() > keySize * 2) {
						throw new UndefinedException(new StringBuilder("La llave recibida para borrar el registro no es consistente con las especificaciones del XML (Inconsistencia de longitud) \n Longitud encontrada: ").append(key.length()).append("\n").append(" Longitud requerida: ").append(kf.getKeySize() * 2).toString());
					}
				// keySize bytes hold keySize * 2 padded digits; for example keySize 2 and "7" give
				// "0007" and then 0x00, 0x07.
				byte[] keyPackedEnBytes = new byte[kf.getKeySize()];
				packUPD(keyPackedEnBytes, 0, key);
				keyEnString += new String(keyPackedEnBytes, StandardCharsets.ISO_8859_1);
			} else {
				if (key.length() < keySize) {
					while (key.length() < keySize) {
						key = "0" + key;
					}
				} else
					if (key.length() > keySize) {
						throw new UndefinedException(new StringBuilder("La llave recibida para borrar el registro no es consistente con las especificaciones del XML (Inconsistencia de longitud) \n Longitud encontrada: ").append(key.length()).append("\n").append(" Longitud requerida: ").append(kf.getKeySize()).toString());
					}
				// Padded chars of an unpacked key, each turned into one byte below.
				keyEnString += key;
			}
			// Same open, delete and close sequence as for a special record.
			com.ibm.OS4690.KeyedFile fisicalKF;
			try {
				File f = new File(kf.getRutaArchivo());
				fisicalKF = new com.ibm.OS4690.KeyedFile(f, KEYED_FILE_READ_WRITE_MODE, KEYED_FILE_SHARED_READ_WRITE_ACCESS);
			} catch (FlexosException e) {
				throw new UndefinedException(new StringBuilder("No se puede abrir el KeyedFile para hacer borrado en ").append(kf.getRutaArchivo()).append(". ErrorCode: ").append(e.getReturnCode()).toString());
			} catch (InvalidParameterException ex) {
				throw new UndefinedException(new StringBuilder("Los parametros para abrir el KeyedFile para hacer borrado en ").append(kf.getRutaArchivo()).append(" no son validos.").toString());
			}
			try {
				buffer = keyEnString.getBytes(StandardCharsets.ISO_8859_1);
				fisicalKF.delete(buffer);
				recordBorrado = true;
			} catch (FlexosException e) {
				try {
					fisicalKF.closeFull();
				} catch (FlexosException fe) {
					throw new UndefinedException(new StringBuilder("No se puede cerrar el KeyedFile en ").append(kf.getRutaArchivo()).append("luego de intentar borrado").append(". ErrorCode: ").append(fe.getReturnCode()).toString());
				}
				throw new UndefinedException(new StringBuilder("No se pudo borrar el registro con key = ").append(key).append(" en KeyedFile: ").append(kf.getRutaArchivo()).append(". ErrorCode: ").append(e.getReturnCode()).toString());
			} catch (InvalidParameterException ex) {
				try {
					fisicalKF.closeFull();
				} catch (FlexosException fe) {
					throw new UndefinedException(new StringBuilder("No se puede cerrar el KeyedFile en ").append(kf.getRutaArchivo()).append("luego de intentar borrado").append(". ErrorCode: ").append(fe.getReturnCode()).toString());
				}
				throw new UndefinedException(new StringBuilder("Los parametros para borrar registros sobre el KeyedFile en ").append(kf.getRutaArchivo()).append(" no son validos.").toString());
			}
			try {
				fisicalKF.closeFull();
			} catch (FlexosException e) {
				throw new UndefinedException(new StringBuilder("No se puede cerrar el KeyedFile en ").append(kf.getRutaArchivo()).append(". ErrorCode: ").append(e.getReturnCode()).toString());
			}
		}
		// True once a delete call returned; errors throw instead.
		return recordBorrado;
	}

	/**
	 * Not supported by this actor; every call throws MethodUnsupportedException.
	 */
	public boolean delete(String query, String file) throws MethodUnsupportedException, BadArgumentException, UndefinedException {
		throw new MethodUnsupportedException(getClassName(), "delete(String query, String File)");
	}
	
	/**
	 * Opens the file named by the layout and keeps the handle for the WithoutOpen methods. Read
	 * mode accepts SHARED_READ or EXCLUSIVE access and read-write mode accepts SHARED_READ_WRITE
	 * or EXCLUSIVE; any other pair, or a mode other than r or rw ignoring case, throws without
	 * opening anything. Returns true or throws. The field holds a single handle, so closeKeyedFile
	 * should run before opening again.
	 */
	public boolean openKeyedFile(String mode, int accessMode) throws UndefinedException {
		
		if (wrapper == null) {
			throw new UndefinedException("WrapperClassNotDefinedException->lineai.posappframework.xmlwrappers.keyedFileActor.XMLKeyedFileActorWrapper");
		}
		
		// kf is set here and later read by closeKeyedFile for its error message.
		kf = wrapper.getKeyedFile();
		boolean succesfulOpen = false;
		
		// Mode is matched ignoring case; the access check inside depends on which mode matched.
		if ( ( mode.equalsIgnoreCase(KEYED_FILE_READ_MODE) ) ) {
			if ( ( ( accessMode == KEYED_FILE_SHARED_READ_ACCESS ) || ( accessMode == KEYED_FILE_EXCLUSIVE_ACCESS ) ) ) {
				// Try to open in read mode
				try {
					File f = new File( kf.getRutaArchivo() );
					// The constant, not the caller's spelling, is passed to the platform, so "R"
					// opens with "r".
					keyedFileParaRafagas = new com.ibm.OS4690.KeyedFile(f, KEYED_FILE_READ_MODE, accessMode);
					succesfulOpen = true;
				} catch (FlexosException e) {
					// Only this open failure is logged, and its return code is shown in hex, while
					// the other messages in this class show return codes in decimal.
					AuditoriaArchivosLogger.LOG.error("Error: ", e);
					throw new UndefinedException(new StringBuilder("No se puede abrir el KeyedFile para lectura en ").append(kf.getRutaArchivo()).append(". ErrorCode: ").append(Integer.toHexString(e.getReturnCode())).toString());
				} catch (InvalidParameterException ex) {
					throw new UndefinedException(new StringBuilder("Los parametros para abrir el KeyedFile para lectura en ").append(kf.getRutaArchivo()).append(" no son validos.").toString());
				}
			} else
				throw new UndefinedException(new StringBuilder("Los parametros para abrir el KeyedFile para lectura en ").append( kf.getRutaArchivo() ).
											  append(" no son validos, si esta abriendo en modo lectura (" ).
											  append( KEYED_FILE_READ_MODE ).append( ") el modo de acceso " ).
											  append( "debe ser alguno de los siguientes: " ).
											  append( "SHARED_READ_ACCESS, EXCLUSIVE_ACCESS." ).
											  toString() );
			 } else if ( ( mode.equalsIgnoreCase(KEYED_FILE_READ_WRITE_MODE) ) ) {
					// Read-write mode allows shared read-write or exclusive access; shared read
					// alone is rejected.
					if ( accessMode == KEYED_FILE_SHARED_READ_WRITE_ACCESS || accessMode == KEYED_FILE_EXCLUSIVE_ACCESS) {
						// Try to open in read/write mode
						try {
							File f = new File(kf.getRutaArchivo());
							// Replaces any handle stored by an earlier call.
							keyedFileParaRafagas = new com.ibm.OS4690.KeyedFile(f, KEYED_FILE_READ_WRITE_MODE, accessMode);
							succesfulOpen = true;
						} catch (FlexosException e) {
							throw new UndefinedException(new StringBuilder("No se puede abrir el KeyedFile para escritura en ").append(kf.getRutaArchivo()).append(". ErrorCode: ").append(e.getReturnCode()).toString());
						} catch (InvalidParameterException ex) {
							throw new UndefinedException(new StringBuilder("Los parametros para abrir el KeyedFile escritura en ").append(kf.getRutaArchivo()).append(" no son validos.").toString());
						}
					} else
						throw new UndefinedException(new StringBuilder("Los parametros para abrir el KeyedFile para lectura en ").append(kf.getRutaArchivo()).
								append(" no son validos, si esta abriendo en modo escritura (").append(KEYED_FILE_READ_WRITE_MODE).
								append( ") el modo de acceso " ).
								append( "debe ser alguno de los siguientes: " ).
								append( "SHARED_READ_WRITE_ACCESS, EXCLUSIVE_ACCESS." ).
								toString());
			} else
			throw new UndefinedException( new StringBuilder( "El modo con el que intenta abrir el keyed file no es un modo valido. " ).append( "\n" )
							.append( "Modo encontrado: " ).append( mode ).append( "\n" )
							.append( "Modos POSIBLES: " ).append( KEYED_FILE_READ_MODE ).append( " -> ReadMode" ).append( "\n" )
							.append( "                " ).append( KEYED_FILE_READ_WRITE_MODE ).append( "-> ReadWriteMode" ).toString() );
		// True whenever no exception was thrown.
		return succesfulOpen;
	}
	
	/**
	 * Closes the handle from openKeyedFile and must follow a successful open: with no handle
	 * stored, the call fails with NullPointerException before any platform call.
	 */
	public boolean closeKeyedFile() throws UndefinedException{
		
		boolean succesfullClose = false;
		try {
			keyedFileParaRafagas.closeFull();
			succesfullClose = true;
		} catch (FlexosException e) {
			// The path in the message comes from kf as last set by any operation.
			throw new UndefinedException(new StringBuilder("No se puede cerrar el KeyedFile en ").append(kf.getRutaArchivo()).append(". ErrorCode: ").append(e.getReturnCode()).toString());
		}
		
		return succesfullClose;
	}
	
	/**
	 * Same lookup and decoding as query, but reads through the handle from openKeyedFile and
	 * neither opens nor closes the file, so many lookups can share one open. With no handle open,
	 * the read fails with NullPointerException instead of UndefinedException.
	 */
	public Record[] queryWithoutOpen(String keyInput) throws UndefinedException {
		
		String key = keyInput;
		if (wrapper == null) {
			throw new UndefinedException("WrapperClassNotDefinedException->lineai.posappframework.xmlwrappers.keyedFileActor.XMLKeyedFileActorWrapper");
		}
		kf = wrapper.getKeyedFile();
		Record[] answerRecord = new Record[1];
		Vector fieldsAretornar = new Vector();
		// Full record size, as in query: the key goes at the front and the read fills the rest.
		byte buffer[] = new byte[kf.getRecordSize()];
		int keySize = kf.getKeySize();
		boolean keyMatchSpecialRecord = false;

		Vector specialRecords = kf.getSpecialRecords();

		if (specialRecords != null) {
			for (int i = 0; i < specialRecords.size(); i++) {
				SpecialRecord sr = (SpecialRecord) specialRecords.get(i);
				// Same key padding and length checks as query.
				if (sr.isKeyPacked()) {
					if (key.length() < keySize * 2) {
						while (key.length() < keySize * 2) {
							key = "0" + key;
						}
					} else
						if (key.length() > keySize * 2) {
							throw new UndefinedException(new StringBuilder("La llave recibida para consulta no es consistente con las especificaciones del XML (Inconsistencia de longitud) \n Longitud encontrada: ").append(key.length()).append("\n").append(" Longitud requerida: ").append(kf.getKeySize() * 2).toString());
						}
				} else {
					if (key.length() < keySize) {
						while (key.length() < keySize) {
							key = "0" + key;
						}
					} else
						if (key.length() > keySize) {
							throw new UndefinedException(new StringBuilder("La llave recibida para consulta no es consistente con las especificaciones del XML (Inconsistencia de longitud) \n Longitud encontrada: ").append(key.length()).append("\n").append(" Longitud requerida: ").append(kf.getKeySize()).toString());
						}
				}
				// A padded key equal to the configured value, ignoring case, selects this special
				// layout.
				if (sr.getKeyValue().equalsIgnoreCase(key)) {
					keyMatchSpecialRecord = true;
					if (!sr.isKeyPacked()) {
						int keyLength = key.getBytes(StandardCharsets.ISO_8859_1).length;
						for (int j = 0; j < keyLength; j++) {
							buffer[j] = key.getBytes(StandardCharsets.ISO_8859_1)[j];
						}
					} else {
						packUPD(buffer, 0, key);
					}
					try {
						// Uses the shared handle. A failed read is reported without closing, since
						// the handle belongs to whoever called openKeyedFile.
						keyedFileParaRafagas.read(buffer, 0);
					} catch (FlexosException e) {
						throw new UndefinedException(new StringBuilder("No se encuentra el registro con key = ").append(key).append(" en KeyedFile: ").append(kf.getRutaArchivo()).append("\n o el archivo en: ").append(kf.getRutaArchivo()).append(" no se ecuentra abierto").append(". ErrorCode: ").append(e.getReturnCode()).toString());
					} catch (InvalidParameterException ex) {
						// As in query, the throw sits inside a try so that a getRecordSize failure
						// falls back to a shorter message.
						try {
							throw new UndefinedException(new StringBuilder("Los parametros para leer registros sobre el KeyedFile en ").append(kf.getRutaArchivo()).append(" no son validos.").append("\n").append("Longitud del record encontrada para la lectura: ").append(buffer.length).append("\n").append("Longitud real del record en archivo ").append(kf.getRutaArchivo()).append(": \n").append(keyedFileParaRafagas.getRecordSize()).toString());
						} catch (FlexosException e) {
							throw new UndefinedException(new StringBuilder("Los parametros para leer registros sobre el KeyedFile en ").append(kf.getRutaArchivo()).append(" no son validos.").append("\n").append("Longitud del record encontrada para la lectura: ").append(buffer.length).toString());
						}
					}
					// Field decoding is identical to query: fixed offsets, returnable fields only.
					Vector fieldsSpecialRecord = sr.getFields();
					int contadorDePosicionDeCamposEnBuffer = 0;
					for (int k = 0; k < fieldsSpecialRecord.size(); k++) {
						KeyedFileField f = (KeyedFileField) fieldsSpecialRecord.get(k);
						if (f.isReturnable()) {
							byte fieldValue[] = new byte[f.getSize()]; // guarda el valor de un campo Ej. 99999 para un campo de size 5
							for (int m = contadorDePosicionDeCamposEnBuffer, n = 0;m < contadorDePosicionDeCamposEnBuffer + f.getSize();m++, n++) {
								fieldValue[n] = buffer[m];
							}
							if (f.getType().equals(KeyedFileField.PD_TYPE)) {
								f.setValue(unpackUPD(fieldValue, 0, fieldValue.length));
							} else {
								if (f.getType().equals(KeyedFileField.INT_TYPE)) {
									if (f.getSize() == 4) {
										byte[] fieldFlipped = new byte[4];
										mergeBytes(fieldValue, fieldFlipped, 3);
										int valor = getMulticharInt(fieldFlipped);
										f.setValue(String.valueOf(valor));
									}
									if (f.getSize() == 2) {
										int valor = getShortInt(new byte[] { fieldValue[1], fieldValue[0] });
										f.setValue(String.valueOf(valor));
									}
									if (f.getSize() == 1) {
										int valor = fieldValue[0];
										f.setValue(String.valueOf(valor));
									}
								} else {
									String valor = new String(fieldValue, StandardCharsets.ISO_8859_1);
									f.setValue(valor);
								}
							}
							fieldsAretornar.addElement(f);
						}
						contadorDePosicionDeCamposEnBuffer = contadorDePosicionDeCamposEnBuffer + f.getSize();
					}
				}
			}
		}

		// The default layout applies when no special record matched.
		if (!keyMatchSpecialRecord) {
			DefaultRecord dr = kf.getDefaultRecord();
			if (!dr.isKeyPacked()) {
				if (key.length() < keySize) {
					while (key.length() < keySize) {
						key = "0" + key;
					}
				} else
					if (key.length() > keySize) {
						throw new UndefinedException(new StringBuilder("La llave recibida para consulta no es consistente con las especificaciones del XML (Inconsistencia de longitud) \n Longitud encontrada: ").append(key.length()).append("\n").append(" Longitud requerida: ").append(kf.getKeySize()).toString());
					}
				int keyLength = key.getBytes(StandardCharsets.ISO_8859_1).length;
				for (int j = 0; j < keyLength; j++) {
					buffer[j] = key.getBytes(StandardCharsets.ISO_8859_1)[j];
				}
			} else {
				if (key.length() < keySize * 2) {
					while (key.length() < keySize * 2) {
						key = "0" + key;
					}
				} else
					if (key.length() > keySize * 2) {
						throw new UndefinedException(new StringBuilder("La llave recibida para consulta no es consistente con las especificaciones del XML (Inconsistencia de longitud) \n Longitud encontrada: ").append(key.length()).append("\n").append(" Longitud requerida: ").append(kf.getKeySize() * 2).toString());
					}
				packUPD(buffer, 0, key);

			}

			// Default-layout read through the shared handle, again leaving the file open on error.
			try {
				keyedFileParaRafagas.read(buffer, 0);
			} catch (FlexosException e) {
				throw new UndefinedException(new StringBuilder("No se encuentra el registro con key = ").append(key).append(" en KeyedFile: ").append(kf.getRutaArchivo()).append("\n o el archivo en: ").append(kf.getRutaArchivo()).append(" no se ecuentra abierto").append(". ErrorCode: ").append(e.getReturnCode()).toString());
			} catch (InvalidParameterException ex) {
				try {
					throw new UndefinedException(new StringBuilder("Los parametros para leer registros sobre el KeyedFile en ").append(kf.getRutaArchivo()).append(" no son validos.").append("\n").append("Longitud del record encontrada para la lectura: ").append(buffer.length).append("\n").append("Longitud real del record en archivo ").append(kf.getRutaArchivo()).append(": \n").append(keyedFileParaRafagas.getRecordSize()).toString());
				} catch (FlexosException e) {
					throw new UndefinedException(new StringBuilder("Los parametros para leer registros sobre el KeyedFile en ").append(kf.getRutaArchivo()).append(" no son validos.").append("\n").append("Longitud del record encontrada para la lectura: ").append(buffer.length).toString());
				}
			}
		
			// Decoded the same way as the special layout above.
			Vector fieldsDefaultRecord = dr.getFields();
			int contadorDePosicionDeCamposEnBuffer = 0;
			for (int k = 0; k < fieldsDefaultRecord.size(); k++) {
				KeyedFileField f = (KeyedFileField) fieldsDefaultRecord.get(k);
				if (f.isReturnable()) {
					byte fieldValue[] = new byte[f.getSize()];
					for (int m = contadorDePosicionDeCamposEnBuffer, n = 0;m < contadorDePosicionDeCamposEnBuffer + f.getSize();m++, n++) {
						fieldValue[n] = buffer[m];
					}
					if (f.getType().equals(KeyedFileField.PD_TYPE)) {
						f.setValue(unpackUPD(fieldValue, 0, fieldValue.length));
					} else {
						if (f.getType().equals(KeyedFileField.INT_TYPE)) {
							if (f.getSize() == 4) {
								byte[] fieldFlipped = new byte[4];
								mergeBytes(fieldValue, fieldFlipped, 3);
								int valor = getMulticharInt(fieldFlipped);
								f.setValue(String.valueOf(valor));
							}
							if (f.getSize() == 2) {
								int valor = getShortInt(new byte[] { fieldValue[1], fieldValue[0] });
								f.setValue(String.valueOf(valor));
							}
							if (f.getSize() == 1) {
								int valor = fieldValue[0];
								f.setValue(String.valueOf(valor));
							}
						} else {
							String valor = new String(fieldValue, StandardCharsets.ISO_8859_1);
							f.setValue(valor);
						}
					}
					fieldsAretornar.addElement(f);
				}
				contadorDePosicionDeCamposEnBuffer = contadorDePosicionDeCamposEnBuffer + f.getSize();
			}
		}

		// One-element array holding the returnable fields in layout order.
		Record record = new Record(fieldsAretornar);
		answerRecord[0] = record;
		
		return answerRecord;
	}

	/**
	 * Builds and writes a record exactly as insert does, but through the handle from
	 * openKeyedFile, without opening or closing the file, and collects the record in a
	 * StringBuffer. Returns true when the write count matches; every failure throws. With no
	 * handle open, the write fails with NullPointerException.
	 */
	public boolean insertWithoutOpen(String keyInput, Record paramRecord)  throws UndefinedException {
		
		String key = keyInput;
		
		if (wrapper == null) {
			throw new UndefinedException("WrapperClassNotDefinedException->lineai.posappframework.xmlwrappers.keyedFileActor.XMLKeyedFileActorWrapper");
		}
		  
		kf = wrapper.getKeyedFile();
		
		Vector paramRecordFields = paramRecord.getFields();
		
		boolean recordEscrito = false;
		// Collects the encoded fields; converted to ISO-8859-1 bytes once complete, one byte per
		// char.
		StringBuffer recordEnString = new StringBuffer("");
		// Only its length is checked against the assembled record before the write replaces it.
		byte buffer[] = new byte[kf.getRecordSize()];
		int keySize = kf.getKeySize();
		boolean keyMatchSpecialRecord = false;
		Vector specialRecords = kf.getSpecialRecords();
		if (specialRecords != null) {
			for (int i = 0; i < specialRecords.size(); i++) {
				SpecialRecord sr = (SpecialRecord) specialRecords.get(i);
				// Same key padding and length checks as insert.
				if (sr.isKeyPacked()) {
					if (key.length() < keySize * 2) {
						while (key.length() < keySize * 2) {
							key = "0" + key;
						}
					} else
						if (key.length() > keySize * 2) {
							throw new UndefinedException(new StringBuilder("La llave recibida para escribir el registro no es consistente con las especificaciones del XML (Inconsistencia de longitud) \n Longitud encontrada: ").append(key.length()).append("\n").append(" Longitud requerida: ").append(kf.getKeySize() * 2).toString());
						}
				} else {
					if (key.length() < keySize) {
						while (key.length() < keySize) {
							key = "0" + key;
						}
					} else
						if (key.length() > keySize) {
							throw new UndefinedException(new StringBuilder("La llave recibida para escribir el registro no es consistente con las especificaciones del XML (Inconsistencia de longitud) \n Longitud encontrada: ").append(key.length()).append("\n").append(" Longitud requerida: ").append(kf.getKeySize()).toString());
						}
				}
				if (sr.getKeyValue().equalsIgnoreCase(key)) {
					// Too many values are rejected here; too few fail in the loop through
					// Vector.get.
					if (paramRecord.getFields().size() > sr.getFields().size()) {
						throw new UndefinedException(new StringBuilder("El numero de campos del record recibido para escribir el registro no es consistente con las especificaciones del XML (Inconsistencia de cantidad) \n Numero de campos encontrados en el record: ").append(paramRecord.getFields().size()).append("\n").append(" Numero de campos REQUERIDO para este record: ").append(sr.getFields().size()).toString());
					}
					keyMatchSpecialRecord = true;
					Vector fieldsSpecialRecord = sr.getFields();
					// Parameter values are taken by position in the layout's field order.
					for (int k = 0; k < fieldsSpecialRecord.size(); k++) {
						KeyedFileField f = (KeyedFileField) fieldsSpecialRecord.get(k);
						int fieldSize = f.getSize();
						Field paramField = (Field) paramRecordFields.get(k);
						String fieldValue = paramField.getValue();
						// Packed decimal fields are zero-padded to twice the field size and
						// packed, as in insert.
						if (f.getType().equals(KeyedFileField.PD_TYPE)) {
							if (fieldValue.length() < fieldSize * 2) {
								while (fieldValue.length() < fieldSize * 2) {
									fieldValue = "0" + fieldValue;
								}
							} else
								if (fieldValue.length() > fieldSize * 2) {
									throw new UndefinedException(new StringBuilder("El valor del campo recibido para escribir el registro no es consistente con las especificaciones del XML (Inconsistencia de longitud) \nNombre del campo: ").append(f.getName()).append("\n").append(" Valor: ").append(fieldValue).append("\n").append(" Longitud encontrada: ").append(fieldValue.length()).append("\n").append(" Longitud REQUERIDA: ").append(f.getSize() * 2).toString());
								}
							byte[] fieldValuePackedEnBytes = new byte[f.getSize()];
							packUPD(fieldValuePackedEnBytes, 0, fieldValue);
							recordEnString.append(new String(fieldValuePackedEnBytes, StandardCharsets.ISO_8859_1));
						} else {
							// Integer fields are written low byte first at sizes 4, 2 and 1; other
							// sizes append nothing and fail the length check below.
							if (f.getType().equals(KeyedFileField.INT_TYPE)) {
								if (f.getSize() == 4) {
									int valorEntero = Integer.parseInt(paramField.getValue());
									byte[] valorEnBytes = new byte[4];
									for (int m = 0; m < 4; m++) {
										valorEnBytes[m] = (byte) (valorEntero % 256);
										valorEntero = valorEntero >> 8;
									}
									recordEnString.append(new String(valorEnBytes, StandardCharsets.ISO_8859_1));
								}
								if (f.getSize() == 2) {
									int valorEntero = Integer.parseInt(paramField.getValue());
									byte[] valorEnBytes = new byte[2];
									for (int m = 0; m < 2; m++) {
										valorEnBytes[m] = (byte) (valorEntero % 256);
										valorEntero = valorEntero >> 8;
									}
									recordEnString.append(new String(valorEnBytes, StandardCharsets.ISO_8859_1));
								}
								if (f.getSize() == 1) {
									int valorEntero = Integer.parseInt(paramField.getValue());
									byte valorEnBytes = (byte) valorEntero;
									recordEnString.append(new String(new byte[] { valorEnBytes }, StandardCharsets.ISO_8859_1));
								}
								
							} else {
								// Text fields are space-padded to their size, and longer text
								// throws.
								if (fieldValue.length() < fieldSize) {
									while (fieldValue.length() < fieldSize) {
										fieldValue += " ";
									}
								} else
									if (fieldValue.length() > fieldSize) {
										throw new UndefinedException(new StringBuilder("El valor del campo recibido para escribir el registro no es consistente con las especificaciones del XML (Inconsistencia de longitud) \nNombre del campo: ").append(f.getName()).append("\n").append(" Valor: ").append(fieldValue).append("\n").append(" Longitud encontrada: ").append(fieldValue.length()).append("\n").append(" Longitud REQUERIDA: ").append(f.getSize()).toString());
									}
								
								recordEnString.append( fieldValue );
							}
						}
					}
					// The message takes the record size from the open handle; if that call fails,
					// the message falls back to the assembled length only.
					if (buffer.length != recordEnString.toString().getBytes(StandardCharsets.ISO_8859_1).length) {
						try {
							throw new UndefinedException(new StringBuilder("No se puede escribir el registro con key = ").append(key).append(" en KeyedFile: ").append(kf.getRutaArchivo()).append("\n").append("Inconsistencia de longitud.").append("\n").append("Longitud del record encontrada para la escritura: ").append("\n").append(recordEnString.toString().getBytes(StandardCharsets.ISO_8859_1).length).append("\n").append("Longitud real del record en archivo ").append(kf.getRutaArchivo()).append(": ").append(keyedFileParaRafagas.getRecordSize()).toString());
						} catch (FlexosException e) {
							throw new UndefinedException(new StringBuilder("No se puede escribir el registro con key = ").append(key).append(" en KeyedFile: ").append(kf.getRutaArchivo()).append("\n").append("Inconsistencia de longitud.").append("\n").append("Longitud del record encontrada para la escritura: ").append("\n").append(recordEnString.toString().getBytes(StandardCharsets.ISO_8859_1).length).toString());
						}
					}
					try {
						buffer = recordEnString.toString().getBytes(StandardCharsets.ISO_8859_1);
						
						// A short write throws UndefinedException from inside this try; the
						// catches only take platform exceptions, so it passes straight out.
						int bytesEscritos = keyedFileParaRafagas.write(buffer, 0, 0);
						// Only a full write sets the result.
						if (bytesEscritos == buffer.length) {
							recordEscrito = true;
						} else {
							throw new UndefinedException( new StringBuilder( "No se pudo escribir completamente el registro con key = " ).append( key ).
										 append( " en KeyedFile: " ) .append( kf.getRutaArchivo() ).
										 append( "\n" ).append( "Bytes encontrados para escritura: " ).
										 append( buffer.length ).append( "\n" ).
										 append( "Bytes escritos realmente: " ).append( bytesEscritos ).
										 toString() );
						}
					} catch (FlexosException e) {
						// The handle stays open on failure; the message also allows for the file
						// not being open.
						throw new UndefinedException(new StringBuilder("No se pudo escribir el registro con key = ").append(key).append(" en KeyedFile: ").append(kf.getRutaArchivo()).append("\n o el archivo en: ").append(kf.getRutaArchivo()).append(" no se ecuentra abierto").append(". ErrorCode: ").append(e.getReturnCode()).toString());
					} catch (InvalidParameterException ex) {
						try {
							throw new UndefinedException(new StringBuilder("Los parametros para escribir registros sobre el KeyedFile en ").append(kf.getRutaArchivo()).append(" no son validos.").append("\n").append("Longitud del record encontrada para la escritura: ").append(buffer.length).append("\n").append("Longitud real del record en archivo ").append(kf.getRutaArchivo()).append(": \n").append(keyedFileParaRafagas.getRecordSize()).toString());
						} catch (FlexosException e) {
							throw new UndefinedException(new StringBuilder("Los parametros para escribir registros sobre el KeyedFile en ").append(kf.getRutaArchivo()).append(" no son validos.").append("\n").append("Longitud del record encontrada para la escritura: ").append(buffer.length).toString());
						}
					}
				}
			}
		}

		// Default layout path, with the same checks and encoding as insert.
		if (!keyMatchSpecialRecord) {
			DefaultRecord dr = kf.getDefaultRecord();
			if (dr.isKeyPacked()) {
				if (key.length() < keySize * 2) {
					while (key.length() < keySize * 2) {
						key = "0" + key;
					}
				} else
					if (key.length() > keySize * 2) {
						throw new UndefinedException(new StringBuilder("La llave recibida para escribir el registro no es consistente con las especificaciones del XML (Inconsistencia de longitud) \n Longitud encontrada: ").append(key.length()).append("\n").append(" Longitud requerida: ").append(kf.getKeySize() * 2).toString());
					}
			} else {
				if (key.length() < keySize) {
					while (key.length() < keySize) {
						key = "0" + key;
					}
				} else
					if (key.length() > keySize) {
						throw new UndefinedException(new StringBuilder("La llave recibida para escribir el registro no es consistente con las especificaciones del XML (Inconsistencia de longitud) \n Longitud encontrada: ").append(key.length()).append("\n").append(" Longitud requerida: ").append(kf.getKeySize()).toString());
					}
			}
			// Same field-count rule as for special layouts.
			if (paramRecord.getFields().size() > dr.getFields().size()) {
				throw new UndefinedException(new StringBuilder("El numero de campos del record recibido para escribir el registro no es consistente con las especificaciones del XML (Inconsistencia de cantidad) \n Numero de campos encontrados en el record: ").append(paramRecord.getFields().size()).append("\n").append(" Numero de campos REQUERIDO para este record: ").append(dr.getFields().size()).toString());
			}
			Vector fieldsDefaultRecord = dr.getFields();
			for (int k = 0; k < fieldsDefaultRecord.size(); k++) {
				KeyedFileField f = (KeyedFileField) fieldsDefaultRecord.get(k);
				int fieldSize = f.getSize();
				Field paramField = (Field) paramRecordFields.get(k);
				String fieldValue = paramField.getValue();
				if (f.getType().equals(KeyedFileField.PD_TYPE)) {
					if (fieldValue.length() < fieldSize * 2) {
						while (fieldValue.length() < fieldSize * 2) {
							fieldValue = "0" + fieldValue;
						}
					} else
						if (fieldValue.length() > fieldSize * 2) {
							throw new UndefinedException(new StringBuilder("El valor del campo recibido para escribir el registro no es consistente con las especificaciones del XML (Inconsistencia de longitud) \nNombre del campo: ").append(f.getName()).append("\n").append(" Valor: ").append(fieldValue).append("\n").append(" Longitud encontrada: ").append(fieldValue.length()).append("\n").append(" Longitud REQUERIDA: ").append(f.getSize() * 2).toString());
						}
					byte[] fieldValuePackedEnBytes = new byte[f.getSize()];
					packUPD(fieldValuePackedEnBytes, 0, fieldValue);
					recordEnString.append(new String(fieldValuePackedEnBytes, StandardCharsets.ISO_8859_1));
				} else {
					if (f.getType().equals(KeyedFileField.INT_TYPE)) {
						if (f.getSize() == 4) {
							int valorEntero = Integer.parseInt(paramField.getValue());
							byte[] valorEnBytes = new byte[4];
							for (int m = 0; m < 4; m++) {
								valorEnBytes[m] = (byte) (valorEntero % 256);
								valorEntero = valorEntero >> 8;
							}
							recordEnString.append(new String(valorEnBytes, StandardCharsets.ISO_8859_1));
						}
						if (f.getSize() == 2) {
							int valorEntero = Integer.parseInt(paramField.getValue());
							byte[] valorEnBytes = new byte[2];
							for (int m = 0; m < 2; m++) {
								valorEnBytes[m] = (byte) (valorEntero % 256);
								valorEntero = valorEntero >> 8;
							}
							recordEnString.append(new String(valorEnBytes, StandardCharsets.ISO_8859_1));
						}
						if (f.getSize() == 1) {
							int valorEntero = Integer.parseInt(paramField.getValue());
							byte valorEnBytes = (byte) valorEntero;
							recordEnString.append(new String(new byte[] { valorEnBytes }, StandardCharsets.ISO_8859_1));
						}
					} else {
						if (fieldValue.length() < fieldSize) {
							while (fieldValue.length() < fieldSize) {
								fieldValue += " ";
							}
						} else
							if (fieldValue.length() > fieldSize) {
								throw new UndefinedException(new StringBuilder("El valor del campo recibido para escribir el registro no es consistente con las especificaciones del XML (Inconsistencia de longitud) \nNombre del campo: ").append(f.getName()).append("\n").append(" Valor: ").append(fieldValue).append("\n").append(" Longitud encontrada: ").append(fieldValue.length()).append("\n").append(" Longitud REQUERIDA: ").append(f.getSize()).toString());
							}
						recordEnString.append(  fieldValue );
					}
				}
			}
			// Same total-length check, using the open handle's record size in the message when it
			// can be read.
			if (buffer.length != recordEnString.toString().getBytes(StandardCharsets.ISO_8859_1).length) {
				try {
					throw new UndefinedException(new StringBuilder("No se puede escribir el registro con key = ").append(key).append(" en KeyedFile: ").append(kf.getRutaArchivo()).append("\n").append("Inconsistencia de longitud.").append("\n").append("Longitud del record encontrada para la escritura: ").append("\n").append(recordEnString.toString().getBytes(StandardCharsets.ISO_8859_1).length).append("\n").append("Longitud real del record en archivo ").append(kf.getRutaArchivo()).append(": ").append(keyedFileParaRafagas.getRecordSize()).toString());
				} catch (FlexosException e) {
					throw new UndefinedException(new StringBuilder("No se puede escribir el registro con key = ").append(key).append(" en KeyedFile: ").append(kf.getRutaArchivo()).append("\n").append("Inconsistencia de longitud.").append("\n").append("Longitud del record encontrada para la escritura: ").append("\n").append(recordEnString.toString().getBytes(StandardCharsets.ISO_8859_1).length).toString());
				}
			}
			
			try {
				buffer = recordEnString.toString().getBytes(StandardCharsets.ISO_8859_1);
				// Writes through the shared handle; nothing here closes it.
				int bytesEscritos = keyedFileParaRafagas.write(buffer, 0, 0);
				if (bytesEscritos == buffer.length) {
					recordEscrito = true;
				} else {
					throw new UndefinedException(new StringBuilder("No se pudo escribir completamente el registro con key = ").append(key).append(" en KeyedFile: ").append(kf.getRutaArchivo()).append("\n").append("Bytes encontrados para escritura: ").append(buffer.length).append("\n").append("Bytes escritos realmente: ").append(bytesEscritos).toString());

				}
			} catch (FlexosException e) {
				throw new UndefinedException(new StringBuilder("No se pudo escribir el registro con key = ").append(key).append(" en KeyedFile: ").append(kf.getRutaArchivo()).append("\n o el archivo en: ").append(kf.getRutaArchivo()).append(" no se ecuentra abierto").append(". ErrorCode: ").append(e.getReturnCode()).toString());
			} catch (InvalidParameterException ex) {
				try {
					throw new UndefinedException(new StringBuilder("Los parametros para escribir registros sobre el KeyedFile en ").append(kf.getRutaArchivo()).append(" no son validos.").append("\n").append("Longitud del record encontrada para la escritura: ").append(buffer.length).append("\n").append("Longitud real del record en archivo ").append(kf.getRutaArchivo()).append(": \n").append(keyedFileParaRafagas.getRecordSize()).toString());
				} catch (FlexosException e) {
					throw new UndefinedException(new StringBuilder("Los parametros para escribir registros sobre el KeyedFile en ").append(kf.getRutaArchivo()).append(" no son validos.").append("\n").append("Longitud del record encontrada para la escritura: ").append(buffer.length).toString());
				}
			}
		}
		
		// True when a full write happened; every other outcome throws.
		return recordEscrito;
	}
	
	/**
	 * Deletes by key through the handle from openKeyedFile, building the key bytes as delete does
	 * and leaving the file open whether the call succeeds or fails.
	 */
	public boolean deleteWithoutOpen(String keyInput) throws MethodUnsupportedException, BadArgumentException, UndefinedException {
		
		String key = keyInput;
		
		if (wrapper == null) {
			throw new UndefinedException("WrapperClassNotDefinedException->lineai.posappframework.xmlwrappers.keyedFileActor.XMLKeyedFileActorWrapper");
		}
		kf = wrapper.getKeyedFile();
		boolean recordBorrado = false;
		String keyEnString = "";
		// Key-sized buffer, replaced by the key's bytes before the delete.
		byte buffer[] = new byte[kf.getKeySize()];
		int keySize = kf.getKeySize();
		boolean keyMatchSpecialRecord = false;
		Vector specialRecords = kf.getSpecialRecords();
		if (specialRecords != null) {
			for (int i = 0; i < specialRecords.size(); i++) {
				SpecialRecord sr = (SpecialRecord) specialRecords.get(i);
				// Same key padding and length checks as delete.
				if (sr.isKeyPacked()) {
					if (key.length() < keySize * 2) {
						while (key.length() < keySize * 2) {
							key = "0" + key;
						}
					} else
						if (key.length() > keySize * 2) {
							throw new UndefinedException(new StringBuilder("La llave recibida para borrar el registro no es consistente con las especificaciones del XML (Inconsistencia de longitud) \n Longitud encontrada: ").append(key.length()).append("\n").append(" Longitud requerida: ").append(kf.getKeySize() * 2).toString());
						}
				} else {
					if (key.length() < keySize) {
						while (key.length() < keySize) {
							key = "0" + key;
						}
					} else
						if (key.length() > keySize) {
							throw new UndefinedException(new StringBuilder("La llave recibida para borrar el registro no es consistente con las especificaciones del XML (Inconsistencia de longitud) \n Longitud encontrada: ").append(key.length()).append("\n").append(" Longitud requerida: ").append(kf.getKeySize()).toString());
						}
				}
				if (sr.getKeyValue().equalsIgnoreCase(key)) {
					keyMatchSpecialRecord = true;
					// Packed keys become keySize bytes and unpacked keys stay as their padded
					// chars.
					if (sr.isKeyPacked()) {
						byte[] keyPackedEnBytes = new byte[kf.getKeySize()];
						packUPD(keyPackedEnBytes, 0, key);
						keyEnString += new String(keyPackedEnBytes, StandardCharsets.ISO_8859_1);
					} else {
						keyEnString += key;
					}
					try {
						buffer = keyEnString.getBytes(StandardCharsets.ISO_8859_1);
						// Uses the shared handle; a failure throws without closing it.
						keyedFileParaRafagas.delete(buffer);
						recordBorrado = true;
					} catch (FlexosException e) {
						throw new UndefinedException(new StringBuilder("No se pudo borrar el registro con key = ").append(key).append(" en KeyedFile: ").append(kf.getRutaArchivo()).append("\n o el archivo en: ").append(kf.getRutaArchivo()).append(" no se ecuentra abierto").append(". ErrorCode: ").append(e.getReturnCode()).toString());
					} catch (InvalidParameterException ex) {
						throw new UndefinedException(new StringBuilder("Los parametros para borrar registros sobre el KeyedFile en ").append(kf.getRutaArchivo()).append(" no son validos.").toString());
					}
				}
			}
		}
		// Default layout decides packing when no special record matched.
		if (!keyMatchSpecialRecord) {
			DefaultRecord dr = kf.getDefaultRecord();
			if (dr.isKeyPacked()) {
				if (key.length() < keySize * 2) {
					while (key.length() < keySize * 2) {
						key = "0" + key;
					}
				} else
					if (key.length() > keySize * 2) {
						throw new UndefinedException(new StringBuilder("La llave recibida para borrar el registro no es consistente con las especificaciones del XML (Inconsistencia de longitud) \n Longitud encontrada: ").append(key.length()).append("\n").append(" Longitud requerida: ").append(kf.getKeySize() * 2).toString());
					}
				// keySize bytes hold the keySize * 2 padded digits.
				byte[] keyPackedEnBytes = new byte[kf.getKeySize()];
				packUPD(keyPackedEnBytes, 0, key);
				keyEnString += new String(keyPackedEnBytes, StandardCharsets.ISO_8859_1);
			} else {
				if (key.length() < keySize) {
					while (key.length() < keySize) {
						key = "0" + key;
					}
				} else
					if (key.length() > keySize) {
						throw new UndefinedException(new StringBuilder("La llave recibida para borrar el registro no es consistente con las especificaciones del XML (Inconsistencia de longitud) \n Longitud encontrada: ").append(key.length()).append("\n").append(" Longitud requerida: ").append(kf.getKeySize()).toString());
					}
				keyEnString += key;
			}
			
			try {
				buffer = keyEnString.getBytes(StandardCharsets.ISO_8859_1);
				// Shared handle again; success leaves the file open for further calls.
				keyedFileParaRafagas.delete(buffer);
				recordBorrado = true;
			} catch (FlexosException e) {
				throw new UndefinedException(new StringBuilder("No se pudo borrar el registro con key = ").append(key).append(" en KeyedFile: ").append(kf.getRutaArchivo()).append("\n o el archivo en: ").append(kf.getRutaArchivo()).append(" no se ecuentra abierto").append(". ErrorCode: ").append(e.getReturnCode()).toString());
			} catch (InvalidParameterException ex) {
				throw new UndefinedException(new StringBuilder("Los parametros para borrar registros sobre el KeyedFile en ").append(kf.getRutaArchivo()).append(" no son validos.").toString());
			}
		}
		
		// True once a delete call returned; errors throw instead.
		return recordBorrado;
	}
	
	/**
	 * Same as query, but opens in read mode with the caller's access flag, which is passed to the
	 * platform as given; unlike openKeyedFile, no combination is rejected beforehand. The file is
	 * opened and closed around the single read.
	 */
	public Record[] query(String keyInput, int accessMode) throws UndefinedException {
		String key = keyInput;
		if (wrapper == null) {
			throw new UndefinedException("WrapperClassNotDefinedException->lineai.posappframework.xmlwrappers.keyedFileActor.XMLKeyedFileActorWrapper");
		}
		kf = wrapper.getKeyedFile();
		Record[] answerRecord = new Record[1];
		Vector fieldsAretornar = new Vector();
		// Full record size, carrying the key for the lookup and then the record read.
		byte buffer[] = new byte[kf.getRecordSize()];
		int keySize = kf.getKeySize();
		boolean keyMatchSpecialRecord = false;

		Vector specialRecords = kf.getSpecialRecords();

		if (specialRecords != null) {
			for (int i = 0; i < specialRecords.size(); i++) {
				SpecialRecord sr = (SpecialRecord) specialRecords.get(i);
				// Same key padding and length checks as query.
				if (sr.isKeyPacked()) {
					if (key.length() < keySize * 2) {
						while (key.length() < keySize * 2) {
							key = "0" + key;
						}
					} else
						if (key.length() > keySize * 2) {
							throw new UndefinedException(new StringBuilder("La llave recibida para consulta no es consistente con las especificaciones del XML (Inconsistencia de longitud) \n Longitud encontrada: ").append(key.length()).append("\n").append(" Longitud requerida: ").append(kf.getKeySize() * 2).toString());
						}
				} else {
					if (key.length() < keySize) {
						while (key.length() < keySize) {
							key = "0" + key;
						}
					} else
						if (key.length() > keySize) {
							throw new UndefinedException(new StringBuilder("La llave recibida para consulta no es consistente con las especificaciones del XML (Inconsistencia de longitud) \n Longitud encontrada: ").append(key.length()).append("\n").append(" Longitud requerida: ").append(kf.getKeySize()).toString());
						}
				}
				if (sr.getKeyValue().equalsIgnoreCase(key)) {
					keyMatchSpecialRecord = true;
					if (!sr.isKeyPacked()) {
						int keyLength = key.getBytes(StandardCharsets.ISO_8859_1).length;
						for (int j = 0; j < keyLength; j++) {
							buffer[j] = key.getBytes(StandardCharsets.ISO_8859_1)[j];
						}
					} else {
						packUPD(buffer, 0, key);
					}
					com.ibm.OS4690.KeyedFile fisicalKF;
					try {
						File f = new File(kf.getRutaArchivo());
						// The caller's access flag replaces the fixed shared-read flag used by
						// query.
						fisicalKF = new com.ibm.OS4690.KeyedFile(f, KEYED_FILE_READ_MODE, accessMode);
					} catch (FlexosException e) {
						throw new UndefinedException(new StringBuilder("No se puede abrir el KeyedFile para lectura en ").append(kf.getRutaArchivo()).append(". ErrorCode: ").append(e.getReturnCode()).toString());
					} catch (InvalidParameterException ex) {
						throw new UndefinedException(new StringBuilder("Los parametros para abrir el KeyedFile para lectura en ").append(kf.getRutaArchivo()).append(" no son validos.").toString());
					}
					try {
						// The key at the buffer front selects the record; the file is closed on
						// every outcome below.
						fisicalKF.read(buffer, 0);
					} catch (FlexosException e) {
						try {
							fisicalKF.closeFull();
						} catch (FlexosException fe) {
							throw new UndefinedException(new StringBuilder("No se puede cerrar el KeyedFile en ").append(kf.getRutaArchivo()).append(" luego de intentar la lectura").append(". ErrorCode: ").append(fe.getReturnCode()).toString());
						}
						throw new UndefinedException(new StringBuilder("No se encuentra el registro con key = ").append(key).append(" en KeyedFile: ").append(kf.getRutaArchivo()).append(". ErrorCode: ").append(e.getReturnCode()).toString());
					} catch (InvalidParameterException ex) {
						try {
							fisicalKF.closeFull();
						} catch (FlexosException e) {
							throw new UndefinedException(new StringBuilder("No se puede cerrar el KeyedFile en ").append(kf.getRutaArchivo()).append(" luego de intentar la lectura").append(". ErrorCode: ").append(e.getReturnCode()).toString());
						}
						try {
							throw new UndefinedException(new StringBuilder("Los parametros para leer registros sobre el KeyedFile en ").append(kf.getRutaArchivo()).append(" no son validos.").append("\n").append("Longitud del record encontrada para la lectura: ").append(buffer.length).append("\n").append("Longitud real del record en archivo ").append(kf.getRutaArchivo()).append(": \n").append(fisicalKF.getRecordSize()).toString());
						} catch (FlexosException e) {
							throw new UndefinedException(new StringBuilder("Los parametros para leer registros sobre el KeyedFile en ").append(kf.getRutaArchivo()).append(" no son validos.").append("\n").append("Longitud del record encontrada para la lectura: ").append(buffer.length).toString());
						}
					}
					try {
						fisicalKF.closeFull();
					} catch (FlexosException e) {
						throw new UndefinedException(new StringBuilder("No se puede cerrar el KeyedFile en ").append(kf.getRutaArchivo()).append(". ErrorCode: ").append(e.getReturnCode()).toString());
					}
					// Field decoding is identical to query.
					Vector fieldsSpecialRecord = sr.getFields();
					int contadorDePosicionDeCamposEnBuffer = 0;
					for (int k = 0; k < fieldsSpecialRecord.size(); k++) {
						KeyedFileField f = (KeyedFileField) fieldsSpecialRecord.get(k);
						if (f.isReturnable()) {
							byte fieldValue[] = new byte[f.getSize()];
							for (int m = contadorDePosicionDeCamposEnBuffer, n = 0;m < contadorDePosicionDeCamposEnBuffer + f.getSize();m++, n++) {
								fieldValue[n] = buffer[m];
							}
							if (f.getType().equals(KeyedFileField.PD_TYPE)) {
								f.setValue(unpackUPD(fieldValue, 0, fieldValue.length));
							} else {
								if (f.getType().equals(KeyedFileField.INT_TYPE)) {
									if (f.getSize() == 4) {
										byte[] fieldFlipped = new byte[4];
										mergeBytes(fieldValue, fieldFlipped, 3);
										int valor = getMulticharInt(fieldFlipped);
										f.setValue(String.valueOf(valor));
									}
									if (f.getSize() == 2) {
										int valor = getShortInt(new byte[] { fieldValue[1], fieldValue[0] });
										f.setValue(String.valueOf(valor));
									}
									if (f.getSize() == 1) {
										int valor = fieldValue[0];
										f.setValue(String.valueOf(valor));
									}
								} else {
									String valor = new String(fieldValue, StandardCharsets.ISO_8859_1);
									f.setValue(valor);
								}
							}
							fieldsAretornar.addElement(f);
						}
						contadorDePosicionDeCamposEnBuffer = contadorDePosicionDeCamposEnBuffer + f.getSize();
					}
				}
			}
		}

		// The default layout applies when no special record matched.
		if (!keyMatchSpecialRecord) {
			DefaultRecord dr = kf.getDefaultRecord();
			if (!dr.isKeyPacked()) {
				if (key.length() < keySize) {
					while (key.length() < keySize) {
						key = "0" + key;
					}
				} else
					if (key.length() > keySize) {
						throw new UndefinedException(new StringBuilder("La llave recibida para consulta no es consistente con las especificaciones del XML (Inconsistencia de longitud) \n Longitud encontrada: ").append(key.length()).append("\n").append(" Longitud requerida: ").append(kf.getKeySize()).toString());
					}
				int keyLength = key.getBytes(StandardCharsets.ISO_8859_1).length;
				for (int j = 0; j < keyLength; j++) {
					buffer[j] = key.getBytes(StandardCharsets.ISO_8859_1)[j];
				}
			} else {
				if (key.length() < keySize * 2) {
					while (key.length() < keySize * 2) {
						key = "0" + key;
					}
				} else
					if (key.length() > keySize * 2) {
						throw new UndefinedException(new StringBuilder("La llave recibida para consulta no es consistente con las especificaciones del XML (Inconsistencia de longitud) \n Longitud encontrada: ").append(key.length()).append("\n").append(" Longitud requerida: ").append(kf.getKeySize() * 2).toString());
					}
				packUPD(buffer, 0, key);

			}

			com.ibm.OS4690.KeyedFile fisicalKF;
			try {
				File f = new File(kf.getRutaArchivo());
				// Opened with the caller's access flag, as for the special layout.
				fisicalKF = new com.ibm.OS4690.KeyedFile(f, KEYED_FILE_READ_MODE, accessMode);
			} catch (FlexosException e) {
				throw new UndefinedException(new StringBuilder("No se puede abrir el KeyedFile para lectura en ").append(kf.getRutaArchivo()).append(". ErrorCode: ").append(e.getReturnCode()).toString());
			} catch (InvalidParameterException ex) {
				throw new UndefinedException(new StringBuilder("Los parametros para abrir el KeyedFile para lectura en ").append(kf.getRutaArchivo()).append(" no son validos.").toString());
			}
			try {
				fisicalKF.read(buffer, 0);
			} catch (FlexosException e) {
				try {
					fisicalKF.closeFull();
				} catch (FlexosException fe) {
					throw new UndefinedException(new StringBuilder("No se puede cerrar el KeyedFile en ").append(kf.getRutaArchivo()).append(" luego de intentar la lectura").append(". ErrorCode: ").append(fe.getReturnCode()).toString());
				}
				// This not-found message leaves out the platform return code, unlike the other
				// read failures.
				throw new UndefinedException(new StringBuilder("No se encuentra el registro con key = ").append(key).append(" en KeyedFile: ").append(kf.getRutaArchivo()).toString());
			} catch (InvalidParameterException ex) {
				try {
					fisicalKF.closeFull();
				} catch (FlexosException e) {
					throw new UndefinedException(new StringBuilder("No se puede cerrar el KeyedFile en ").append(kf.getRutaArchivo()).append(" luego de intentar la lectura").append(". ErrorCode: ").append(e.getReturnCode()).toString());
				}
				try {
					throw new UndefinedException(new StringBuilder("Los parametros para leer registros sobre el KeyedFile en ").append(kf.getRutaArchivo()).append(" no son validos.").append("\n").append("Longitud del record encontrada para la lectura: ").append(buffer.length).append("\n").append("Longitud real del record en archivo ").append(kf.getRutaArchivo()).append(": \n").append(fisicalKF.getRecordSize()).toString());
				} catch (FlexosException e) {
					throw new UndefinedException(new StringBuilder("Los parametros para leer registros sobre el KeyedFile en ").append(kf.getRutaArchivo()).append(" no son validos.").append("\n").append("Longitud del record encontrada para la lectura: ").append(buffer.length).toString());
				}
			}
			try {
				fisicalKF.closeFull();
			} catch (FlexosException e) {
				throw new UndefinedException(new StringBuilder("No se puede cerrar el KeyedFile en ").append(kf.getRutaArchivo()).append(". ErrorCode: ").append(e.getReturnCode()).toString());
			}
			// Decoded with the default layout's offsets, returnable fields only.
			Vector fieldsDefaultRecord = dr.getFields();
			int contadorDePosicionDeCamposEnBuffer = 0;
			for (int k = 0; k < fieldsDefaultRecord.size(); k++) {
				KeyedFileField f = (KeyedFileField) fieldsDefaultRecord.get(k);
				if (f.isReturnable()) {
					byte fieldValue[] = new byte[f.getSize()];
					for (int m = contadorDePosicionDeCamposEnBuffer, n = 0;m < contadorDePosicionDeCamposEnBuffer + f.getSize();m++, n++) {
						fieldValue[n] = buffer[m];
					}
					if (f.getType().equals(KeyedFileField.PD_TYPE)) {
						f.setValue(unpackUPD(fieldValue, 0, fieldValue.length));
					} else {
						if (f.getType().equals(KeyedFileField.INT_TYPE)) {
							if (f.getSize() == 4) {
								byte[] fieldFlipped = new byte[4];
								mergeBytes(fieldValue, fieldFlipped, 3);
								int valor = getMulticharInt(fieldFlipped);
								f.setValue(String.valueOf(valor));
							}
							if (f.getSize() == 2) {
								int valor = getShortInt(new byte[] { fieldValue[1], fieldValue[0] });
								f.setValue(String.valueOf(valor));
							}
							if (f.getSize() == 1) {
								int valor = fieldValue[0];
								f.setValue(String.valueOf(valor));
							}
						} else {
							String valor = new String(fieldValue, StandardCharsets.ISO_8859_1);
							f.setValue(valor);
						}
					}
					fieldsAretornar.addElement(f);
				}
				contadorDePosicionDeCamposEnBuffer = contadorDePosicionDeCamposEnBuffer + f.getSize();
			}
		}
		
		// One-element array holding the returnable fields in layout order.
		Record record = new Record(fieldsAretornar);
		answerRecord[0] = record;
		
		return answerRecord;
	}

	/**
	 * Same as insert, but opens read-write with the caller's access flag, which is passed to the
	 * platform as given. Parameter fields are paired with layout fields by position, and the
	 * assembled record must match the file's record size before the file is opened.
	 */
	public boolean insert(String keyInput, Record paramRecord, int accessMode) throws MethodUnsupportedException, BadArgumentException, UndefinedException {
		String key = keyInput;

		if (wrapper == null) {
			throw new UndefinedException("WrapperClassNotDefinedException->lineai.posappframework.xmlwrappers.keyedFileActor.XMLKeyedFileActorWrapper");
		}
		
		kf = wrapper.getKeyedFile();
		Vector paramRecordFields = paramRecord.getFields();
		com.ibm.OS4690.KeyedFile fisicalKF = null;
		boolean recordEscrito = false;
		String recordEnString = "";
		// Only its length is used before the write, as the required record size.
		byte buffer[] = new byte[kf.getRecordSize()];
		int keySize = kf.getKeySize();
		boolean keyMatchSpecialRecord = false;
		Vector specialRecords = kf.getSpecialRecords();
		
		if (specialRecords != null) {
			for (int i = 0; i < specialRecords.size(); i++) {
				SpecialRecord sr = (SpecialRecord) specialRecords.get(i);
				// Same key padding and length checks as insert.
				if (sr.isKeyPacked()) {
					if (key.length() < keySize * 2) {
						while (key.length() < keySize * 2) {
							key = "0" + key;
						}
					} else
						if (key.length() > keySize * 2) {
							throw new UndefinedException(new StringBuilder("La llave recibida para escribir el registro no es consistente con las especificaciones del XML (Inconsistencia de longitud) \n Longitud encontrada: ").append(key.length()).append("\n").append(" Longitud requerida: ").append(kf.getKeySize() * 2).toString());
						}
				} else {
					if (key.length() < keySize) {
						while (key.length() < keySize) {
							key = "0" + key;
						}
					} else
						if (key.length() > keySize) {
							throw new UndefinedException(new StringBuilder("La llave recibida para escribir el registro no es consistente con las especificaciones del XML (Inconsistencia de longitud) \n Longitud encontrada: ").append(key.length()).append("\n").append(" Longitud requerida: ").append(kf.getKeySize()).toString());
						}
				}
				if (sr.getKeyValue().equalsIgnoreCase(key)) {
					// Too many values are rejected here; too few fail in the loop through
					// Vector.get.
					if (paramRecord.getFields().size() > sr.getFields().size()) {
						throw new UndefinedException(new StringBuilder("El numero de campos del record recibido para escribir el registro no es consistente con las especificaciones del XML (Inconsistencia de cantidad) \n Numero de campos encontrados en el record: ").append(paramRecord.getFields().size()).append("\n").append(" Numero de campos REQUERIDO para este record: ").append(sr.getFields().size()).toString());
					}
					keyMatchSpecialRecord = true;
					Vector fieldsSpecialRecord = sr.getFields();
					for (int k = 0; k < fieldsSpecialRecord.size(); k++) {
						KeyedFileField f = (KeyedFileField) fieldsSpecialRecord.get(k);
						int fieldSize = f.getSize();
						Field paramField = (Field) paramRecordFields.get(k);
						String fieldValue = paramField.getValue();
						// Packed decimal values are zero-padded to twice the field size and packed
						// into the field's bytes.
						if (f.getType().equals(KeyedFileField.PD_TYPE)) {
							if (fieldValue.length() < fieldSize * 2) {
								while (fieldValue.length() < fieldSize * 2) {
									fieldValue = "0" + fieldValue;
								}
							} else
								if (fieldValue.length() > fieldSize * 2) {
									throw new UndefinedException(new StringBuilder("El valor del campo recibido para escribir el registro no es consistente con las especificaciones del XML (Inconsistencia de longitud) \nNombre del campo: ").append(f.getName()).append("\n").append(" Valor: ").append(fieldValue).append("\n").append(" Longitud encontrada: ").append(fieldValue.length()).append("\n").append(" Longitud REQUERIDA: ").append(f.getSize() * 2).toString());
								}
							byte[] fieldValuePackedEnBytes = new byte[f.getSize()];
							packUPD(fieldValuePackedEnBytes, 0, fieldValue);
							recordEnString += new String(fieldValuePackedEnBytes, StandardCharsets.ISO_8859_1);
						} else {
							if (f.getType().equals(KeyedFileField.INT_TYPE)) {
								if (f.getSize() == 4) {
									// Integer fields are written low byte first; a non-numeric
									// value throws NumberFormatException unwrapped.
									int valorEntero = Integer.parseInt(paramField.getValue());
									byte[] valorEnBytes = new byte[4];
									for (int m = 0; m < 4; m++) {
										valorEnBytes[m] = (byte) (valorEntero % 256);
										valorEntero = valorEntero >> 8;
									}
									recordEnString += new String(valorEnBytes, StandardCharsets.ISO_8859_1);
								}
								if (f.getSize() == 2) {
									int valorEntero = Integer.parseInt(paramField.getValue());
									byte[] valorEnBytes = new byte[2];
									for (int m = 0; m < 2; m++) {
										valorEnBytes[m] = (byte) (valorEntero % 256);
										valorEntero = valorEntero >> 8;
									}
									recordEnString += new String(valorEnBytes, StandardCharsets.ISO_8859_1);
								}
								if (f.getSize() == 1) {
									int valorEntero = Integer.parseInt(paramField.getValue());
									byte valorEnBytes = (byte) valorEntero;
									recordEnString += new String(new byte[] { valorEnBytes }, StandardCharsets.ISO_8859_1);
								}
								
							} else {
								// Text is space-padded to the field size, and longer text throws.
								if (fieldValue.length() < fieldSize) {
									while (fieldValue.length() < fieldSize) {
										fieldValue += " ";
									}
								} else
									if (fieldValue.length() > fieldSize) {
										throw new UndefinedException(new StringBuilder("El valor del campo recibido para escribir el registro no es consistente con las especificaciones del XML (Inconsistencia de longitud) \nNombre del campo: ").append(f.getName()).append("\n").append(" Valor: ").append(fieldValue).append("\n").append(" Longitud encontrada: ").append(fieldValue.length()).append("\n").append(" Longitud REQUERIDA: ").append(f.getSize()).toString());
									}
								recordEnString += fieldValue;
							}
						}
					}
					// Rejects records whose encoded length differs from the file's record size,
					// before the file is opened.
					if (buffer.length != recordEnString.getBytes(StandardCharsets.ISO_8859_1).length) {
						throw new UndefinedException(new StringBuilder("No se puede escribir el registro con key = ").append(key).append(" en KeyedFile: ").append(kf.getRutaArchivo()).append("\n").append("Inconsistencia de longitud.").append("\n").append("Longitud del record encontrada para la escritura: ").append("\n").append(recordEnString.getBytes(StandardCharsets.ISO_8859_1).length).append("\n").append("Longitud real del record en archivo ").append(kf.getRutaArchivo()).append(": ").append(kf.getRecordSize()).toString());
					}
					try {
						File f = new File(kf.getRutaArchivo());
						// Opened with the caller's access flag instead of the fixed shared
						// read-write flag.
						fisicalKF = new com.ibm.OS4690.KeyedFile(f, KEYED_FILE_READ_WRITE_MODE, accessMode);
					} catch (FlexosException e) {
						throw new UndefinedException(new StringBuilder("No se puede abrir el KeyedFile para escritura en ").append(kf.getRutaArchivo()).append(". ErrorCode: ").append(e.getReturnCode()).toString());
					} catch (InvalidParameterException ex) {
						throw new UndefinedException(new StringBuilder("Los parametros para abrir el KeyedFile para escritura en ").append(kf.getRutaArchivo()).append(" no son validos.").toString());
					}
					try {
						buffer = recordEnString.getBytes(StandardCharsets.ISO_8859_1);
						// A partial write closes the file and throws; platform exceptions go to
						// the catches below.
						int bytesEscritos = fisicalKF.write(buffer, 0, 0);
						if (bytesEscritos != buffer.length) {
							try {
								fisicalKF.closeFull();
							} catch (FlexosException e) {
								throw new UndefinedException(new StringBuilder("No se puede cerrar el KeyedFile en ").append(kf.getRutaArchivo()).append(" luego de intentar la escritura").append(". ErrorCode: ").append(e.getReturnCode()).toString());
							}
							throw new UndefinedException(new StringBuilder("No se pudo escribir completamente el registro con key = ").append(key).append(" en KeyedFile: ").append(kf.getRutaArchivo()).append("\n").append("Bytes encontrados para escritura: ").append(buffer.length).append("\n").append("Bytes escritos realmente: ").append(bytesEscritos).toString());
						}
	
					} catch (FlexosException e) {
						try {
							fisicalKF.closeFull();
						} catch (FlexosException fe) {
							throw new UndefinedException(new StringBuilder("No se puede cerrar el KeyedFile en ").append(kf.getRutaArchivo()).append("luego de intentar la escritura").append(". ErrorCode: ").append(fe.getReturnCode()).toString());
						}
						throw new UndefinedException(new StringBuilder("No se pudo escribir el registro con key = ").append(key).append(" en KeyedFile: ").append(kf.getRutaArchivo()).append(". ErrorCode: ").append(e.getReturnCode()).toString());
					} catch (InvalidParameterException ex) {
						try {
							fisicalKF.closeFull();
						} catch (FlexosException e) {
							throw new UndefinedException(new StringBuilder("No se puede cerrar el KeyedFile en ").append(kf.getRutaArchivo()).append("luego de intentar la escritura").append(". ErrorCode: ").append(e.getReturnCode()).toString());
						}
						try {
							throw new UndefinedException(new StringBuilder("Los parametros para escribir registros sobre el KeyedFile en ").append(kf.getRutaArchivo()).append(" no son validos.").append("\n").append("Longitud del record encontrada para la escritura: ").append(buffer.length).append("\n").append("Longitud real del record en archivo ").append(kf.getRutaArchivo()).append(": \n").append(fisicalKF.getRecordSize()).toString());
						} catch (FlexosException e) {
							throw new UndefinedException(new StringBuilder("Los parametros para escribir registros sobre el KeyedFile en ").append(kf.getRutaArchivo()).append(" no son validos.").append("\n").append("Longitud del record encontrada para la escritura: ").append(buffer.length).toString());
						}
					}
					// Set before the close; a close failure still throws.
					try {
						recordEscrito = true;
						fisicalKF.closeFull();
					} catch (FlexosException e) {
						throw new UndefinedException(new StringBuilder("No se puede cerrar el KeyedFile en ").append(kf.getRutaArchivo()).append(". ErrorCode: ").append(e.getReturnCode()).toString());
					}
				}
			}
		}
		
		// Default layout path, with the same checks and encoding as insert.
		if (!keyMatchSpecialRecord) {
			DefaultRecord dr = kf.getDefaultRecord();
			if (dr.isKeyPacked()) {
				if (key.length() < keySize * 2) {
					while (key.length() < keySize * 2) {
						key = "0" + key;
					}
				} else
					if (key.length() > keySize * 2) {
						throw new UndefinedException(new StringBuilder("La llave recibida para escribir el registro no es consistente con las especificaciones del XML (Inconsistencia de longitud) \n Longitud encontrada: ").append(key.length()).append("\n").append(" Longitud requerida: ").append(kf.getKeySize() * 2).toString());
					}
			} else {
				if (key.length() < keySize) {
					while (key.length() < keySize) {
						key = "0" + key;
					}
				} else
					if (key.length() > keySize) {
						throw new UndefinedException(new StringBuilder("La llave recibida para escribir el registro no es consistente con las especificaciones del XML (Inconsistencia de longitud) \n Longitud encontrada: ").append(key.length()).append("\n").append(" Longitud requerida: ").append(kf.getKeySize()).toString());
					}
			}
			// Same field-count rule as for special layouts.
			if (paramRecord.getFields().size() > dr.getFields().size()) {
				throw new UndefinedException(new StringBuilder("El numero de campos del record recibido para escribir el registro no es consistente con las especificaciones del XML (Inconsistencia de cantidad) \n Numero de campos encontrados en el record: ").append(paramRecord.getFields().size()).append("\n").append(" Numero de campos REQUERIDO para este record: ").append(dr.getFields().size()).toString());
			}
			Vector fieldsDefaultRecord = dr.getFields();
			for (int k = 0; k < fieldsDefaultRecord.size(); k++) {
				KeyedFileField f = (KeyedFileField) fieldsDefaultRecord.get(k);
				int fieldSize = f.getSize();
				Field paramField = (Field) paramRecordFields.get(k);
				String fieldValue = paramField.getValue();
				if (f.getType().equals(KeyedFileField.PD_TYPE)) {
					if (fieldValue.length() < fieldSize * 2) {
						while (fieldValue.length() < fieldSize * 2) {
							fieldValue = "0" + fieldValue;
						}
					} else
						if (fieldValue.length() > fieldSize * 2) {
							throw new UndefinedException(new StringBuilder("El valor del campo recibido para escribir el registro no es consistente con las especificaciones del XML (Inconsistencia de longitud) \nNombre del campo: ").append(f.getName()).append("\n").append(" Valor: ").append(fieldValue).append("\n").append(" Longitud encontrada: ").append(fieldValue.length()).append("\n").append(" Longitud REQUERIDA: ").append(f.getSize() * 2).toString());
						}
					byte[] fieldValuePackedEnBytes = new byte[f.getSize()];
					packUPD(fieldValuePackedEnBytes, 0, fieldValue);
					recordEnString += new String(fieldValuePackedEnBytes, StandardCharsets.ISO_8859_1);
				} else {
					if (f.getType().equals(KeyedFileField.INT_TYPE)) {
						if (f.getSize() == 4) {
							int valorEntero = Integer.parseInt(paramField.getValue());
							byte[] valorEnBytes = new byte[4];
							for (int m = 0; m < 4; m++) {
								valorEnBytes[m] = (byte) (valorEntero % 256);
								valorEntero = valorEntero >> 8;
							}
							recordEnString += new String(valorEnBytes, StandardCharsets.ISO_8859_1);
						}
						if (f.getSize() == 2) {
							int valorEntero = Integer.parseInt(paramField.getValue());
							byte[] valorEnBytes = new byte[2];
							for (int m = 0; m < 2; m++) {
								valorEnBytes[m] = (byte) (valorEntero % 256);
								valorEntero = valorEntero >> 8;
							}
							recordEnString += new String(valorEnBytes, StandardCharsets.ISO_8859_1);
						}
						if (f.getSize() == 1) {
							int valorEntero = Integer.parseInt(paramField.getValue());
							byte valorEnBytes = (byte) valorEntero;
							recordEnString += new String(new byte[] { valorEnBytes }, StandardCharsets.ISO_8859_1);
						}
					} else {
						if (fieldValue.length() < fieldSize) {
							while (fieldValue.length() < fieldSize) {
								fieldValue += " ";
							}
						} else
							if (fieldValue.length() > fieldSize) {
								throw new UndefinedException(new StringBuilder("El valor del campo recibido para escribir el registro no es consistente con las especificaciones del XML (Inconsistencia de longitud) \nNombre del campo: ").append(f.getName()).append("\n").append(" Valor: ").append(fieldValue).append("\n").append(" Longitud encontrada: ").append(fieldValue.length()).append("\n").append(" Longitud REQUERIDA: ").append(f.getSize()).toString());
							}
						recordEnString += fieldValue;
					}
				}
			}
			// Same total-length check, done before the file is opened.
			if (buffer.length != recordEnString.getBytes(StandardCharsets.ISO_8859_1).length) {
				throw new UndefinedException(new StringBuilder("No se puede escribir el registro con key = ").append(key).append(" en KeyedFile: ").append(kf.getRutaArchivo()).append("\n").append("Inconsistencia de longitud.").append("\n").append("Longitud del record encontrada para la escritura: ").append("\n").append(recordEnString.getBytes(StandardCharsets.ISO_8859_1).length).append("\n").append("Longitud real del record en archivo ").append(kf.getRutaArchivo()).append(": ").append(kf.getRecordSize()).toString());
			}
			try {
				File f = new File(kf.getRutaArchivo());
				// Caller's access flag again, as for the special layout.
				fisicalKF = new com.ibm.OS4690.KeyedFile(f, KEYED_FILE_READ_WRITE_MODE, accessMode);
			} catch (FlexosException e) {
				throw new UndefinedException(new StringBuilder("No se puede abrir el KeyedFile para escritura en ").append(kf.getRutaArchivo()).append(". ErrorCode: ").append(e.getReturnCode()).toString());
			} catch (InvalidParameterException ex) {
				throw new UndefinedException(new StringBuilder("Los parametros para abrir el KeyedFile para escritura en ").append(kf.getRutaArchivo()).append(" no son validos.").toString());
			}
			try {
				buffer = recordEnString.getBytes(StandardCharsets.ISO_8859_1);
				// A partial write closes the file and throws, as in insert.
				int bytesEscritos = fisicalKF.write(buffer, 0, 0);
				if (bytesEscritos != buffer.length) {
					try {
						fisicalKF.closeFull();
					} catch (FlexosException e) {
						throw new UndefinedException(new StringBuilder("No se puede cerrar el KeyedFile en ").append(kf.getRutaArchivo()).append(". ErrorCode: ").append(e.getReturnCode()).toString());
					}
					throw new UndefinedException(new StringBuilder("No se pudo escribir completamente el registro con key = ").append(key).append(" en KeyedFile: ").append(kf.getRutaArchivo()).append("\n").append("Bytes encontrados para escritura: ").append(buffer.length).append("\n").append("Bytes escritos realmente: ").append(bytesEscritos).toString());
				}
			} catch (FlexosException e) {
				try {
					fisicalKF.closeFull();
				} catch (FlexosException fe) {
					throw new UndefinedException(new StringBuilder("No se puede cerrar el KeyedFile en ").append(kf.getRutaArchivo()).append(" luego de intentar la escritura").append(". ErrorCode: ").append(fe.getReturnCode()).toString());
				}
				throw new UndefinedException(new StringBuilder("No se pudo escribir el registro con key = ").append(key).append(" en KeyedFile: ").append(kf.getRutaArchivo()).append(". ErrorCode: ").append(e.getReturnCode()).toString());
			} catch (InvalidParameterException ex) {
				try {
					fisicalKF.closeFull();
				} catch (FlexosException e) {
					throw new UndefinedException(new StringBuilder("No se puede cerrar el KeyedFile en ").append(kf.getRutaArchivo()).append("luego de intentar la escritura").append(". ErrorCode: ").append(e.getReturnCode()).toString());
				}
				try {
					throw new UndefinedException(new StringBuilder("Los parametros para escribir registros sobre el KeyedFile en ").append(kf.getRutaArchivo()).append(" no son validos.").append("\n").append("Longitud del record encontrada para la escritura: ").append(buffer.length).append("\n").append("Longitud real del record en archivo ").append(kf.getRutaArchivo()).append(": \n").append(fisicalKF.getRecordSize()).toString());
				} catch (FlexosException e) {
					throw new UndefinedException(new StringBuilder("Los parametros para escribir registros sobre el KeyedFile en ").append(kf.getRutaArchivo()).append(" no son validos.").append("\n").append("Longitud del record encontrada para la escritura: ").append(buffer.length).toString());
				}
			}
			// Set before the close; a close failure still throws.
			try {
				recordEscrito = true;
				fisicalKF.closeFull();
			} catch (FlexosException e) {
				throw new UndefinedException(new StringBuilder("No se puede cerrar el KeyedFile en ").append(kf.getRutaArchivo()).append(". ErrorCode: ").append(e.getReturnCode()).toString());
			}
		}
		// True when a write completed; failures throw before this point.
		return recordEscrito;
	}
	
	/**
	 * Same as delete, but opens read-write with the caller's access flag, which is passed to the
	 * platform as given; the file is opened and closed around the single delete call.
	 */
	public boolean delete(String keyInput, int accessMode) throws MethodUnsupportedException, BadArgumentException, UndefinedException {
		String key = keyInput;
		if (wrapper == null) {
			throw new UndefinedException("WrapperClassNotDefinedException->lineai.posappframework.xmlwrappers.keyedFileActor.XMLKeyedFileActorWrapper");
		}
		kf = wrapper.getKeyedFile();
		boolean recordBorrado = false;
		String keyEnString = "";
		// Key-sized buffer, replaced by the key's bytes before the delete.
		byte buffer[] = new byte[kf.getKeySize()];
		int keySize = kf.getKeySize();
		boolean keyMatchSpecialRecord = false;
		Vector specialRecords = kf.getSpecialRecords();
		
		if (specialRecords != null) {
			for (int i = 0; i < specialRecords.size(); i++) {
				SpecialRecord sr = (SpecialRecord) specialRecords.get(i);
				// Same key padding and length checks as delete.
				if (sr.isKeyPacked()) {
					if (key.length() < keySize * 2) {
						while (key.length() < keySize * 2) {
							key = "0" + key;
						}
					} else
						if (key.length() > keySize * 2) {
							throw new UndefinedException(new StringBuilder("La llave recibida para borrar el registro no es consistente con las especificaciones del XML (Inconsistencia de longitud) \n Longitud encontrada: ").append(key.length()).append("\n").append(" Longitud requerida: ").append(kf.getKeySize() * 2).toString());
						}
				} else {
					if (key.length() < keySize) {
						while (key.length() < keySize) {
							key = "0" + key;
						}
					} else
						if (key.length() > keySize) {
							throw new UndefinedException(new StringBuilder("La llave recibida para borrar el registro no es consistente con las especificaciones del XML (Inconsistencia de longitud) \n Longitud encontrada: ").append(key.length()).append("\n").append(" Longitud requerida: ").append(kf.getKeySize()).toString());
						}
				}
				if (sr.getKeyValue().equalsIgnoreCase(key)) {
					keyMatchSpecialRecord = true;
					// Packed keys become keySize bytes and unpacked keys stay as their padded
					// chars.
					if (sr.isKeyPacked()) {
						byte[] keyPackedEnBytes = new byte[kf.getKeySize()];
						packUPD(keyPackedEnBytes, 0, key);
						keyEnString += new String(keyPackedEnBytes, StandardCharsets.ISO_8859_1);
					} else {
						keyEnString += key;
					}
					com.ibm.OS4690.KeyedFile fisicalKF;
					try {
						File f = new File(kf.getRutaArchivo());
						// The caller's access flag replaces the fixed shared read-write flag used
						// by delete.
						fisicalKF = new com.ibm.OS4690.KeyedFile(f, KEYED_FILE_READ_WRITE_MODE, accessMode);
					} catch (FlexosException e) {
						throw new UndefinedException(new StringBuilder("No se puede abrir el KeyedFile para hacer borrado en ").append(kf.getRutaArchivo()).append(". ErrorCode: ").append(e.getReturnCode()).toString());
					} catch (InvalidParameterException ex) {
						throw new UndefinedException(new StringBuilder("Los parametros para abrir el KeyedFile para hacer borrado en ").append(kf.getRutaArchivo()).append(" no son validos.").toString());
					}
					try {
						buffer = keyEnString.getBytes(StandardCharsets.ISO_8859_1);
						// recordBorrado is set only when delete returns without throwing.
						fisicalKF.delete(buffer);
						recordBorrado = true;
					} catch (FlexosException e) {
						// The file is closed before the error is reported; a close failure
						// replaces the delete error.
						try {
							fisicalKF.closeFull();
						} catch (FlexosException fe) {
							throw new UndefinedException(new StringBuilder("No se puede cerrar el KeyedFile en ").append(kf.getRutaArchivo()).append(" luego de intentar el borrado").append(". ErrorCode: ").append(fe.getReturnCode()).toString());
						}
						throw new UndefinedException(new StringBuilder("No se pudo borrar el registro con key = ").append(key).append(" en KeyedFile: ").append(kf.getRutaArchivo()).append(". ErrorCode: ").append(e.getReturnCode()).toString());
					} catch (InvalidParameterException ex) {
						try {
							fisicalKF.closeFull();
						} catch (FlexosException fe) {
							throw new UndefinedException(new StringBuilder("No se puede cerrar el KeyedFile en ").append(kf.getRutaArchivo()).append("luego de intentar borrado").append(". ErrorCode: ").append(fe.getReturnCode()).toString());
						}
						throw new UndefinedException(new StringBuilder("Los parametros para borrar registros sobre el KeyedFile en ").append(kf.getRutaArchivo()).append(" no son validos.").toString());
					}
					try {
						fisicalKF.closeFull();
					} catch (FlexosException e) {
						throw new UndefinedException(new StringBuilder("No se puede cerrar el KeyedFile en ").append(kf.getRutaArchivo()).append(". ErrorCode: ").append(e.getReturnCode()).toString());
					}
				}
			}
		}
		
		// Default layout decides packing when no special record matched.
		if (!keyMatchSpecialRecord) {
			DefaultRecord dr = kf.getDefaultRecord();
			if (dr.isKeyPacked()) {
				if (key.length() < keySize * 2) {
					while (key.length() < keySize * 2) {
						key = "0" + key;
					}
				} else
					if (key.length() > keySize * 2) {
						throw new UndefinedException(new StringBuilder("La llave recibida para borrar el registro no es consistente con las especificaciones del XML (Inconsistencia de longitud) \n Longitud encontrada: ").append(key.length()).append("\n").append(" Longitud requerida: ").append(kf.getKeySize() * 2).toString());
					}
				// keySize bytes hold the keySize * 2 padded digits.
				byte[] keyPackedEnBytes = new byte[kf.getKeySize()];
				packUPD(keyPackedEnBytes, 0, key);
				keyEnString += new String(keyPackedEnBytes, StandardCharsets.ISO_8859_1);
			} else {
				if (key.length() < keySize) {
					while (key.length() < keySize) {
						key = "0" + key;
					}
				} else
					if (key.length() > keySize) {
						throw new UndefinedException(new StringBuilder("La llave recibida para borrar el registro no es consistente con las especificaciones del XML (Inconsistencia de longitud) \n Longitud encontrada: ").append(key.length()).append("\n").append(" Longitud requerida: ").append(kf.getKeySize()).toString());
					}
				keyEnString += key;
			}
			com.ibm.OS4690.KeyedFile fisicalKF;
			try {
				File f = new File(kf.getRutaArchivo());
				// Opened with the caller's access flag, as for the special layout.
				fisicalKF = new com.ibm.OS4690.KeyedFile(f, KEYED_FILE_READ_WRITE_MODE, accessMode);
			} catch (FlexosException e) {
				throw new UndefinedException(new StringBuilder("No se puede abrir el KeyedFile para hacer borrado en ").append(kf.getRutaArchivo()).append(". ErrorCode: ").append(e.getReturnCode()).toString());
			} catch (InvalidParameterException ex) {
				throw new UndefinedException(new StringBuilder("Los parametros para abrir el KeyedFile para hacer borrado en ").append(kf.getRutaArchivo()).append(" no son validos.").toString());
			}
			try {
				buffer = keyEnString.getBytes(StandardCharsets.ISO_8859_1);
				// Same close-then-report handling as the special-layout path.
				fisicalKF.delete(buffer);
				recordBorrado = true;
			} catch (FlexosException e) {
				try {
					fisicalKF.closeFull();
				} catch (FlexosException fe) {
					throw new UndefinedException(new StringBuilder("No se puede cerrar el KeyedFile en ").append(kf.getRutaArchivo()).append("luego de intentar borrado").append(". ErrorCode: ").append(fe.getReturnCode()).toString());
				}
				throw new UndefinedException(new StringBuilder("No se pudo borrar el registro con key = ").append(key).append(" en KeyedFile: ").append(kf.getRutaArchivo()).append(". ErrorCode: ").append(e.getReturnCode()).toString());
			} catch (InvalidParameterException ex) {
				try {
					fisicalKF.closeFull();
				} catch (FlexosException fe) {
					throw new UndefinedException(new StringBuilder("No se puede cerrar el KeyedFile en ").append(kf.getRutaArchivo()).append("luego de intentar borrado").append(". ErrorCode: ").append(fe.getReturnCode()).toString());
				}
				throw new UndefinedException(new StringBuilder("Los parametros para borrar registros sobre el KeyedFile en ").append(kf.getRutaArchivo()).append(" no son validos.").toString());
			}
			try {
				fisicalKF.closeFull();
			} catch (FlexosException e) {
				throw new UndefinedException(new StringBuilder("No se puede cerrar el KeyedFile en ").append(kf.getRutaArchivo()).append(". ErrorCode: ").append(e.getReturnCode()).toString());
			}
		}
		// True once a delete call returned; errors throw instead.
		return recordBorrado;
	}
	
	/**
	 * Delegates to the wrapper without the null check the file operations make, so
	 * setAssociatedWrapper must come first or this throws NullPointerException.
	 */
	public InMessageDefinition getInMessageDefinition(){
		return wrapper.getInMessageDefinition();
	}
	
	/**
	 * Same delegation for the outgoing message definition, with the same need for a wrapper to be
	 * set.
	 */
	public OutMessageDefinition getOutMessageDefinition(){
		return wrapper.getOutMessageDefinition();
	}
	
}
