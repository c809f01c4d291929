/*
 * Holds the outcome of an operation as a record set paired with an exception that collects its
 * errors, either of which may be null. Callers read each side through its getter and can replace
 * it later through the matching setter.
 */
package ec.com.smx.archivos4690.result;

import ec.com.smx.archivos4690.exceptions.SmartException;
import ec.com.smx.archivos4690.recordset.SmartRecordSet;

import java.io.Serializable;

/**
 * <b>SmartResoult</b> es una clase que contiene
 * objetos de tipo <tt>SmartRecordSet</tt> y
 * <tt>SmartException</tt>.
 */

public class SmartResoult implements Serializable{
    private SmartException exception;
    private SmartRecordSet resoult;

    public SmartResoult() {
    }

    public SmartResoult(SmartRecordSet resoult) {
        this.resoult = resoult;
    }

    public SmartResoult(SmartException exception) {
        this.exception = exception;
    }

    public SmartResoult(SmartRecordSet resoult, SmartException exception) {
        // Delegates to the record-set constructor, then stores the exception, so both sides are
        // set together.
        this(resoult);
        this.exception = exception;
    }
    
    public SmartException getErrors() {
        return this.exception;
    }

    public SmartRecordSet getResoultSet() {
        return this.resoult;
    }
    
    public void setError(SmartException exc) {
        this.exception = exc;
    }

    public void setResoulSet(SmartRecordSet resoutlSet) {
        this.resoult = resoutlSet;
    }
}
