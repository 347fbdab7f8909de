/*
 * Parses YASS source into a tree of closures and runs it. The constructor tokenizes the whole text
 * up front into three parallel lists, and a recursive-descent parser walks them with a single
 * cursor, p. Each parse method returns a Node lambda that captures its sub-nodes, so parsing
 * happens once and running is a chain of run(env) calls. At run time, variables live in the frames
 * of env.callStack: reads and plain assignments use the top frame, falling back to the bottom one.
 * postfix() leaves its assignment target in the last* fields, which assignment() must read before
 * any further parsing overwrites them.
 */
package solnotra.zpe.parser;

import solnotra.generic.BinarySearchTree;
import solnotra.zpe.core.ZPEFunction;
import solnotra.zpe.core.ZPEHelperFunctions;
import solnotra.zpe.core.ZPEObject;
import solnotra.zpe.core.ZPERuntimeEnvironment;
import solnotra.zpe.core.ZPEVariable;
import solnotra.zpe.exceptions.CompileException;
import solnotra.zpe.exceptions.ExitHalt;
import solnotra.zpe.exceptions.IncorrectDataTypeException;
import solnotra.zpe.exceptions.ZPERuntimeException;
import solnotra.zpe.interfaces.ZPEObjectNativeMethod;
import solnotra.zpe.interfaces.ZPEPropertyWrapper;
import solnotra.zpe.interfaces.ZPEType;
import solnotra.zpe.objects.SocketObject;
import solnotra.zpe.objects.ZENClientObject;
import solnotra.zpe.parser.v4.YASSByteCodes;
import solnotra.zpe.parser.v4.ZenithParsingEngine;
import solnotra.zpe.types.Undefined;
import solnotra.zpe.types.ZPEBoolean;
import solnotra.zpe.types.ZPEList;
import solnotra.zpe.types.ZPEMap;
import solnotra.zpe.types.ZPENumber;
import solnotra.zpe.types.ZPEString;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import static solnotra.zpe.parser.v4.YASSByteCodes.*;

/**
 * Parses YASS code into a tree of nodes that run in a runtime environment.
 */
public class YASSParser {

    /**
     * A piece of parsed code. An expression gives its value; a statement gives null, or the value
     * of the return statement that ended it.
     */
    public interface Node {
        /**
         * Runs the code in an environment, in the frame on top of its call stack.
         */
        ZPEType run(ZPERuntimeEnvironment env) throws ZPERuntimeException, ExitHalt;
    }

    /** A runtime error whose message already names its line. */
    private static class LineError extends ZPERuntimeException {
        private static final long serialVersionUID = 1L;

        /**
         * statement() rethrows this type unchanged, so an error inside a nested block keeps the
         * line of the innermost statement instead of being renamed by each enclosing one.
         */
        LineError(String message) {
            super(message);
        }
    }

    /** The built-in functions and the number of arguments each takes. */
    private static final Map<String, Integer> BUILT_INS = Map.of("print", 1, "header", 2, "exit", 0, "breakpoint", 0);

    /**
     * Entry i of symbols, words and lines describes the same token, and p indexes all three at
     * once.
     */
    private final ArrayList<Integer> symbols = new ArrayList<>();
    private final ArrayList<String> words = new ArrayList<>();
    private final ArrayList<Integer> lines = new ArrayList<>();
    private int p;
    /**
     * Written at the end of every postfix() call: kind 0 is not assignable, such as a call; 1 is a
     * plain variable lastName; 2 is lastBase[lastKey]; 3 is property lastName of lastBase. Because
     * they are written after any nested parsing, they describe the outermost target.
     */
    private int lastKind;
    private Node lastBase;
    private Node lastKey;
    private String lastName;

