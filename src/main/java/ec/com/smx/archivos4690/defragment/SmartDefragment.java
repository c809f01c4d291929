/*
 * Parses one text line of delimited transactions into a SmartResoult. compileLine splits the line
 * at each end-token, separator, start-token triple with getRecords and strips the tokens from
 * every well-formed transaction. It then splits the rest on the field separator with getFields and
 * turns each piece into a SmartField of a SmartRecord, held in a SmartRecordSet tagged with the
 * line number. Format problems do not stop parsing: each is added to one shared
 * TransactionBadFormedException, and the result carries the records, the errors, or both.
 * compileLineExceptionLog follows the same path but puts the fields of all transactions into a
 * single record.
 */
package ec.com.smx.archivos4690.defragment;

import ec.com.smx.archivos4690.exceptions.BadArgumentException;
import ec.com.smx.archivos4690.exceptions.SmartException;
import ec.com.smx.archivos4690.exceptions.TransactionBadFormedException;
import ec.com.smx.archivos4690.field.SmartField;
import ec.com.smx.archivos4690.record.SmartRecord;
import ec.com.smx.archivos4690.recordset.SmartRecordSet;
import ec.com.smx.archivos4690.result.SmartResoult;

import java.util.Vector;

/**
 * Clase para compilar las transacciones.<br>
 * de esta forma genera registros.<br>
 * de existir problemas en el formato o construción se retornaran por<br>
 * medio de excepciones.
 */
public class SmartDefragment {

	/**
	 * compila la transacción utilizando como separador de campos los<br>
	 * caracteres por defecto
	 * @see ec.com.smx.archivos4690.defragment.SmartDefragment#compileLine(String,long,char,char,char,char)
	 * @param sourceLine String
	 * @return Records
	 */
	public static SmartResoult compileLine(String sourceLine, long line) {
		// Uses the default tokens from SmartField, SmartRecordSet and SmartRecord; callers with
		// other delimiters use the six-argument overload.
		return compileLine(sourceLine, line, SmartField.SEPARATOR, SmartRecordSet.SEPARATOR, SmartRecord.TRANSACTION_START_TOKEN, SmartRecord.TRANSACTION_END_TOKEN);
	}

	public static SmartResoult compileLine(String sourceLine, long line, char fieldsSeparator, char recordsSeparator, char transactionStartToken, char transactionEndToken) {
		// A null String stays null so that the char[] overload reports it as an error instead of
		// throwing here.
		return compileLine(sourceLine == null ? null : sourceLine.toCharArray(), line, fieldsSeparator, recordsSeparator, transactionStartToken, transactionEndToken);
	}

	public static SmartResoult compileLine(char[] sourceLine, long line) {
		return compileLine(sourceLine, line, SmartField.SEPARATOR, SmartRecordSet.SEPARATOR, SmartRecord.TRANSACTION_START_TOKEN, SmartRecord.TRANSACTION_END_TOKEN);
	}

