package solnotra.zpe.core;

import java.io.PrintStream;
import java.util.HashMap;
import java.util.Stack;

/**
 * The state of one running YASS program.
 */
public class ZPERuntimeEnvironment {

    /** The frames of the running functions; the program itself runs in the bottom one. */
    public final Stack<ZPEFunction> callStack = new Stack<>();
    /** Native methods that need a higher level than this are refused. */
    public int permissionLevel;
    /** Where print writes; null means System.out. */
    public PrintStream output = null;
    /** The headers set by header(name, value), for a page being rendered. */
    public final HashMap<String, String> headers = new HashMap<>();

    /**
     * Creates an environment that allows every permission level.
     */
    public ZPERuntimeEnvironment() {
        this(Integer.MAX_VALUE);
    }

    /**
     * Creates an environment that allows native methods up to a permission level.
     */
    public ZPERuntimeEnvironment(int permissionLevel) {
        this.permissionLevel = permissionLevel;
    }
}
