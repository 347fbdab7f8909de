package solnotra.zpe.variables;

import solnotra.zpe.core.ZPEVariable;
import solnotra.zpe.exceptions.ZPERuntimeException;
import solnotra.zpe.interfaces.ZPEPropertyWrapper;
import solnotra.zpe.interfaces.ZPEType;
import solnotra.zpe.types.ZPEList;

public class ZPEListVariable extends ZPEVariable {

    private static final long serialVersionUID = -585874420407833921L;

    private ZPEList listValue;

    public ZPEListVariable(String id, ZPEList list, ZPEPropertyWrapper name) throws ZPERuntimeException {

        super(id, list, name);
        listValue = list;

    }

    public ZPEListVariable(String id, ZPEList list, int scopeStk, int executionStk, ZPEPropertyWrapper name, byte type) throws ZPERuntimeException {

        super(id, list, scopeStk, executionStk, name, type);
        listValue = list;

    }

    @Override
    public ZPEType getValue() {
        return listValue;
    }

    @Override
    public void setValue(ZPEType value) {
        this.listValue = ((ZPEList) value);
    }

    @Override
    public byte getAssignedType() {
        return 122;
    }

}
