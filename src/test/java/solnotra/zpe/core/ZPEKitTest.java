/*
 * Exercises the interpreter entry points of ZPEKit by running small scripts and checking what they
 * print or throw. Each run goes through the private run helper. It points the environment's output
 * at one buffer and swaps System.err for another, so tests can assert on printed text and on error
 * messages alike. Both buffers belong to the test instance, so within one test method they
 * accumulate over successive runs, and several assertions depend on that. Native methods built by
 * the method helper are attached to ZPEStructure objects to check property access, method calls
 * and the permission check.
 */
package solnotra.zpe.core;

import org.junit.jupiter.api.Test;
import solnotra.generic.BinarySearchTree;
import solnotra.zpe.exceptions.BreakPointHalt;
import solnotra.zpe.exceptions.CompileException;
import solnotra.zpe.exceptions.ExitHalt;
import solnotra.zpe.interfaces.ZPEObjectNativeMethod;
import solnotra.zpe.interfaces.ZPEType;
import solnotra.zpe.objects.SocketObject;
import solnotra.zpe.objects.ZENClientObject;
import solnotra.zpe.types.ZPENumber;
import solnotra.zpe.types.ZPEString;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class ZPEKitTest {

    /**
     * JUnit Jupiter makes a fresh instance per test method by default, so text piles up only
     * across the runs within one test.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final ByteArrayOutputStream err = new ByteArrayOutputStream();

    /** Runs code in env with its output and its errors captured. */
    private String run(ZPERuntimeEnvironment env, String code, Map<String, ZPEType> vars, ZPEType... args) throws Exception {
        // Autoflush is on, so each print reaches the buffer at once.
        env.output = new PrintStream(out, true);
        // System.err is swapped only around the interpret call and restored in the finally block,
        // so a halt or compile exception thrown out of interpret still puts it back.
        PrintStream oldErr = System.err;
        System.setErr(new PrintStream(err, true));
        try {
            ZPEKit.interpret(env, code, args, false, vars, false);
        } finally {
            System.setErr(oldErr);
        }
        // Platform line separators are turned into \n so expected strings read the same on every
        // platform.
        return out.toString().replace(System.lineSeparator(), "\n");
    }

    private String run(String code) throws Exception {
        return run(new ZPERuntimeEnvironment(), code, new HashMap<>());
    }

    @Test
    void interpretRunsAScript() throws Exception {
        String code = "// greets\n"
                + "$greet = function(string $who, number $times) {\n"
                + "    $i = 0; $s = \"\"\n"
                + "    while ($i < $times) {\n"
                + "        $s = $s + $hello + \" \" + $who + \"!\"\n"
                + "        $i = $i + 1\n"
                + "    }\n"
                + "    $calls = $calls + 1\n"
                + "    return $s\n"
                + "}\n"
                + "number $n = 2; $calls = 0\n"
                + "$list = [1, 2.5, \"x\"]\n"
                + "$map = [\"a\" => 1, \"b\" => [3, 4]]\n"
                + "$map[\"c\"] = $list[1] * 2\n"
                + "print($greet($_ARGS[0], $n))\n"
                + "if ($map[\"b\"][1] == 4) {\n    print($map)\n} else {\n    print(\"no\")\n}\n"
                + "print($list)";
        Map<String, ZPEType> vars = new HashMap<>();
        vars.put("$hello", new ZPEString("Hi"));
        ZPERuntimeEnvironment env = new ZPERuntimeEnvironment();
        // With $hello bound to "Hi" and $_ARGS[0] to "Ann", $greet loops twice. $map["c"] is
        // $list[1] * 2, that is 2.5 * 2 = 5.
        assertEquals("Hi Ann!Hi Ann!\n[a => 1, b => [3, 4], c => 5]\n[1, 2.5, x]\n",
                run(env, code, vars, new ZPEString("Ann")));
        // A later script in the same environment sees the variables of the first, and the
        // function's assignment reached the variable of the bottom frame.
        assertEquals("Hi Ann!Hi Ann!\n[a => 1, b => [3, 4], c => 5]\n[1, 2.5, x]\n3\n",
                run(env, "print($n + $calls)", new HashMap<>()));
    }

    @Test
    void precedenceAndTextJoining() throws Exception {
        // Worked: 3 ^ 2 = 9, 2 * 9 = 18, plus 1 gives 19. -2 ^ 2 prints 4, so unary minus binds
        // before ^. 9 - 7 % 4 = 9 - 3 = 6. Joining goes left to right, so "a" + 1 + 2 is a12 but 1
        // + 2 + "a" is 3a.
        assertEquals("19\n4\n6\n2.5\ntrue\ntrue\nfalse\na12\n3a\n",
                run("print(1 + 2 * 3 ^ 2)\nprint(-2 ^ 2)\nprint((1 + 2) * 3 - 7 % 4)\nprint(10 / 4)\n"
                        + "print(1 < 2 == true)\nprint(1 || 0 && 0)\nprint(!1 && 1)\n"
                        + "print(\"a\" + 1 + 2)\nprint(1 + 2 + \"a\")"));
    }

    @Test
    void unsetVariablesMissingKeysAndIndexesOutOfRangeReadUndefined() throws Exception {
        // Index 1 on a one-item list and index -1 both read undefined rather than raising an
        // error.
        assertEquals("undefined\nundefined\nundefined\nundefined\n",
                run("print($nope)\nprint([\"a\" => 1][\"b\"])\nprint([1][1])\nprint([1][-1])"));
    }

    @Test
    void runtimeErrorsEndTheRunAndNameTheirLine() throws Exception {
        assertEquals("before\n", run("print(\"before\")\nnumber $n = 1\n$n = \"x\"\nprint(\"after\")"));
        assertTrue(err.toString().contains("line 3: Type mismatch: $n is declared number but was given a string"), err.toString());
        run("$f = function(number $a) {\n    return $a\n}\n$f(\"x\")");
        assertTrue(err.toString().contains("line 4: Type mismatch: $a"), err.toString());
        run("$x = 1\n\nprint([1] - 1)");
        assertTrue(err.toString().contains("line 3: Type mismatch: cannot use - on list and number"), err.toString());
        run("print(\"x\")\n$x->y = 1");
        assertTrue(err.toString().contains("line 2:"), err.toString());
        // Holds everything printed across the four runs: only "before" and "x" got out before
        // their errors.
        assertEquals("before\nx\n", out.toString().replace(System.lineSeparator(), "\n"));
    }

    @Test
    void exitAndBreakpointEndTheRun() throws Exception {
        assertThrows(ExitHalt.class, () -> run("print(1)\nexit()\nprint(2)"));
        assertEquals("1" + System.lineSeparator(), out.toString());
        ZPERuntimeEnvironment env = new ZPERuntimeEnvironment();
        BreakPointHalt halt = assertThrows(BreakPointHalt.class, () ->
                run(env, "$a = 1\n$f = function($b) {\n    $c = $a + $b\n    breakpoint()\n}\n$f(5)", new HashMap<>()));
        assertTrue(halt.getMessage().contains("$a = 1") && halt.getMessage().contains("$b = 5")
                && halt.getMessage().contains("$c = 6"), halt.getMessage());
        // After the halt the environment is left with a single frame on its call stack.
        assertEquals(1, env.callStack.size());
    }

    @Test
    void validateCodeAndSyntaxErrors() throws Exception {
        assertTrue(ZPEKit.validateCode("if ($a) {\n  $b = [1,\n  2]\n}\nelse {\n}\nif (1) { }\nwhile (0) { }"));
        CompileException e = assertThrows(CompileException.class, () -> ZPEKit.validateCode("print(1)\n// c\n$x = 1 +* 2"));
        assertTrue(e.getMessage().contains("line 3"), e.getMessage());
        assertThrows(CompileException.class, () -> run("print(1)\nprint(2) print(3)"));
        // The compile error is raised before any statement runs, so not even print(1) reaches out.
        assertEquals("", out.toString());
    }

    /** A native method that adds 100 to its argument n and needs a permission level. */
    private static ZPEObjectNativeMethod method(String name, int level) {
        return new ZPEObjectNativeMethod() {
            public String[] getParameterNames() {
                return new String[]{"n"};
            }

            public ZPEType MainMethod(BinarySearchTree<String, ZPEType> parameters, ZPEObject parent) {
                return new ZPENumber(((ZPENumber) parameters.get("n")).currentValue() + 100);
            }

            public int getRequiredPermissionLevel() {
                return level;
            }

            public String getName() {
                return name;
            }
        };
    }

    @Test
    void objectsPropertiesMethodsAndNew() throws Exception {
        // The constructor argument is the level that native method permissions are checked
        // against, as the last test shows. Level 3 lets the level-3 add run.
        ZPERuntimeEnvironment env = new ZPERuntimeEnvironment(3);
        ZPEStructure counter = new ZPEStructure(env, null, "$counter");
        counter.properties.put("value", ZPEHelperFunctions.createTypedVariable("value", new ZPENumber(1), 0, 0, counter, (byte) 120));
        counter.addNativeMethod("add", method("add", 3));
        Map<String, ZPEType> vars = new HashMap<>();
        vars.put("$counter", counter);
        // A loopback listener on a free port gives the ZENClient constructor something to reach.
        // The thread sends one line and then blocks on read, so the connection stays open until
        // the peer ends it.
        try (ServerSocket server = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                try (Socket s = server.accept()) {
                    new PrintWriter(s.getOutputStream(), true).println("svr:ready");
                    s.getInputStream().read();
                } catch (Exception ignored) {
                }
            }).start();
            // value goes from 1 to 6, add(1) gives 101, and the script-defined _beautify returns
            // "C" + 6.
            assertEquals("101\nC6\n", run(env, "$counter->value = $counter->value + 5\nprint($counter->add(1))\n"
                    + "$counter->_beautify = function() {\n    return \"C\" + $counter->value\n}\n"
                    + "print($counter->_beautify())\n"
                    + "$s = new Socket()\n$z = new ZENClient(\"127.0.0.1\", " + server.getLocalPort() + ")", vars));
        }
        // beautify, called outside the script, picks up the _beautify that the script stored on
        // the object.
        assertEquals("C6", ZPEHelperFunctions.beautify(counter, 0));
        // Variables assigned at script top level live in the bottom frame, index 0.
        assertInstanceOf(SocketObject.class, env.callStack.get(0).variableMap.get("$s").getValue());
        assertInstanceOf(ZENClientObject.class, env.callStack.get(0).variableMap.get("$z").getValue());
    }

    @Test
    void nativeMethodsAboveThePermissionLevelAreRefused() throws Exception {
        ZPEStructure o = new ZPEStructure(null, null, "$o");
        o.addNativeMethod("low", method("low", 2));
        o.addNativeMethod("high", method("high", 3));
        Map<String, ZPEType> vars = new HashMap<>();
        vars.put("$o", o);
        assertEquals("102\n", run(new ZPERuntimeEnvironment(2), "print($o->low(2))\nprint($o->high(2))\nprint(3)", vars));
        assertTrue(err.toString().contains("line 2: Permission denied: high"), err.toString());
    }
}
