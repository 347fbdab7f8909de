package solnotra.parsers.json;

import solnotra.zpe.interfaces.ZPEType;

/**
 * Turns JSON text into ZPE values.
 */
public class ZenithJSONParser {

    /**
     * @return The ZPE value of the JSON text
     */
    public ZPEType jsonDecode(String text, boolean flag) throws MalformedJSONException {
        throw new UnsupportedOperationException("not yet");
    }
}