	/**
	 * compila la transacción utilizando los valores enviados para los tokens<br>
	 * cualquier ladeo en el formato de los campos enviados se debe controlar<br>
	 * porque la clase espera el formato exacto<br>
	 * de no recibir el formato solicitat effectará resultados anomalos.<br>
	 * @param line current line being processed
	 * @param sourceLine char[] line to analize
	 * @param fieldsSeparator char
	 * @param recordsSeparator char
	 * @param transactionStartToken char
	 * @param transactionEndToken char
	 * @return Records
	 */
	public static SmartResoult compileLine(char[] sourceLine, long line, char fieldsSeparator, char recordsSeparator, char transactionStartToken, char transactionEndToken) {
		// Every problem found below is added to this one exception, whose message spells out the
		// expected layout with the actual tokens; it is returned inside the SmartResoult, not
		// thrown.
		SmartException errorSet = new TransactionBadFormedException(sourceLine == null ? null : new String(sourceLine), line,
					"There was errors in the transaction. Transaction format expected: {" +

					transactionStartToken +
					"FIELD[" +
					fieldsSeparator +
					"FIELD]*" +
					transactionEndToken +

					"[" +
					recordsSeparator +
					transactionStartToken +
					"FIELD[" +
					fieldsSeparator +
					"FIELD]*" +
					transactionEndToken +
					"]*}");

		// A null line is recorded as an error and returned at once, since every later step indexes
		// into the array.
		if (sourceLine == null) {
			errorSet.addException(new SmartException("the line is null", "source line variable to defragment is null"));
		}else{
			// An empty line returns null rather than a result, so callers must check for null
			// before reading it.
			if (sourceLine.length == 0) return null;
		}
		
		if (errorSet.size() != 0) {
			return new SmartResoult(errorSet);
		}
		
		// The record set is tagged with the line number the caller passed in.
		SmartRecordSet records = new SmartRecordSet(line);

		// Gets the inner text of each well-formed transaction with its tokens stripped; malformed
		// ones are reported into errorSet and left out.
		Object[] transactions = getRecords(
				sourceLine,
				line,
				recordsSeparator,
				transactionStartToken,
				transactionEndToken,
				errorSet);

		if(transactions == null) {
			errorSet.addException(new SmartException("there are no valid records in transaction"));
			return new SmartResoult(errorSet);
		}
			
		// Reached when every transaction failed validation, for example a line holding only a
		// start-token followed by an end-token.
		if(transactions.length == 0) {
			errorSet.addException(new SmartException("there are no valid records in transaction"));
			return new SmartResoult(errorSet);
		}

		// Each transaction becomes one record; a field that SmartField rejects is reported and
		// left out of its record, but the record is still added.
		for (int i = 0; i < transactions.length; i++) {
			Object[] fields = getFields((char[]) transactions[i], fieldsSeparator, errorSet);

			SmartRecord record = null;

			if(fields != null) {
				if(fields.length > 0) {
					record = generateRecord(fields, errorSet);
				}
			}
			records.addRecord(record);
		}//end for
		
		// No errors gives records alone, errors with an empty record set give errors alone, and
		// otherwise both are returned so callers can use the good records and still see what was
		// dropped.
		if(errorSet.size() == 0) {
			return new SmartResoult(records);
		}else{
			if(records.size() == 0) {
				return new SmartResoult(errorSet);
			}else{
				return new SmartResoult(records, errorSet);
			}
		}
	}

	private static Object[] getRecords(
			char[] lineArray,
			long line,
			char recordsSeparator,
			char transactionStartToken,
			char transactionEndToken,
			SmartException errorSet) {

		// start is the index where the current transaction began, or -1 while between
		// transactions.
		int start = -1;

		//analizes the transactions
		Vector tokens = new Vector();

		for (int i = 0; i < lineArray.length; i++) {
			// With, say, start '[', end ']' and records separator ';' passed to the six-argument
			// overload, the line "[a,b];[c]" matches at index 4 (the "];[" triple) and at index 8
			// (the last ']'), giving the tokens "[a,b]" and "[c]".
			if(isRecord(lineArray, i, recordsSeparator, transactionStartToken, transactionEndToken)) {
				if(start != -1) {
					// The end index is inclusive, so the token keeps its closing end-token for the
					// checks below.
					tokens.addElement(selectChars(lineArray, start, (i)));
				}
				start = -1;
				// Together with the loop's own increment this skips the separator and lands on the
				// next start-token, which opens the next transaction; a boundary met while start
				// is -1, as in a line "];[a]", adds nothing.
				i++;
			}else{
				if(start == -1) {
					start = i;
				}
			}
		}

		// Text after the last boundary, which means the line did not end with an end-token, is
		// still kept so the checks below can report it.
		if(start != -1) {
			tokens.addElement(selectChars(lineArray, start, lineArray.length-1));
		}

		Vector transacctionsSuccesful = new Vector();

		Object[] records = new Object[tokens.size()];
		for (int i = 0; i < records.length; i++) {
			records[i] = tokens.elementAt(i);
			char[] recordToChar = ((char[])records[i]);
			
			// Checks run in this order and only the first failure is reported per token; a failing
			// token is dropped while the others go on.
			if(recordToChar.length < 2) {
				errorSet.addException(
					new SmartException(
						"the transaction {" +
						new String(recordToChar) +
						"} not has start and end id token"));
			}else if(recordToChar[0] != transactionStartToken) {
				errorSet.addException(
					new SmartException(
						"init of the transaction {" +
						new String(recordToChar) +
						"} is diferent to '" +
						transactionStartToken +
						"' character"));
			}else if(recordToChar[recordToChar.length-1] != transactionEndToken) {
				errorSet.addException(
					new SmartException(
						"end of the transaction {" +
						new String(recordToChar) +
						"} is diferent to '" +
						transactionEndToken +
						"' character"));
			}else if(recordToChar.length == 2) {//si sólo tiene el token de inizio y el final
				errorSet.addException(
					new SmartException(
						"transaction {" +
						new String(recordToChar) +
						"} hasn't fields"));
			}else{
				// Indices 1 to length-2 drop the start and end tokens, so "[a,b]" yields "a,b";
				// the length checks above keep this range non-empty.
				transacctionsSuccesful.addElement(selectChars(recordToChar, 1, recordToChar.length-2));
			}
		}

		// Copies the tokens that passed into an array, which is empty, not null, when none passed.
		records = new Object[transacctionsSuccesful.size()];
		for (int i = 0; i < transacctionsSuccesful.size(); i++) {
			records[i] = transacctionsSuccesful.elementAt(i);
		}

		return records;
	}

