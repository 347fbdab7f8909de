package solnotra.zpe.objects;

import solnotra.HelperFunctions;
import solnotra.zpe.core.ZPE;
import solnotra.zpe.exceptions.ZPERuntimeException;

/**
 * The main Windows Object.
 *
 */
public class WindowsObject {

    /**
     * Creates an instance of the WindowsObject.
     */
    public WindowsObject() throws ZPERuntimeException {
        // Only prints an error; the object is still created on other platforms.
        if (!HelperFunctions.isWindows()) {
            ZPE.printError("Platform is not Windows.");
        }

    }


}
