package solnotra.parsers.json;

/**
 * Raised when text is not valid JSON.
 */
public class MalformedJSONException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * @param message What is wrong with the text
     */
    public MalformedJSONException(String message) {
        super(message);
    }
}
