package solnotra.zpe.core;

import solnotra.zpe.interfaces.ZPEObjectNativeMethod;
import solnotra.zpe.interfaces.ZPEPropertyWrapper;
import solnotra.zpe.interfaces.ZPEType;

import java.util.LinkedHashMap;

/**
 * An object: named properties, and native methods written in Java.
 */
public class ZPEObject implements ZPEType, ZPEPropertyWrapper {

    private static final long serialVersionUID = 1L;

    /** The properties of the object, by name. */
    public final LinkedHashMap<String, ZPEVariable> properties = new LinkedHashMap<>();
    /** The native methods of the object, by name. */
    protected final LinkedHashMap<String, ZPEObjectNativeMethod> nativeMethods = new LinkedHashMap<>();
    /** The runtime environment the object lives in. */
    public transient ZPERuntimeEnvironment ownerRuntime;
    /** The object or function that made this object. */
    public transient ZPEPropertyWrapper parent;
    private final String id;

    /**
     * @param env    The runtime environment the object lives in
     * @param parent The owner of the object, or null
     * @param name   The name of the object, used as its id and its definition
     */
    public ZPEObject(ZPERuntimeEnvironment env, ZPEPropertyWrapper parent, String name) {
        this.ownerRuntime = env;
        this.parent = parent;
        this.id = name;
    }

    /**
     * @return The name scripts know the object by
     */
    public String getId() {
        return id;
    }

    /**
     * @return The name of the object's definition
     */
    public String getDefinition() {
        return id;
    }

    /**
     * @return True when the object has a property or a native method of that name
     */
    public boolean hasVariable(String name) {
        return properties.containsKey(name) || nativeMethods.containsKey(name);
    }

    /**
     * @return The value of the property of that name, else the native method of that name, else null
     */
    public Object getVariable(String name) {
        if (properties.containsKey(name)) {
            return properties.get(name).getValue();
        }
        return nativeMethods.get(name);
    }

    @Override
    public String toString() {
        return getDefinition();
    }
}
