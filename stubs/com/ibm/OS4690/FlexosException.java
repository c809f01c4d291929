/*
 * Stand-in for com.ibm.OS4690.FlexosException of the 4690 operating system's Java API (a store
 * controller's system, not served): an operating-system error with its return code.
 */
package com.ibm.OS4690;

public class FlexosException extends Exception {

	private final int returnCode;

	public FlexosException(String message, int returnCode) {
		super(message);
		this.returnCode = returnCode;
	}

	public int getReturnCode() {
		return returnCode;
	}
}
