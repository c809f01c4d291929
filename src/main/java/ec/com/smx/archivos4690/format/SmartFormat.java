package ec.com.smx.archivos4690.format;

import ec.com.smx.archivos4690.exceptions.BadArgumentException;
import ec.com.smx.archivos4690.exceptions.SmartException;
import ec.com.smx.archivos4690.exceptions.TransactionBadFormedException;
import ec.com.smx.archivos4690.field.SmartField;
import ec.com.smx.archivos4690.logger.AuditoriaArchivosLogger;
import ec.com.smx.archivos4690.record.SmartRecord;
import ec.com.smx.archivos4690.recordset.SmartRecordSet;
import ec.com.smx.archivos4690.result.SmartResoult;
import ec.com.smx.archivos4690.util.SmartFunctions;

import java.io.Serializable;
import java.util.Vector;

/**
 * <p>
 * description See: setFormatToRecords
 * </p>
 */

public class SmartFormat implements Serializable
{

	/**
	 * 
	 * description
	 * 
	 * @param source
	 *            es el conjunto de registros sin formatear que se va a
	 *            formatear de acuerdo al formato que trae el parametro format
	 * @param format
	 *            es el conjunto de registros con el formato
	 * @param anonymous
	 *            es el registro de formato anonimo que se usa para los
	 *            registros que no se encuentran en el vector con el formato
	 *            dado. Este registro se usa cuando algun registro de source
	 *            no tiene formato dado en format
	 */
	public static SmartResoult setFormatToRecords(SmartRecordSet source,
			SmartRecordSet format, SmartRecord anonymous)
	{
		final SmartException errorSet = new SmartException(
				"There was problems in the formatting process");

		// verificar exepciones que pueden ocurrir
		if (source == null)
		{
			errorSet.addException(new BadArgumentException(SmartFormat.class,
					"setFormatToRecords(SmartRecords source, SmartRecords format, SmartRecord anonymous)",
					"source", "source is null"));
			return new SmartResoult(errorSet);
		}
		if (source.size() == 0)
		{
			errorSet
					.addException(new BadArgumentException(
							SmartFormat.class,
							"setFormatToRecords(SmartRecords source, SmartRecords format, SmartRecord anonymous)",
							"source", "source record set not has records"));
			return new SmartResoult(errorSet);
		}
		if (format == null)
		{
			errorSet.addException(new BadArgumentException(SmartFormat.class,
					"setFormatToRecords(SmartRecords source, SmartRecords format, SmartRecord anonymous)",
					"format", "format records are null"));
			return new SmartResoult(errorSet);
		}
		if (format.size() == 0)
		{
			errorSet
					.addException(new BadArgumentException(
							SmartFormat.class,
							"setFormatToRecords(SmartRecords source, SmartRecords format, SmartRecord anonymous)",
							"format", "transaction whitout format records"));
			return new SmartResoult(errorSet);
		}
		if (anonymous == null)
		{
			errorSet
					.addException(new BadArgumentException(
							SmartFormat.class,
							"setFormatToRecords(SmartRecords source, SmartRecords format, SmartRecord anonymous)",
							"anonymous", "anonymous record is null"));
			return new SmartResoult(errorSet);
		}

		// realizar el seteo de formato
		SmartRecord sourceRecord;
		SmartRecord formatRecord;
		SmartField field = null; // para el offset
		// The record set takes the format set's id before any record is formatted.
		source.setId(format.getId());

		for (int i = 0; i < source.getRecords().size(); i++)
		{
			sourceRecord = source.recordAt(i);
			// formatRecord is reset here and at the end of each failed comparison. It is non-null
			// after the inner loop only when a format matched, which is what the anonymous
			// fallback below tests.
			formatRecord = null;

			for (int j = 0; j < format.getRecords().size(); j++)
			{
				formatRecord = format.recordAt(j);
				if (compareRecord(sourceRecord, formatRecord, errorSet))
				{
					try
					{
						sourceRecord = setFormatToRecord(sourceRecord,
								formatRecord, anonymous, errorSet, false);

						// para el offset
						field = new SmartField();
						field.setName("offsetx");
						field.setValue(String.valueOf(i));
						sourceRecord.addField(field);
					}
					catch (BadArgumentException e)
					{
						AuditoriaArchivosLogger.LOG.error("Error: ", e);
						errorSet.addException(e);
					}
					catch (TransactionBadFormedException e)
					{
						AuditoriaArchivosLogger.LOG.error("Error: ", e);
						errorSet.addException(e);
					}
					// The first matching format wins even if formatting it threw. Such a record is
					// logged and reported but never gets the anonymous format.
					break;
				}

				formatRecord = null;
			}

			if (formatRecord == null)
			{
				sourceRecord = setFormatToAnonymousRecord(sourceRecord,
						anonymous);
			}
		}

		// compilaciones y validaciones especiales por tipo de registro
		try
		{
			// This must run after every record is formatted, because it reads the afterRecordType
			// and fusion flags that formatting copied onto each record. Its exceptions are logged,
			// not added to errorSet.
			source = compileRecords(source, format);
		}
		catch (TransactionBadFormedException e)
		{
			AuditoriaArchivosLogger.LOG.error("Error: ", e);
		}
		catch (BadArgumentException e)
		{
			AuditoriaArchivosLogger.LOG.error("Error: ", e);
		}

		// compilaciones y validaciones especiales por registro 13
		SmartRecordSet tillRecords = source.getRecordsByType("13");
		if (tillRecords != null)
		{
			// Records of type "13" are handled only after compileRecords, so any fused records are
			// already attached.
			for (int i = 0; i < tillRecords.size(); i++)
				source.getRecords().set(source.getRecords().indexOf(tillRecords.recordAt(i)), setFormatToTillRecord(tillRecords.recordAt(i)));
		}

		return new SmartResoult(source, errorSet);
	}

