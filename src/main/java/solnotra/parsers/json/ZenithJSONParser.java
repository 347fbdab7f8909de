/*
 * Parses JSON text in strict mode with the org.json tokener and converts the result, recursively,
 * into ZPE values: objects become maps keyed by strings, arrays become lists, and numbers,
 * booleans and strings become their ZPE counterparts.
 */
package solnotra.parsers.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONParserConfiguration;
import org.json.JSONTokener;

import solnotra.zpe.interfaces.ZPEType;
import solnotra.zpe.types.Undefined;
import solnotra.zpe.types.ZPEBoolean;
import solnotra.zpe.types.ZPEList;
import solnotra.zpe.types.ZPEMap;
import solnotra.zpe.types.ZPENumber;
import solnotra.zpe.types.ZPEString;

/**
 * Turns JSON text into ZPE values.
 */
public class ZenithJSONParser {

    /**
     * @param text The JSON text
     * @param flag Accepted for the callers; it has no effect
     * @return The ZPE value of the JSON text
     * @throws MalformedJSONException When the text is not valid JSON
     */
    public ZPEType jsonDecode(String text, boolean flag) throws MalformedJSONException {
        try {
            JSONTokener tokener = new JSONTokener(text, new JSONParserConfiguration().withStrictMode(true));
            Object value = tokener.nextValue();
            // nextClean skips whitespace and returns 0 only at the end of input, so "[1] x" is
            // rejected while "[1]  " is accepted.
            if (tokener.nextClean() != 0) {
                throw new MalformedJSONException("Unexpected text after the JSON value");
            }
            return toZPE(value);
        } catch (JSONException e) {
            // Tokener errors are rethrown with their message as the one checked exception callers
            // handle.
            throw new MalformedJSONException(e.getMessage());
        }
    }

    private static ZPEType toZPE(Object value) {
        if (value instanceof JSONObject) {
            ZPEMap map = new ZPEMap();
            JSONObject object = (JSONObject) value;
            for (String key : object.keySet()) {
                // Values are converted depth-first, so nested objects and arrays become nested ZPE
                // maps and lists.
                map.put(new ZPEString(key), toZPE(object.get(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            ZPEList list = new ZPEList();
            for (Object item : (JSONArray) value) {
                list.add(toZPE(item));
            }
            return list;
        }
        if (value instanceof Number) {
            return new ZPENumber((Number) value);
        }
        if (value instanceof Boolean) {
            return new ZPEBoolean((Boolean) value);
        }
        if (value instanceof String) {
            return new ZPEString((String) value);
        }
        // Anything else, such as JSON null (JSONObject.NULL), becomes Undefined.
        return new Undefined();
    }
}
