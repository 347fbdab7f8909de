package solnotra.zpe.exceptions;

/**
 * Raised when a value is not of the type that was asked for.
 */
public class IncorrectDataTypeException extends ZPERuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * @param message What went wrong
     */
    public IncorrectDataTypeException(String message) {
        super(message);
    }
}
