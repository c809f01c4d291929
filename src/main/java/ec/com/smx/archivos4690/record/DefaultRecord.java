/*
 * Extends Record with one keyPacked flag, read and written through plain accessors.
 */
package ec.com.smx.archivos4690.record;

import ec.com.smx.archivos4690.baseobjects.Record;

public class DefaultRecord extends Record{

    private boolean keyPacked;

	public boolean isKeyPacked() {
		return keyPacked;
	}

	public void setKeyPacked(boolean keyPacked) {
		this.keyPacked = keyPacked;
	}
}