    private YASSParser(String code) {
        ZenithParsingEngine engine = new ZenithParsingEngine(code, true, new YASSByteCodes());
        // Line ends inside ( ) and [ ] do not end a statement, so lists and calls may span lines.
        Stack<Integer> open = new Stack<>();
        // The end test comes after the add, so the -2 symbol is stored too and gives the parser a
        // final token to stop on.
        do {
            engine.getNextSymbol();
            int s = engine.getCurrentSymbol();
            // BLOCK_OPEN is pushed as well, so a newline directly inside a { } block still ends
            // statements, even when that block sits inside parentheses, as with a function literal
            // passed as an argument.
            if (s == OPEN || s == LIST_OPEN || s == BLOCK_OPEN) {
                open.push(s);
            } else if ((s == CLOSE || s == LIST_CLOSE || s == BLOCK_CLOSE) && !open.isEmpty()) {
                open.pop();
            } else if (s == END && engine.getCurrentWord().equals("\n") && !open.isEmpty() && open.peek() != BLOCK_OPEN) {
                continue;
            }
            symbols.add(s);
            words.add(engine.getCurrentWord());
            lines.add(engine.getCurrentLine());
        } while (engine.getCurrentSymbol() != -2);
    }

    /**
     * Parses a whole script.
     *
     * @throws CompileException naming the line of a syntax error
     */
    public static Node parse(String code) throws CompileException {
        // Parses until the -2 end symbol, which is never consumed.
        return new YASSParser(code).statements(-2);
    }

    /**
     * Makes a variable in a map of variables with createTypedVariable, after checking its value
     * against its type.
     *
     * @throws IncorrectDataTypeException when the value is not of the type
     */
    public static void store(ZPERuntimeEnvironment env, Map<String, ZPEVariable> map, String name, ZPEType value, byte type, ZPEPropertyWrapper parent) throws ZPERuntimeException {
        // The type is checked before the put, so on a mismatch the map is left unchanged.
        if (!ZPEHelperFunctions.checkType(value, type)) {
            throw new IncorrectDataTypeException("Type mismatch: " + name + " is declared " + ZPEHelperFunctions.typeByteToString(type)
                    + " but was given a " + ZPEHelperFunctions.getTypeString(value));
        }
        // Scope is 0, and the stack level is the index of the top frame, for example 0 while the
        // program runs outside any function.
        map.put(name, ZPEHelperFunctions.createTypedVariable(name, value, 0, env.callStack.size() - 1, parent, type));
    }

    private int symbol() {
        return symbols.get(p);
    }

    private String word() {
        return words.get(p);
    }

    private CompileException error() {
        // For instance, a newline token is reported as "unexpected end of line", and the -2 token
        // as "unexpected end of code".
        String found = symbol() == -2 ? "end of code" : word().equals("\n") ? "end of line" : "'" + word() + "'";
        return new CompileException("Syntax error on line " + lines.get(p) + ": unexpected " + found);
    }

    private void expect(int s) throws CompileException {
        if (symbol() != s) {
            throw error();
        }
        // Advances only on a match, so a failed expect leaves p on the offending token for the
        // error message.
        p++;
    }

    private Node statements(int closer) throws CompileException {
        ArrayList<Node> list = new ArrayList<>();
        while (true) {
            // Blank lines and repeated separators are skipped before each statement.
            while (symbol() == END) {
                p++;
            }
            // The closer is left unconsumed; block() steps past it, while -2 is never passed.
            if (symbol() == closer) {
                break;
            }
            list.add(statement());
            // Two statements on one line, with nothing between them, fail here.
            if (symbol() != END && symbol() != closer) {
                throw error();
            }
        }
        return env -> {
            for (Node n : list) {
                ZPEType r = n.run(env);
                // A non-null result comes only from a return statement, directly or through if and
                // while, so it stops the sequence and carries the value out through every
                // enclosing block.
                if (r != null) {
                    return r;
                }
            }
            return null;
        };
    }

    private Node block() throws CompileException {
        expect(BLOCK_OPEN);
        Node b = statements(BLOCK_CLOSE);
        p++;
        return b;
    }

