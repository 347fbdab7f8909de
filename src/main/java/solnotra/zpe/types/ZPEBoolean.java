/*
 * Wraps one boolean as a YASS value, where equality and the hash follow the truth value alone, so
 * any two instances holding true match as map keys, and toString prints true or false.
 */
package solnotra.zpe.types;

import solnotra.zpe.interfaces.ZPEType;

/**
 * A boolean value.
 */
public class ZPEBoolean implements ZPEType {

    private static final long serialVersionUID = 1L;

    private final boolean value;

    /**
     * @param value The truth value
     */
    public ZPEBoolean(boolean value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ZPEBoolean && ((ZPEBoolean) o).value == value;
    }

    @Override
    public int hashCode() {
        return Boolean.hashCode(value);
    }

    @Override
    public String toString() {
        return Boolean.toString(value);
    }
}
