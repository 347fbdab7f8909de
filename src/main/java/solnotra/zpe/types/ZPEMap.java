package solnotra.zpe.types;

import solnotra.zpe.interfaces.ZPEType;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A map of values to values, kept in insertion order and printed as [a => 1].
 */
public class ZPEMap extends LinkedHashMap<ZPEType, ZPEType> implements ZPEType {

    private static final long serialVersionUID = 1L;

    @Override
    public String toString() {
        StringBuilder s = new StringBuilder("[");
        for (Map.Entry<ZPEType, ZPEType> e : entrySet()) {
            if (s.length() > 1) {
                s.append(", ");
            }
            s.append(e.getKey()).append(" => ").append(e.getValue());
        }
        return s.append("]").toString();
    }
}
