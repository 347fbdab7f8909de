package solnotra.zpe.core;

import solnotra.zpe.interfaces.ZPEObjectNativeMethod;
import solnotra.zpe.interfaces.ZPEPropertyWrapper;

/**
 * An object built in Java, whose methods are native methods.
 */
public class ZPEStructure extends ZPEObject {

    private static final long serialVersionUID = 1L;

    /**
     * @param env    The runtime environment the object lives in
     * @param parent The owner of the object, or null
     * @param name   The name of the object
     */
    public ZPEStructure(ZPERuntimeEnvironment env, ZPEPropertyWrapper parent, String name) {
        super(env, parent, name);
    }

    /**
     * Adds a method written in Java under a name.
     */
    public void addNativeMethod(String name, ZPEObjectNativeMethod method) {
        nativeMethods.put(name, method);
    }
}
