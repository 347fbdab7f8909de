package solnotra.zpe.exceptions;

/**
 * An error raised while a YASS program runs.
 */
public class ZPERuntimeException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * @param message What went wrong
     */
    public ZPERuntimeException(String message) {
        super(message);
    }
}
