/*
 * Reports a transaction whose format could not be accepted, keeping the line number and the
 * offending text as the properties "line" and "transaction", with the text wrapped in braces. The
 * constructors form three groups by source: a raw transaction string with an explicit line, a
 * SmartRecordSet that supplies its own line and text, and a SmartRecord with an explicit line.
 * Within each group the overloads differ only in whether a user message and a code reach
 * SmartException. A code of -1 behaves as if none was given.
 */
package ec.com.smx.archivos4690.exceptions;

import ec.com.smx.archivos4690.record.SmartRecord;
import ec.com.smx.archivos4690.recordset.SmartRecordSet;

/**
 * This exception say that the transaction are bad formed.
 * 
 * 
 * 
 */

public class TransactionBadFormedException extends SmartException {

	public TransactionBadFormedException(String transaction, long line, String description) {
		super("The format of the Transaction are bad: "+description);
		setProperty("line", line);
		setProperty("transaction", "{"+transaction+"}");
	}
	
	public TransactionBadFormedException(String transaction, long line, String description, int code) {
		super("The format of the Transaction are bad: "+description, code);
		setProperty("line", line);
		setProperty("transaction", "{"+transaction+"}");
	}
	
	/**
	 * userMsg becomes the text that toUserString shows, while getMessage and toString keep the
	 * description.
	 */
	public TransactionBadFormedException(String transaction, long line, String description, String userMsg) {
		super("The format of the Transaction are bad: "+description, userMsg);
		setProperty("line", line);
		setProperty("transaction", "{"+transaction+"}");
	}
	
	/**
	 * With code 5, toUserString begins "Error 5: " followed by userMsg.
	 */
	public TransactionBadFormedException(String transaction, long line, String description, String userMsg, int code) {
		super("The format of the Transaction are bad: "+description, userMsg, code);
		setProperty("line", line);
		setProperty("transaction", "{"+transaction+"}");
	}
	
	/**
	 * Both the line and the text come from the record set, so records must be non-null or getLine
	 * throws a NullPointerException once the parent is built.
	 */
	public TransactionBadFormedException(SmartRecordSet records, String desciption) {
		super("The format of the Transaction are bad: "+desciption);
		setProperty("line", records.getLine());
		setProperty("transaction", "{"+records.toString(true)+"}");
	}
	
	public TransactionBadFormedException(SmartRecordSet records, String desciption, int code) {
		super("The format of the Transaction are bad: "+desciption, code);
		setProperty("line", records.getLine());
		setProperty("transaction", "{"+records.toString(true)+"}");
	}
	
	public TransactionBadFormedException(SmartRecordSet records, String desciption, String userMsg) {
		super("The format of the Transaction are bad: "+desciption, userMsg);
		setProperty("line", records.getLine());
		setProperty("transaction", "{"+records.toString(true)+"}");
	}
	
	public TransactionBadFormedException(SmartRecordSet records, String desciption, String userMsg, int code) {
		super("The format of the Transaction are bad: "+desciption, userMsg, code);
		setProperty("line", records.getLine());
		setProperty("transaction", "{"+records.toString(true)+"}");
	}
	
	/**
	 * In this group the description sits in braces after "Error:", and the record's own text fills
	 * the transaction property.
	 */
	public TransactionBadFormedException(SmartRecord record, long line, String desciption) {
		super("The format of the Transaction "+" are bad. Error: {"+desciption+"}");
		setProperty("line", line);
		setProperty("transaction", "{"+record.toString(true)+"}");
	}
	
	public TransactionBadFormedException(SmartRecord record, long line, String desciption, int code) {
		super("The format of the Transaction "+" are bad. Error: {"+desciption+"}", code);
		setProperty("line", line);
		setProperty("transaction", "{"+record.toString(true)+"}");
	}
	
	public TransactionBadFormedException(SmartRecord record, long line, String desciption, String userMsg) {
		super("The format of the Transaction "+" are bad. Error: {"+desciption+"}", userMsg);
		setProperty("line", line);
		setProperty("transaction", "{"+record.toString(true)+"}");
	}
	
	public TransactionBadFormedException(SmartRecord record, long line, String desciption, String userMsg, int code) {
		super("The format of the Transaction "+" are bad. Error: {"+desciption+"}", userMsg, code);
		setProperty("line", line);
		setProperty("transaction", "{"+record.toString(true)+"}");
	}
}
