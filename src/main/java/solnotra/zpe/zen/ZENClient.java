/*
 * Runs an interactive console client for a TCP protocol whose lines carry a four-character prefix
 * such as svr:, msg:, cmd:, zpe: or put:. openConnection handles a plain-text handshake until
 * svr:ready. maintainConnection then alternates between getInput, which reads and sends a user
 * line, and processLine, which handles each server line and prompts again on svr:ready. With a
 * password, send encrypts and processText decrypts each later line, and file bodies travel as raw
 * bytes after a put: length header. openConnection creates the socket, reader and writer that
 * every other method uses, so it must run first.
 */
package solnotra.zpe.zen;

import org.mindrot.jbcrypt.BCrypt;

import solnotra.HelperFunctions;
import solnotra.zpe.core.ZPE;
import solnotra.zpe.core.ZPEHelperFunctions;
import solnotra.zpe.core.ZPERuntimeEnvironment;
import solnotra.zpe.exceptions.ZENAuthenticationException;
import solnotra.zpe.interfaces.ZPEType;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.UnknownHostException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;

import org.jline.reader.LineReader;
import org.jline.reader.LineReaderBuilder;
import org.jline.terminal.Terminal;
import org.jline.terminal.TerminalBuilder;

public class ZENClient
{
    BufferedReader in;
    PrintWriter out;
    Socket socket;
    /**
     * The null tests on this field in send, sendData, processText and processLine switch
     * encryption on or off.
     */
    String password = null;
    String command_string = "zpe > ";
    String host_name = "";
    int port_number;
    ZPERuntimeEnvironment zx;
    /**
     * Command names collected from the server_command_list block of the handshake; getInput sends
     * a line as cmd: when its first word equals one of them.
     */
    ArrayList<String> serverCommands = new ArrayList<String>();
    
    Terminal terminal = null;
    LineReader reader = null;
    /**
     * UTF-8 bytes of the padded password, passed as both byte-array arguments of
     * HelperFunctions.encrypt and decrypt and to the whole-file encryption helpers.
     */
    byte[] passcode_bytes;

    private String pad(String s){
        return HelperFunctions.padString(s, 16);
    }

    /**
     * Keeps a received file name inside the working directory, falling back first to the last name
     * component and then to defaultName. For example, sub/a.txt stays cwd/sub/a.txt and ../a.txt
     * falls back to cwd/a.txt. An empty name resolves to the base itself, so defaultName is used.
     */
    private String resolveLocalFileName(String fname, String defaultName) {
        Path base = Paths.get("").toAbsolutePath().normalize();
        Path target = base.resolve(fname).normalize();
        if (!target.startsWith(base) || target.equals(base)) {
            target = base.resolve(new File(fname).getName()).normalize();
            if (!target.startsWith(base) || target.equals(base)) {
                target = base.resolve(defaultName).normalize();
            }
        }
        return target.toString();
    }

    /**
     * Delegates with a null password; openConnection then prompts on the console if the server
     * asks for one while the password field is still null.
     */
    public ZENClient(String host_name, int port_number, ZPERuntimeEnvironment z) {
        this(host_name, null, port_number, z);
    }

    public ZENClient(String host_name, String password, int port_number, ZPERuntimeEnvironment z) {
        this.host_name = host_name;
        this.port_number = port_number;

        this.zx = z;
        this.password = pad(password);
        // If the password is null, getBytes throws, the empty catch swallows it and passcode_bytes
        // stays null until the get_password step sets it.
        try {
            passcode_bytes = this.password.getBytes("UTF-8");

        } catch (Exception e) {
        }
    }

    /**
     * Encrypts only when do_crypt is set and a password exists; if encryption throws, the catch
     * sends the line as plain text instead.
     */
    private void send(String line, boolean do_crypt){
        try {
            if(do_crypt) {
                if (password != null) {
                    out.println(HelperFunctions.encrypt(passcode_bytes, passcode_bytes, line));
                } else {
                    out.println(line);
                }
            }else {
                out.println(line);
            }
        }catch (Exception e){
            out.println(line);
        }
    }
    
