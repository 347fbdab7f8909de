/*
 * Wraps a ZENClient as a ZPE structure named "ZENClient" so that scripts can connect to a host and
 * send it commands. _construct builds the client from a host and port and opens its connection.
 * The other methods forward to that client: send_command passes the text through as a ZPE command,
 * while ls and cd prefix it with the command word. Every method catches any exception and returns
 * false, and on success it returns the object itself instead of true; each requires permission
 * level 0.
 */
package solnotra.zpe.objects;

import solnotra.HelperFunctions;
import solnotra.generic.BinarySearchTree;
import solnotra.zpe.core.ZPEObject;
import solnotra.zpe.core.ZPERuntimeEnvironment;
import solnotra.zpe.core.ZPEStructure;
import solnotra.zpe.exceptions.ZPERuntimeException;
import solnotra.zpe.interfaces.ZPEObjectNativeMethod;
import solnotra.zpe.interfaces.ZPEPropertyWrapper;
import solnotra.zpe.interfaces.ZPEType;
import solnotra.zpe.types.ZPEBoolean;
import solnotra.zpe.zen.ZENClient;

public class ZENClientObject extends ZPEStructure{
	private static final long serialVersionUID = 8983790749687465222L;
	/**
	 * Stays null until _construct succeeds; calling any other method before then throws inside its
	 * try block and comes back as false.
	 */
	ZENClient client = null;
	/**
	 * Lets the inner command classes hand back the outer object and reach its owner runtime.
	 */
	ZENClientObject _this = this;
	public ZENClientObject(ZPERuntimeEnvironment z, ZPEPropertyWrapper parent) throws ZPERuntimeException {
        super(z, parent, "ZENClient");

        addNativeMethod("_construct", new _construct_Command());
        addNativeMethod("send_command", new send_command_Command());
        addNativeMethod("ls", new ls_Command());
        addNativeMethod("cd", new cd_Command());
    }
	
	class _construct_Command implements ZPEObjectNativeMethod {

        @Override
        public String[] getParameterNames() {
            // Names are the keys MainMethod reads, in the order scripts pass them.
            return new String[]{"host", "port"};
        }

        @Override
        public ZPEType MainMethod(BinarySearchTree<String, ZPEType> parameters, ZPEObject parent) {
        	try {
        		String host = parameters.get("host").toString();
        		int port = HelperFunctions.stringToInteger(parameters.get("port").toString());
        		
        		// The client shares this object's runtime, and openConnection must succeed for the
        		// call to return the object rather than false.
        		client = new ZENClient(host, port, _this.ownerRuntime);
        		client.openConnection();
        	}
        	catch(Exception e) {
        		return new ZPEBoolean(false);
        	}
        	return _this;
        	
        }

        @Override
        public int getRequiredPermissionLevel() {
            // Level 0, whereas Socket methods require 4.
            return 0;
        }
        
        @Override
        public String getName(){
            return "_construct";
        }
    }
	
	class send_command_Command implements ZPEObjectNativeMethod {

        @Override
        public String[] getParameterNames() {
            return new String[]{"cmd"};
        }

        @Override
        public ZPEType MainMethod(BinarySearchTree<String, ZPEType> parameters, ZPEObject parent) {
        	try {
        		// The text is forwarded unchanged as a ZPE command, unlike ls and cd, which build
        		// a shell-style command string.
        		client.sendZPECommand(parameters.get("cmd").toString());
        	}
        	catch(Exception e) {
        		return new ZPEBoolean(false);
        	}
        	return _this;
        	
        }

        @Override
        public int getRequiredPermissionLevel() {
            return 0;
        }
        
        @Override
        public String getName(){
            return "send_command";
        }
    }
	
	class ls_Command implements ZPEObjectNativeMethod {

        @Override
        public String[] getParameterNames() {
            return new String[]{"path"};
        }

        @Override
        public ZPEType MainMethod(BinarySearchTree<String, ZPEType> parameters, ZPEObject parent) {
        	try {
        		// The path is appended after "ls ", so the path "docs" sends "ls docs".
        		client.sendCommand("ls " + parameters.get("path").toString());
        	}
        	catch(Exception e) {
        		return new ZPEBoolean(false);
        	}
        	return _this;
        	
        }

        @Override
        public int getRequiredPermissionLevel() {
            return 0;
        }
        
        @Override
        public String getName(){
            return "ls";
        }
    }
	
	class cd_Command implements ZPEObjectNativeMethod {

        @Override
        public String[] getParameterNames() {
            return new String[]{"path"};
        }

        @Override
        public ZPEType MainMethod(BinarySearchTree<String, ZPEType> parameters, ZPEObject parent) {
        	try {
        		// Built the same way as ls, so the path "src" sends "cd src".
        		client.sendCommand("cd " + parameters.get("path").toString());
        	}
        	catch(Exception e) {
        		return new ZPEBoolean(false);
        	}
        	return _this;
        	
        }

        @Override
        public int getRequiredPermissionLevel() {
            return 0;
        }
        
        @Override
        public String getName(){
            return "cd";
        }
    }

}
