/*
 * Tests the interpreter's static helpers. These cast, check and name runtime types by their byte
 * codes, pretty-print maps and lists, add console colour effects and handle text and numbers.
 * Others cover files, properties, resources, shell commands and dates, HTTP requests and JSON
 * fetching against a local server, line-editor history, Wake-on-LAN packets, feedback sending and
 * sound. Tests that change shared static settings, such as the colour flags, the install path or
 * system properties, restore them in finally blocks. Expected text with line breaks goes through
 * nl so it matches the platform line separator.
 */
package solnotra.zpe.core;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.ParseException;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;

import org.jline.reader.LineReader;
import org.jline.reader.LineReaderBuilder;
import org.jline.terminal.TerminalBuilder;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

import solnotra.feedback.FeedbackServer;
import solnotra.parsers.json.MalformedJSONException;
import solnotra.zpe.interfaces.ZPEType;
import solnotra.zpe.types.Undefined;
import solnotra.zpe.types.ZPEBoolean;
import solnotra.zpe.types.ZPEList;
import solnotra.zpe.types.ZPEMap;
import solnotra.zpe.types.ZPENumber;
import solnotra.zpe.types.ZPEString;
import solnotra.zpe.variables.ZPENumberVariable;

class ZPEHelperFunctionsTest {

    /**
     * JUnit supplies a fresh temporary folder for each test, used for files, history and stored
     * feedback.
     */
    @TempDir
    Path dir;

    /**
     * Expected strings are written with \n and converted here, because the helpers emit the
     * platform separator.
     */
    private static String nl(String s) {
        return s.replace("\n", System.lineSeparator());
    }

    @Test
    void typesAreCastCheckedAndNamed() throws Exception {
        // A cast to the number code parses decimal text; text that is not a number becomes 0
        // instead of throwing.
        assertEquals(new ZPENumber(12.5), ZPEHelperFunctions.typeCast("12.5", (byte) 120));
        assertEquals(new ZPENumber(0), ZPEHelperFunctions.typeCast("abc", (byte) 120));
        assertEquals(new ZPEString("3"), ZPEHelperFunctions.typeCast(new ZPENumber(3), (byte) 119));
        // A boolean cast gives false for the text 0 but true for 0.0, so the two are not treated
        // alike although both are zero.
        assertEquals(new ZPEBoolean(false), ZPEHelperFunctions.typeCast("0", (byte) 121));
        assertEquals(new ZPEBoolean(true), ZPEHelperFunctions.typeCast("0.0", (byte) 121));
        ZPEList list = new ZPEList();
        // Casting a list to the list code returns the same instance, while casting a string to it
        // throws ClassCastException.
        assertSame(list, ZPEHelperFunctions.typeCast(list, (byte) 122));
        assertThrows(ClassCastException.class, () -> ZPEHelperFunctions.typeCast("x", (byte) 122));

        // Null passes the check for code 118 but not for 119, and an unknown code such as 7
        // rejects a string.
        assertTrue(ZPEHelperFunctions.checkType(null, (byte) 118));
        assertFalse(ZPEHelperFunctions.checkType(null, (byte) 119));
        assertFalse(ZPEHelperFunctions.checkType(new ZPENumber(1), (byte) 119));
        assertTrue(ZPEHelperFunctions.checkType(new ZPEMap(), (byte) 123));
        assertFalse(ZPEHelperFunctions.checkType(new ZPEString("x"), (byte) 7));

        ZPEObject object = new ZPEObject(new ZPERuntimeEnvironment(), null, "o");
        // Null and Undefined get the negative codes -4 and -3. A ZPEString holding true or 2 is
        // still typed as a string, so its content is not inspected.
        assertEquals(-4, ZPEHelperFunctions.getDataType(null));
        assertEquals(-3, ZPEHelperFunctions.getDataType(new Undefined()));
        assertEquals(119, ZPEHelperFunctions.getDataType(new ZPEString("true")));
        assertEquals(120, ZPEHelperFunctions.getDataType(new ZPENumber(2)));
        assertEquals(119, ZPEHelperFunctions.getDataType(new ZPEString("2")));
        assertEquals(125, ZPEHelperFunctions.getDataType(object));
        assertEquals("string", ZPEHelperFunctions.getTypeString(new ZPEString("true")));
        assertEquals("undefined", ZPEHelperFunctions.getTypeString(new Undefined()));
        assertEquals("object", ZPEHelperFunctions.getTypeString(object));
        assertEquals("null", ZPEHelperFunctions.getTypeString(null));
        // A plain Java string is not one of the runtime types and is named unknown.
        assertEquals("unknown", ZPEHelperFunctions.getTypeString("x"));

        // A number with the number code yields a ZPENumberVariable carrying that code. Code 118
        // also accepts a string, a mismatched code throws, and an unknown code gives null.
        ZPEVariable v = ZPEHelperFunctions.createTypedVariable("$n", new ZPENumber(4), 0, 0, null, (byte) 120);
        assertInstanceOf(ZPENumberVariable.class, v);
        assertEquals(120, v.getAssignedType());
        assertEquals(118, ZPEHelperFunctions.createTypedVariable("$m", new ZPEString("s"), 0, 0, null, (byte) 118).getAssignedType());
        assertThrows(ClassCastException.class,
                () -> ZPEHelperFunctions.createTypedVariable("$s", new ZPENumber(4), 0, 0, null, (byte) 119));
        assertNull(ZPEHelperFunctions.createTypedVariable("$x", new ZPENumber(4), 0, 0, null, (byte) 7));
    }