    /**
     * This method causes the Client to open the connection and stay open for all possible commands.
     */
    public void openPersistentConnection() {
        // maintainConnection returns only once readLine reports end of stream; closeConnection
        // then still sends its close line and closes the socket.
        try {
            openConnection();
            maintainConnection();
            closeConnection();
            ZPE.print("Connection has been terminated.");
        } catch (UnknownHostException e) {
            ZPE.print("Unknown host error. Check that host is actively running a ZENServer instance.");
        } catch (Exception e){
            ZPE.print(e.getMessage());
        }
    }

    public void closeConnection(){
        send("clt:close_connection", true);
        try{
            socket.close();
        }catch(IOException e){
        }

        System.out.println("Disconnected from the server. Server says `bye`.");
    }

    public void openConnection() throws UnknownHostException, IOException, ZENAuthenticationException {

        socket = new Socket(host_name, port_number);
        // Autoflush makes each println reach the socket at once, which keeps text lines and the
        // raw byte writes in sendData in order on the same stream.
        out = new PrintWriter(socket.getOutputStream(), true);
        in = new BufferedReader(new InputStreamReader(socket.getInputStream()));

        send("clt:open_connection", false);

        terminal = TerminalBuilder.terminal();
        reader = LineReaderBuilder.builder().terminal(terminal).build();

        try {
            ZPEHelperFunctions.readHistory(reader, "client-history.txt");
        } catch (Exception e) {
            e.printStackTrace();
        }


        String line;
        while ((line = in.readLine()) != null) {
            // prefix is the first four characters
            String cmd = line.substring(0, 4);
            String content = line.substring(4);
            if (cmd.equals("svr:")) {
                if (content.equals("welcome")) {
                    ZPE.print("Connection to server succeeded on port number " + port_number);
                } else if (content.equals("welcome_message")) {
                    String x = "";
                    while ((line = in.readLine()) != null) {
                        if (line.equals("svr:welcome_message_ends")) {
                            break;
                        }
                        x += line + System.lineSeparator();
                    }
                    System.out.println(x);

                } else if (content.equals("ready")) {

                    break;
                } else if (content.equals("get_password")) {
                    if (password == null) {
                        ZPE.print("Enter the password for the server now.", false);

                        password = pad(String.valueOf(System.console().readPassword()));
                        try {
                            passcode_bytes = password.getBytes("UTF-8");

                        } catch (Exception e) {

                        }
                    }
                    // A new salt each time means the same password gives a different pwd: line on
                    // every request.
                    String salt = BCrypt.gensalt();
                    String s = BCrypt.hashpw(password, salt);
                    send("pwd:" + s, false);
                } else if (content.equals("password_incorrect")) {
                    System.out.println("Incorrect password");
                    // Closes the socket and terminal before throwing, so openPersistentConnection
                    // only has to print the message.
                    socket.close();
                    terminal.close();
                    throw new ZENAuthenticationException("Connection refused.");                    
                } else if (content.equals("server_command_list")) {
                    while ((line = in.readLine()) != null) {
                        if (line.equals("svr:server_command_list_ends")) {
                            break;
                        }
                        // Each line is stored whole, so a user's first word matches only if the
                        // server sent exactly that name on its own line.
                        serverCommands.add(line);
                    }
                }else if(content.equals("close")){
                    ZPE.print("EXIT COMMAND ISSUED. THE SERVER HAS CLOSED THE SOCKET");
                    socket.close();
                    System.exit(0);
                }
            } else if (cmd.equals("msg:")) {
                ZPE.print(content);
            }
        }
    }

    public void maintainConnection()throws Exception{
        // Prompts for the first command before reading anything. After that, processLine prompts
        // again on svr:ready or after saving a received file, and the loop ends only at end of
        // stream.
        getInput();
        String line = "";
        while ((line = in.readLine()) != null){
            processLine(line);
        }
    }

