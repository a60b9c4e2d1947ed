package jp.co.velralio.advop.remotecontrolservice.webapi.common.json;

/**
 * A value could not be encoded to JSON.
 */
public class EncodedException extends Exception {
    /**
     * Fixed serial version; change it only when the serialized form changes.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The encoder's failure is kept as the cause.
     */
    public EncodedException(Throwable cause) {
        super(cause);
    }
}
