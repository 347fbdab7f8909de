package solnotra.zpe.zen;

import solnotra.zpe.interfaces.ZPEType;

import java.util.HashMap;
import java.util.Map;

/**
 * Renders web pages with embedded YASS blocks.
 */
public class ZENWebParser {

    /**
     * @param level The permission level pages run at
     */
    public ZENWebParser(int level) {
    }

    /**
     * @return The page with each YASS block replaced by what it printed
     */
    public String parse(String page, Map<String, ZPEType> variables) throws Exception {
        throw new UnsupportedOperationException("not yet");
    }

    /**
     * @return The headers the page set
     */
    public HashMap<String, String> getHeaders() {
        throw new UnsupportedOperationException("not yet");
    }
}