    @Test
    void beautifiesMapsAndLists() throws Exception {
        ZPEList list = new ZPEList();
        list.add(new ZPEBoolean(true));
        list.add(new ZPEString("s"));
        ZPEMap map = new ZPEMap();
        map.put(new ZPEString("a"), new ZPENumber(1));
        map.put(new ZPEString("b"), list);
        // Each opening bracket is preceded by a newline and entries are indented two spaces. Map
        // entries are written as key => value, a nested list's brackets are indented one space,
        // and an empty list is a newline followed by the two brackets.
        assertEquals(nl("\n[\n  \"a\" => 1,\n  \"b\" =>  \n [\n   true,\n   \"s\"\n ]\n]"),
                ZPEHelperFunctions.beautify(map, 0));
        assertEquals(nl("\n[\n]"), ZPEHelperFunctions.beautify(new ZPEList(), 0));
    }

    @Test
    void consoleEffectsFollowTheColourSettings() {
        try {
            // Both flags are set in favour of colour so that escape codes are added.
            ZPEInstance.USE_COLOR = true;
            ZPEInstance.FORCE_DISABLE_COLOUR = false;
            String red = ZPEHelperFunctions.setConsoleEffectToRed("x");
            // Red wraps the text in the ANSI red code and ends with the reset code.
            assertTrue(red.startsWith("\u001B[31m") && red.endsWith("x\u001B[m"), red);
            String rainbow = ZPEHelperFunctions.createRainbow("abcdefg", false);
            // The seven letters take colours from a repeating cycle, so red occurs twice and the
            // sixth letter, f, carries code 35.
            assertEquals(2, rainbow.split("\u001B\\[31m", -1).length - 1);
            assertTrue(rainbow.contains("\u001B[35mf"));
            // FORCE_DISABLE_COLOUR overrides USE_COLOR, and the text comes back unchanged.
            ZPEInstance.FORCE_DISABLE_COLOUR = true;
            assertEquals("x", ZPEHelperFunctions.setConsoleEffectToYellow("x"));
            ZPEInstance.FORCE_DISABLE_COLOUR = false;
            ZPEInstance.USE_COLOR = false;
            // With USE_COLOR off, the rainbow is just the plain text.
            assertEquals("abc", ZPEHelperFunctions.createRainbow("abc", true));
        } finally {
            ZPEInstance.USE_COLOR = false;
            ZPEInstance.FORCE_DISABLE_COLOUR = false;
        }
    }

