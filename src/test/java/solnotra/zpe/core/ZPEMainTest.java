/*
 * Runs ZPEMain.main as a command-line launch would. The helper writes the script to t.yas in a
 * temporary directory and passes its path as the first argument, followed by the script arguments.
 * It captures System.out and System.err and restores both in a finally block. Results come back as
 * a two-item array, printed text first and error text second.
 */
package solnotra.zpe.core;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.*;

class ZPEMainTest {

    /** Runs ZPEMain with a script file and args; returns what it printed and its errors. */
    private String[] main(Path dir, String code, String... args) throws Exception {
        Path file = dir.resolve("t.yas");
        Files.writeString(file, code);
        String[] all = new String[args.length + 1];
        all[0] = file.toString();
        System.arraycopy(args, 0, all, 1, args.length);
        ByteArrayOutputStream out = new ByteArrayOutputStream(), err = new ByteArrayOutputStream();
        PrintStream oldOut = System.out, oldErr = System.err;
        System.setOut(new PrintStream(out, true));
        System.setErr(new PrintStream(err, true));
        try {
            ZPEMain.main(all);
        } finally {
            System.setOut(oldOut);
            System.setErr(oldErr);
        }
        return new String[]{out.toString().replace(System.lineSeparator(), "\n"), err.toString()};
    }

    @Test
    void runsAFileWithItsArgs(@TempDir Path dir) throws Exception {
        assertEquals("Hello Ann and Bo\n", main(dir, "print(\"Hello \" + $_ARGS[0] + \" and \" + $_ARGS[1])", "Ann", "Bo")[0]);
    }

    @Test
    void reportsASyntaxErrorWithItsLine(@TempDir Path dir) throws Exception {
        String[] result = main(dir, "print(1)\nprint(2))\nprint(3)");
        // The syntax error is found before anything runs, so print(1) produces no output.
        assertEquals("", result[0]);
        assertTrue(result[1].contains("Syntax error on line 2"), result[1]);
    }
}
