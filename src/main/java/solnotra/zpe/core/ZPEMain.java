package solnotra.zpe.core;

import solnotra.zpe.exceptions.BreakPointHalt;

/**
 * The start of the ZPE program.
 */
public class ZPEMain {

    /**
     * Ends the running program at a breakpoint, listing the variables in scope.
     */
    public static void ThrowBreakPointException(ZPERuntimeEnvironment env) {
        StringBuilder s = new StringBuilder("Breakpoint reached.");
        for (ZPEHelperFunctions.VariableInformation v : ZPEHelperFunctions.listAllVariables(env).values()) {
            s.append(System.lineSeparator()).append(v.name).append(" = ").append(v.value.getValue());
        }
        throw new BreakPointHalt(s.toString());
    }

    /**
     * Starts ZPE.
     */
    public static void main(String[] args) {
        throw new UnsupportedOperationException("not yet");
    }
}
