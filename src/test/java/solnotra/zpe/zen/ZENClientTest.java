/*
 * Drives ZENClient against a ZENServer that uses the password secret and serves a srv subfolder.
 * Before each test a fresh server starts on a free port on a daemon thread and System.out is
 * captured; it is restored after the test. One test scripts a console session through a JLine
 * DumbTerminal; the other checks that a wrong password is refused.
 */
package solnotra.zpe.zen;

import org.jline.reader.EndOfFileException;
import org.jline.reader.LineReaderBuilder;
import org.jline.terminal.impl.DumbTerminal;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;
import solnotra.zpe.core.ZPERuntimeEnvironment;
import solnotra.zpe.exceptions.ZENAuthenticationException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.*;

@Timeout(value = 30, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class ZENClientTest {

    @TempDir
    Path dir;
    int port;
    /**
     * Saved when the test instance is built, before start redirects System.out.
     */
    PrintStream stdout = System.out;
    ByteArrayOutputStream out = new ByteArrayOutputStream();

    @BeforeEach
    void start() throws Exception {
        Files.createDirectory(dir.resolve("srv"));
        ZENServer server = new ZENServer(0, "secret", dir.resolve("srv").toFile());
        port = server.getPort();
        Thread t = new Thread(server::serve);
        t.setDaemon(true);
        t.start();
        System.setOut(new PrintStream(out, true));
    }

    @AfterEach
    void restore() {
        System.setOut(stdout);
    }

    @Test
    void passwordSessionRunsCodeAndPutsAndGetsAFile() throws Exception {
        Files.writeString(dir.resolve("local.txt"), "round trip");
        // get is expected to store the file under its server name in the working directory, so the
        // test deletes it afterwards.
        Path got = Path.of("zen-test.txt").toAbsolutePath();
        ZENClient client = new ZENClient("127.0.0.1", "secret", port, new ZPERuntimeEnvironment());
        client.openConnection();
        // Scripted lines: a put of a missing file must report it without ending the session, then
        // code printing 42, a put into srv, a get back and lls.
        String input = "put " + dir.resolve("missing.txt") + "\nprint(6 * 7)\nput " + dir.resolve("local.txt")
                + " zen-test.txt\nget zen-test.txt\nlls\n";
        // Set after openConnection so that maintainConnection reads these lines instead of a real
        // console; the terminal's own output goes to a buffer nobody reads.
        client.reader = LineReaderBuilder.builder().terminal(new DumbTerminal("t", "dumb",
                new ByteArrayInputStream(input.getBytes()), new ByteArrayOutputStream(), null)).build();
        try {
            // Once the lines run out, the reader throws EndOfFileException out of
            // maintainConnection, which is how this session ends.
            assertThrows(EndOfFileException.class, client::maintainConnection);
            assertEquals("round trip", Files.readString(dir.resolve("srv/zen-test.txt")));
            assertEquals("round trip", Files.readString(got));
        } finally {
            Files.deleteIfExists(got);
        }
        String printed = out.toString();
        assertTrue(printed.contains("File " + dir.resolve("missing.txt") + " not found."), printed);
        assertTrue(printed.contains("\n42\n"), printed);
        assertTrue(printed.contains(got + "\n"), printed);
    }

    @Test
    void wrongPasswordIsRefused() {
        ZENClient client = new ZENClient("127.0.0.1", "wrong", port, new ZPERuntimeEnvironment());
        assertThrows(ZENAuthenticationException.class, client::openConnection);
        assertTrue(out.toString().contains("Incorrect password"));
    }
}
