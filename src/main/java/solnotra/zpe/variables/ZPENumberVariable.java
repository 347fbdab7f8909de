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

    public ZPENumberVariable(String id, ZPENumber assignedValue, ZPEPropertyWrapper name) throws ZPERuntimeException {

        super(id, assignedValue, name);
        setValue(assignedValue);

    }

    public ZPENumberVariable(String id, ZPENumber assignedValue, int scopeStk, int executionStk, ZPEPropertyWrapper name, byte type) throws ZPERuntimeException {

        super(id, assignedValue, scopeStk, executionStk, name, type);
        setValue(assignedValue);

    }

    @Override
    public ZPEType getValue() {
        if (value == null) {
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
            this.value = new ZPENumber((Number) value);
        }

    }

    @Override
    public byte getAssignedType() {
        return 120;
    }
}
