package solnotra.zpe.exceptions;

/**
 * Raised when a program reaches breakpoint(); it ends the run.
 */
public class BreakPointHalt extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * @param message What went wrong
     */
    public BreakPointHalt(String message) {
        super(message);
    }
}