    private Node statement() throws CompileException {
        // Recorded before parsing, so runtime errors name the line where the statement starts.
        int line = lines.get(p);
        int s = symbol();
        Node st;
        if (s == IF) {
            p++;
            Node c = paren(), then = block();
            // Newlines are skipped to look for an else on a later line; if there is none, p goes
            // back so the END is still there to end the statement, as statements() requires.
            int q = p;
            while (symbol() == END) {
                p++;
            }
            Node otherwise = null;
            if (symbol() == ELSE) {
                p++;
                otherwise = block();
            } else {
                p = q;
            }
            Node e = otherwise;
            // e is a final copy of otherwise for the lambda; the chosen branch's result passes
            // through, so a return inside either branch propagates.
            st = env -> ZPEHelperFunctions.ToBoolean(c.run(env)) ? then.run(env) : e == null ? null : e.run(env);
        } else if (s == WHILE) {
            p++;
            Node c = paren(), body = block();
            st = env -> {
                while (ZPEHelperFunctions.ToBoolean(c.run(env))) {
                    ZPEType r = body.run(env);
                    // A return inside the body leaves the loop and hands its value up.
                    if (r != null) {
                        return r;
                    }
                }
                return null;
            };
        } else if (s == RETURN) {
            p++;
            // The expression itself is the statement, so its value is the non-null result that
            // ends the enclosing statement lists.
            st = expression();
        } else if (ZPEHelperFunctions.isTypeByte((byte) s) && words.get(p + 1).startsWith("$")) {
            String name = words.get(p + 1);
            p += 2;
            expect(ASSIGN);
            Node e = expression();
            st = env -> {
                // Declarations always go into the top frame, even when the bottom frame already
                // has that name, unlike plain assignment.
                store(env, env.callStack.peek().variableMap, name, e.run(env), (byte) s, env.callStack.peek());
                return null;
            };
        } else {
            // A statement starting with a $word is parsed as a postfix first, so the assignment
            // target is known; if no ASSIGN follows, binary(1, left) continues the expression with
            // it as the first operand, as in $a + 1.
            Node left = s == -1 && word().startsWith("$") ? postfix() : null;
            if (left != null && symbol() == ASSIGN) {
                st = assignment();
            } else {
                Node e = left == null ? expression() : binary(1, left);
                st = env -> {
                    e.run(env);
                    return null;
                };
            }
        }
        // A ZPERuntimeException is rewrapped with this statement's line; ExitHalt is not a
        // ZPERuntimeException, so it passes through unchanged.
        return env -> {
            try {
                return st.run(env);
            } catch (LineError e) {
                throw e;
            } catch (ZPERuntimeException e) {
                throw new LineError("Runtime error on line " + line + ": " + e.getMessage());
            }
        };
    }

    /** Parses the value of `target = e` for the target the last postfix() parsed. */
    private Node assignment() throws CompileException {
        // Copied before expression() runs, because parsing the right-hand side calls postfix()
        // again and overwrites the fields.
        Node base = lastBase, key = lastKey;
        String name = lastName;
        int kind = lastKind;
        // For example $f() = 1 fails here, with p still on the ASSIGN token, so the message names
        // the '='.
        if (kind == 0) {
            throw error();
        }
        p++;
        Node e = expression();
        if (kind == 1) {
            return env -> {
                ZPEType value = e.run(env);
                ZPEFunction frame = env.callStack.peek();
                // The top frame is used if it has the name, otherwise the bottom frame if that has
                // it, otherwise a new variable is made in the top frame; inside a function, $g = 1
                // therefore updates a program-level $g.
                if (!frame.variableMap.containsKey(name) && env.callStack.get(0).variableMap.containsKey(name)) {
                    frame = env.callStack.get(0);
                }
                ZPEVariable old = frame.variableMap.get(name);
                // An existing variable keeps its declared type, so a typed variable rejects a
                // value of another type; a new variable is mixed (118).
                store(env, frame.variableMap, name, value, old == null ? 118 : old.getAssignedType(), frame);
                return null;
            };
        } else if (kind == 2) {
            return env -> {
                // Evaluated in source order: base, then key, then the new value.
                ZPEType b = base.run(env), k = key.run(env), value = e.run(env);
                // Maps accept any key. Lists take only an in-range number, and the index is
                // truncated by the int cast, so 1.7 writes slot 1; a list never grows here.
                if (b instanceof ZPEMap) {
                    ((ZPEMap) b).put(k, value);
                } else if (b instanceof ZPEList && k instanceof ZPENumber && inRange((ZPEList) b, k)) {
                    ((ZPEList) b).set((int) ((ZPENumber) k).currentValue(), value);
                } else {
                    throw new ZPERuntimeException("Cannot set [" + k + "] of a value of type " + ZPEHelperFunctions.getTypeString(b));
                }
                return null;
            };
        }
        // The base is evaluated before the value, and object() raises an error when the base is
        // not an object.
        return env -> {
            ZPEObject o = object(base.run(env));
            ZPEVariable old = o.properties.get(name);
            store(env, o.properties, name, e.run(env), old == null ? 118 : old.getAssignedType(), o);
            return null;
        };
    }

