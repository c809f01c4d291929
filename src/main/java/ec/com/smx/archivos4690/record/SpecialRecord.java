/*
 * Extends Record with a keyValue string and a keyPacked flag, both kept as plain fields that are
 * read and set through accessors with no checks.
 */
package ec.com.smx.archivos4690.record;

import ec.com.smx.archivos4690.baseobjects.Record;

public class SpecialRecord extends Record {

    private String keyValue;
    private boolean keyPacked;

	public boolean isKeyPacked() {
		return keyPacked;
	}

	public String getKeyValue() {
		return keyValue;
	}

	public void setKeyPacked(boolean keyPacked) {
		this.keyPacked = keyPacked;
	}

	public void setKeyValue(String keyValue) {
		this.keyValue = keyValue;
	}
}