	/**
	 * 
	 * description devuelve true si el formato de format y source son el
	 * mismo (se compara el campo id de la posicion format.getId()) devuelve
	 * false si el formato de source y el formato de format no son el mismo,
	 * no obstante a esto se registra en errores.
	 * 
	 * @param source
	 *            un registro sin formato
	 * @param format
	 *            un registro con formato
	 * @param errorSet
	 *            un conjunto de excepciones que ocurrieron a lo largo de esta
	 *            ejecuccion
	 * @return
	 */
	private static boolean compareRecord(SmartRecord source,
			SmartRecord format, SmartException errorSet)
	{
		if (source == null || format == null)
			return false;

		// The format's id is a field position, and both records need a field at that position
		// before the values can be compared.
		if (source.fieldsSize() <= format.getId())
		{
			errorSet
					.addException(new SmartException(
							"SmartRecord " + source.toString(true)
									+ " (source) not has a id field on position "
									+ format.getId()));
			return false;
		}

		if (format.fieldsSize() <= format.getId())
		{
			errorSet
					.addException(new SmartException(
							"SmartRecord " + format.getName()
									+ " (format) not has a id field on position "
									+ format.getId()));
			return false;
		}

		SmartField sourceIdField = source.fieldAt(format.getId());
		SmartField formatIdField = format.fieldAt(format.getId());

		if (sourceIdField.getValue() == null)
		{
			errorSet.addException(new SmartException("SmartRecord "
					+ source.toString(true) + " not has a value of id field"));
			return false;
		}
		// An empty id value is recorded as an error and never matches.
		if (sourceIdField.getValue().equals("")) //TODO: ver si puede ser un problema que este campo tenga valor vacio
		{
			errorSet.addException(new SmartException("SmartRecord "
					+ format.getName() + " not has a value of id field"));
			return false;
		}

		// A format id field with no possible values never matches, and nothing is recorded in
		// errorSet.
		if (formatIdField.getPossibleValues() == null)
		{
			//TODO: mensaje de error
			return false;
		}

		String sourceIdFieldValue = sourceIdField.getValue();
		if (formatIdField.isPacked())
		{
			try
			{
				// For packed id fields the raw data is unpacked instead of using getValue().
				sourceIdFieldValue = SmartFunctions
						.unpackUPD(sourceIdField.getValueData());
			}
			catch (Exception e)
			{
				errorSet.addException(new SmartException(
						"Impossible to unpack field. Error: " + e,
						"Impossible to unpack field. Error: " + e));// TODO traducir
																	// esto
				return false;
			}
		}
		// ajustando el tamanio
		if (sourceIdFieldValue.length() % 2 != 0)
			sourceIdFieldValue = "0" + sourceIdFieldValue;

		// The compared value always has even length. Example: "5" is compared as "05".
		return formatIdField.equalsByValues(sourceIdFieldValue);

	}

	/**
	 * 
	 * description Si el registro sin formato no se consigue en el repositorio
	 * de formatos se le aplica el formato anonimo.
	 * 
	 * @param source
	 *            registro sin formato que se va a setear el registro de formato
	 *            anonimo
	 * @param anonymous
	 *            registro de formato anonimo
	 * @return el registro source con el anonymous como su formato
	 */
	private static SmartRecord setFormatToAnonymousRecord(SmartRecord source,
			SmartRecord anonymous)
	{
		// -- returnable
		source.setReturnable(anonymous.isReturnable());
		// A failure to set the name is ignored, and the returnable flag and properties are still
		// applied.
		try
		{
			source.setName(anonymous.getName());
		}
		catch (Exception e)
		{
		}

		// -- properties
		source.setProperties(anonymous.getProperties());

		return source;
	}

