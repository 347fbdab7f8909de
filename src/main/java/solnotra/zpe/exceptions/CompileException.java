package solnotra.zpe.exceptions;

/**
 * Raised when YASS code cannot be parsed.
 */
public class CompileException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * @param message What went wrong
     */
    public CompileException(String message) {
        super(message);
    }
}
