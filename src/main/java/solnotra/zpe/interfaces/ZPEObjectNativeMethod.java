package solnotra.zpe.interfaces;

import solnotra.generic.BinarySearchTree;
import solnotra.zpe.core.ZPEObject;
import solnotra.zpe.exceptions.ZPERuntimeException;

/**
 * A method of an object that is written in Java rather than in YASS.
 */
public interface ZPEObjectNativeMethod {

    /**
     * The names under which the arguments of a call are handed to {@link #MainMethod}, in order.
     */
    String[] getParameterNames();

    /**
     * Runs the method.
     *
     * @param parameters The arguments, keyed by the names of {@link #getParameterNames()}
     * @param parent     The object the method was called on
     * @return The result of the call
     */
    ZPEType MainMethod(BinarySearchTree<String, ZPEType> parameters, ZPEObject parent) throws ZPERuntimeException;

    /**
     * The permission level a runtime environment needs to call this method.
     */
    int getRequiredPermissionLevel();

    /**
     * The name of the method.
     */
    String getName();
}