	/**
	 * 
	 * description agreaga a un record sin formato el formato dado en format.
	 * Si el formato tiene subregistros, los campos restantes de source se
	 * mueven a un subregistro al que se le aplica el formato correspondiente.
	 * 
	 * @param source
	 *            registro que a quien se va a setearle el formato
	 * @param format
	 *            registro formato
	 * @param errorSet
	 * @param isSubRec
	 * @return
	 * @throws TransactionBadFormedException
	 * @throws BadArgumentException
	 */
	private static SmartRecord setFormatToRecord(SmartRecord source,
			SmartRecord format, SmartRecord anonymous, SmartException errorSet,
			boolean isSubRec) throws BadArgumentException,
			TransactionBadFormedException
	{
		// -- nombre
		source.setName(format.getName());
		// -- id
		source.setId(format.getId());
		// -- required
		source.setRequired(format.isRequired());
		// -- returnable
		source.setReturnable(format.isReturnable());
		// -- after Record Type
		source.setAfterRecordType(format.getAfterRecordType());
		// -- just before
		source.setJustBefore(format.isJustBefore());
		// -- before Record type
		source.setBeforeRecordType(format.getBeforeRecordType());
		// -- fussion with the before record type
		source.setFusionWithJustBeforeRecord(format
				.isFusionWithJustBeforeRecord());
		// -- properties
		source.setProperties(format.getProperties());

		// agrupacion de campos
		if (format.getRecords() != null)
		{
			SmartRecord sourceSubRecord = new SmartRecord(format.getId());
			// The first format.fieldsSize() fields stay on the record and the remaining fields
			// move to the sub record. Example: a format with 3 fields and a source with 7 leaves 3
			// on the record and moves 4. Source needs at least as many fields as the format here.
			Vector fieldsInSource = new Vector();

			// mover todos los campos que no son subregistros
			for (int i = 0; i < format.fieldsSize(); i++)
				fieldsInSource.addElement(source.getFields().remove(0));
			// mover todos los campos que van al subregistro
			for (int i = 0, tamanio = source.fieldsSize(); i < tamanio; i++)
				sourceSubRecord.addField((SmartField) source.getFields()
						.remove(0));

			// reacomodar
			source.addFields(fieldsInSource);
			source.addRecord(sourceSubRecord);

			// mandar en recursividad
			SmartRecord formatSubRecord = null;
			for (int k = 0; k < format.getRecords().size(); k++)
			{
				formatSubRecord = format.recordAt(k);
				if (compareRecord(sourceSubRecord, formatSubRecord, errorSet))
				{
					setFormatToRecord(sourceSubRecord, formatSubRecord,
							anonymous, errorSet, true);
					break;
				}
				formatSubRecord = null;
			}

			// A sub record with no matching sub format keeps its fields and only takes the
			// anonymous name, returnable flag and properties.
			if (formatSubRecord == null)
				sourceSubRecord = setFormatToAnonymousRecord(sourceSubRecord, anonymous);

		}

		// agrupacion de campos
		SmartField sourceField;
		SmartField formatField;
		for (int i = 0; i < format.fieldsSize(); i++)
		{
			// After regrouping, the field at i may be missing when source has fewer fields than
			// the format.
			sourceField = source.fieldAt(i); // puede ser nulo o no si source es
												// decodeable
			formatField = format.fieldAt(i);

			// si source no tenía asociado un formato
			// se agrega el formato
			if (sourceField == null)
			{
				// A field missing in source is filled with a copy of the format field, so later
				// changes to source do not reach the format.
				source.addField(formatField.copy());
			}
			else
			{
				sourceField = setFormatToField(sourceField, formatField);
			}

		}

		return source;
	}