    @Test
    void textAndNumberHelpers() {
        // Each word is followed by a space, and a newline comes before a word that would pass the
        // width. With width 10, hello plus world would reach 12 characters, so world starts a new
        // line. A word longer than the width, such as longerword at width 5, gets a newline before
        // it even at the start, and x then goes on its own line.
        assertEquals(nl("hello \nworld foo "), ZPEHelperFunctions.smartSplit("hello world foo", 10));
        assertEquals(nl("\nlongerword \nx "), ZPEHelperFunctions.smartSplit("longerword x", 5));
        assertEquals("Hello", ZPEHelperFunctions.capitalize("hello"));
        // An empty string throws StringIndexOutOfBoundsException instead of returning an empty
        // string.
        assertThrows(StringIndexOutOfBoundsException.class, () -> ZPEHelperFunctions.capitalize(""));
        // Each sentence is capitalised and ends with a full stop and space in the output, the last
        // one included.
        assertEquals("A. B. ", ZPEHelperFunctions.capitalizeSentences("a. b"));

        // An optional sign, optional leading digits, a decimal part and an exponent are accepted.
        // A trailing point, a grouping comma, a leading space or letters are not, and null is
        // false.
        for (String s : new String[]{"42", "-7", ".5", "+3.25", "1e5"}) {
            assertTrue(ZPEHelperFunctions.IsNumeric(s), s);
        }
        for (String s : new String[]{"5.", "1,000", " 4", "x"}) {
            assertFalse(ZPEHelperFunctions.IsNumeric(s), s);
        }
        assertFalse(ZPEHelperFunctions.IsNumeric(null));
        // Values are rounded down, 2.7 to 2 and -2.5 to -3. Text that is not a number gives 0, and
        // values too large for a long are capped at Long.MAX_VALUE.
        assertEquals(2, ZPEHelperFunctions.StringToLong("2.7"));
        assertEquals(-3, ZPEHelperFunctions.StringToLong("-2.5"));
        assertEquals(0, ZPEHelperFunctions.StringToLong("abc"));
        assertEquals(Long.MAX_VALUE, ZPEHelperFunctions.StringToLong("1e30"));
        // Values are clamped into the range, 15 to 10 and -3 to 0; with the bounds reversed, as in
        // (5, 10, 0), the result is 10.
        assertEquals(10, ZPEHelperFunctions.limitInteger(15, 0, 10));
        assertEquals(0, ZPEHelperFunctions.limitInteger(-3, 0, 10));
        assertEquals(10, ZPEHelperFunctions.limitInteger(5, 10, 0));
    }

    @Test
    void filesPropertiesAndResources() throws Exception {
        File text = dir.resolve("t.txt").toFile();
        Files.write(text.toPath(), "héllo".getBytes(StandardCharsets.UTF_8));
        // The file is read with the named charset, so the accented UTF-8 text comes back intact.
        assertEquals("héllo", ZPEHelperFunctions.ReadFileAsString(text.getPath(), "UTF-8"));
        assertArrayEquals("héllo".getBytes(StandardCharsets.UTF_8), ZPEHelperFunctions.ReadFile(text.getPath()));
        // A missing file gives an empty array instead of an exception.
        assertEquals(0, ZPEHelperFunctions.ReadFile(dir.resolve("none").toString()).length);

        File copy = dir.resolve("c.txt").toFile();
        Files.writeString(copy.toPath(), "older and longer text");
        // The copy replaces the longer old content entirely, so nothing of it is left past the new
        // bytes.
        ZPEHelperFunctions.copyFileUsingStream(text, copy);
        assertEquals("héllo", Files.readString(copy.toPath()));

        Properties p = new Properties();
        p.setProperty("key", "a value");
        String props = dir.resolve("p.properties").toString();
        ZPEHelperFunctions.saveProperties(p, props, "comment");
        assertEquals("a value", ZPEHelperFunctions.ReadProperties(props).getProperty("key"));
        // A missing properties file gives an empty Properties object.
        assertTrue(ZPEHelperFunctions.ReadProperties(dir.resolve("none").toString()).isEmpty());
        // Saving to a path that is a folder must not throw.
        ZPEHelperFunctions.saveProperties(p, dir.toString(), "a folder is not writable");

        // The resource is read from the classpath; this one contains the text {PATH}.
        assertTrue(ZPEHelperFunctions.GetResource("/files/zpe_script.txt").contains("{PATH}"));
        // ShellExec returns the command's standard output, here ending in the platform line
        // separator.
        assertEquals("hi" + System.lineSeparator(), ZPEHelperFunctions.ShellExec("echo hi"));

        Calendar c = Calendar.getInstance();
        // 2024 is a leap year, so 29 February parses as day 29; text that does not fit the pattern
        // throws ParseException.
        c.setTime(ZPEHelperFunctions.StringToDate("2024-02-29", "yyyy-MM-dd"));
        assertEquals(29, c.get(Calendar.DAY_OF_MONTH));
        assertThrows(ParseException.class, () -> ZPEHelperFunctions.StringToDate("soon", "yyyy-MM-dd"));
    }

