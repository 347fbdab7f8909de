/*
 * Holds a ZPEList for a named variable in a field that getValue returns and setValue replaces. It
 * always reports the assigned-type code 122, independent of the type byte passed to the
 * constructor.
 */
package solnotra.zpe.variables;

import solnotra.zpe.core.ZPEVariable;
import solnotra.zpe.exceptions.ZPERuntimeException;
import solnotra.zpe.interfaces.ZPEPropertyWrapper;
import solnotra.zpe.interfaces.ZPEType;
import solnotra.zpe.types.ZPEList;

public class ZPEListVariable extends ZPEVariable {

    private static final long serialVersionUID = -585874420407833921L;

    private ZPEList listValue;

    public ZPEListVariable(String id, ZPEList list, ZPEPropertyWrapper parent) throws ZPERuntimeException {

        super(id, list, parent);
        listValue = list;

    }

    public ZPEListVariable(String id, ZPEList list, int scopeStk, int executionStk, ZPEPropertyWrapper parent, byte type) throws ZPERuntimeException {

        super(id, list, scopeStk, executionStk, parent, type);
        listValue = list;

    }

    @Override
    public ZPEType getValue() {
        return listValue;
    }

    @Override
    public void setValue(ZPEType value) {
        // Only ZPEList values are accepted; anything else makes the cast throw ClassCastException
        // before the field changes.
        this.listValue = ((ZPEList) value);
    }

    @Override
    public byte getAssignedType() {
        return 122;
    }

}