	/**
	 * 
	 * description Dado un campo setea las propiedades que dentro de format
	 * tiene.
	 * 
	 * La estructura super especial de los flags y los enteros no se tocan
	 * solamente se ponen sus valores y luego cuando se vuelve a llamar a esta
	 * funcion se toman en cuenta
	 * 
	 * @param source
	 * @param format
	 * @return
	 * @throws BadArgumentException
	 */
	private static SmartField setFormatToField(SmartField source,
			SmartField format) throws BadArgumentException
	{
		// -- nombre, tipo
		source.setName(format.getName());
		source.setType(format.getType());
		// -- empaquetado
		source.setReturnPacked(format.isReturnPacked());
		source.setPacked(format.isPacked());
		// The packed state follows the format's packed flag, so a packed format makes the next
		// steps unpack the raw value once.
		source.setPackedState(format.isPacked());
		// -- tamanio
		source.setVariableSize(format.isVariableSize());
		source.setSize(format.getSize());
		source.setPresicion(format.getPresicion());
		// -- required
		source.setRequired(format.isRequired());
		// -- returnable
		source.setReturnable(format.isReturnable());
		// -- properties
		source.setProperties(format.getProperties());
		// -- not returnable value
		source.setNotReturnableValue(format.getNotReturnableValue());
		// -- possible values
		source.setPossibleValues(format.getPossibleValues());

		// TODO verificar si se comporta bien
		// si el value no viene (transaccion decodeable al hacer un decoreq se
		// evita el value)
		if (source.getValue().equals("") && !format.getValue().equals(""))
		{
			// A default value taken from the format is treated as already unpacked, so both packed
			// flags are cleared here. This keeps the unpack step below from running on it.
			source.setValue(format.getValue());
			source.setPacked(false);
			source.setPackedState(false);
		}

		// hay un state de empaquetado
		if (source.isPackedState() && !source.getValue().equals(""))
		{
			// Clearing the packed state after unpacking makes a repeated call on the same field
			// leave the value as it is instead of unpacking it again.
			source.setValue(SmartFunctions.unpackUPD(source));
			source.setPackedState(false);
		}

		// The type of the first subfield decides how the value is split: BYTE splits integer and
		// NUMERIC values into bits, and FLAG cuts the value into fixed-width slices.
		if (format.size() > 0)
		{
			String subType = format.fieldAt(0).getType();
			if (subType.equals(SmartField.BYTE_TYPE)
					&& source.getType().equals(SmartField.ONE_BYTE_INTEGER))
			{
				source = integerToBytes(source, format);
			}
			else if (subType.equals(SmartField.BYTE_TYPE)
					&& source.getType().equals(SmartField.TWO_BYTE_INTEGER))
			{
				source = integerToBytes(source, format);
			}
			else if (subType.equals(SmartField.BYTE_TYPE)
					&& source.getType().equals(SmartField.FOUR_BYTE_INTEGER))
			{
				source = integerToBytes(source, format);
			}
			else if (subType.equals(SmartField.BYTE_TYPE)
					&& source.getType().equals(SmartField.NUMERIC_TYPE))
			{
				source = numericToBytes(source, format);
			}

			else if (subType.equals(SmartField.FLAG_TYPE))
			{
				source = toFlags(source, format);
			}

		}

		return source;
	}

	/**
	 * 
	 * description convierte el valor entero del campo en sus bits y agrega a
	 * source un subcampo por cada subcampo de format con el bit
	 * correspondiente (empezando por el menos significativo)
	 * 
	 * @param source
	 * @param format
	 * @return
	 * @throws BadArgumentException
	 */
	private static SmartField integerToBytes(SmartField source,
			SmartField format) throws BadArgumentException
	{
		int integerValue = 0;
		try
		{
			integerValue = Integer.valueOf(source.getValue()).intValue();
		}
		catch (Exception e)
		{
		}

		// A value that does not parse as an int is left as 0 by the empty catch, so every subfield
		// gets '0'.
		String bytes = Integer.toBinaryString(integerValue);

		// verificar el tamanio
		int size = 0;
		if (source.getType().equals(SmartField.ONE_BYTE_INTEGER))
			size = 1;
		else if (source.getType().equals(SmartField.TWO_BYTE_INTEGER))
			size = 2;
		else
			size = 4;

		// The bit string is left-padded to size*8 characters. Any type other than ONE_BYTE_INTEGER
		// or TWO_BYTE_INTEGER is treated as 4 bytes.
		while (bytes.length() < (size * 8))
			bytes = "0" + bytes;

		// correr los bytes en 8 si el size es de 2 bytes (2*8)
		if (size == 2)
		{
			// For two-byte integers the two bytes trade places before the bit string is reversed.
			// Example: 256 pads to "0000000100000000", becomes "0000000000000001" and then
			// reverses to "1000000000000000", so subfield 0 gets '1'.
			bytes = bytes.substring(8, bytes.length())
					+ bytes.substring(0, 8);
		}

		char[] data = bytes.toCharArray();
		char[] answer = new char[data.length];

		// hago el reverse
		for (int i = 0; i < data.length; i++)
			answer[i] = data[(data.length - 1) - i];

		SmartField formatSubField;
		SmartField sourceSubField;
		for (int i = 0; i < format.size(); i++)
		{
			formatSubField = format.fieldAt(i);
			sourceSubField = formatSubField.copy();
			// After reversal answer[0] is the least significant bit. Subfields beyond the bit
			// count keep the value copied from the format.
			if (i < answer.length)
				sourceSubField.setValue(String.valueOf(answer[i]));

			source.addField(sourceSubField);
		}

		return source;
	}

