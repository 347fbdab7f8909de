package solnotra.zpe.types;

import solnotra.zpe.interfaces.ZPEType;

/**
 * The value of an unset variable, a missing map key or a list index out of range.
 */
public class Undefined implements ZPEType {

    private static final long serialVersionUID = 1L;

    @Override
    public boolean equals(Object o) {
        return o instanceof Undefined;
    }

    @Override
    public int hashCode() {
        return 0;
    }

    @Override
    public String toString() {
        return "undefined";
    }
}
