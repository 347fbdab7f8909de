/*
 * Gathers static utilities that the rest of the program calls directly: file, resource and
 * properties input and output, lenient number parsing, OS detection, shell commands, sound,
 * browser launching, HTTP POSTs, serialisation, output redirection and AES encryption. No state is
 * kept between calls, and each OS check rereads the os.name property. Several methods build on
 * each other: the text readers go through readFile, isDarkMode chooses a command by the OS checks
 * and runs it with shellExec, and the encrypted-object methods combine toByteArray with the shared
 * cipher helper.
 */
package solnotra;

import java.awt.Desktop;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Map;
import java.util.Properties;
import java.util.StringJoiner;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.SourceDataLine;
import javax.swing.JTextArea;

/**
 * General helper functions.
 */
public class HelperFunctions {

    /**
     * Reads a UTF-8 text file.
     */
    public static String readFileAsString(String path) throws IOException {
        return readFileAsString(path, "UTF-8");
    }

    /**
     * Reads a text file in a character set.
     */
    public static String readFileAsString(String path, String charsetName) throws IOException {
        // An unknown charset name throws UnsupportedEncodingException, an IOException, so it
        // arrives through the same throws clause.
        return new String(readFile(path), charsetName);
    }

    /**
     * Reads a file's bytes.
     */
    public static byte[] readFile(String path) throws IOException {
        return Files.readAllBytes(Paths.get(path));
    }

    /**
     * Writes text to a file, appending when asked.
     */
    public static void writeFile(String path, String text, boolean append) throws IOException {
        // With append false an existing file is truncated; either way the text is written as UTF-8
        // and the writer closes even if write fails.
        try (FileWriter w = new FileWriter(path, StandardCharsets.UTF_8, append)) {
            w.write(text);
        }
    }

    /**
     * Writes bytes to a file.
     */
    public static void writeByteFile(String path, byte[] data) throws IOException {
        Files.write(Paths.get(path), data);
    }

