package solnotra.zpe.core;

import solnotra.zpe.exceptions.BreakPointHalt;
import solnotra.zpe.exceptions.ExitHalt;
import solnotra.zpe.exceptions.ZPERuntimeException;
import solnotra.zpe.interfaces.ZPEPropertyWrapper;
import solnotra.zpe.interfaces.ZPEType;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A YASS function, and the frame a call of it runs in.
 */
public class ZPEFunction implements ZPEType, ZPEPropertyWrapper {

    private static final long serialVersionUID = 1L;

    /** The variables of the frame, by name. */
    public final HashMap<String, ZPEVariable> variableMap = new HashMap<>();

    /**
     * @return The names of the parameters, in order
     */
    public ArrayList<String> getParameterNames() {
        throw new UnsupportedOperationException("not yet");
    }

    /**
     * Declares a parameter with a type byte.
     */
    public void addParameter(String name, byte type) throws ZPERuntimeException {
        throw new UnsupportedOperationException("not yet");
    }

    /**
     * Gives a parameter the value of the next call.
     */
    public void setParameter(String name, ZPEType value) throws ZPERuntimeException {
        throw new UnsupportedOperationException("not yet");
    }

    /**
     * Runs the function with the parameters set.
     *
     * @return The value it returns
     */
    public ZPEType run() throws ZPERuntimeException, ExitHalt, BreakPointHalt {
        throw new UnsupportedOperationException("not yet");
    }
}
