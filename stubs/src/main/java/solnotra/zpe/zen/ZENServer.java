// Stand-in for the ZEN server, the server that runs commands for other machines (ZENClient's peer).
// It speaks the protocol ZENClient reads and writes, on 127.0.0.1 only.
package solnotra.zpe.zen;

import org.mindrot.jbcrypt.BCrypt;

import solnotra.HelperFunctions;
import solnotra.zpe.core.ZPEKit;
import solnotra.zpe.core.ZPERuntimeEnvironment;
import solnotra.zpe.interfaces.ZPEType;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;

/**
 * A ZEN server that runs zpe: code through ZPEKit, answers ls and cd from its folder and
 * transfers files, one thread per connection.
 */
public class ZENServer {

    private final ServerSocket server;
    private final String password;
    private final byte[] key;
    private final File folder;

    /**
     * Binds 127.0.0.1.
     *
     * @param port     The port, 0 for any free one
     * @param password The password clients must give, or null for none
     * @param folder   The folder ls, cd, put and get start from
     */
    public ZENServer(int port, String password, File folder) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        this.password = HelperFunctions.padString(password, 16);
        key = this.password == null ? null : this.password.getBytes("UTF-8");
        this.folder = folder.getAbsoluteFile();
    }

    /**
     * @return The port the server listens on
     */
    public int getPort() {
        return server.getLocalPort();
    }

    /**
     * Accepts connections until the server socket closes, serving each on its own thread.
     */
    public void serve() {
        try {
            while (true) {
                Socket s = server.accept();
                new Thread(() -> handle(s)).start();
            }
        } catch (IOException e) {
        }
    }

    private void handle(Socket s) {
        try (s) {
            InputStream raw = s.getInputStream();
            BufferedReader in = new BufferedReader(new InputStreamReader(raw));
            PrintWriter out = new PrintWriter(s.getOutputStream(), true);
            if (!"clt:open_connection".equals(in.readLine())) {
                return;
            }
            out.println("svr:welcome");
            out.println("svr:welcome_message");
            out.println("Welcome to the ZEN stand-in server.");
            out.println("svr:welcome_message_ends");
            if (password != null) {
                out.println("svr:get_password");
                if (!BCrypt.checkpw(password, in.readLine().substring(4))) {
                    out.println("svr:password_incorrect");
                    return;
                }
            }
            out.println("svr:server_command_list");
            out.println("ls");
            out.println("cd");
            out.println("svr:server_command_list_ends");
            out.println("svr:ready");

            ZPERuntimeEnvironment env = new ZPERuntimeEnvironment();
            File dir = folder;
            String line;
            while ((line = in.readLine()) != null) {
                line = decrypt(line);
                String content = line.substring(4);
                if (line.equals("clt:close_connection")) {
                    break;
                } else if (line.startsWith("zpe:")) {
                    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                    env.output = new PrintStream(buffer, true);
                    try {
                        ZPEKit.interpret(env, content, new ZPEType[]{}, false, new HashMap<>(), false);
                    } catch (Exception e) {
                        env.output.println(e.getMessage());
                    }
                    for (String l : buffer.toString().lines().toList()) {
                        send(out, "msg:" + l);
                    }
                } else if (line.startsWith("cmd:")) {
                    String[] words = content.split(" ", 2);
                    File target = dir.toPath().resolve(words.length > 1 ? words[1] : "").normalize().toFile();
                    String[] names = target.list();
                    if (names == null) {
                        send(out, "msg:Not a folder: " + target);
                    } else if (words[0].equals("cd")) {
                        dir = target;
                    } else {
                        Arrays.sort(names);
                        for (String n : names) {
                            send(out, "msg:" + n);
                        }
                    }
                } else if (line.startsWith("put:")) {
                    send(out, "svr:ready");
                    byte[] data = raw.readNBytes(HelperFunctions.stringToInteger(content));
                    in.readLine();
                    String name = decrypt(in.readLine()).substring(9);
                    if (key != null) {
                        data = (byte[]) HelperFunctions.readEncryptedObject(data, key);
                    }
                    Files.write(dir.toPath().resolve(name), data);
                } else if (line.startsWith("get:")) {
                    File f = dir.toPath().resolve(content).toFile();
                    if (f.isFile()) {
                        byte[] data = Files.readAllBytes(f.toPath());
                        if (key != null) {
                            data = HelperFunctions.writeEncryptedObject(data, key);
                        }
                        send(out, "put:" + data.length);
                        in.readLine();
                        s.getOutputStream().write(data);
                        send(out, "put:done");
                        send(out, "put:file:" + f.getName());
                        // the client asks for the next command itself once the file is stored
                        continue;
                    }
                    send(out, "msg:File " + content + " not found.");
                }
                send(out, "svr:done");
                send(out, "svr:ready");
            }
        } catch (Exception e) {
            System.err.println(e);
        }
    }

    private void send(PrintWriter out, String line) throws Exception {
        out.println(key == null ? line : HelperFunctions.encrypt(key, key, line));
    }

    private String decrypt(String line) throws Exception {
        return key == null ? line : HelperFunctions.decrypt(key, key, line);
    }

    /**
     * Starts the server: PORT [PASSWORD] FOLDER.
     */
    public static void main(String[] args) throws IOException {
        ZENServer s = new ZENServer(Integer.parseInt(args[0]), args.length > 2 ? args[1] : null,
                new File(args[args.length - 1]));
        System.out.println("ZEN stand-in server on 127.0.0.1:" + s.getPort() + " serving " + s.folder);
        s.serve();
    }
}