    private Node paren() throws CompileException {
        expect(OPEN);
        Node e = expression();
        expect(CLOSE);
        return e;
    }

    private ArrayList<Node> arguments() throws CompileException {
        expect(OPEN);
        ArrayList<Node> list = new ArrayList<>();
        // An empty list is allowed, and commas are required only between arguments.
        while (symbol() != CLOSE) {
            if (!list.isEmpty()) {
                expect(COMMA);
            }
            list.add(expression());
        }
        p++;
        return list;
    }

    private Node expression() throws CompileException {
        return binary(1, unary());
    }

    private static int precedence(int s) {
        // Higher numbers bind tighter; 0 marks a non-operator and stops the binary() loop.
        return s == OR ? 1 : s == AND ? 2 : ZPEHelperFunctions.isComparatorSymbolByte(s) ? 3 : s == PLUS || s == MINUS ? 4
                : s == TIMES || s == DIVIDE || s == MODULO ? 5 : s == POWER ? 6 : 0;
    }

    /**
     * Precedence climbing. The right operand is parsed with min one above the operator's level, so
     * equal levels group to the left: 1 - 2 - 3 gives (1 - 2) - 3 = -4, and three POWER operands
     * group as (a POWER b) POWER c. In 1 + 2 * 3, TIMES at level 5 meets min 5, so the result is 1
     * + 6 = 7.
     */
    private Node binary(int min, Node left) throws CompileException {
        while (precedence(symbol()) >= min) {
            int op = symbol();
            String text = word();
            p++;
            Node l = left, r = binary(precedence(op) + 1, unary());
            // The right operand is passed unevaluated so operate() can skip it for AND and OR.
            left = env -> operate(op, text, l.run(env), r, env);
        }
        return left;
    }

    private Node unary() throws CompileException {
        // Unary operators bind tighter than every binary one, so minus 2 POWER 2 is (0 - 2) POWER
        // 2 = 4.
        if (symbol() == NOT || symbol() == MINUS) {
            int op = symbol();
            p++;
            Node e = unary();
            ZPENumber zero = new ZPENumber(0);
            // Negation is 0 - e through operate(), so a non-number gets the same type error as
            // subtraction; zero is made once at parse time and shared by every run.
            return env -> op == NOT ? new ZPEBoolean(!ZPEHelperFunctions.ToBoolean(e.run(env))) : operate(MINUS, "-", zero, e, env);
        }
        return postfix();
    }