    /**
     * Reads a text resource from the class path.
     */
    public static String getResource(String name) throws IOException {
        // A name without a leading slash is resolved relative to this class's package; a missing
        // resource yields null, turned into an IOException below.
        try (InputStream in = HelperFunctions.class.getResourceAsStream(name)) {
            if (in == null) {
                throw new IOException("Resource not found: " + name);
            }
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Loads a properties file.
     */
    public static Properties readProperties(String path) throws IOException {
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(path)) {
            p.load(in);
        }
        return p;
    }

    /**
     * Stores a properties file.
     */
    public static void saveProperties(Properties p, String path, String comment) throws IOException {
        try (OutputStream out = new FileOutputStream(path)) {
            p.store(out, comment);
        }
    }

    /**
     * Parses a whole number; non-numeric text gives 0.
     */
    public static int stringToInteger(String s) {
        // The cast truncates toward zero, so "3.9" gives 3 and "-3.9" gives -3; values beyond the
        // int range clamp to Integer.MAX_VALUE or MIN_VALUE.
        return (int) stringToDouble(s);
    }

    /**
     * Parses a number; non-numeric text gives 0.
     */
    public static double stringToDouble(String s) {
        try {
            // Any exception, including the NullPointerException from a null argument, gives 0, so
            // "0" and "abc" cannot be told apart; surrounding spaces are allowed.
            return Double.parseDouble(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Pads text with spaces to n characters; null stays null.
     */
    public static String padString(String s, int n) {
        // Math.max keeps the repeat count at least 0: ("ab", 5) gives "ab   " and ("abcdef", 5)
        // returns "abcdef" unchanged.
        return s == null ? null : s + " ".repeat(Math.max(0, n - s.length()));
    }

    private static String osName() {
        return System.getProperty("os.name").toLowerCase();
    }

    /**
     * True on Windows.
     */
    public static boolean isWindows() {
        return osName().contains("win");
    }

    /**
     * True on macOS.
     */
    public static boolean isMac() {
        return osName().contains("mac");
    }

    /**
     * True on Linux and other Unix systems.
     */
    public static boolean isUnix() {
        String os = osName();
        // Linux matches through "nux" and AIX through "aix".
        return os.contains("nix") || os.contains("nux") || os.contains("aix");
    }

    /**
     * True on Solaris.
     */
    public static boolean isSolaris() {
        return osName().contains("sunos");
    }

    /**
     * Runs a command and returns what it printed.
     */
    public static String shellExec(String cmd) throws IOException {
        // Running through the platform shell lets pipes and quoting work; merging stderr into
        // stdout means a failing command returns its error text instead of throwing.
        String[] shell = isWindows() ? new String[]{"cmd", "/c", cmd} : new String[]{"sh", "-c", cmd};
        Process p = new ProcessBuilder(shell).redirectErrorStream(true).start();
        try (InputStream in = p.getInputStream()) {
            return new String(in.readAllBytes());
        }
    }

    /**
     * Plays a tone.
     */
    public static void systemBeep(double freq, double millis) throws Exception {
        float rate = 8000f;
        // At 8000 samples per second the buffer holds rate × millis / 1000 bytes, so 440 Hz for
        // 500 ms gives 4000 samples, each a sine scaled to ±100 of the signed 8-bit range.
        byte[] wave = new byte[(int) (rate * millis / 1000)];
        for (int i = 0; i < wave.length; i++) {
            wave[i] = (byte) (Math.sin(2 * Math.PI * freq * i / rate) * 100);
        }
        // The format (8-bit signed mono at the same rate) matches how the bytes were filled; drain
        // blocks until the tone finishes, before the line closes.
        AudioFormat format = new AudioFormat(rate, 8, 1, true, false);
        try (SourceDataLine line = AudioSystem.getSourceDataLine(format)) {
            line.open(format);
            line.start();
            line.write(wave, 0, wave.length);
            line.drain();
        }
    }

    /**
     * Opens an audio clip.
     */
    public static Clip openAudioClip(String url) throws Exception {
        Clip clip = AudioSystem.getClip();
        clip.open(AudioSystem.getAudioInputStream(new URL(url)));
        return clip;
    }

    /**
     * Asks the desktop to browse a URL.
     */
    public static void openWebsite(String url) throws URISyntaxException, IOException {
        // Headless or browser-less systems get an IOException here instead of a failure inside
        // browse.
        if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
            throw new IOException("This desktop cannot open a browser.");
        }
        Desktop.getDesktop().browse(new URI(url));
    }

    /**
     * POSTs a form and returns the response body.
     */
    public static String makePOSTRequest(String url, Map<String, String> form) throws Exception {
        StringJoiner body = new StringJoiner("&");
        for (Map.Entry<String, String> e : form.entrySet()) {
            // Keys and values are URL-encoded as UTF-8, so key "a b" with value "c&d" becomes
            // "a+b=c%26d"; pairs follow the map's iteration order.
            body.add(URLEncoder.encode(e.getKey(), StandardCharsets.UTF_8) + "="
                    + URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8));
        }
        return makePOSTRequest(url, body.toString(), Map.of("Content-Type", "application/x-www-form-urlencoded"));
    }

    /**
     * POSTs a body with headers and returns the response body.
     */
    public static String makePOSTRequest(String url, String body, Map<String, String> headers) throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(new URI(url)).POST(HttpRequest.BodyPublishers.ofString(body));
        // Each map entry becomes a request header; the body is returned whatever the status code,
        // so an error page comes back as text.
        headers.forEach(request::header);
        return HttpClient.newHttpClient().send(request.build(), HttpResponse.BodyHandlers.ofString()).body();
    }

    /**
     * Parses a date in a format.
     */
    public static Date stringToDate(String str, String format) throws Exception {
        return new SimpleDateFormat(format).parse(str);
    }

    /**
     * Returns this machine's IP address.
     */
    public static String GetIP() throws Exception {
        return InetAddress.getLocalHost().getHostAddress();
    }

    /**
     * True when the system is in dark mode.
     */
    public static boolean isDarkMode() {
        try {
            if (isMac()) {
                // The global AppleInterfaceStyle default reads "Dark" only in dark mode; when it
                // is unset, the error text fails this comparison.
                return shellExec("defaults read -g AppleInterfaceStyle").trim().equals("Dark");
            }
            if (isWindows()) {
                // An AppsUseLightTheme value of 0x0 means apps use the dark theme.
                return shellExec("reg query HKCU\\Software\\Microsoft\\Windows\\CurrentVersion\\Themes\\Personalize"
                        + " /v AppsUseLightTheme").contains("0x0");
            }
            return shellExec("gsettings get org.gnome.desktop.interface color-scheme").contains("dark");
        } catch (IOException e) {
            // Only a failure to start the shell lands here; a missing command just prints text
            // that fails the checks above.
            return false;
        }
    }

    /**
     * Sleeps for some milliseconds.
     */
    public static void delay(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // The exception is swallowed, so the interrupt flag is restored for callers further up
            // to see.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Runs a task on another thread.
     */
    public static void concurrentDelay(Runnable r) {
        new Thread(r).start();
    }

    /**
     * Serialises an object.
     */
    public static byte[] toByteArray(Object obj) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the stream flushes it before toByteArray; an object that is not Serializable
        // throws NotSerializableException.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(obj);
        }
        return bytes.toByteArray();
    }

