/*
 * Gives ZPE scripts a TCP socket as a structure named "Socket" with three native methods, each
 * needing permission level 4 and answering with a ZPEBoolean. connect opens an outbound
 * connection, while open listens on a port, accepts one client and runs a script callback once for
 * each line it receives until that client closes the stream. Both store their socket, reader and
 * writer in shared fields, and write sends through whichever writer was stored last, so connect or
 * open must run before write.
 */
package solnotra.zpe.objects;

import solnotra.HelperFunctions;
import solnotra.generic.BinarySearchTree;
import solnotra.zpe.core.ZPE;
import solnotra.zpe.core.ZPEFunction;
import solnotra.zpe.core.ZPEObject;
import solnotra.zpe.core.ZPERuntimeEnvironment;
import solnotra.zpe.core.ZPEStructure;
import solnotra.zpe.exceptions.BreakPointHalt;
import solnotra.zpe.exceptions.ExitHalt;
import solnotra.zpe.exceptions.IncorrectDataTypeException;
import solnotra.zpe.exceptions.ZPERuntimeException;
import solnotra.zpe.interfaces.ZPEObjectNativeMethod;
import solnotra.zpe.interfaces.ZPEPropertyWrapper;
import solnotra.zpe.interfaces.ZPEType;
import solnotra.zpe.types.ZPEBoolean;
import solnotra.zpe.types.ZPEString;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * The main Socket object.
 *
 *
 */
public class SocketObject extends ZPEStructure {
    /**
     * Holds the outbound socket from connect, or the accepted connection while open is running.
     */
    Socket _clientSocket;
    /**
     * Writer used by write; connect creates it with autoflush and open without, so write flushes
     * it itself.
     */
    PrintWriter _out;
    BufferedReader _in;
    ServerSocket _serverSocket;

    /**
     * Set to true when open starts; nothing in this class sets it back to false.
     */
    boolean _running = false;
    
	private static final long serialVersionUID = -5810570296221694219L;

    public SocketObject(ZPERuntimeEnvironment z, ZPEPropertyWrapper parent) throws ZPERuntimeException {
        super(z,  parent,"Socket");

        addNativeMethod("connect", new connect_Command());
        addNativeMethod("open", new open_Command());
        addNativeMethod("write", new write_Command());
    }

    class connect_Command implements ZPEObjectNativeMethod {

        @Override
        public String[] getParameterNames() {
            // The order matches the argument order in scripts, and the names are the keys
            // MainMethod reads back out of the parameter tree.
            String[] n = new String[2];
            n[0] = "hostname";
            n[1] = "port";
            return n;
        }

        @Override
        public ZPEType MainMethod(BinarySearchTree<String, ZPEType> parameters, ZPEObject parent) {
            String hostname = parameters.get("hostname").toString();
            // The port arrives as a script value and is parsed from its string form, so 8080
            // becomes "8080" and then 8080.
            int port_number = HelperFunctions.stringToInteger(parameters.get("port").toString());

            try {
                // Any failure here, such as an unknown host or a refused connection, is logged
                // along with the port and turned into false instead of being thrown.
                _clientSocket = new Socket(hostname, port_number);
                // With autoflush on, println output is sent at once, while plain write output
                // still needs the explicit flush that write performs.
                _out = new PrintWriter(_clientSocket.getOutputStream(), true);
                _in = new BufferedReader(new InputStreamReader(
                        _clientSocket.getInputStream()));
                _clientSocket.setKeepAlive(true);
            } catch (Exception e) {
                ZPE.log(e.getMessage());
                ZPE.log("Port " + port_number + " could not be opened.");
                return new ZPEBoolean(false);
            }
            return new ZPEBoolean(true);
        }

        @Override
        public int getRequiredPermissionLevel() {
            return 4;
        }
        
        @Override
        public String getName(){
            return "connect";
        }
    }

    class open_Command implements ZPEObjectNativeMethod {

        @Override
        public String[] getParameterNames() {
            String[] n = new String[2];
            n[0] = "port";
            n[1] = "function";
            return n;
        }

        @Override
        public ZPEType MainMethod(BinarySearchTree<String, ZPEType> parameters, ZPEObject parent)
                throws IncorrectDataTypeException {
            _running = true;
            // The callback must be a ZPEFunction with at least one declared parameter, because its
            // first parameter name is where each received line goes.
            ZPEFunction f = (ZPEFunction) parameters.get("function");
            String name = f.getParameterNames().get(0);
            
            try {
            	// Declare the callback's first parameter with type code 118
            	f.addParameter(name, (byte) 118);
            }
            catch(ZPERuntimeException e) {
            	ZPE.log(e.getMessage());
            }

            int port_number = HelperFunctions.stringToInteger(parameters.get("port").toString());
            // Both sockets are closed when the call returns, on every path, so the port is free for
            // the next open.
            try (ServerSocket server = new ServerSocket(port_number); Socket client = server.accept()) {
                _serverSocket = server;
                _clientSocket = client;
                _out = new PrintWriter(_clientSocket.getOutputStream());
                _in = new BufferedReader(new InputStreamReader(
                        _clientSocket.getInputStream()));
                String line = "";
                // readLine strips the line ending and returns null once the client closes its
                // side; a line "hello" makes the callback run with its first parameter set to
                // "hello".
                while((line = _in.readLine()) != null){
                	f.setParameter(name, new ZPEString(line));
                	f.run();
                }
                _clientSocket.close();
            } catch (IOException | ZPERuntimeException e) {
                return new ZPEBoolean(false);
            } catch (ExitHalt e) {
                throw new RuntimeException(e);
            } catch (BreakPointHalt e) {
                return new ZPEBoolean(true);
            }
            return new ZPEBoolean(true);
        }

        @Override
        public int getRequiredPermissionLevel() {
            return 4;
        }
        
        @Override
        public String getName(){
            return "open";
        }
    }

    class write_Command implements ZPEObjectNativeMethod {

        @Override
        public String[] getParameterNames() {
            String[] n = new String[1];
            n[0] = "message";
            return n;
        }

        @Override
        public ZPEType MainMethod(BinarySearchTree<String, ZPEType> parameters, ZPEObject parent) {
            String s = parameters.get("message").toString();
            // The added newline makes each call exactly one line for a line-based reader such as
            // open on the other end.
            _out.write(s + "\n");
            _out.flush();
            return new ZPEBoolean(true);
        }

        @Override
        public int getRequiredPermissionLevel() {
            return 4;
        }
        
        @Override
        public String getName(){
            return "write";
        }
    }
}
