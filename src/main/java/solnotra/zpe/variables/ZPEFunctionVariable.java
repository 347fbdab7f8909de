/*
 * Holds a ZPEFunction for a named variable in its own field, which getValue returns and setValue
 * replaces. It reports YASSByteCodes.FUNCTION as its assigned type regardless of the type byte
 * given to the constructor.
 */
package solnotra.zpe.variables;

import solnotra.zpe.core.ZPEFunction;
import solnotra.zpe.core.ZPEVariable;
import solnotra.zpe.exceptions.ZPERuntimeException;
import solnotra.zpe.interfaces.ZPEPropertyWrapper;
import solnotra.zpe.interfaces.ZPEType;
import solnotra.zpe.parser.v4.YASSByteCodes;

public class ZPEFunctionVariable extends ZPEVariable {

    private static final long serialVersionUID = -585874420407833921L;

    private ZPEFunction functionValue = null;

    public ZPEFunctionVariable(String id, ZPEFunction function, ZPEPropertyWrapper parent) throws ZPERuntimeException {

        super(id, function, parent);
        functionValue = function;

    }

    public ZPEFunctionVariable(String id, ZPEFunction function, int scopeStk, int executionStk, ZPEPropertyWrapper parent, byte type) throws ZPERuntimeException {

        super(id, function, scopeStk, executionStk, parent, type);
        functionValue = function;

    }

    @Override
    public ZPEType getValue() {
        return functionValue;
    }

    @Override
    public void setValue(ZPEType value) {
        // The cast throws ClassCastException for any value that is not a function; null passes the
        // cast and is stored.
        this.functionValue = ((ZPEFunction) value);
    }

    @Override
    public byte getAssignedType() {
        return YASSByteCodes.FUNCTION;
    }

}
