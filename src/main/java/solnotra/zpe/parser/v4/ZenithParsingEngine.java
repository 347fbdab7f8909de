package solnotra.zpe.parser.v4;

import java.util.Map;

/**
 * Splits text into symbols from a symbol table.
 */
public class ZenithParsingEngine {

    /**
     * @param text    The text to read
     * @param flag    (meaning given by the interpreter)
     * @param symbols The symbol table: symbol text to symbol number
     */
    public ZenithParsingEngine(String text, boolean flag, Map<String, Byte> symbols) {
        throw new UnsupportedOperationException("not yet");
    }

    /** Moves to the next symbol. */
    public void getNextSymbol() {
        throw new UnsupportedOperationException("not yet");
    }

    /** @return The number of the current symbol; -2 at the end */
    public int getCurrentSymbol() {
        throw new UnsupportedOperationException("not yet");
    }

    /** @return The text of the current symbol */
    public String getCurrentWord() {
        throw new UnsupportedOperationException("not yet");
    }
}
