/*
 * Stand-in for com.ibm.OS4690.InvalidParameterException of the 4690 operating system's Java API
 * (not served): a call whose arguments the file cannot take, such as a record of the wrong length.
 */
package com.ibm.OS4690;

public class InvalidParameterException extends Exception {

	public InvalidParameterException(String message) {
		super(message);
	}
}
