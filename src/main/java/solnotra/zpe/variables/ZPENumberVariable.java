/*
 * Holds a ZPENumber for a named variable, always as its own copy: both constructors go through
 * setValue, which builds a new ZPENumber. Later changes to the caller's object therefore never
 * reach this variable. getValue refuses to hand out a missing value, and the assigned type is
 * fixed at 120.
 */
package solnotra.zpe.variables;

import solnotra.zpe.core.ZPEVariable;
import solnotra.zpe.exceptions.ZPERuntimeException;
import solnotra.zpe.interfaces.ZPEPropertyWrapper;
import solnotra.zpe.interfaces.ZPEType;
import solnotra.zpe.types.ZPENumber;

/** Represents a number in the interpreter.*/
public class ZPENumberVariable extends ZPEVariable {


    private static final long serialVersionUID = -585874420407833921L;

    private ZPENumber value;

    public ZPENumberVariable(String id, ZPENumber assignedValue, ZPEPropertyWrapper parent) throws ZPERuntimeException {

        super(id, assignedValue, parent);
        setValue(assignedValue);

    }

    public ZPENumberVariable(String id, ZPENumber assignedValue, int scopeStk, int executionStk, ZPEPropertyWrapper parent, byte type) throws ZPERuntimeException {

        super(id, assignedValue, scopeStk, executionStk, parent, type);
        setValue(assignedValue);

    }

    @Override
    public ZPEType getValue() {
        if (value == null) {
            // Throws instead of returning null, so callers never receive a null number.
            throw new RuntimeException("ZPENumber is null");
        }

        return this.value;
    }

    /** Sets the value of the number.*/
    @Override
    public void setValue(ZPEType value) {
        if(value instanceof ZPENumber){
            this.value = new ZPENumber(((ZPENumber) value).currentValue());
        }else {
            // A value that is not a ZPENumber must be a java.lang.Number, or this cast throws
            // ClassCastException.
            this.value = new ZPENumber((Number) value);
        }

    }

    @Override
    public byte getAssignedType() {
        return 120;
    }
}
