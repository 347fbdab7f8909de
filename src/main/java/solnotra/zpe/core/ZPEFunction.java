package solnotra.zpe.core;

import solnotra.zpe.exceptions.BreakPointHalt;
import solnotra.zpe.exceptions.ExitHalt;
import solnotra.zpe.exceptions.ZPERuntimeException;
import solnotra.zpe.interfaces.ZPEPropertyWrapper;
import solnotra.zpe.interfaces.ZPEType;
import solnotra.zpe.parser.YASSParser;
import solnotra.zpe.types.Undefined;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A YASS function, and the frame a call of it runs in.
 */
public class ZPEFunction implements ZPEType, ZPEPropertyWrapper {

    private static final long serialVersionUID = 1L;

    /** The variables of the frame, by name. */
    public final HashMap<String, ZPEVariable> variableMap = new HashMap<>();
    private final transient ZPERuntimeEnvironment env;
    private final transient YASSParser.Node body;
    private final ArrayList<String> parameterNames = new ArrayList<>();
    private final HashMap<String, Byte> parameterTypes = new HashMap<>();

    /**
     * Creates the frame a script runs in: it has no parameters and no code.
     */
    public ZPEFunction() {
        this(null, null);
    }

    /**
     * @param env  The environment the function runs in
     * @param body The code of the function
     */
    public ZPEFunction(ZPERuntimeEnvironment env, YASSParser.Node body) {
        this.env = env;
        this.body = body;
    }

    /**
     * @return The names of the parameters, in order
     */
    public ArrayList<String> getParameterNames() {
        return parameterNames;
    }

    /**
     * Declares a parameter with a type byte, or gives a declared one a new type.
     */
    public void addParameter(String name, byte type) throws ZPERuntimeException {
        if (!parameterTypes.containsKey(name)) {
            parameterNames.add(name);
        }
        parameterTypes.put(name, type);
    }

    /**
     * Gives a parameter the value of the next call.
     *
     * @throws ZPERuntimeException when the value is not of the parameter's type
     */
    public void setParameter(String name, ZPEType value) throws ZPERuntimeException {
        YASSParser.store(env, variableMap, name, value, parameterTypes.getOrDefault(name, (byte) 118), this);
    }

    /**
     * Runs the function with the parameters set.
     *
     * @return The value it returns
     */
    public ZPEType run() throws ZPERuntimeException, ExitHalt, BreakPointHalt {
        return call(new ArrayList<>());
    }

    /**
     * Runs the function in a new frame on the call stack, with the parameters set and then the
     * arguments given, in order.
     *
     * @return The value it returns; Undefined when it returns none
     */
    public ZPEType call(List<ZPEType> args) throws ZPERuntimeException, ExitHalt {
        ZPEFunction frame = new ZPEFunction(env, body);
        frame.parameterNames.addAll(parameterNames);
        frame.parameterTypes.putAll(parameterTypes);
        frame.variableMap.putAll(variableMap);
        for (int i = 0; i < args.size() && i < parameterNames.size(); i++) {
            frame.setParameter(parameterNames.get(i), args.get(i));
        }
        env.callStack.push(frame);
        try {
            ZPEType result = body.run(env);
            return result == null ? new Undefined() : result;
        } finally {
            env.callStack.pop();
        }
    }
}
