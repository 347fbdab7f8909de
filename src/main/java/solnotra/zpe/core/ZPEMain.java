package solnotra.zpe.core;

import solnotra.HelperFunctions;
import solnotra.zpe.exceptions.BreakPointHalt;
import solnotra.zpe.exceptions.CompileException;
import solnotra.zpe.exceptions.ExitHalt;
import solnotra.zpe.interfaces.ZPEType;
import solnotra.zpe.types.ZPEString;
import solnotra.zpe.zen.ZENClient;

import java.io.IOException;
import java.util.HashMap;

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
     * Starts ZPE: `FILE.yas [args]` runs a script with its args as $_ARGS; `-install` installs ZPE;
     * `-zen HOST PORT [PASSWORD]` opens a session with a ZEN server.
     */
    public static void main(String[] args) {
        if (args.length == 0) {
            ZPE.print("Usage: zpe FILE.yas [args] | -install | -zen HOST PORT [PASSWORD]");
        } else if (args[0].equals("-install")) {
            try {
                ZPEHelperFunctions.InstallZPE();
            } catch (IOException e) {
                ZPE.printError(e.getMessage());
            }
        } else if (args[0].equals("-zen")) {
            new ZENClient(args[1], args.length > 3 ? args[3] : null, HelperFunctions.stringToInteger(args[2]), new ZPERuntimeEnvironment()).openPersistentConnection();
        } else {
            ZPEType[] scriptArgs = new ZPEType[args.length - 1];
            for (int i = 1; i < args.length; i++) {
                scriptArgs[i - 1] = new ZPEString(args[i]);
            }
            try {
                ZPEKit.interpret(new ZPERuntimeEnvironment(), HelperFunctions.readFileAsString(args[0]), scriptArgs, false, new HashMap<>(), false);
            } catch (IOException e) {
                ZPE.printError("Cannot read " + args[0]);
            } catch (CompileException e) {
                ZPE.printError(e.getMessage());
            } catch (BreakPointHalt e) {
                ZPE.print(e.getMessage());
            } catch (ExitHalt ignored) {
                // exit() ends the program.
            }
        }
    }
}