    private Node postfix() throws CompileException {
        // Only a bare $word starts out assignable; each suffix below sets kind again, so $a[0].b
        // ends as kind 3 with base $a[0] and name b.
        int kind = symbol() == -1 && word().startsWith("$") ? 1 : 0;
        String name = word();
        // name is read before primary() consumes the token.
        Node n = primary(), base = null, key = null;
        while (true) {
            Node b = n;
            if (symbol() == LIST_OPEN) {
                p++;
                Node k = expression();
                expect(LIST_CLOSE);
                n = env -> index(b.run(env), k.run(env));
                kind = 2;
                base = b;
                key = k;
            } else if (symbol() == MEMBER) {
                p++;
                String m = word();
                // The member name must be a -1 symbol.
                expect(-1);
                if (symbol() == OPEN) {
                    ArrayList<Node> a = arguments();
                    n = env -> method(env, object(b.run(env)), m, values(env, a));
                    kind = 0;
                } else {
                    n = env -> {
                        // A missing member yields null, and that or any other non-ZPEType value
                        // becomes Undefined.
                        Object v = object(b.run(env)).getVariable(m);
                        return v instanceof ZPEType ? (ZPEType) v : new Undefined();
                    };
                    kind = 3;
                    base = b;
                    name = m;
                }
            } else if (symbol() == OPEN) {
                ArrayList<Node> a = arguments();
                // The callee is evaluated before its arguments.
                n = env -> function(b.run(env)).call(values(env, a));
                kind = 0;
            } else {
                break;
            }
        }
        lastKind = kind;
        lastBase = base;
        lastKey = key;
        lastName = name;
        return n;
    }

    private Node primary() throws CompileException {
        int s = symbol();
        String w = word();
        // The token is consumed first; the fall-through path steps back so the error names this
        // token.
        p++;
        if (s == STRING) {
            ZPEString v = new ZPEString(w);
            // The same ZPEString instance is returned on every run.
            return env -> v;
        } else if (s == TRUE || s == FALSE) {
            ZPEBoolean v = new ZPEBoolean(s == TRUE);
            return env -> v;
        } else if (s == OPEN) {
            Node e = expression();
            expect(CLOSE);
            return e;
        } else if (s == LIST_OPEN) {
            return listOrMap();
        } else if (s == FUNCTION) {
            return function();
        } else if (s == NEW && symbol() == -1) {
            p++;
            String name = words.get(p - 1);
            ArrayList<Node> a = arguments();
            return env -> construct(env, name, values(env, a));
        } else if (s == -1 && w.startsWith("$")) {
            return env -> lookup(env, w);
        } else if (s == -1 && w.matches("\\d+(\\.\\d+)?")) {
            ZPENumber v = new ZPENumber(Double.parseDouble(w));
            return env -> v;
        } else if (s == -1 && symbol() == OPEN && BUILT_INS.containsKey(w)) {
            int line = lines.get(p - 1);
            ArrayList<Node> a = arguments();
            if (a.size() != BUILT_INS.get(w)) {
                throw new CompileException("Syntax error on line " + line + ": " + w + " takes " + BUILT_INS.get(w) + " arguments");
            }
            return env -> builtIn(env, w, values(env, a));
        }
        p--;
        throw error();
    }

    private Node listOrMap() throws CompileException {
        ArrayList<Node> keys = new ArrayList<>(), values = new ArrayList<>();
        while (symbol() != LIST_CLOSE) {
            if (!values.isEmpty()) {
                expect(COMMA);
            }
            Node v = expression();
            // Once an element has had a key, every later one must have a PAIR too.
            if (symbol() == PAIR || !keys.isEmpty()) {
                expect(PAIR);
                keys.add(v);
                v = expression();
            }
            values.add(v);
        }
        // Consumes LIST_CLOSE; primary() already consumed LIST_OPEN. An empty [] becomes an empty
        // list.
        p++;
        if (keys.isEmpty()) {
            return env -> {
                // A new list or map is built on every run, so a literal inside a loop gives a
                // fresh value each time.
                ZPEList list = new ZPEList();
                for (Node v : values) {
                    list.add(v.run(env));
                }
                return list;
            };
        }
        return env -> {
            ZPEMap map = new ZPEMap();
            for (int i = 0; i < keys.size(); i++) {
                map.put(keys.get(i).run(env), values.get(i).run(env));
            }
            return map;
        };
    }