	/**
	 * True when the chars at index..index+2 are endId, separator, startId, or when data[index] is
	 * endId and is the last char. Near the end of data, fewer than three chars are compared.
	 */
	private static boolean isRecord(char[] data, int index, char separator, char startId, char endId) {
		String id = String.valueOf(data[index]);
				
		if(data.length > index+1) {
			id += data[index+1];
		}
		if(data.length > index+2) {
			id += data[index+2];
		}
		
		if(id.equals((endId + "" + separator + startId))) {
			return true;
		}else if(data[index] == endId) {
			if(data.length == (index+1)) return true;
		}
		
		return false;
	}

	/**
	 * Splits on fieldsSeparator into separators+1 fields; a leading, doubled or trailing separator
	 * gives an empty char[] field, so "a,,b," gives "a", "", "b", "". Null or empty input returns
	 * null.
	 */
	private static Object[] getFields(char[] record, char fieldsSeparator, SmartException errorSet) {
		if(record == null) return null;
		if(record.length == 0) return null;
		
		Vector fields = new Vector();

		int start = -1;
		
		for (int i = 0; i < record.length; i++) {
			if(record[i] == fieldsSeparator) {
				if(start == -1) {
					fields.addElement(new char[0]);
				}else{
					// start is at or before i-1 here, since it was set at an earlier non-separator
					// index.
					fields.addElement(selectChars(record, start, (i-1)));
				}
				start = -1;
			}else{
				if(start == -1) {
					start = i;
				}
			}
		}

		// The last field is added after the loop, empty when the record ends with a separator.
		if(start == -1) {
			fields.addElement(new char[0]);
		}else{
			fields.addElement(selectChars(record, start, record.length-1));
		}

		Object[] fieldsToReturn = new Object[fields.size()];

		for (int i = 0; i < fieldsToReturn.length; i++) {
			fieldsToReturn[i] = fields.elementAt(i);
		}

		return fieldsToReturn;
	}

	private static SmartRecord generateRecord(Object[] fields, SmartException errorSet) {
		SmartRecord record = new SmartRecord();

		if(fields == null) {
			errorSet.addException(
				new BadArgumentException(
						SmartDefragment.class,
						"generateRecord(String[] fields)",
						"fields",
						"fields are null"));
		}
		
		if(fields.length == 0) {
			errorSet.addException(
				new BadArgumentException(
						SmartDefragment.class,
						"generateRecord(String[] fields)",
						"fields",
						"fields are empty"));
		}

		// Each field is built separately, so when SmartField's constructor throws, that field is
		// logged with its text and the rest are still added.
		for (int i = 0; i < fields.length; i++) {
			try{
				record.addField(new SmartField((char[])fields[i]));
			}catch (Exception e) {
				errorSet.addException(
					new SmartException(
						"Cant set field {" +
						new String((char[])fields[i]) +
						"} to record. Error: " +
						e.getMessage()));
			}
		}

		return record;
	}

	/**
	 * Copies buffer[start..end], both ends inclusive, into a new array; start 1 and end 3 on
	 * "[a,b]" give "a,b". Bad indices throw rather than return a partial copy.
	 */
	private static char[] selectChars(char[] buffer, int start, int end) {
		if (start < 0 || start >= buffer.length)
			throw new IndexOutOfBoundsException("invalid start index: "+start+" (size="+buffer.length+")");
		if (end < 0 || end >= buffer.length)
			throw new IndexOutOfBoundsException("invalid end index: "+end+" (size="+buffer.length+")");
		if (end < start)
			throw new IndexOutOfBoundsException("start index ("+start+") is bigger that end index ("+end+")");

		char[] chars = new char[(end-start)+1];

		for (int i = start; i <= end; i++) {
			chars[i-start] = buffer[i];
		}
		
		return chars;
	}