	/**
	 * 
	 * description permite la conversion de un campo numerico a su estructura de
	 * bytes necesita que dentro de format venga el total de bytes que
	 * conformaran al campo
	 * 
	 * @param source
	 * @param format
	 * @return
	 * @throws BadArgumentException
	 */
	private static SmartField numericToBytes(SmartField source,
			SmartField format) throws BadArgumentException
	{
		int integerValue = 0;
		try
		{
			integerValue = Integer.valueOf(source.getValue()).intValue();
		}
		catch (Exception e)
		{
		}

		String bytes = Integer.toBinaryString(integerValue);

		// verificar el tamanio
		int sourceSize = source.getSize();
		// A packed field is padded to twice its declared size. Example: size 3 packed pads the bit
		// string to at least 6 characters. Longer strings are never cut.
		if (source.isPacked())
			sourceSize *= 2;

		while (bytes.length() < (sourceSize))
			bytes = "0" + bytes;

		// hago el reverse
		char[] data = bytes.toCharArray();
		char[] answer = new char[data.length];
		for (int i = 0; i < data.length; i++)
			answer[i] = data[(data.length - 1) - i];

		SmartField formatSubField;
		SmartField sourceSubField;
		for (int i = 0; i < format.size(); i++)
		{
			formatSubField = format.fieldAt(i);
			sourceSubField = formatSubField.copy();
			if (i < answer.length)
				sourceSubField.setValue(String.valueOf(answer[i]));

			source.addField(sourceSubField);
		}

		return source;
	}

	/**
	 * 
	 * description dado un campo que contiene una estructura de '0b00001001' la
	 * misma la segementa y pone la propiedad de la misma.
	 * 
	 * La funcion supone que el formato viene el orden correspondiente de los
	 * flags
	 * 
	 * @param source
	 * @param format
	 * @return
	 * @throws BadArgumentException
	 */
	private static SmartField toFlags(SmartField source, SmartField format)
			throws BadArgumentException
	{
		// --- completar con 0 o blancos
		String data = source.getValue();
		int sourceSize = source.getSize();
		if (source.isPacked())
			sourceSize *= 2;
		// NUMERIC values are padded with leading zeros and other types with trailing spaces.
		// Example: NUMERIC "7" with packed size 2 becomes "0007".
		while (data.length() < sourceSize)
		{
			if (source.getType().equals(SmartField.NUMERIC_TYPE))
				data = "0" + data;
			else
				data += " ";
		}

		// ----- acomodar los campos mediante los flags
		// acomodar los bytes al formato de los flags
		SmartField specialField;
		int subI;
		int subF;
		int specialFieldSize;
		int dataPosition = 0;
		for (int i = 0; i < format.getSpecialFields().size(); i++)
		{
			specialField = format.fieldAt(i).copy();

			specialFieldSize = specialField.getSize();
			subI = dataPosition;
			subF = dataPosition + specialFieldSize;
			// Each flag takes the next getSize() characters in format order. The flag sizes must
			// add up to no more than the padded data length, or substring throws.
			String value = data.substring(subI, subF);
			specialField.setValue(value);

			source.addField(specialField);

			dataPosition += specialFieldSize;
		}

		return source;
	}

	/**
	 * 
	 * description este metodo se llama cuando ya todos los mensajes tienen un
	 * formato dado, hace algunas adiciones especiales sobre el mismo, como por
	 * ejemplo convertir a un registro por defecto (registros que se completan
	 * mediante deofinicion de campos en el formato )
	 * 
	 * El metodo lo recorre busca si el registro tiene una propiedad que indica
	 * que el mismo va seguido de otro. En tal caso revisa si a continuacion
	 * viene otro registro del mismo tipo que el requerido. si no viene le pone
	 * el registro por defecto
	 * 
	 * @param source
	 *            conjunto de registros que ya fueron formateados
	 * @param format
	 *            conjunto de registros que se utilizo para dar formato al
	 *            source
	 * @return el mismo source
	 * @throws TransactionBadFormedException
	 * @throws BadArgumentException
	 */
	private static SmartRecordSet compileRecords(SmartRecordSet source,
			SmartRecordSet format) throws TransactionBadFormedException,
			BadArgumentException
	{
		// recorrer para agrupar los registros

		SmartRecord sourceRecord;
		SmartRecord formatRecord;
		String afterRecordType;
		SmartRecord nextRecord;
		SmartRecord formatDefaultRecord;

		int index = 0;
		// The size is read again on each pass because a merge removes the following record. After
		// a merge, index++ skips to the record after the merged one.
		while (index < source.size())
		{
			sourceRecord = source.recordAt(index);
			afterRecordType = sourceRecord.getAfterRecordType();

			if (!afterRecordType.equals(""))
			{
				// The format record is looked up by type, so the first format record of that type
				// supplies the fusion flag and the default.
				formatRecord = format.getRecordByType(afterRecordType); //TODO: si el formato tiene mas de un registro con el mismo afterRecordtype se puede dar problemas
																		// si el registro por defecto no dice que configuraciones tiene como por ejemplo justbefore
				if (formatRecord.isFusionWithJustBeforeRecord())
				{
					// When the record is last, or the next record is of another type, a copy of
					// the format record is attached as the default. Using a copy keeps the format
					// set unchanged.
					if ((index + 1) < source.size())
					{
						// mirar si el registro que esta a continuacion es del
						// mismo tipo
						nextRecord = source.recordAt(index + 1);
						if (nextRecord.isTypeOf(afterRecordType))
						{
							// agregarlo a el registro dentro de los campos
							nextRecord = (SmartRecord) source.getRecords()
									.remove(index + 1);
							sourceRecord.addRecord(nextRecord);
						}
						else
						{
							// agregar el registro por defecto
							formatDefaultRecord = formatRecord.copy();
							sourceRecord.addRecord(formatDefaultRecord);
						}
					}
					else
					{
						// agregar el registro por defecto
						formatDefaultRecord = formatRecord.copy();
						sourceRecord.addRecord(formatDefaultRecord);
					}
				}
			}

			index++;
		}

		// devolver el mismo
		return source;
	}