    public ZPEType sendZPECommand(String line) throws Exception {
        // Reads decrypted replies until svr:done or svr:not-accepted, printing msg: contents
        // without the prefix and every other line except svr:ready as it is. It never prompts, so
        // the next prompt waits for a later svr:ready in processLine.
        ZPE.print("`" + line + "` -> " + this.host_name + "[" + this.port_number + "]");

        send("zpe:" + line, true);

        ZPEType returnValue = null;
        // READS FROM THE SERVER RESPONSE
        String fromServer;
        while ((fromServer = in.readLine()) != null) {

            fromServer = processText(fromServer);
            // check for end marker
            if (fromServer.startsWith("msg:")) {
                String msg = fromServer.substring(4, fromServer.length());
                System.out.println(msg);
            } else if (fromServer.startsWith("svr:done")) {
                break;
            } else if (fromServer.startsWith("svr:not-accepted")) {
                System.out.println("This command is not accepted");
                break;
            } else if (!fromServer.startsWith("svr:ready")) {
                System.out.println(fromServer);
            }

        }
        return returnValue;
    }

    public void sendCommand(String line) throws Exception {
        // Reads replies like sendZPECommand, except that svr:not-accepted only prints a notice
        // while reading continues to svr:done, and svr:close exits the JVM.
        send("cmd:" + line, true);
        // READS FROM THE SERVER RESPONSE
        String fromServer;
        while ((fromServer = in.readLine()) != null) {
            // check for end marker
            fromServer = processText(fromServer);
            if (fromServer.startsWith("msg:")) {
                String msg = fromServer.substring(4);
                System.out.println(msg);
            } else if (fromServer.startsWith("svr:done")) {
                break;
            } else if (fromServer.startsWith("svr:not-accepted")) {
                System.out.println("This command is not accepted");
            } else if (fromServer.startsWith("svr:close")) {
                ZPE.print("EXIT COMMAND ISSUED. THE SERVER HAS CLOSED THE SOCKET");
                socket.close();
                System.exit(0);
            } else if (!fromServer.startsWith("svr:ready")) {
                System.out.println(fromServer);
            }
        }

    }

