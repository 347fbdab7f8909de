package solnotra.zpe.core;

import solnotra.HelperFunctions;
import solnotra.generic.BinarySearchTree;
import solnotra.parsers.json.MalformedJSONException;
import solnotra.parsers.json.ZenithJSONParser;
import solnotra.zpe.exceptions.BreakPointHalt;
import solnotra.zpe.exceptions.ExitHalt;
import solnotra.zpe.exceptions.ZPERuntimeException;
import solnotra.zpe.interfaces.ZPEObjectNativeMethod;
import solnotra.zpe.interfaces.ZPEPropertyWrapper;
import solnotra.zpe.interfaces.ZPEType;
import solnotra.zpe.types.Undefined;
import solnotra.zpe.types.ZPEBoolean;
import solnotra.zpe.types.ZPEList;
import solnotra.zpe.types.ZPEMap;
import solnotra.zpe.types.ZPENumber;
import solnotra.zpe.types.ZPERecord;
import solnotra.zpe.types.ZPEString;
import solnotra.zpe.variables.ZPEBooleanVariable;
import solnotra.zpe.variables.ZPEFunctionVariable;
import solnotra.zpe.variables.ZPEListVariable;
import solnotra.zpe.variables.ZPEMapVariable;
import solnotra.zpe.variables.ZPENumberVariable;
import solnotra.zpe.variables.ZPEObjectVariable;
import solnotra.zpe.variables.ZPEStringVariable;

import static solnotra.zpe.parser.v4.YASSByteCodes.*;

import java.awt.GraphicsEnvironment;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Stack;

import javax.sound.sampled.Clip;
import javax.swing.ImageIcon;
import javax.swing.JTextArea;

import org.fusesource.jansi.Ansi;
import org.jline.reader.LineReader;

public class ZPEHelperFunctions {

    static long lastemailsend = -1;

    /**
     * Clears the shell
     */
    public static void clearScreen() {
        if (solnotra.HelperFunctions.isMac() || solnotra.HelperFunctions.isUnix()) {
            // ANSI escapes: cursor to home, then clear the screen, flushed because print adds no
            // newline. Only sent on macOS and Unix; elsewhere nothing happens.
            System.out.print("\033[H\033[2J");
            System.out.flush();
        }
    }

    /**
     * One entry per variable name: value is the variable and func the call-stack frame it was read
     * from.
     */
    public static class VariableInformation {
        public String name = "";
        public ZPEVariable value = null;
        public ZPEFunction func = null;
    }

    /**
     * Lists all variables that are in scope across the call stack.
     *
     * @return A Map containing all the information.
     */
    public static java.util.Map<String, VariableInformation> listAllVariables(ZPERuntimeEnvironment rt) {
        int i = rt.callStack.size() - 1;
        java.util.Map<String, VariableInformation> output = new HashMap<>();


        for (; i >= 0; i--) {
            // Frames are walked from the top of the stack down to index 0, and put replaces
            // existing keys, so when a name exists in several frames the entry from the lowest
            // index is the one returned.
            for (String v : rt.callStack.get(i).variableMap.keySet()) {
                VariableInformation var = new VariableInformation();
                var.name = v;
                var.value = rt.callStack.get(i).variableMap.get(v);
                var.func = rt.callStack.get(i);
                output.put(v, var);
            }
        }

        return output;
    }

    /**
     * Converts a value to the type named by a type byte: 119 string, 120 number, 121 boolean.
     */
    public static ZPEType typeCast(Object value, byte type) {
        // 119 string, 120 number, 121 boolean
        switch (type) {
            case 119:
                return new ZPEString(value.toString());
            case 120:
                // Numbers are parsed from the value's text, so any value converts through its
                // printed form.
                return new ZPENumber(solnotra.HelperFunctions.stringToDouble(value.toString()));
            case 121:
                return new ZPEBoolean(ToBoolean(value));
        }
        // Type bytes other than 119 to 121 return the value unchanged; it must already be a
        // ZPEType or the cast throws ClassCastException.
        return ((ZPEType) value);
    }

    /**
     * Checks to see if a value is of a type or not.
     *
     * @param value The value to check
     * @param type  The type to check against
     * @return True if it is of the type, else false.
     */
    public static boolean checkType(Object value, byte type) {
        // 118 is the "mixed" type (see typeByteToString) and accepts any value, null included; for
        // every other byte a null value gives false.
        if (type == 118) {
            return true;
        } else if (type == 119) {
            return value instanceof ZPEString;
        } else if (type == 120) {
            return value instanceof ZPENumber;
        } else if (type == 121) {
            return value instanceof ZPEBoolean;
        } else if (type == 122) {
            return value instanceof ZPEList;
        } else if (type == 123) {
            return value instanceof ZPEMap;
        } else if (type == 125) {
            return value instanceof ZPEObject;
        } else if (type == FUNCTION) {
            return value instanceof ZPEFunction;
        }

        return false;
    }

