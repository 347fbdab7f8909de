/*
 * Holds a ZPEObject for a named variable in a field that getValue returns and setValue replaces,
 * and reports the fixed assigned-type code 125.
 */
package solnotra.zpe.variables;

import solnotra.zpe.core.ZPEObject;
import solnotra.zpe.core.ZPEVariable;
import solnotra.zpe.exceptions.ZPERuntimeException;
import solnotra.zpe.interfaces.ZPEPropertyWrapper;
import solnotra.zpe.interfaces.ZPEType;

/**
 * 
 * Object in ZPE
 *
 */
public class ZPEObjectVariable extends ZPEVariable {

    private static final long serialVersionUID = -585874420407833921L;
    private ZPEObject objectValue = null;

    public ZPEObjectVariable(String id, ZPEObject assignedValue, ZPEPropertyWrapper parent) throws ZPERuntimeException {

        super(id, assignedValue, parent);
        // The constructors store the argument without the check setValue applies, so a null object
        // is accepted here.
        objectValue = assignedValue;

    }

    public ZPEObjectVariable(String id, ZPEObject assignedValue, int scopeStk, int executionStk,
            ZPEPropertyWrapper parent, byte type) throws ZPERuntimeException {

        super(id, assignedValue, scopeStk, executionStk, parent, type);
        objectValue = assignedValue;

    }

    @Override
    public ZPEType getValue() {
        return this.objectValue;
    }

    @Override
    public void setValue(ZPEType assignedValue) {
        // The instanceof test also rejects null, so setValue never stores null. Any other type
        // fails with a ClassCastException carrying its own message.
        if (assignedValue instanceof ZPEObject) {
            this.objectValue = (ZPEObject) assignedValue;
        } else {
            throw new ClassCastException("Cannot convert to ZPEObject.");
        }
    }

    @Override
    public byte getAssignedType() {
        return 125;
    }

}
