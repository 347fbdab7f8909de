/*
 * Runs a ZENClient script against a password-less ZENServer that serves a temporary folder. It
 * checks the session's replies in captured System.out and the script's own print output in the
 * list SocketObjectTest.run returns.
 */
package solnotra.zpe.objects;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;
import solnotra.zpe.zen.ZENServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

@Timeout(value = 30, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class ZENClientObjectTest {

    @TempDir
    Path dir;

    @Test
    void scriptRunsCodeListsAndChangesFolderOnTheServer() throws Exception {
        Files.createDirectory(dir.resolve("sub"));
        Files.writeString(dir.resolve("a.txt"), "");
        Files.writeString(dir.resolve("sub/b.txt"), "");
        // Port 0 takes any free port, which getPort reads back for the script.
        ZENServer server = new ZENServer(0, null, dir.toFile());
        Thread t = new Thread(server::serve);
        // Daemon, because serve only returns once its socket closes.
        t.setDaemon(true);
        t.start();
        PrintStream stdout = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        List<String> printed;
        try {
            printed = SocketObjectTest.run("$z = new ZENClient(\"127.0.0.1\", " + server.getPort() + ")\n"
                    + "$z->send_command(\"print(6 * 7)\")\n$z->ls(\"\")\n$z->cd(\"sub\")->ls(\"\")\n$z->cd(\"none\")\n"
                    + "print(new ZENClient(\"127.0.0.1\", " + SocketObjectTest.freePort() + "))");
        } finally {
            System.setOut(stdout);
        }
        String shown = out.toString();
        // Expected order: 42 from the code, then the root listing a.txt and sub, then b.txt after
        // the cd, then the normalized path of the failed cd.
        assertTrue(shown.contains("\n42\na.txt\nsub\nb.txt\nNot a folder: " + dir.resolve("sub/none") + "\n"), shown);
        // Only the client aimed at a port with no server prints anything, and it prints false.
        assertEquals(List.of("false"), printed);
    }
}