    public void sendData(String filename, String new_filename, byte[] data) throws Exception {
        // The put: header carries the length after encryption, matching how processLine reads a
        // put: body: exactly the advertised number of raw bytes. Lines other than svr:ready are
        // discarded while waiting. The bytes go straight to the socket stream past the
        // PrintWriter, and put:done then put:file: mark the end and name the file.
        try {
            if (password != null) {
                try {
                    data = HelperFunctions.writeEncryptedObject(data, passcode_bytes);
                } catch (Exception e) {

                }
            }
            send("put:" + data.length, true);
            String line = "";
            while ((line = in.readLine()) != null) {
                // RECEIVED STUFF FROM THE SERVER
                line = processText(line);
                if (line.startsWith("svr:ready")) {
                    socket.getOutputStream().write(data);

                    break;
                }
            }
            send("put:done", true);
            send("put:file:" + new_filename, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    String processText(String line) throws Exception {
        if (password != null) {
            return HelperFunctions.decrypt(passcode_bytes, passcode_bytes, line);
        }else {
            return line;
        }
    }

    private void processLine(String line) throws Exception {
        boolean ready = false;
        
        line = processText(line);
        if(line.length() < 4){
            System.out.println(line);
            return;
        }
        String cmd = line.substring(0, 4);
        String content = line.substring(4);
        if (cmd.equals("svr:")) {
            if (content.equals("bye")) {
                ZPE.print("The server closed the connection.");
                return;
            } else if (content.equals("ready")) {
                ready = true;
            }
        } else if (cmd.equals("put:")) {
            // A put: line starts a transfer from the server. The client answers svr:ready and
            // reads the body as raw bytes from the socket input stream.
            send("svr:ready", true);
            // content is the length in bytes
            byte[] bytes = new byte[HelperFunctions.stringToInteger(content)];
            InputStream stream = socket.getInputStream();
            int nextByte = stream.read();
            
            // Reads exactly the advertised count: the first byte is read before the loop and the
            // last is stored after it. For a length of 3, bytes 0 and 1 are stored in the loop and
            // byte 2 after it. A length of 0 makes that final store use index -1 and throw
            // ArrayIndexOutOfBoundsException.
            for (int i = 0; i < bytes.length - 1; i++) {
                bytes[i] = (byte)nextByte;
                nextByte = stream.read();
            }
            // store the last byte
            bytes[bytes.length - 1] = (byte)nextByte;
            
            String fname = "out.txt";
            while ((line = in.readLine()) != null) {
                line = processText(line);

                // Only a put:file: line directly after put:done ends the scan; any other line is
                // decrypted and skipped.
                if (line.contentEquals("put:done")) {
                    line = processText(in.readLine());
                    if (line.startsWith("put:file:")) {
                        fname = line.substring(9);
                        break;
                    }
                }
            }
            if (password != null) {
                bytes = (byte[]) HelperFunctions.readEncryptedObject(bytes, passcode_bytes);
            }
            HelperFunctions.writeByteFile(resolveLocalFileName(fname, "out.txt"), bytes);
            ready = true;
            ZPE.print(ZPEHelperFunctions.setConsoleEffectToYellow(command_string), true);
        } else if (cmd.equals("msg:")) {
            ZPE.print(content);
        }
        if (ready) {
            // tell the user that we are ready
            getInput();
        }

    }
    /**
     * Retrieves client's input and works out what to do with it.
     * @throws IOException
     */
    private void getInput() throws IOException {
        BufferedReader stdIn =
        new BufferedReader(new InputStreamReader(System.in));
        String lineinput = "";
        if (reader != null) {
            lineinput = reader.readLine("zpe > ");
            ZPEHelperFunctions.saveHistory(reader, "client-history.txt");
        } else {            
            ZPE.print(ZPEHelperFunctions.setConsoleEffectToYellow(command_string), true);
            lineinput =  stdIn.readLine();
        }

        // The checks run in order, so lines beginning with put or get plus a space, or with lls,
        // never reach the server-command list. A server command named bye wins over the local bye.
        if (lineinput.startsWith("put ")) {
            String fullCommand = lineinput.substring(4);
            // With one argument, the stored name is the last path component, so put dir/a.txt is
            // sent as a.txt. put dir/a.txt b.txt is sent as b.txt, and words after the second are
            // ignored.
            String f = fullCommand;
            String newFileName = new File(f).getName();
            if (fullCommand.contains(" ")) {
                f = fullCommand.split(" ")[0];
                newFileName = fullCommand.split(" ")[1];
            }
            if (new File(f).exists()) {
                System.out.println(f + " -> " + this.host_name + "[" + this.port_number + "]");
                byte[] data = HelperFunctions.readFile(f);
                try {

                    sendData(f, newFileName, data);
                } catch (Exception e) {
                    System.err.println("Data could not be transmitted.");
                }
            } else {
                System.out.println("File " + f + " not found.");
                // Re-prompts by recursion, since nothing was sent and no server reply will trigger
                // a prompt.
                getInput();
            }
        } else if (lineinput.startsWith("get ")) {
            String f = lineinput.substring(4);
            send("get:" + f, true);
        } else if (lineinput.startsWith("lls")) {
            // Whatever follows lls is taken as the directory; plain lls lists the working
            // directory, because an empty File resolves to it as an absolute path.
            String dir = "";
            if (lineinput.length() > 3) {
                dir = lineinput.substring(3);
            }
            StringBuilder fileList = new StringBuilder();
            File f = new File(dir);
            f = new File(f.getAbsoluteFile().toString());

            if (f.exists() && f.isDirectory()) {
                for (File fi : f.listFiles()) {
                    fileList.append(fi.getAbsolutePath() + System.lineSeparator());
                }
                System.out.println(fileList);
            } else {
                System.out.println("This is not a directory to search.");
    
            }
            getInput();

        } else if(serverCommands.contains(lineinput.split(" ")[0])){
            try {
                sendCommand(lineinput);
            }catch (Exception e){
                System.err.println("Failed to execute server command.");
            }
        } else if (lineinput.startsWith("bye")) {

            // Closes the connection and then ends the JVM, so openPersistentConnection never
            // reaches its own closeConnection.
            closeConnection();
            System.exit(0);
        } else {
            try {
                sendZPECommand(lineinput);
            } catch (Exception e) {
                System.err.println("Failed to execute ZPE remote command.");
            }
        }
    }
}
