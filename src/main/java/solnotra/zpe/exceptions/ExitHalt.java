package solnotra.zpe.exceptions;

/**
 * Raised when a program calls exit(); it ends the run.
 */
public class ExitHalt extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * @param message What went wrong
     */
    public ExitHalt(String message) {
        super(message);
    }
}
