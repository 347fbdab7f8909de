package solnotra.parsers.csv;

import java.util.HashMap;

/**
 * The symbol table ZenithCSVParser gives the parsing engine: a comma is 11, a line end 12.
 */
public class ZenithCSVParserByteCodes extends HashMap<String, Byte> {

    private static final long serialVersionUID = 1L;

    /**
     * Creates the CSV symbol table.
     */
    public ZenithCSVParserByteCodes() {
        put(",", (byte) 11);
        put("\n", (byte) 12);
        put("\r\n", (byte) 12);
    }
}
