/*
 * Checked base exception whose four constructors mirror those of Exception and keep no other
 * state; catching it also catches ActorsException and the exceptions built on that.
 */
package ec.com.smx.archivos4690.exceptions;

/**
 * Exception base para los servicios.
 * 
 * 
 */
public class ActorsServicesException extends Exception {

    public ActorsServicesException(String msg) {
        super(msg);
    }

    public ActorsServicesException() {
        super();

    }

    public ActorsServicesException(String message, Throwable cause) {
        super(message, cause);

    }

    public ActorsServicesException(Throwable cause) {
        super(cause);

    }

}
