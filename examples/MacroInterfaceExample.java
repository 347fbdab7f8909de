/*
 * Builds a ZPE runtime environment and one structure object, $counter, gives it a numeric property
 * and a native method, and hands both to the macro interface window. The native method reads the
 * property through the parent object it receives, adds its argument, stores a fresh variable under
 * the same key and returns the sum, so the counter's state lives only in the structure's
 * properties map.
 */
import solnotra.generic.BinarySearchTree;
import solnotra.zpe.core.ZPEHelperFunctions;
import solnotra.zpe.core.ZPEObject;
import solnotra.zpe.core.ZPERuntimeEnvironment;
import solnotra.zpe.core.ZPEStructure;
import solnotra.zpe.exceptions.ZPERuntimeException;
import solnotra.zpe.gui.ZPEMacroInterface;
import solnotra.zpe.interfaces.ZPEObjectNativeMethod;
import solnotra.zpe.interfaces.ZPEType;
import solnotra.zpe.types.ZPENumber;

import javax.swing.SwingUtilities;

/**
 * A host application that lets YASS macros work on its own object, $counter: a number property
 * "value" and a native method "increment(amount)" that adds to it and returns the new value.
 */
public class MacroInterfaceExample {

    /**
     * Opens the macro interface over the $counter object.
     */
    public static void main(String[] args) throws ZPERuntimeException {
        ZPERuntimeEnvironment env = new ZPERuntimeEnvironment();
        ZPEStructure counter = new ZPEStructure(env, null, "$counter");
        // The property starts at 0; the increment method later replaces this entry with one built
        // the same way, differing only in the value.
        counter.properties.put("value", ZPEHelperFunctions.createTypedVariable("value", new ZPENumber(0), 0, 0, counter, (byte) 120));
        counter.addNativeMethod("increment", new ZPEObjectNativeMethod() {
            @Override
            public String[] getParameterNames() {
                return new String[]{"amount"};
            }

            @Override
            public ZPEType MainMethod(BinarySearchTree<String, ZPEType> parameters, ZPEObject parent) throws ZPERuntimeException {
                // Reads the current value through the parent the method is called on; value 3 with
                // amount 2 gives 5, which is stored and returned.
                double now = ((ZPENumber) parent.getVariable("value")).currentValue();
                ZPENumber result = new ZPENumber(now + ((ZPENumber) parameters.get("amount")).currentValue());
                parent.properties.put("value", ZPEHelperFunctions.createTypedVariable("value", result, 0, 0, parent, (byte) 120));
                return result;
            }

            @Override
            public int getRequiredPermissionLevel() {
                return 0;
            }

            @Override
            public String getName() {
                return "increment";
            }
        });
        // The window is created on the Swing event thread; main returns as soon as that work is
        // queued.
        SwingUtilities.invokeLater(() -> new ZPEMacroInterface(env, new ZPEObject[]{counter}).setVisible(true));
    }
}