    @Test
    void talksToWebServers() throws Exception {
        // Port 0 lets the system choose a free port, which is read back below to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // /json and /text return fixed bodies and /bad returns truncated JSON. Any other path
            // echoes the method, the Content-Type header and the body, so the request itself can
            // be checked.
            String reply = path.equals("/json") ? "{\"k\": [1, \"s\"]}" : path.equals("/bad") ? "{\"k\": " : path.equals("/text") ? "a\nb"
                    : exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Content-Type") + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            Map<String, String> form = new LinkedHashMap<>();
            form.put("a b", "x&y");
            form.put("c", "1");
            // Form fields are URL-encoded in insertion order, with space as + and & as %26, and
            // sent as a form-encoded POST.
            assertEquals("POST application/x-www-form-urlencoded a+b=x%26y&c=1", ZPEHelperFunctions.MakePOSTRequest(url + "/post", form));
            assertEquals("POST application/json {\"v\":1}",
                    ZPEHelperFunctions.MakePOSTRequest(url + "/post", "{\"v\":1}", Map.of("Content-Type", "application/json")));
            // Each line read gets the platform separator after it, the last included, so a and b
            // come back with a trailing break.
            assertEquals(nl("a\nb\n"), ZPEHelperFunctions.readStringFromURL(url + "/text"));

            // JSON objects come back as ZPEMap, arrays as ZPEList, numbers as ZPENumber and
            // strings as ZPEString.
            ZPEType json = ZPEHelperFunctions.urlToJson(url + "/json");
            ZPEList k = (ZPEList) ((ZPEMap) json).get(new ZPEString("k"));
            assertEquals(new ZPENumber(1), k.get(0));
            assertEquals(new ZPEString("s"), k.get(1));
            // A truncated body throws MalformedJSONException.
            assertThrows(MalformedJSONException.class, () -> ZPEHelperFunctions.urlToJson(url + "/bad"));
        } finally {
            server.stop(0);
        }
    }

    /**
     * A dumb terminal on empty in-memory streams gives a LineReader that never touches the real
     * console.
     */
    private static LineReader reader() throws Exception {
        return LineReaderBuilder.builder().terminal(TerminalBuilder.builder().dumb(true)
                .streams(new ByteArrayInputStream(new byte[0]), new ByteArrayOutputStream()).build()).build();
    }

    @Test
    void historyIsSavedAndRead() throws Exception {
        String installPath = ZPEInstance.INSTALL_PATH;
        // History file names resolve against INSTALL_PATH, so it points at the temporary folder
        // here and is restored afterwards.
        ZPEInstance.INSTALL_PATH = dir.toString() + File.separator;
        try {
            LineReader out = reader();
            for (String line : new String[]{"one", "", "two", "last"}) {
                out.getHistory().add(line);
            }
            ZPEHelperFunctions.saveHistory(out, "h.txt");
            // The saved file holds the entries one per line, with no blank line and no newline
            // after the last.
            assertEquals("one\ntwo\nlast", Files.readString(dir.resolve("h.txt")));

            LineReader in = reader();
            in.getHistory().add("kept");
            // A missing history file leaves the existing history as it was.
            ZPEHelperFunctions.readHistory(in, "missing.txt");
            assertEquals(1, in.getHistory().size());

            StringBuilder sixty = new StringBuilder();
            for (int i = 0; i < 60; i++) {
                sixty.append("l").append(i).append("\n");
            }
            Files.writeString(dir.resolve("long.txt"), sixty);
            in = reader();
            // Sixty lines load as the last fifty, l10 to l59, so the oldest ten are dropped.
            ZPEHelperFunctions.readHistory(in, "long.txt");
            assertEquals(50, in.getHistory().size());
            assertEquals("l10", in.getHistory().get(0));
            assertEquals("l59", in.getHistory().get(49));
        } finally {
            ZPEInstance.INSTALL_PATH = installPath;
        }
    }

    @Test
    void refusalsSendNothing() throws Exception {
        // Seven groups, and six groups ending in an empty one, are both rejected with
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> ZPEHelperFunctions.wol("01:23:45:67:89:AB:CD"));
        assertThrows(IllegalArgumentException.class, () -> ZPEHelperFunctions.wol("01:23:45:67:89:AB:"));

        long start = System.currentTimeMillis();
        // With the last send set 3,599,000 ms back, just under an hour, sendFeedback returns false
        // and lastemailsend is moved to the present.
        ZPEHelperFunctions.lastemailsend = start - 3599000;
        assertFalse(ZPEHelperFunctions.sendFeedback("hello", null));
        assertTrue(ZPEHelperFunctions.lastemailsend >= start);
    }

    @Test
    void soundPlaysOnTheDefaultDevice() throws Exception {
        ZPEHelperFunctions.SystemBeep(440, 100);

        File wav = dir.resolve("tone.wav").toFile();
        // 8000 Hz, 8-bit signed mono, little-endian: each frame is one byte, so the 4000 zero
        // bytes are 4000 frames, half a second.
        AudioFormat format = new AudioFormat(8000f, 8, 1, true, false);
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[4000]), format, 4000),
                AudioFileFormat.Type.WAVE, wav);
        // The clip is opened from a URI string and must be closed to release its line.
        Clip clip = ZPEHelperFunctions.OpenAudioClip(wav.toURI().toString());
        try {
            assertEquals(4000, clip.getFrameLength());
        } finally {
            clip.close();
        }
    }

    @Test
    void wolSendsTheMagicPacket() throws Exception {
        // The property aims the packet at the loopback address so that the local listener receives
        // it.
        System.setProperty("zpe.wol.address", "127.0.0.1");
        try (DatagramSocket listener = new DatagramSocket(2304, InetAddress.getByName("127.0.0.1"))) {
            listener.setSoTimeout(5000);
            ZPEHelperFunctions.wol("01:23:45:67:89:AB");
            DatagramPacket packet = new DatagramPacket(new byte[200], 200);
            listener.receive(packet);
            // 102 bytes: six 0xFF bytes, then the six-byte MAC repeated sixteen times (6 + 16 ×
            // 6).
            assertEquals(102, packet.getLength());
            // The sending port must be above 1023, so the send does not need a privileged port.
            assertTrue(packet.getPort() > 1023, "sent from a port a normal user may bind: " + packet.getPort());
            byte[] mac = {0x01, 0x23, 0x45, 0x67, (byte) 0x89, (byte) 0xAB};
            for (int i = 0; i < 102; i++) {
                assertEquals(i < 6 ? (byte) 0xFF : mac[i % 6], packet.getData()[i]);
            }
        } finally {
            System.clearProperty("zpe.wol.address");
        }
    }

    @Test
    void feedbackReachesTheFeedbackServer() throws Exception {
        // The feedback server stores each message as a file in the temporary folder and listens on
        // a free port.
        HttpServer server = FeedbackServer.start(0, dir.toFile());
        // The property sends feedback to the local server.
        System.setProperty("zpe.feedback.url", "http://127.0.0.1:" + server.getAddress().getPort()
                + "/send_email.php?sending_by_get=true");
        try {
            // lastemailsend is static and shared, so it is reset here to keep values left by other
            // tests from affecting this send.
            ZPEHelperFunctions.lastemailsend = -1;
            assertTrue(ZPEHelperFunctions.sendFeedback("Works well & fast", "ann@mail.example"));
            File[] stored = dir.toFile().listFiles();
            // Exactly one stored file, holding both the given address and the message unchanged, &
            // included.
            assertEquals(1, stored.length);
            String text = Files.readString(stored[0].toPath());
            assertTrue(text.contains("ann@mail.example"));
            assertTrue(text.contains("Works well & fast"));
        } finally {
            System.clearProperty("zpe.feedback.url");
            server.stop(0);
        }
    }
}