    private Node function() throws CompileException {
        expect(OPEN);
        ArrayList<String> names = new ArrayList<>();
        ArrayList<Byte> types = new ArrayList<>();
        while (symbol() != CLOSE) {
            if (!names.isEmpty()) {
                expect(COMMA);
            }
            // An optional type symbol before a parameter is consumed here; without one the
            // parameter is mixed (118).
            byte type = ZPEHelperFunctions.isTypeByte((byte) symbol()) ? (byte) symbols.get(p++).intValue() : 118;
            if (!word().startsWith("$")) {
                throw error();
            }
            names.add(word());
            types.add(type);
            expect(-1);
        }
        p++;
        // The body is parsed once and shared; each run wraps it in a new ZPEFunction bound to env.
        Node body = block();
        return env -> {
            ZPEFunction f = new ZPEFunction(env, body);
            for (int i = 0; i < names.size(); i++) {
                f.addParameter(names.get(i), types.get(i));
            }
            return f;
        };
    }

    private static List<ZPEType> values(ZPERuntimeEnvironment env, List<Node> nodes) throws ZPERuntimeException, ExitHalt {
        // Arguments are evaluated left to right before the call happens.
        ArrayList<ZPEType> list = new ArrayList<>();
        for (Node n : nodes) {
            list.add(n.run(env));
        }
        return list;
    }

    /** Reads a variable from the current frame, then from the bottom one; Undefined when unset. */
    private static ZPEType lookup(ZPERuntimeEnvironment env, String name) {
        // Frames between the top and the bottom are not searched, so a function cannot read its
        // caller's variables unless the caller is the program itself.
        ZPEVariable v = env.callStack.peek().variableMap.getOrDefault(name, env.callStack.get(0).variableMap.get(name));
        return v == null ? new Undefined() : v.getValue();
    }

    private static boolean inRange(ZPEList list, ZPEType k) {
        double i = ((ZPENumber) k).currentValue();
        // The test is done on the double, so 2.5 passes for a list of size 3, and callers then
        // truncate it to 2.
        return i >= 0 && i < list.size();
    }

    private static ZPEType index(ZPEType b, ZPEType k) throws ZPERuntimeException {
        if (b instanceof ZPEMap) {
            // Reads never fail for maps or for out-of-range list indexes; they give Undefined. Any
            // other pairing of value and key is an error.
            return ((ZPEMap) b).getOrDefault(k, new Undefined());
        } else if (b instanceof ZPEList && k instanceof ZPENumber) {
            return inRange((ZPEList) b, k) ? ((ZPEList) b).get((int) ((ZPENumber) k).currentValue()) : new Undefined();
        }
        throw new ZPERuntimeException("Cannot read [" + k + "] of a value of type " + ZPEHelperFunctions.getTypeString(b));
    }

    private static ZPEObject object(ZPEType v) throws ZPERuntimeException {
        if (!(v instanceof ZPEObject)) {
            throw new ZPERuntimeException("A value of type " + ZPEHelperFunctions.getTypeString(v) + " has no members");
        }
        return (ZPEObject) v;
    }

    private static ZPEFunction function(ZPEType v) throws ZPERuntimeException {
        if (!(v instanceof ZPEFunction)) {
            throw new ZPERuntimeException("A value of type " + ZPEHelperFunctions.getTypeString(v) + " cannot be called");
        }
        return (ZPEFunction) v;
    }

    /** Calls a method of an object: a property holding a function, or a native method. */
    private static ZPEType method(ZPERuntimeEnvironment env, ZPEObject o, String name, List<ZPEType> args) throws ZPERuntimeException, ExitHalt {
        Object m = o.getVariable(name);
        if (m instanceof ZPEObjectNativeMethod) {
            ZPEObjectNativeMethod method = (ZPEObjectNativeMethod) m;
            // The permission check comes before any argument handling, so a refused call does no
            // work.
            if (method.getRequiredPermissionLevel() > env.permissionLevel) {
                throw new ZPERuntimeException("Permission denied: " + name + " needs permission level " + method.getRequiredPermissionLevel());
            }
            BinarySearchTree<String, ZPEType> parameters = new BinarySearchTree<>();
            String[] names = method.getParameterNames();
            // Arguments are matched to names by position; extra arguments are dropped, and names
            // without an argument are left out of the tree.
            for (int i = 0; i < names.length && i < args.size(); i++) {
                parameters.put(names[i], args.get(i));
            }
            return method.MainMethod(parameters, o);
        }
        // Otherwise the member must hold a ZPEFunction; a missing one becomes Undefined and gives
        // "cannot be called".
        return function(m instanceof ZPEType ? (ZPEType) m : new Undefined()).call(args);
    }