    /**
     * Generates the WoL magic packet.
     *
     * @param MAC The MAC address to write it to.
     * @throws IOException              In case something goes wrong.
     * @throws IllegalArgumentException In case the MAC address is invalid.
     */
    public static void wol(String MAC)
            throws IOException, IllegalArgumentException {
        final String HEX = "0123456789ABCDEF";
        byte[] bMAC = new byte[6];
        int m = 0;
        int i = 0;
        // Non-hex characters are skipped as separators, and the loop stops once 12 hex digits are
        // read. Each pair forms one byte, high digit first: "0A" gives 0 * 16 + 10 = 10.
        for (int h = 0, n = 0; m < MAC.length() && i < 12; ++m) {
            MAC = MAC.toUpperCase();
            n = HEX.indexOf(MAC.charAt(m));
            if (n >= 0) {
                if (i % 2 == 0) {
                    h = n;
                } else {
                    bMAC[i / 2] = (byte) ((h * 16) + n);
                }
                ++i;
            }
        }
        // m is the length of a valid MAC string (12 characters,
        // and allowing any number of separators between them
        if (m < MAC.length() || i < 12) {
            // Reached when text remains after the twelfth hex digit, such as
            // "01:23:45:67:89:AB:CD" or a trailing colon, or when fewer than 12 were read.
            throw new IllegalArgumentException(
                    "MAC Address must be 12 Hex digits exactly");
        }
        wol(bMAC);
    }

    /**
     * Sends a Wake-on-LAN packet.
     * It goes to port 2304 of the address in the system property zpe.wol.address, 255.255.255.255 by
     * default.
     *
     * @param mac The MAC address
     * @throws IOException IN case the socket or datagram cannot be opened.
     */
    public static void wol(byte[] mac) throws IOException {
        if ((mac == null) || (mac.length != 6)) {
            throw new IllegalArgumentException(
                    "MAC array must be present and 6 bytes long");
        }
        // Magic packet layout: 6 bytes of 0xFF followed by the MAC repeated 16 times, 6 + 96 = 102
        // bytes.
        int packetLength = 17 * 6;
        byte[] packetData = new byte[packetLength];
        int m = 0;
        for (int i = 0; i < 6; ++i) {
            packetData[m++] = (byte) 255;
        }
        // Fills the remaining 96 bytes with 16 copies of the MAC. m already stands at 6 after the
        // prefix, and 6 % 6 is 0, so each copy starts at mac[0]; changing the prefix length would
        // shift that alignment.
        for (int i = 0; i < 96; i++) {
            packetData[m] = mac[m % 6];
            m++;
        }

        try (DatagramSocket socket = new DatagramSocket()) {
            InetSocketAddress address =
                    new InetSocketAddress(System.getProperty("zpe.wol.address", "255.255.255.255"), 2304);
            DatagramPacket datagram =
                    new DatagramPacket(packetData, packetLength, address);
            // Finally, boardcast the magic packet!
            socket.setBroadcast(true);
            socket.send(datagram);
        }
    }

    /**
     * Creates a new ZPEVariable of the right type
     */
    public static ZPEVariable createTypedVariable(String id, ZPEType value, int scope, int module, ZPEPropertyWrapper parent, byte type) throws ZPERuntimeException {

        // The value is cast to the class matching the type byte, so a mismatched value throws
        // ClassCastException; an unknown type byte returns null.
        if (type == 118) {
            return new ZPEVariable(id, value, scope, module, parent, type);
        }

        if (type == 119) {
            return new ZPEStringVariable(id, (ZPEString) value, scope, module, parent, type);
        }

        if (type == 120) {
            return new ZPENumberVariable(id, (ZPENumber) value, scope, module, parent, type);
        }

        if (type == 121) {
            return new ZPEBooleanVariable(id, (ZPEBoolean) value, scope, module, parent, type);
        }

        if (type == 122) {
            return new ZPEListVariable(id, (ZPEList) value, scope, module, parent, type);
        }

        if (type == 123) {
            return new ZPEMapVariable(id, (ZPEMap) value, scope, module, parent, type);
        }

        if (type == 125) {
            return new ZPEObjectVariable(id, (ZPEObject) value, scope, module, parent, type);
        }

        if (type == FUNCTION) {
            return new ZPEFunctionVariable(id, (ZPEFunction) value, scope, module, parent, type);
        }

        return null;
    }

    /**
     * Checks to see if the variable is undefined
     */
    public static boolean isUndefined(Object out) {
        return out instanceof Undefined;
    }

