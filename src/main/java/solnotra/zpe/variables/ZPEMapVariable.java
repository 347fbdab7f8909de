/*
 * Holds a ZPEMap for a named variable in a field that getValue returns and setValue replaces.
 * getAssignedType reports 123 whatever type byte the constructor received.
 */
package solnotra.zpe.variables;

import solnotra.zpe.core.ZPEVariable;
import solnotra.zpe.exceptions.ZPERuntimeException;
import solnotra.zpe.interfaces.ZPEPropertyWrapper;
import solnotra.zpe.interfaces.ZPEType;
import solnotra.zpe.types.ZPEMap;

/**
 *
 * Map variable in ZPE.
 *
 */
public class ZPEMapVariable extends ZPEVariable {

    private static final long serialVersionUID = 5255880642710501246L;

    private ZPEMap assocValue;

    public ZPEMapVariable(String id, ZPEMap map, ZPEPropertyWrapper parent) throws ZPERuntimeException {

        super(id, map, parent);
        // The map is stored by reference, not copied, so later changes to that map show through
        // getValue.
        assocValue = map;

    }

    public ZPEMapVariable(String id, ZPEMap map, int scopeStk, int executionStk, ZPEPropertyWrapper parent, byte type) throws ZPERuntimeException {

        super(id, map, scopeStk, executionStk, parent, type);
        assocValue = map;

    }

    @Override
    public ZPEType getValue() {
        return assocValue;
    }

    @Override
    public void setValue(ZPEType value) {
        // A value that is not a ZPEMap throws ClassCastException here.
        assocValue = ((ZPEMap) value);
    }

    @Override
    public byte getAssignedType() {
        return 123;
    }

}
