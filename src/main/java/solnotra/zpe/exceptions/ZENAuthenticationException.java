package solnotra.zpe.exceptions;

/**
 * Raised when a ZEN server refuses the password.
 */
public class ZENAuthenticationException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * @param message What went wrong
     */
    public ZENAuthenticationException(String message) {
        super(message);
    }
}