	/**
	 * 
	 * description el registro 13 no es transparente por tanto se trata de
	 * restaurar las cosas.
	 * 
	 * El registro 13 en la posicion 6 va el tipo de transaccion si es Cierre de
	 * mesa se debe escribir 99 el padto trae con cuantos grupos de 99 Grupos de
	 * 99 el finaliza con un valor real de 99
	 * 
	 * Este problema hace que se corra todo.
	 * 
	 * La funcion formatea a un formato estandar de verdad.
	 * 
	 * @param tillRecord
	 * @return
	 */
	private static SmartRecord setFormatToTillRecord(SmartRecord tillRecord)
	{
		// Changes are made on a copy, and the original record is returned when no shift is needed.
		SmartRecord newTillRecord = tillRecord.copy();

		// Encontrar donde empieza el cierre de mesa fields(6)
		int i = 5;
		int value = 0;
		// Only fields 5, 7, 9 and so on are checked for the value 99. A non-numeric field counts
		// as 0.
		for (i = 5; i < tillRecord.fieldsSize(); i += 2)
		{
			value = 0;
			try
			{
				value = Integer.valueOf(tillRecord.fieldAt(i).getValue())
						.intValue();
			}
			catch (Exception e)
			{
			}
			if (value == 99)
				break;
		}

		// si no encontro el cierre de mesa o los 99 ya va correcta la
		// transaccion
		if (i == 21 || i >= tillRecord.fieldsSize())
			return tillRecord;

		// cerar los grupos de 99
		for (int j = i; j < 21; j++)
		{
			// TODO: arreglar lo de fieldat o implementar set field at
			SmartField field = newTillRecord.fieldAt(j);
			try
			{
				field.setValue("0");
			}
			catch (Exception e)
			{
			} // set vazio
		}

		try
		{
			// poner los 99
			newTillRecord.fieldAt(21).setValue("99");
		}
		catch (Exception e)
		{
		} // setear vazio

		// copiar los valores asignados a las ventas
		int index = 22;
		// Exactly 16 values after the 99 are copied, starting at field 22. Values that are not
		// integers are written as "0".
		for (int j = i + 1; j < (i + 16 + 1); j++)
		{
			value = 0;
			try
			{
				value = Integer.valueOf(tillRecord.fieldAt(j).getValue())
						.intValue();
			}
			catch (Exception e)
			{
			}
			try
			{ // TODO arreglar todos los try para arrojar error siempre
				newTillRecord.fieldAt(index).setValue(String.valueOf(value));
			}
			catch (Exception e)
			{
			}
			index++;
		}

		return newTillRecord;
	}
	
