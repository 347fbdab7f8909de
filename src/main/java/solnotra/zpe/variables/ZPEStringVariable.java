/*
 * Holds a ZPEString for a named variable in a field that getValue returns and setValue replaces.
 * It reports the fixed assigned-type code 119 regardless of the type byte passed to the
 * constructor.
 */
package solnotra.zpe.variables;

import solnotra.zpe.core.ZPEVariable;
import solnotra.zpe.exceptions.ZPERuntimeException;
import solnotra.zpe.interfaces.ZPEPropertyWrapper;
import solnotra.zpe.interfaces.ZPEType;
import solnotra.zpe.types.ZPEString;

public class ZPEStringVariable extends ZPEVariable {


    private static final long serialVersionUID = -585874420407833921L;

    private ZPEString strvalue = null;

    public ZPEStringVariable(String id, ZPEString assignedValue, ZPEPropertyWrapper parent) throws ZPERuntimeException {

        super(id, assignedValue, parent);
        strvalue = assignedValue;

    }

    public ZPEStringVariable(String id, ZPEString assignedValue, int scopeStk, int executionStk,
            ZPEPropertyWrapper parent, byte type) throws ZPERuntimeException {

        super(id, assignedValue, scopeStk, executionStk, parent, type);
        strvalue = assignedValue;

    }

    @Override
    public ZPEType getValue() {
        return this.strvalue;
    }

    @Override
    public void setValue(ZPEType value) {
        // The cast throws ClassCastException for values that are not strings; null is stored as it
        // is, and getValue then returns null.
        this.strvalue = ((ZPEString) value);
    }

    @Override
    public byte getAssignedType() {
        return 119;
    }

}
