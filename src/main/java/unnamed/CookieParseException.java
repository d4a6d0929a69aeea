package unnamed;

import cz.msebera.android.httpclient.ProtocolException;

/**
 * Cookie解析异常.
 */
public class CookieParseException extends ProtocolException {

    /**
     * Keep this value fixed so serialized instances stay compatible.
     */
    private static final long serialVersionUID = -2143571074341228994L;

    /**
     * Creates a CookieParseException with a <tt>null</tt> detail message.
     */
    public CookieParseException() {
        super();
    }

    /**
     * Creates a CookieParseException with the specified detail message.
     *
     * @param message The exception detail message
     */
    public CookieParseException(final String message) {
        super(message);
    }

    /**
     * Creates a new CookieParseException with a specified message string and
     * throwable as a nested exception.
     *
     * @param message   The exception detail message
     * @param cause     exception cause
     */
    public CookieParseException(final String message, final Throwable cause) {
        // Keeps the cause so the underlying failure remains available in stack traces.
        super(message, cause);
    }

}