		/**
		 * Same default tokens as compileLine(char[], long), but with the merged single-record
		 * parsing.
		 */
		public static SmartResoult compileLineExceptionLog(char[] sourceLine, long line) {
			return compileLineExceptionLog(sourceLine, line, SmartField.SEPARATOR, SmartRecordSet.SEPARATOR, SmartRecord.TRANSACTION_START_TOKEN, SmartRecord.TRANSACTION_END_TOKEN);
		}

		/**
		 * Matches compileLine up to the transaction split and differs only in building one record
		 * from the fields of every transaction.
		 */
		public static SmartResoult compileLineExceptionLog(char[] sourceLine, long line, char fieldsSeparator, char recordsSeparator, char transactionStartToken, char transactionEndToken) {
			SmartException errorSet = new TransactionBadFormedException(sourceLine == null ? null : new String(sourceLine), line,
						"There was errors in the transaction. Transaction format expected: {" +

						transactionStartToken +
						"FIELD[" +
						fieldsSeparator +
						"FIELD]*" +
						transactionEndToken +

						"[" +
						recordsSeparator +
						transactionStartToken +
						"FIELD[" +
						fieldsSeparator +
						"FIELD]*" +
						transactionEndToken +
						"]*}");

			if (sourceLine == null) {
				errorSet.addException(new SmartException("the line is null", "source line variable to defragment is null"));
			}else{
				if (sourceLine.length == 0) return null;
			}
			
			if (errorSet.size() != 0) {
				return new SmartResoult(errorSet);
			}
			
			SmartRecordSet records = new SmartRecordSet(line);

			Object[] transactions = getRecords(
					sourceLine,
					line,
					recordsSeparator,
					transactionStartToken,
					transactionEndToken,
					errorSet);

			if(transactions == null) {
				errorSet.addException(new SmartException("there are no valid records in transaction"));
				return new SmartResoult(errorSet);
			}
				
			if(transactions.length == 0) {
				errorSet.addException(new SmartException("there are no valid records in transaction"));
				return new SmartResoult(errorSet);
			}

			// all transactions are merged into a single record
			Object[] fields = getFieldsExceptionLog(transactions, fieldsSeparator, errorSet);

			SmartRecord record = null;

			if(fields != null) {
				if(fields.length > 0) {
					record = generateRecord(fields, errorSet);
				}
			}
			// Only one record is added, however many transactions the line had.
			records.addRecord(record);
			
			if(errorSet.size() == 0) {
				return new SmartResoult(records);
			}else{
				if(records.size() == 0) {
					return new SmartResoult(errorSet);
				}else{
					return new SmartResoult(records, errorSet);
				}
			}
		}
		
		/**
		 * Applies the getFields split to each transaction in turn and joins the pieces, so ["a,b",
		 * "c"] gives "a", "b", "c"; a field never spans two transactions.
		 */
		private static Object[] getFieldsExceptionLog(Object[] transacciones, char fieldsSeparator, SmartException errorSet) {
			if(transacciones == null) return null;
			if(transacciones.length == 0) return null;
			
			Vector fields = new Vector();

			int start = -1;
			
			for (int j = 0; j < transacciones.length; j++) {
				char[] record = (char[])transacciones[j];
				for (int i = 0; i < record.length; i++) {
					if(record[i] == fieldsSeparator) {
						if(start == -1) {
							fields.addElement(new char[0]);
						}else{
							fields.addElement(selectChars(record, start, (i-1)));
						}
						start = -1;
					}else{
						if(start == -1) {
							start = i;
						}
					}
				}

				if(start == -1) {
					fields.addElement(new char[0]);
				}else{
					fields.addElement(selectChars(record, start, record.length-1));
				}
				// Resetting start keeps an index into this transaction's array from being used on
				// the next transaction's array.
				start = -1;
			}

			Object[] fieldsToReturn = new Object[fields.size()];

			for (int j = 0; j < fieldsToReturn.length; j++) {
				fieldsToReturn[j] = fields.elementAt(j);
			}

			return fieldsToReturn;
		}
}