	/**
	 * 
	 * description aplica el formato tomando como referencia el registro de la
	 * posicion 3 de source
	 * 
	 * @param source
	 * @param format
	 * @param anonymous
	 * @return
	 */
	public static SmartResoult setFormatToRecordsExceptionLog(SmartRecordSet source,
			SmartRecordSet format, SmartRecord anonymous)
	{
		final SmartException errorSet = new SmartException(
				"There was problems in the formatting process");

		// verificar exepciones que pueden ocurrir
		if (source == null)
		{
			errorSet.addException(new BadArgumentException(SmartFormat.class,
					"setFormatToRecords(SmartRecords source, SmartRecords format, SmartRecord anonymous)",
					"source", "source is null"));
			return new SmartResoult(errorSet);
		}
		if (source.size() == 0)
		{
			errorSet
					.addException(new BadArgumentException(
							SmartFormat.class,
							"setFormatToRecords(SmartRecords source, SmartRecords format, SmartRecord anonymous)",
							"source", "source record set not has records"));
			return new SmartResoult(errorSet);
		}
		if (format == null)
		{
			errorSet.addException(new BadArgumentException(SmartFormat.class,
					"setFormatToRecords(SmartRecords source, SmartRecords format, SmartRecord anonymous)",
					"format", "format records are null"));
			return new SmartResoult(errorSet);
		}
		if (format.size() == 0)
		{
			errorSet
					.addException(new BadArgumentException(
							SmartFormat.class,
							"setFormatToRecords(SmartRecords source, SmartRecords format, SmartRecord anonymous)",
							"format", "transaction whitout format records"));
			return new SmartResoult(errorSet);
		}
		if (anonymous == null)
		{
			errorSet
					.addException(new BadArgumentException(
							SmartFormat.class,
							"setFormatToRecords(SmartRecords source, SmartRecords format, SmartRecord anonymous)",
							"anonymous", "anonymous record is null"));
			return new SmartResoult(errorSet);
		}

		// realizar el seteo de formato
		SmartRecord sourceRecord;
		SmartRecord formatRecord;
		source.setId(format.getId());
		
		// The record at index 3 alone decides the format for the whole set, so source needs at
		// least four records.
		sourceRecord = source.recordAt(3);
		formatRecord = null;

		for (int j = 0; j < format.getRecords().size(); j++)
		{
			formatRecord = format.recordAt(j);
			if (compareRecordExceptionLog(sourceRecord, formatRecord, errorSet))
			{
				try
				{
					// The whole record set is passed, so the matched format is applied to every
					// record, not only to record 3.
					sourceRecord = setFormatToRecordExceptionLog(source,
							formatRecord, errorSet, false);
				}
				catch (BadArgumentException e)
				{
					AuditoriaArchivosLogger.LOG.error("Error: ", e);
					errorSet.addException(e);
				}
				catch (TransactionBadFormedException e)
				{
					AuditoriaArchivosLogger.LOG.error("Error: ", e);
					errorSet.addException(e);
				}
				break;
			}

			formatRecord = null;
		}

		// With no match, only record 3 gets the anonymous format; the other records keep their
		// fields and properties.
		if (formatRecord == null)
		{
			sourceRecord = setFormatToAnonymousRecord(sourceRecord, anonymous);
		}
		

		// compilaciones y validaciones especiales por tipo de registro
		try
		{
			source = compileRecords(source, format);
		}
		catch (TransactionBadFormedException e)
		{
			AuditoriaArchivosLogger.LOG.error("Error: ", e);
		}
		catch (BadArgumentException e)
		{
			AuditoriaArchivosLogger.LOG.error("Error: ", e);
		}

		// compilaciones y validaciones especiales por registro 13
		SmartRecordSet tillRecords = source.getRecordsByType("13");
		if (tillRecords != null)
		{
			for (int i = 0; i < tillRecords.size(); i++)
				source.getRecords().set(source.getRecords().indexOf(tillRecords.recordAt(i)), setFormatToTillRecord(tillRecords.recordAt(i)));
		}

		return new SmartResoult(source, errorSet);
	}
	
	/**
	 * 
	 * description aplica el mismo registro de formato a todos los registros
	 * de source
	 * 
	 * @param source
	 * @param format
	 * @param errorSet
	 * @param isSubRec
	 * @return
	 * @throws BadArgumentException
	 * @throws TransactionBadFormedException
	 */
	private static SmartRecord setFormatToRecordExceptionLog(SmartRecordSet source,
			SmartRecord format, SmartException errorSet, boolean isSubRec)
			throws BadArgumentException, TransactionBadFormedException
	{

		SmartField sourceField;
		SmartField formatField;
		SmartRecord sourceRecord = null;
		SmartRecord formatRecord;

		// Sources y formatos obtienen las referencias
		for (int i = 0; i < source.getRecords().size(); i++)
		{
			sourceRecord = source.recordAt(i);
			formatRecord = format;

			// -- nombre
			sourceRecord.setName(formatRecord.getName());

			// -- id
			sourceRecord.setId(formatRecord.getId());

			// -- required
			sourceRecord.setRequired(formatRecord.isRequired());

			// -- returnable
			sourceRecord.setReturnable(formatRecord.isReturnable());

			// -- after Record Type
			sourceRecord.setAfterRecordType(formatRecord.getAfterRecordType());

			// -- just before
			sourceRecord.setJustBefore(formatRecord.isJustBefore());

			// -- before Record type
			sourceRecord.setBeforeRecordType(formatRecord.getBeforeRecordType());

			// -- fussion with the before record type
			sourceRecord.setFusionWithJustBeforeRecord(formatRecord
					.isFusionWithJustBeforeRecord());

			// -- properties
			sourceRecord.setProperties(formatRecord.getProperties());

			// agrupacion de campos
			if (formatRecord.getFields() != null)
			{

				SmartRecord sourceSubRecord = new SmartRecord(format.getId());
				Vector fieldsInSource = new Vector();

				// mover todos los campos
				for (int j = 0, tamanio = sourceRecord.fieldsSize(); j < tamanio; j++)
					fieldsInSource.addElement(sourceRecord.getFields().remove(
							0));

				// mover todos los campos que van al subregistro
				for (int k = 0, tamanio = sourceRecord.fieldsSize(); k < tamanio; k++)
					sourceSubRecord.addField((SmartField) sourceRecord
							.getFields().remove(0));

				// reacomodar
				sourceRecord.addFields(fieldsInSource);
				sourceRecord.addRecord(sourceSubRecord);
			}
			// agrupacion de campos
			for (int l = 0; l < sourceRecord.fieldsSize(); l++)
			{ 
				sourceField = sourceRecord.fieldAt(l); // puede ser nulo o no
														// si source es
														// decodeable
				if (sourceRecord.fieldsSize() == 1)
					formatField = formatRecord.fieldAt(i);
				else
					formatField = (SmartField) formatRecord.fieldAt(i)
							.getSpecialFields().toArray()[l];

				if (sourceField == null)
				{
					sourceRecord.addField(formatField.copy());
				}
				else
				{
					sourceField = setFormatToFieldExceptionLog(sourceField, formatField);
				}
			}

		}

		return sourceRecord;
	}
	
