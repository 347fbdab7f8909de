package solnotra.zpe.core;

import solnotra.zpe.editor.CodeEditorView;
import solnotra.zpe.exceptions.CompileException;
import solnotra.zpe.exceptions.ExitHalt;
import solnotra.zpe.exceptions.ZPERuntimeException;
import solnotra.zpe.interfaces.ZPEType;
import solnotra.zpe.parser.YASSParser;
import solnotra.zpe.types.ZPEList;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.swing.text.SimpleAttributeSet;

/**
 * The entry points for running YASS code from Java.
 */
public class ZPEKit {

    /**
     * Runs a script in an environment. The script runs in the bottom frame of the environment's
     * call stack, so later scripts in the same environment see its variables. A runtime error is
     * reported with ZPE.printError and ends the run.
     *
     * @param env  The environment to run in
     * @param code The YASS code
     * @param args The arguments, seen by the script as $_ARGS
     * @param vars Variables the script sees, each under its own name
     * @throws CompileException naming the line of a syntax error
     * @throws ExitHalt         when the script calls exit()
     */
    public static void interpret(ZPERuntimeEnvironment env, String code, ZPEType[] args, boolean a, Map<String, ZPEType> vars, boolean b) throws CompileException, ExitHalt {
        YASSParser.Node program = YASSParser.parse(code);
        if (env.callStack.isEmpty()) {
            env.callStack.push(new ZPEFunction());
        }
        ZPEFunction main = env.callStack.get(0);
        ZPEList list = new ZPEList();
        Collections.addAll(list, args);
        main.variableMap.put("$_ARGS", new ZPEVariable("$_ARGS", list, main));
        for (Map.Entry<String, ZPEType> v : vars.entrySet()) {
            main.variableMap.put(v.getKey(), new ZPEVariable(v.getKey(), v.getValue(), main));
        }
        try {
            program.run(env);
        } catch (ZPERuntimeException e) {
            ZPE.printError(e.getMessage());
        }
    }

    /**
     * @return True when the code parses
     * @throws CompileException naming the line of a syntax error
     */
    public static boolean validateCode(String code) throws CompileException {
        YASSParser.parse(code);
        return true;
    }

    /**
     * @return A new map of the YASS keywords to their editor style
     */
    public static HashMap<String, SimpleAttributeSet> getKeywordSet() {
        HashMap<String, SimpleAttributeSet> keywords = new HashMap<>();
        for (String k : "if else while function return new true false mixed string number boolean list map object".split(" ")) {
            keywords.put(k, CodeEditorView.DEFAULT_KEYWORD);
        }
        return keywords;
    }
}
