package solnotra.zpe.core;

import solnotra.zpe.interfaces.ZPEPropertyWrapper;
import solnotra.zpe.interfaces.ZPEType;

import java.io.Serializable;

/**
 * A variable of the mixed type (118): it holds any value. The typed variables extend it.
 */
public class ZPEVariable implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The name of the variable. */
    public String id;
    /** The value the variable was made with. */
    public ZPEType value;
    /** The scope of the variable; properties with scope 1 are private. */
    public int scope;
    /** The execution stack level the variable was made at. */
    public int executionStack;
    /** The object or function that owns the variable. */
    public ZPEPropertyWrapper parent;
    /** The type byte the variable was declared with. */
    public byte type;

    /**
     * Creates a variable of the mixed type.
     */
    public ZPEVariable(String id, ZPEType value, ZPEPropertyWrapper parent) {
        this(id, value, 0, 0, parent, (byte) 118);
    }

    /**
     * Creates a variable with its scope, execution stack level and declared type.
     */
    public ZPEVariable(String id, ZPEType value, int scope, int executionStack, ZPEPropertyWrapper parent, byte type) {
        this.id = id;
        this.value = value;
        this.scope = scope;
        this.executionStack = executionStack;
        this.parent = parent;
        this.type = type;
    }

    /**
     * @return The current value
     */
    public ZPEType getValue() {
        return value;
    }

    /**
     * @param value The new value
     */
    public void setValue(ZPEType value) {
        this.value = value;
    }

    /**
     * @return The type byte of the variable: 118 for mixed
     */
    public byte getAssignedType() {
        return 118;
    }
}