    /** Makes an object for `new Name(args)`; when it has _construct, its result is the value. */
    private static ZPEType construct(ZPERuntimeEnvironment env, String name, List<ZPEType> args) throws ZPERuntimeException, ExitHalt {
        ZPEObject o;
        // The new object's parent is the frame on top of the call stack.
        if (name.equals("Socket")) {
            o = new SocketObject(env, env.callStack.peek());
        } else if (name.equals("ZENClient")) {
            o = new ZENClientObject(env, env.callStack.peek());
        } else {
            throw new ZPERuntimeException("Unknown object " + name);
        }
        // When _construct exists, its result replaces the object as the value of the new
        // expression.
        return o.hasVariable("_construct") ? method(env, o, "_construct", args) : o;
    }

    private static ZPEType builtIn(ZPERuntimeEnvironment env, String name, List<ZPEType> args) throws ExitHalt {
        // The arity was checked at parse time, so indexes 0 and 1 exist; print and header both
        // return Undefined.
        if (name.equals("print")) {
            (env.output == null ? System.out : env.output).println(args.get(0));
        } else if (name.equals("header")) {
            env.headers.put(args.get(0).toString(), args.get(1).toString());
        } else if (name.equals("exit")) {
            throw new ExitHalt("exit() was called");
        } else {
            // Only breakpoint reaches this branch, since BUILT_INS holds just four names.
            ZPEHelperFunctions.throwBreakPointException(env);
        }
        return new Undefined();
    }

    private static ZPEType operate(int op, String text, ZPEType a, Node right, ZPERuntimeEnvironment env) throws ZPERuntimeException, ExitHalt {
        if (op == AND || op == OR) {
            boolean x = ZPEHelperFunctions.ToBoolean(a);
            // Short-circuits: the right side runs only when the left does not settle the result.
            return new ZPEBoolean(op == AND ? x && ZPEHelperFunctions.ToBoolean(right.run(env)) : x || ZPEHelperFunctions.ToBoolean(right.run(env)));
        }
        ZPEType b = right.run(env);
        if (op == EQUAL || op == NOT_EQUAL) {
            // Equality uses the values' equals, so it is tried on any pair of types without a type
            // error.
            return new ZPEBoolean(a.equals(b) == (op == EQUAL));
        } else if (op == PLUS && (a instanceof ZPEString || b instanceof ZPEString)) {
            // Concatenation happens when either side is a string, using the other side's toString.
            return new ZPEString(a.toString() + b);
        } else if (!(a instanceof ZPENumber && b instanceof ZPENumber)) {
            throw new ZPERuntimeException("Type mismatch: cannot use " + text + " on " + ZPEHelperFunctions.getTypeString(a)
                    + " and " + ZPEHelperFunctions.getTypeString(b));
        }
        double x = ((ZPENumber) a).currentValue(), y = ((ZPENumber) b).currentValue();
        switch (op) {
            case LESS: return new ZPEBoolean(x < y);
            case GREATER: return new ZPEBoolean(x > y);
            case LESS_EQUAL: return new ZPEBoolean(x <= y);
            case GREATER_EQUAL: return new ZPEBoolean(x >= y);
            case PLUS: return new ZPENumber(x + y);
            case MINUS: return new ZPENumber(x - y);
            case TIMES: return new ZPENumber(x * y);
            // Division and remainder follow double arithmetic: 1 / 0 gives Infinity, 0 / 0 gives
            // NaN, and -7 % 3 is -1.
            case DIVIDE: return new ZPENumber(x / y);
            case MODULO: return new ZPENumber(x % y);
            // POWER falls through to this default.
            default: return new ZPENumber(Math.pow(x, y));
        }
    }
}