	/**
	 * 
	 * description setea al campo las propiedades de format sin cambiar su
	 * tamanio
	 * 
	 * @param source
	 * @param format
	 * @return
	 * @throws BadArgumentException
	 */
	private static SmartField setFormatToFieldExceptionLog(SmartField source,
			SmartField format) throws BadArgumentException
	{
		// -- nombre, tipo
		source.setName(format.getName());
		source.setType(format.getType());
		// -- empaquetado
		source.setReturnPacked(format.isReturnPacked());
		source.setPacked(format.isPacked());
		source.setPackedState(format.isPacked());
		// -- tamanio
		source.setVariableSize(format.isVariableSize());
		// Unlike setFormatToField, the size is not copied, so the field keeps its own size.
		source.setPresicion(format.getPresicion());
		// -- required
		source.setRequired(format.isRequired());
		// -- returnable
		source.setReturnable(format.isReturnable());
		// -- properties
		source.setProperties(format.getProperties());
		// -- not returnable value
		source.setNotReturnableValue(format.getNotReturnableValue());
		// -- possible values
		source.setPossibleValues(format.getPossibleValues());

		// TODO verificar si se comporta bien
		// si el value no viene (transaccion decodeable al hacer un decoreq se
		// evita el value)
		if (source.getValue().equals("") && !format.getValue().equals(""))
		{
			source.setValue(format.getValue());
			source.setPacked(false);
			source.setPackedState(false);
		}

		// hay un state de empaquetado
		if (source.isPackedState() && !source.getValue().equals(""))
		{
			source.setValue(SmartFunctions.unpackUPD(source));
			source.setPackedState(false);
		}

		return source;
	}

	// TODO hay que hacer la migracion al manager de formatos
	public static String setFormatToValue(String valor, Integer tamanio) throws BadArgumentException {
		// A temporary packed NUMERIC field of the given size lets valor go through the same
		// unpacking as record fields.
		SmartField source = new SmartField();
		source.setName("CAMPO"); 
		source.setType(SmartField.NUMERIC_TYPE);
		source.setPacked(true);
		source.setPackedState(true);
		source.setSize(tamanio);
		source.setValue(valor);

		return SmartFunctions.unpackUPD(source) ;
 
	}

	/**
	 * 
	 * description compara el campo 0 de source con el campo id de format
	 * 
	 * @param source
	 * @param format
	 * @param errorSet
	 * @return
	 */
	private static boolean compareRecordExceptionLog(SmartRecord source,
			SmartRecord format, SmartException errorSet)
	{
		if (source == null || format == null)
			return false;

		// Unlike compareRecord, the source id here is always field 0, and neither record's field
		// count is checked first.
		SmartField sourceIdField = source.fieldAt(0);
		SmartField formatIdField = format.fieldAt(format.getId());

		if (sourceIdField.getValue() == null)
		{
			errorSet.addException(new SmartException("SmartRecord "
					+ source.toString(true) + " not has a value of id field"));
			return false;
		}
		if (sourceIdField.getValue().equals("")) //TODO: ver si puede ser un problema que este campo tenga valor vacio
		{ 
			errorSet.addException(new SmartException("SmartRecord "
					+ format.getName() + " not has a value of id field"));
			return false;
		}
		 
		if (formatIdField.getPossibleValues() == null)
		{ 
			//TODO: mensaje de error
			return false;
		}

		String sourceIdFieldValue = sourceIdField.getValue();
		if (formatIdField.isPacked())
		{ 
			try
			{
				sourceIdFieldValue = SmartFunctions
						.unpackUPD(sourceIdField.getValueData());
			 
			}
			catch (Exception e)
			{
				errorSet.addException(new SmartException(
						"Impossible to unpack field. Error: " + e,
						"Impossible to unpack field. Error: " + e));// TODO traducir
																	// esto
				return false;
			}
		}
		// ajustando el tamanio
		if (sourceIdFieldValue.length() % 2 != 0)
			sourceIdFieldValue = "0" + sourceIdFieldValue;
		return formatIdField.equalsByValues(sourceIdFieldValue);

	}

}
