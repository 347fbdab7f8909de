/*
 * Holds a ZPEBoolean for a named variable in its own field, which getValue reads and setValue
 * replaces. It always reports the assigned-type code 121, whatever value or type byte the
 * constructor received.
 */
package solnotra.zpe.variables;

import solnotra.zpe.core.ZPEVariable;
import solnotra.zpe.exceptions.ZPERuntimeException;
import solnotra.zpe.interfaces.ZPEPropertyWrapper;
import solnotra.zpe.interfaces.ZPEType;
import solnotra.zpe.types.ZPEBoolean;

/**
 * 
 * Boolean variable as stored for each boolean value in the program.
 * 
 */
public class ZPEBooleanVariable extends ZPEVariable {

    private static final long serialVersionUID = -585874420407833921L;

    private ZPEBoolean boolValue = new ZPEBoolean(false);

    public ZPEBooleanVariable(String id, ZPEBoolean boolValue, ZPEPropertyWrapper parent) throws ZPERuntimeException {

        super(id, boolValue, parent);
        // This assignment replaces the false default set by the field initializer, so a null
        // argument leaves the field null.
        this.boolValue = boolValue;

    }

    public ZPEBooleanVariable(String id, ZPEBoolean boolValue, int scopeStk, int executionStk, ZPEPropertyWrapper parent, byte type) throws ZPERuntimeException {

        super(id, boolValue, scopeStk, executionStk, parent, type);
        this.boolValue = boolValue;

    }

    @Override
    public ZPEBoolean getValue() {
        return boolValue;
    }

    @Override
    public void setValue(ZPEType value) {
        // The cast throws ClassCastException for any value that is not a ZPEBoolean; null passes
        // the cast and is stored.
        this.boolValue = ((ZPEBoolean) value);
    }

    @Override
    public byte getAssignedType() {
        return 121;
    }

}