    /**
     * Fetches a String response from the URL
     *
     * @param url The URL to fetch
     * @return The body as a String
     * @throws IOException In case the string could not be read.
     */
    public static String readStringFromURL(String url) throws IOException {
        URL website = new URL(url);
        URLConnection connection = website.openConnection();
        StringBuilder builder = new StringBuilder();
        String inputLine;
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(
                        connection.getInputStream(), "UTF-8"))) {
            while ((inputLine = reader.readLine()) != null)
                builder.append(inputLine).append(System.lineSeparator());
        }
        return builder.toString();
    }

    /**
     * Converts a URL to a JSON representation
     *
     * @param url The URL to convert
     * @return The resultant object.
     * @throws IOException               In case the string could not be read.
     * @throws ZPERuntimeException       If parsing creates an error.
     * @throws MalformedJSONException    In case the JSON is malformed
     */
    public static ZPEType urlToJson(String url) throws IOException, ZPERuntimeException, MalformedJSONException {
        URL website = new URL(url);
        URLConnection connection = website.openConnection();
        StringBuilder builder = new StringBuilder();
        String inputLine;
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(
                        connection.getInputStream(), "UTF-8"))) {
            while ((inputLine = reader.readLine()) != null) {
                // Lines are joined with no separator; JSON needs no line breaks between tokens.
                builder.append(inputLine);
            }
        }
        String json = builder.toString();


        ZenithJSONParser parser = new ZenithJSONParser();
        return parser.jsonDecode(json, false);
    }


    public static boolean awtExists() {
        try {
            // Only checks that the class can be loaded; no display is opened.
            Class.forName("java.awt.Toolkit");
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Checks to see if it is in headless mode or not.
     *
     * @return True if it is headless, and therefore unable to show any GUI elements
     */
    public static boolean isHeadless() {
        // Without the AWT classes the environment counts as headless; an exception from the AWT
        // check reports not headless.
        if (!awtExists()) {
            return true;
        }

        try {
            return GraphicsEnvironment.isHeadless();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Creates a random string
     *
     * @param len The length
     * @return The resultant string
     */
    public static String generateRandomWord(int len) {
        // One letter per position; a negative len throws NegativeArraySizeException.
        char[] word = new char[len];
        for (int j = 0; j < word.length; j++) {
            // lower-case letters 'a' to 'z'
            word[j] = (char) ('a' + ZPERandomizer.generate(0, 26));
        }
        return new String(word);
    }

    /**
     * Gets the data type of the variable.
     *
     * @param v The value fetched from an object
     * @return The type.
     */
    public static byte getDataType(ZPEType v) {

        // -4 marks null and -3 marks Undefined; checkType matches neither.
        if (v == null) {
            return -4;
        } else if (v instanceof ZPEList) {
            return 122;
        } else if (v instanceof ZPEFunction) {
            return FUNCTION;
        } else if (v instanceof ZPEMap) {
            return 123;
        } else if (v instanceof ZPEBoolean) {
            return 121;
        } else if (v instanceof ZPEObject) {
            return 125;
        } else if (v instanceof Undefined) {
            return -3;
        } else if (v instanceof ZPENumber) {
            return 120;
        } else {
            return 119;
        }
    }

    /**
     * Creates a string that will output in rainbow colours.
     *
     * @param str The string to ouput
     * @return The rainbow
     */
    public static String createRainbow(String str, boolean shuffle) {

        // With colour off or force-disabled the text is returned unchanged; every console effect
        // below uses the same guard.
        if (!ZPEInstance.USE_COLOR || ZPEInstance.FORCE_DISABLE_COLOUR) {
            return str;
        }

        ArrayList<Ansi.Color> colours = new ArrayList<>();
        colours.add(Ansi.Color.RED);
        colours.add(Ansi.Color.YELLOW);
        colours.add(Ansi.Color.GREEN);
        colours.add(Ansi.Color.BLUE);
        colours.add(Ansi.Color.CYAN);
        colours.add(Ansi.Color.MAGENTA);

        if (shuffle) {
            Collections.shuffle(colours);
        }

        StringBuilder out = new StringBuilder();

        for (int i = 0; i < str.length(); i++) {
            // Colours cycle by character index: with six colours, character 6 reuses the first.
            // Each character carries its own reset code. With shuffle on, the order changes on
            // every call.
            out.append(Ansi.ansi().fg(colours.get(i % colours.size()))).append(str.charAt(i)).append(Ansi.ansi().reset());
        }

        return out.toString();

    }

    /**
     * Sets the text colour to green.
     *
     * @param str The string to format.
     * @return The string with the colour inside.
     */
    public static String setConsoleEffectToGreen(String str) {
        if (!ZPEInstance.USE_COLOR || ZPEInstance.FORCE_DISABLE_COLOUR) {
            return str;
        }

        return Ansi.ansi().fg(Ansi.Color.GREEN).toString() + str + Ansi.ansi().reset();
    }

    /**
     * Sets the text colour to blue.
     *
     * @param str The string to format.
     * @return The string with the colour inside.
     */
    public static String setConsoleEffectToBlue(String str) {
        if (!ZPEInstance.USE_COLOR || ZPEInstance.FORCE_DISABLE_COLOUR) {
            return str;
        }

        return Ansi.ansi().fg(Ansi.Color.BLUE).toString() + str + Ansi.ansi().reset();
    }

    /**
     * Sets the text colour to red.
     *
     * @param str The string to format.
     * @return The string with the colour inside.
     */
    public static String setConsoleEffectToRed(String str) {
        if (!ZPEInstance.USE_COLOR || ZPEInstance.FORCE_DISABLE_COLOUR) {
            return str;
        }

        return Ansi.ansi().fg(Ansi.Color.RED).toString() + str + Ansi.ansi().reset();
    }

    /**
     * Sets the text colour to cyan.
     *
     * @param str The string to format.
     * @return The string with the colour inside.
     */
    public static String setConsoleEffectToCyan(String str) {
        if (!ZPEInstance.USE_COLOR || ZPEInstance.FORCE_DISABLE_COLOUR) {
            return str;
        }

        return Ansi.ansi().fg(Ansi.Color.CYAN).toString() + str + Ansi.ansi().reset();
    }

    /**
     * Sets the text colour to magenta.
     *
     * @param str The string to format.
     * @return The string with the colour inside.
     */
    public static String setConsoleEffectToMagenta(String str) {
        if (!ZPEInstance.USE_COLOR || ZPEInstance.FORCE_DISABLE_COLOUR) {
            return str;
        }

        return Ansi.ansi().fg(Ansi.Color.MAGENTA).toString() + str + Ansi.ansi().reset();
    }

    /**
     * Sets the text colour to yellow.
     *
     * @param str The string to format.
     * @return The string with the colour inside.
     */
    public static String setConsoleEffectToYellow(String str) {
        if (!ZPEInstance.USE_COLOR || ZPEInstance.FORCE_DISABLE_COLOUR) {
            return str;
        }

        return Ansi.ansi().fg(Ansi.Color.YELLOW).toString() + str + Ansi.ansi().reset();
    }

    /**
     * Sets the text in italics.
     *
     * @param str The string to format.
     * @return The string with the colour inside.
     */
    public static String setConsoleEffectToItalic(String str) {
        if (!ZPEInstance.USE_COLOR || ZPEInstance.FORCE_DISABLE_COLOUR) {
            return str;
        }

        return Ansi.ansi().a(Ansi.Attribute.ITALIC).toString() + str + Ansi.ansi().reset();
    }

    /**
     * Formats a variable for printing in a debugging statement.
     *
     * @param o      The variable to output
     * @param indent The number of spaces with which to indent the format.
     * @return The string representation of the variable.
     */
    public static String beautify(ZPEType o, int indent) throws ZPERuntimeException, ExitHalt, BreakPointHalt {

        StringBuilder s = new StringBuilder();
        StringBuilder spaces = new StringBuilder();

        for (int i = 0; i < indent; i++) {
            spaces.append(" ");
        }


        if (o instanceof ZPEMap) {
            ZPEMap arr = (ZPEMap) o;
            // Containers open on a new line after the indent, so a nested map or list starts on
            // its own line under its key.
            s.append(spaces).append(System.lineSeparator()).append(spaces).append("[");
            int i = 0;
            int keyCount = arr.keySet().size();
            for (ZPEType k : arr.keySet()) {
                // Keys are beautified too, so string keys print quoted.
                s.append(System.lineSeparator()).append(spaces).append("  ").append(beautify(k, indent + 1)).append(" => ").append(beautify(arr.get(k), indent + 1));

                if (i < keyCount - 1) {
                    s.append(",");
                }
                i++;
            }

            s.append(System.lineSeparator()).append(spaces).append("]");

            return s.toString();

        } else if (o instanceof ZPEList) {
            ZPEList arr = (ZPEList) o;
            int i = 0;
            int keyCount = arr.size();
            s.append(spaces).append(System.lineSeparator()).append(spaces).append("[");

            for (ZPEType k : arr) {
                s.append(System.lineSeparator()).append(spaces).append("  ").append(beautify(k, indent + 1));
                if (i < keyCount - 1) {
                    s.append(",");
                }
                i++;
            }
            s.append(System.lineSeparator()).append(spaces).append("]");

            return s.toString();

        } else if (o instanceof ZPEObject) {
            ZPEObject obj = (ZPEObject) o;
            // An object that defines _beautify formats itself, and its result is returned without
            // this method's indentation. If _beautify is neither a ZPEFunction nor a native
            // method, the object falls through to its toString.
            if (!obj.hasVariable("_beautify")) {
                s.append(spaces).append(obj.getDefinition()).append(System.lineSeparator()).append(spaces).append("{");
                int i = 0;
                int keyCount = 0;

                // properties with scope 1 are left out
                for (ZPEVariable k : obj.properties.values()) {
                    // Visible properties are counted first so the comma can be left off the last
                    // one printed.
                    if (k.scope != 1) {
                        keyCount++;
                    }
                }

                for (ZPEVariable k : obj.properties.values()) {


                    if (k.scope != 1) {
                        // Object members nest two extra indent levels; map and list members nest
                        // one.
                        s.append(System.lineSeparator()).append(spaces).append("  ").append(beautify(new ZPEString(k.id), indent + 2)).append(" : ").append(beautify(k.value, indent + 2));

                        if (i < keyCount - 1) {
                            s.append(",");
                        }
                        i++;

                    }
                }
                s.append(System.lineSeparator()).append(spaces).append("}");

                return s.toString();

            } else {
                Object var = obj.getVariable("_beautify");
                if (var instanceof ZPEFunction) {
                    return ((ZPEFunction) var).run().toString();
                } else if (var instanceof ZPEObjectNativeMethod) {
                    return ((ZPEObjectNativeMethod) var).MainMethod(new BinarySearchTree<>(), obj).toString();
                }

            }
        } else if (o instanceof ZPEString) {
            // Strings are wrapped in quotes with no escaping of quotes inside them.
            return "\"" + o + "\"";
        }


        return (o.toString());

    }

    /**
     * Checks to see if a variable is a Zenith function
     *
     * @param v The value to check
     * @return True if it is a function
     */
    public static boolean isFunction(Object v) {
        return v instanceof ZPEFunction;
    }

    /**
     * Checks to see if a variable refers to a Zenith object
     *
     * @param v The value to check
     * @return True if it is an object
     */
    public static boolean isObject(Object v) {
        return v instanceof ZPEObject;
    }

    /**
     * Checks to see if a variable is a map
     *
     * @param s The value to check
     * @return True if it is a map
     */
    public static boolean isMap(Object s) {
        return s instanceof ZPEMap;
    }

    /**
     * Checks to see if a variable is a list
     *
     * @param s The value to check
     * @return True if it is a list
     */
    public static boolean isList(Object s) {
        return s instanceof ZPEList;
    }

    /**
     * Converts a value to a boolean
     */
    public static boolean ToBoolean(Object value) {

        // Only null, Undefined, and values whose text is exactly "false" or "0" are false; "0.0",
        // "FALSE" and "no" are all true.
        return value != null && !(value instanceof Undefined) && !value.toString().equals("false") && !value.toString().equals("0");
    }

    /**
     * Gives the type of the value as a string
     *
     * @param v The value to check
     * @return The resultant string
     */
    public static String getTypeString(Object v) {
        if (v == null) {
            return "null";
        } else if (v instanceof ZPEList) {
            return "list";
        } else if (v instanceof ZPEFunction) {
            return "function";
        } else if (v instanceof ZPEMap) {
            return "map";
        } else if (v instanceof ZPEBoolean) {
            return "boolean";
        } else if (v instanceof ZPEObject) {
            return "object";
        } else if (v instanceof ZPERecord) {
            return "record";
        } else if (v instanceof ZPEString) {
            return "string";
        } else if (v instanceof Undefined) {
            return "undefined";
        } else if (v instanceof ZPENumber) {
            return "number";
        }
        return "unknown";
    }

    /**
     * Converts a byte type to a text representation
     *
     * @param type The byte value
     * @return The resultant string
     */
    public static String typeByteToString(byte type) {

        if (type == 119) {
            return "string";
        }

        if (type == 120) {
            return "number";
        }

        if (type == 121) {
            return "boolean";
        }

        if (type == 125) {
            return "object";
        }

        if (type == 122) {
            return "list";
        }

        if (type == 123) {
            return "map";
        }

        if (type == FUNCTION) {
            return "function";
        }

        if (type == 118) {
            return "mixed";
        }

        return "unknown";
    }

    /**
     * Causes the computer to emit a sound
     *
     * @param freq   The frequency
     * @param millis The number of milliseconds
     * @throws Exception If the sound can't play
     */
    public static void SystemBeep(double freq, double millis) throws Exception {
        HelperFunctions.systemBeep(freq, millis);
    }

    /**
     * Opens an audio clip
     *
     * @param url The path to open
     * @return The resultant audio clip object
     * @throws Exception Thrown if the audio clip couldn't be opened.
     */
    public static Clip OpenAudioClip(String url) throws Exception {
        return HelperFunctions.openAudioClip(url);
    }

    /**
     * Executes a command on the system
     *
     * @param cmd The command
     * @return The output
     */
    public static String ShellExec(String cmd) {
        try {
            return HelperFunctions.shellExec(cmd);
        } catch (Exception e) {
            // Failure comes back as the exception's message in place of command output, so callers
            // cannot tell the two apart by type.
            return e.getMessage();
        }

    }

    /**
     * Fetches the properties of a file
     *
     * @param filename The path to open
     * @return The resultant properties object
     */
    public static Properties ReadProperties(String filename) {
        try {
            return HelperFunctions.readProperties(filename);
        } catch (Exception e) {
            // An unreadable file gives an empty Properties.
            return new Properties();
        }
    }


    /**
     * Throws a break point exception.
     *
     * @param e The runtime
     */
    public static void throwBreakPointException(ZPERuntimeEnvironment e) {
        ZPEMain.ThrowBreakPointException(e);
    }

    /**
     * Writes a properties object to the disk
     *
     * @param p       The properties object
     * @param path    The path for the disk
     * @param comment Any comments for the file
     */
    public static void saveProperties(Properties p, String path, String comment) {
        try {
            // Failures are ignored; the caller is not told whether the file was written.
            HelperFunctions.saveProperties(p, path, comment);
        } catch (Exception ignored) {
        }
    }

    public static void RedirectSystemOutput(JTextArea j) {
        HelperFunctions.redirectSystemOutput(j);
    }

    /**
     * Limits an integer given a specific minimum and maximum
     *
     * @param i   The number to check
     * @param min The minimum
     * @param max The maximum
     * @return Either the value, or the maximum, or the minimum.
     */
    public static double limitInteger(double i, int min, int max) {
        double out = i;

        // Both bounds are tested against the original i, so when min > max the result is min.
        // limitInteger(15, 0, 10) is 10; limitInteger(-3, 0, 10) is 0.
        if (i > max) {
            out = max;
        }

        if (i < min) {
            out = min;
        }

        return out;
    }

    public static PrintStream RedirectSystemOutput(OutputStream outputstream) {
        return HelperFunctions.redirectSystemOutput(outputstream);

    }

    /**
     * Parses a string for a numeric value and converts it to a long.
     *
     * @param s The string.
     * @return The long value.
     */
    public static long StringToLong(String s) {
        // Flooring before the cast rounds toward negative infinity: "2.7" gives 2, "-2.5" gives
        // -3. Values beyond long range saturate at Long.MIN_VALUE or Long.MAX_VALUE under Java's
        // narrowing rules.
        return (long) Math.floor(HelperFunctions.stringToDouble(s));
    }

    /**
     * Checks to see if an object is numeric or not.
     *
     * @param s The variable to check.
     * @return True if it can be cast to a double, else false.
     */
    public static boolean IsNumeric(Object s) {
        if (s == null) {
            return false;
        }

        // Whole-string match: accepts "42", "-7", ".5", "+3.25" and "1e5"; rejects "5.", "1,000"
        // and any surrounding spaces.
        return s.toString().matches("([+-]?\\d+)|([+-]?\\d*\\.?\\d+([eE][+-]?\\d+)?)");
    }


    /**
     * Loads the data of a file from the disk and returns it as a byte array.
     *
     * @param fileName The path to load.
     * @return The file contents, or an empty array if it could not be read.
     */
    public static byte[] ReadFile(String fileName) throws IOException {
        // Any failure, a missing file included, gives an empty array, not the declared
        // IOException.
        try {
            return HelperFunctions.readFile(fileName);
        } catch (Exception e) {
            return new byte[0];
        }

    }

    public static String ReadFileAsString(String fileName, String charsetName) throws IOException {
        return HelperFunctions.readFileAsString(fileName, charsetName);
    }

    public static boolean isUnix() {
        return HelperFunctions.isUnix();
    }

    public static boolean isSolaris() {
        return HelperFunctions.isSolaris();
    }

    public static void ConcurrentDelay(Runnable r) {
        HelperFunctions.concurrentDelay(r);
    }

    /**
     * Posts a set of key-value pairs
     *
     * @param path The URL to POST to.
     * @param args A map containing the key-value pairs of all the item to it.
     * @return The body of the response.
     * @throws Exception Thrown if there is any issue connecting to the server
     */
    public static String MakePOSTRequest(String path, Map<String, String> args) throws Exception {
        return HelperFunctions.makePOSTRequest(path, args);
    }

    /**
     * Makes a POST request to a webserver and returns the body of the response
     *
     * @param path      The URL to request
     * @param valueJSON The body to give to the server
     * @param args      A set of HTTP request headers
     * @return A String containing the data from the HTTP request.
     * @throws Exception If there is a problem making the request, it is thrown.
     */
    public static String MakePOSTRequest(String path, String valueJSON, Map<String, String> args) throws Exception {
        return HelperFunctions.makePOSTRequest(path, valueJSON, args);

    }

    public static Date StringToDate(String str, String str_format) throws Exception {
        return HelperFunctions.stringToDate(str, str_format);
    }

    public static String GetIP() throws Exception {
        return HelperFunctions.GetIP();
    }

    public static String GetResource(String r) throws IOException {
        return HelperFunctions.getResource(r);
    }

    public static boolean IsDarkMode() {
        return HelperFunctions.isDarkMode();
    }

    public static void Delay(long t) {
        HelperFunctions.delay(t);
    }

    public static byte[] toByteArray(Object obj) throws IOException {
        return HelperFunctions.toByteArray(obj);
    }

    public static void copyFileUsingStream(File source, File dest) throws IOException {
        try (InputStream is = new FileInputStream(source);
             OutputStream os = new FileOutputStream(dest)) {
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at end of stream, which ends the loop; dest is overwritten if it
            // exists.
            while ((length = is.read(buffer)) > 0) {
                os.write(buffer, 0, length);
            }
        }
    }

    /**
     * Checks to see if the character is a symbol.
     *
     * @param symbol The symbol to check
     * @return True if it is a symbol, else false.
     */
    public static boolean isMathsOperatorByte(int symbol) {

        return symbol == PLUS || symbol == TIMES || symbol == MINUS || symbol == DIVIDE || symbol == MODULO || symbol == POWER;
    }

    /**
     * Checks to see if the character is a comparator symbol.
     *
     * @param s The character to check
     * @return True if it is a comparator, else false.
     */
    public static boolean isComparatorSymbolByte(int s) {
        return s == EQUAL || s == 40 || s == NOT_EQUAL || s == GREATER || s == LESS || s == GREATER_EQUAL || s == LESS_EQUAL;
    }

    /**
     * Checks to see if the byte is a logical operator.
     *
     * @param s The byte to check
     * @return True if it is a logical operator, else false.
     */
    public static boolean isLogicalOperatorByte(int s) {
        return s == AND || s == OR;
    }


    /**
     * Checks to see if the input is a type representation.
     *
     * @param sy The byte to test
     * @return True if it is a type representation, else false.
     */
    public static boolean isTypeByte(byte sy) {
        return sy == 119 || sy == 120 || sy == 121 || sy == 122 || sy == 123 || sy == FUNCTION || sy == 125 || sy == 118;
    }

    /**
     * Checks to see if the byte is a raw value.
     *
     * @param sy The byte to check
     * @return True if it is a raw value, else false.
     */
    public static boolean isValueByte(byte sy) {
        return sy == 5 || sy == STRING || sy == FALSE || sy == TRUE;
    }

    /**
     * Checks to see if the byte is a scope identifier.
     *
     * @param sy           The byte to check
     * @param acceptsGlobal True if includes global
     * @return True if it is a scope representation, else false.
     */
    public static boolean isScopeByte(byte sy, boolean acceptsGlobal) {
        // 114 is accepted only when acceptsGlobal is true.
        return sy == 2 || sy == 1 || (acceptsGlobal && sy == 114);
    }

    /**
     * Takes a long string and splits it into smaller strings based on the maximum number of characters
     *
     * @param str    The string to split
     * @param length The maximum length of the split
     * @return A split string.
     */
    public static String smartSplit(String str, int length) {
        String[] split = str.split(" ");
        StringBuilder output = new StringBuilder();
        StringBuilder line = new StringBuilder();
        for (String s : split) {
            // The test counts the words already on the line with their trailing spaces, but not
            // the new word's own trailing space. With length 10, "hello " (6) + "world" (5) = 11,
            // so "world" starts a new line. A word longer than length is never broken.
            if ((line + s).length() <= length) {
                line.append(s).append(" ");
            } else {
                output.append(line).append(System.lineSeparator());
                line = new StringBuilder();
                line.append(s).append(" ");
            }
        }

        // Every word keeps a trailing space, the last one included.
        output.append(line);
        return output.toString();
    }

    /**
     * Capitalizes the string
     *
     * @param str The string to capitalize
     * @return The capitalized string
     */
    public static String capitalize(String str) {
        // Needs at least one character; substring(0, 1) throws StringIndexOutOfBoundsException
        // otherwise.
        return str.substring(0, 1).toUpperCase() + str.substring(1);
    }

    /**
     * Saves the history to a file.
     *
     * @param reader The reader to use.
     * @param hFile  The file to save it in.
     */
    public static void saveHistory(LineReader reader, String hFile) throws IOException {
        if (reader == null) {
            return;
        }
        // The file under INSTALL_PATH is overwritten, not appended to.
        BufferedWriter writer = new BufferedWriter(new FileWriter(ZPEInstance.INSTALL_PATH + "/" + hFile));

        // Empty entries are skipped, and the last entry has no newline after it.
        for (int i = 0; i < reader.getHistory().size(); i++) {
            if (!reader.getHistory().get(i).isEmpty()) {
                writer.write(reader.getHistory().get(i));
                if (i < reader.getHistory().size() - 1) {
                    writer.write("\n");
                }

            }

        }

        writer.close();
    }

    /**
     * Sends an email to the feedback email address. Only one message is allowed per hour.
     * It is posted to the URL in the system property zpe.feedback.url, the project website by default.
     *
     * @param message     The message to send.
     * @param returnEmail The email address to return.
     * @return True if it sent.
     */
    public static boolean sendFeedback(String message, String returnEmail) throws ZPERuntimeException {
        // lastemailsend starts at -1, so the first call in a run always sees a gap far above
        // 3600000 ms (one hour) and is allowed through.
        long timesince = System.currentTimeMillis() - lastemailsend;
        // The timestamp is stored before the check, so a refused call also restarts the one-hour
        // wait.
        lastemailsend = System.currentTimeMillis();
        if (timesince < 3600000) {
            ZPE.printError("You can only send feedback once every hour.");
            return false;
        }
        String addon = "&email=feedback@mail.example";
        String path = System.getProperty("zpe.feedback.url", "https://www.site.example/assets/actions/send_email.php/?sending_by_get=true");
        try {
            if (returnEmail != null) {
                // The return address is URL-encoded because it goes into the query string, while
                // the message itself travels in the POST body.
                addon = "&email=" + URLEncoder.encode(returnEmail, "UTF-8");
            }
            path = path + "&subject=ZPE%20feedback&name=ZPE%20Feedback%20Agent" + addon;
        } catch (Exception e) {
            ZPE.print("Your feedback could not be sent at this time.");
            return false;
        }

        java.util.Map<String, String> args = new HashMap<>();
        args.put("message", message);
        String returnValue;
        try {
            returnValue = solnotra.HelperFunctions.makePOSTRequest(path, args);
        } catch (Exception e) {
            ZPE.print("Your feedback could not be sent at this time.");
            return false;
        }

        // Success is judged only by the response body starting with "1"; any other body counts as
        // not sent.
        return returnValue.startsWith("1");

    }

    /**
     * Reads in a history file and applies it to a reader. The last 50 are taken
     *
     * @param reader The reader to use.
     * @param hFile  The filename to load.
     */
    public static void readHistory(LineReader reader, String hFile) {
        if (reader == null) {
            return;
        }
        Stack<String> data = new Stack<>();
        // A missing history file leaves the reader's history as it was.
        if (new File(ZPEInstance.INSTALL_PATH + "/" + hFile).exists()) {
            try (BufferedReader freader = new BufferedReader(new FileReader(ZPEInstance.INSTALL_PATH + "/" + hFile))) {
                String line = freader.readLine();
                while (line != null) {
                    data.add(line);
                    line = freader.readLine();
                }
            } catch (IOException e) {
                // Read failures are rethrown unchecked.
                throw new RuntimeException(e);
            }
        }
        // Only the last 50 lines are kept; older ones are dropped from the front, and the rest are
        // added oldest first.
        while (data.size() > 50) {
            data.remove(0);
        }
        while (!data.isEmpty()) {
            reader.getHistory().add(data.get(0));
            data.remove(0);
        }
    }

    /**
     * Capitalizes every sentence after a full-stop.
     *
     * @param str The string to capitalize.
     * @return The capitalized string with all the sentences as capitalized.
     */
    public static String capitalizeSentences(String str) {
        // Every piece, the last included, gets ". " appended, so the result always ends with ". ":
        // "a. b" gives "A. B. ".
        String[] split = str.split("\\. ");
        StringBuilder output = new StringBuilder();
        for (String s : split) {
            output.append(capitalize(s)).append(". ");
        }

        return output.toString();
    }

    /**
     * Installs the zenith script and jar in the given install location
     *
     * @throws IOException thrown if it can't work out the install location
     */
    static void InstallZPE() throws IOException {
        // The template's {PATH} placeholder is replaced below with the jar's absolute path.
        String out = solnotra.HelperFunctions.getResource("/files/zpe_script.txt");
        String path = new File(ZPEInstance.INSTALL_PATH + "/zpe.jar").getAbsolutePath();

        String filename;

        if (solnotra.HelperFunctions.isWindows()) {
            // On Windows the launcher appends %* so command-line arguments reach the jar.
            out = out.replace("{PATH}", path + " %*");
            filename = new File(ZPEInstance.INSTALL_PATH + "zpe.bat").getAbsolutePath();

            solnotra.HelperFunctions.writeFile(filename, out, false);
        } else {

            // The script is moved to /usr/bin below, which needs root.
            ZPE.print(setConsoleEffectToRed("Make sure you are running this command as the root user or using sudo."));

            out = out.replace("{PATH}", path);
            filename = new File(ZPEInstance.INSTALL_PATH + "zpe").getAbsolutePath();

            solnotra.HelperFunctions.writeFile(filename, out, false);

            // chmod runs before the mv below, both on INSTALL_PATH + "zpe".
            String cmd = "chmod +x " + ZPEInstance.INSTALL_PATH + "zpe";
            String info = solnotra.HelperFunctions.shellExec(cmd);
            System.out.println(info);

            cmd = "mv " + ZPEInstance.INSTALL_PATH + "zpe /usr/bin/";
            info = solnotra.HelperFunctions.shellExec(cmd);
            System.out.println(info);
        }

        //copies the running JAR to the install location
        File app = new File(ZPEInstance.EXECUTABLE_PATH + "/zpe.jar");
        // A failed copy is only reported on stderr; installation carries on.
        try {
            ZPEHelperFunctions.copyFileUsingStream(app, new File(path));
        } catch (Exception e) {
            System.err.println("Failed to move " + app.getAbsolutePath() + " to " + path);
        }


        //if mac or unix then also do the auto-profile setup
        if (solnotra.HelperFunctions.isMac() || solnotra.HelperFunctions.isUnix()) {
            //creates the installer shell script for MacOS, Linux and Unix
            //MUST BE RUN AS SUDO
            ZPE.print("Running install scripts...");

            String script = solnotra.HelperFunctions.getResource("/files/install.txt");
            String manual = solnotra.HelperFunctions.getResource("/files/manual.txt");

            String profiles = "";
            String home = System.getProperty("user.home");

            // A snippet is added for each profile file found in the home directory, separated by
            // "\r\n".
            if (new File(home + "/.profile").exists()) {
                profiles = profiles + solnotra.HelperFunctions.getResource("/files/profiles/profile") + "\r\n";
            }

            if (new File(home + "/.bash_profile").exists()) {
                profiles = profiles + solnotra.HelperFunctions.getResource("/files/profiles/bash_profile") + "\r\n";
            }

            if (new File(home + "/.bashrc").exists()) {
                profiles = profiles + solnotra.HelperFunctions.getResource("/files/profiles/bash_rc") + "\r\n";
            }

            if (new File(home + "/.zprofile").exists()) {
                profiles = profiles + solnotra.HelperFunctions.getResource("/files/profiles/zprofile") + "\r\n";
            }
            if (new File(home + "/.zshrc").exists()) {
                profiles = profiles + solnotra.HelperFunctions.getResource("/files/profiles/zshrc") + "\r\n";
            }


            script = script + System.lineSeparator() + profiles;

            File installer = new File(new File(ZPEInstance.INSTALL_PATH).getAbsolutePath() + "/install.sh");


            solnotra.HelperFunctions.writeFile(installer.getAbsolutePath(), script, false);
            solnotra.HelperFunctions.writeFile(new File(ZPEInstance.INSTALL_PATH).getAbsolutePath() + "/manual.txt", manual, false);

            System.out.println(new File(ZPEInstance.INSTALL_PATH).getAbsolutePath());
            String cmd = "sh " + new File(ZPEInstance.INSTALL_PATH).getAbsolutePath() + "/install.sh";
            System.out.println(cmd);
            System.out.println("Welcome to the installer");

            // The installer is deleted after it runs, whatever shellExec returned.
            solnotra.HelperFunctions.shellExec(cmd);
            System.out.println("Done. Now run source on your Bash, ZSH, or Bash RC profile");
            System.out.println(installer.delete() ? "Successfully deleted the installer" : "Failed to delete the installer");

        }
        System.out.println("Startup file successfully created at " + filename);
    }

    /**
     * Processes the documentation description for a function or object into HTML.
     *
     * @param description The description.
     * @return The outputted HTML.
     */
    static String processDescriptionToHtml(String description) {

        StringBuilder output = new StringBuilder();
        boolean inCode = false;
        boolean inItalic = false;
        boolean inFunction = false;

        for (int pos = 0; pos < description.length(); pos++) {
            boolean hasNext = pos + 1 < description.length();
            // Each two-character marker toggles a tag; pos++ here plus the loop's pos++ consumes
            // both characters. A lone * or _ is copied as is.
            if (hasNext && description.charAt(pos) == '*' && description.charAt(pos + 1) == '*') {
                if (inCode) {
                    output.append("</code>");
                } else {
                    output.append("<code>");
                }
                inCode = !inCode;
                pos++;
            } else if (hasNext && description.charAt(pos) == '_' && description.charAt(pos + 1) == '_') {
                if (inItalic) {
                    output.append("</em>");
                } else {
                    output.append("<em>");
                }
                inItalic = !inItalic;
                pos++;
            } else if (hasNext && description.charAt(pos) == '~' && description.charAt(pos + 1) == '~') {
                if (inFunction) {
                    output.append("</span>");
                } else {
                    output.append("<span class='function'>");
                }
                inFunction = !inFunction;
                pos++;
            } else if (description.charAt(pos) == '\"') {
                output.append("<span class='string'>\"");
                pos++;
                while (pos < description.length() && description.charAt(pos) != '\"') {
                    output.append(description.charAt(pos));
                    pos++;
                }
                output.append("\"</span>");
            } else {
                output.append(description.charAt(pos));
            }
        }

        String outStr = output.toString();
        // Ampersands are escaped before the entity replacements below, so the & in &cap;, &ge; and
        // the rest is not escaped a second time. Keep this order.
        outStr = outStr.replace("&", "&amp;");
        outStr = outStr.replace("INTERSECTS", "&cap;");
        outStr = outStr.replace("UNION", "&cup;");
        // DIFFERENCE becomes a single backslash.
        outStr = outStr.replace("DIFFERENCE", "\\");
        outStr = outStr.replace("->", "&rarr;");
        outStr = outStr.replace(" AND ", " &and; ");
        outStr = outStr.replace(" OR ", " &or; ");
        outStr = outStr.replace("≥", "&ge;");
        outStr = outStr.replace("≤", "&le;");
        // Only the platform line separator becomes <br>; other line endings pass through.
        outStr = outStr.replace(System.lineSeparator(), "<br>");
        return outStr;
    }

    /**
     * Fetches the correct icon depending on the operating system.
     *
     * @return The ImageIcon for the ZPE logo.
     */
    public static ImageIcon getLogo() {
        URL imagePath;
        // macOS gets its own logo file.
        if (solnotra.HelperFunctions.isMac()) {
            imagePath = ZPEHelperFunctions.class.getResource("/files/ZPELogomacOS.png");
        } else {
            imagePath = ZPEHelperFunctions.class.getResource("/files/ZPELogoLighter.png");
        }
        assert imagePath != null;
        return new ImageIcon(imagePath);
    }
}
