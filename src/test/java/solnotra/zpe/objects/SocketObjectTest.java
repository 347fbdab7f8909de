/*
 * Checks the script-level Socket object against real loopback sockets. Lines sent by connect and
 * write are read by a Java peer, and open listens on a port and calls a script function for each
 * line it receives. Scripts that call open block until their peer closes. So they run in a
 * FutureTask on another thread while the test plays the peer, and the printed lines are then
 * fetched with a time limit.
 */
package solnotra.zpe.objects;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import solnotra.zpe.core.ZPEKit;
import solnotra.zpe.core.ZPERuntimeEnvironment;
import solnotra.zpe.interfaces.ZPEType;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Runs each test on its own thread, so a socket call stuck blocking fails the test after 30
 * seconds instead of hanging the build.
 */
@Timeout(value = 30, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class SocketObjectTest {

    static List<String> run(String code) throws Exception {
        ZPERuntimeEnvironment env = new ZPERuntimeEnvironment();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        env.output = new PrintStream(out, true);
        ZPEKit.interpret(env, code, new ZPEType[]{}, false, new HashMap<>(), false);
        // Output is split into lines, so separators don't matter.
        return out.toString().lines().toList();
    }

    static int freePort() throws Exception {
        try (ServerSocket s = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            // The listener closes on leaving the block, leaving the number free for a script's
            // open to bind.
            return s.getLocalPort();
        }
    }

    static Socket connect(int port) throws Exception {
        // Retries every 50 ms while nothing listens yet, which covers the time before the script's
        // open has bound the port.
        while (true) {
            try {
                return new Socket("127.0.0.1", port);
            } catch (ConnectException e) {
                Thread.sleep(50);
            }
        }
    }

    @Test
    void connectAndWriteReachThePeer() throws Exception {
        try (ServerSocket peer = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            assertEquals(List.of("true"), run("$s = new Socket()\nprint($s->connect(\"127.0.0.1\", "
                    + peer.getLocalPort() + "))\n$s->write(\"hello\")\n$s->write(\"world\")"));
            // The backlog accepts the script's connection before accept is called, so the writes
            // are already waiting. Each write arrives as its own line.
            BufferedReader in = new BufferedReader(new InputStreamReader(peer.accept().getInputStream()));
            assertEquals("hello", in.readLine());
            assertEquals("world", in.readLine());
        }
    }

    @Test
    void connectToAClosedPortGivesFalse() throws Exception {
        // Nothing listens on a port just released, so connect prints false.
        assertEquals(List.of("false"), run("$s = new Socket()\nprint($s->connect(\"127.0.0.1\", " + freePort() + "))"));
    }

    @Test
    void openRunsTheFunctionOncePerLineUntilThePeerCloses() throws Exception {
        int port = freePort();
        FutureTask<List<String>> script = new FutureTask<>(() -> run("$s = new Socket()\nprint($s->open(" + port
                + ", function($line) { print(\"got \" + $line); $s->write(\"echo \" + $line) }))"));
        new Thread(script).start();
        Socket peer = connect(port);
        PrintWriter w = new PrintWriter(peer.getOutputStream(), true);
        BufferedReader in = new BufferedReader(new InputStreamReader(peer.getInputStream()));
        w.println("a");
        assertEquals("echo a", in.readLine());
        w.println("b");
        assertEquals("echo b", in.readLine());
        peer.close();
        // The function ran once per line, and open printed true only after the peer closed.
        assertEquals(List.of("got a", "got b", "true"), script.get(10, TimeUnit.SECONDS));
    }

    @Test
    void openFreesItsPortForTheNextOpen() throws Exception {
        int port = freePort();
        String open = "print($s->open(" + port + ", function($line) { $s->write($line) }))\n";
        FutureTask<List<String>> script = new FutureTask<>(() -> run("$s = new Socket()\n" + open + open));
        new Thread(script).start();
        for (String line : new String[]{"a", "b"}) {
            String echo = null;
            // Retried until a line comes back. A connection can land on the first open's listener
            // as it shuts, which gives a reset or an end of stream with no line.
            while (echo == null) {
                try (Socket peer = connect(port)) {
                    peer.setSoTimeout(5000);
                    peer.getOutputStream().write((line + "\n").getBytes());
                    echo = new BufferedReader(new InputStreamReader(peer.getInputStream())).readLine();
                } catch (SocketException e) {
                    // reset by the first open's listener as it closed: connect again
                }
            }
            assertEquals(line, echo);
        }
        assertEquals(List.of("true", "true"), script.get(10, TimeUnit.SECONDS));
    }
}