    /**
     * Sends System.out and System.err to a text area.
     */
    public static void redirectSystemOutput(JTextArea area) {
        redirectSystemOutput(new OutputStream() {
            @Override
            public void write(int b) {
                write(new byte[]{(byte) b}, 0, 1);
            }

            @Override
            public void write(byte[] b, int off, int len) {
                area.append(new String(b, off, len));
            }
        });
    }

    /**
     * Sends System.out and System.err to a stream.
     */
    public static PrintStream redirectSystemOutput(OutputStream stream) {
        // Autoflush makes println output appear at once; out and err share this one stream, which
        // is returned so the caller can keep or close it.
        PrintStream out = new PrintStream(stream, true);
        System.setOut(out);
        System.setErr(out);
        return out;
    }

    private static Cipher cipher(int mode, byte[] key, byte[] iv) throws Exception {
        // The key must be 16, 24 or 32 bytes and the IV 16 bytes, or init throws; PKCS5 padding
        // grows the output to the next multiple of 16 bytes.
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return c;
    }

    /**
     * Encrypts text.
     */
    public static String encrypt(byte[] key, byte[] iv, String text) throws Exception {
        // Five UTF-8 bytes pad to one 16-byte block, giving 24 Base64 characters; sixteen bytes
        // pad to two blocks.
        byte[] data = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(text.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(data);
    }

    /**
     * Decrypts text made by encrypt.
     */
    public static String decrypt(byte[] key, byte[] iv, String text) throws Exception {
        byte[] data = cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(Base64.getDecoder().decode(text));
        return new String(data, StandardCharsets.UTF_8);
    }

    /**
     * Serialises and encrypts an object.
     */
    public static byte[] writeEncryptedObject(Object data, byte[] key) throws Exception {
        // The key bytes also serve as the IV, so only a 16-byte key passes the IV length check.
        return cipher(Cipher.ENCRYPT_MODE, key, key).doFinal(toByteArray(data));
    }

    /**
     * Decrypts and reads an object made by writeEncryptedObject.
     */
    public static Object readEncryptedObject(byte[] data, byte[] key) throws Exception {
        // Uses the key as IV, mirroring writeEncryptedObject, then deserialises the plain bytes;
        // callers cast the returned Object.
        byte[] plain = cipher(Cipher.DECRYPT_MODE, key, key).doFinal(data);
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(plain))) {
            return in.readObject();
        }
    }
}
