package solnotra.zpe.core;

import solnotra.zpe.exceptions.CompileException;
import solnotra.zpe.exceptions.ExitHalt;
import solnotra.zpe.interfaces.ZPEType;

import java.util.HashMap;
import java.util.Map;

import javax.swing.text.SimpleAttributeSet;

/**
 * The entry points for running YASS code from Java.
 */
public class ZPEKit {

    /**
     * Runs a script in an environment.
     *
     * @param env  The environment to run in
     * @param code The YASS code
     * @param args The arguments, seen by the script as $_ARGS
     * @param vars Variables the script sees, each under its own name
     */
    public static void interpret(ZPERuntimeEnvironment env, String code, ZPEType[] args, boolean a, Map<String, ZPEType> vars, boolean b) throws CompileException, ExitHalt {
        throw new UnsupportedOperationException("not yet");
    }

    /**
     * @return True when the code parses
     * @throws CompileException naming the line of a syntax error
     */
    public static boolean validateCode(String code) throws CompileException {
        throw new UnsupportedOperationException("not yet");
    }

    /**
     * @return A new map of the YASS keywords to their editor style
     */
    public static HashMap<String, SimpleAttributeSet> getKeywordSet() {
        throw new UnsupportedOperationException("not yet");
    }
}
