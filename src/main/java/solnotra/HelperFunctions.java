package solnotra;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.URISyntaxException;
import java.util.Date;
import java.util.Map;
import java.util.Properties;

import javax.sound.sampled.Clip;
import javax.swing.JTextArea;

/**
 * General helper functions.
 */
public class HelperFunctions {

    /**
     * Reads a UTF-8 text file.
     */
    public static String readFileAsString(String path) throws IOException {
        throw new UnsupportedOperationException("not yet");
    }

    /**
     * Reads a text file in a character set.
     */
    public static String readFileAsString(String path, String charsetName) throws IOException {
        throw new UnsupportedOperationException("not yet");
    }

    /**
     * Reads a file's bytes.
     */
    public static byte[] readFile(String path) throws IOException {
        throw new UnsupportedOperationException("not yet");
    }

    /**
     * Writes text to a file, appending when asked.
     */
    public static void writeFile(String path, String text, boolean append) throws IOException {
        throw new UnsupportedOperationException("not yet");
    }

    /**
     * Writes bytes to a file.
     */
    public static void writeByteFile(String path, byte[] data) throws IOException {
        throw new UnsupportedOperationException("not yet");
    }

    /**
     * Reads a text resource from the class path.
     */
    public static String getResource(String name) throws IOException {
        throw new UnsupportedOperationException("not yet");
    }

    /**
     * Loads a properties file.
     */
    public static Properties readProperties(String path) throws IOException {
        throw new UnsupportedOperationException("not yet");
    }

    /**
     * Stores a properties file.
     */
    public static void saveProperties(Properties p, String path, String comment) throws IOException {
        throw new UnsupportedOperationException("not yet");
    }

    /**
     * Parses a whole number; non-numeric text gives 0.
     */
    public static int stringToInteger(String s) {
        throw new UnsupportedOperationException("not yet");
    }

    /**
     * Parses a number; non-numeric text gives 0.
     */
    public static double stringToDouble(String s) {
        throw new UnsupportedOperationException("not yet");
    }

    /**
     * Pads text with spaces to n characters; null stays null.
     */
    public static String padString(String s, int n) {
        throw new UnsupportedOperationException("not yet");
    }

    /**
     * True on Windows.
     */
    public static boolean isWindows() {
        throw new UnsupportedOperationException("not yet");
    }

    /**
     * True on macOS.
     */
    public static boolean isMac() {
        throw new UnsupportedOperationException("not yet");
    }

    /**
     * True on Linux and other Unix systems.
     */
    public static boolean isUnix() {
        throw new UnsupportedOperationException("not yet");
    }

    /**
     * True on Solaris.
     */
    public static boolean isSolaris() {
        throw new UnsupportedOperationException("not yet");
    }

    /**
     * Runs a command and returns what it printed.
     */
    public static String shellExec(String cmd) throws IOException {
        throw new UnsupportedOperationException("not yet");
    }

    /**
     * Plays a tone.
     */
    public static void systemBeep(double freq, double millis) throws Exception {
        throw new UnsupportedOperationException("not yet");
    }

    /**
     * Opens an audio clip.
     */
    public static Clip openAudioClip(String url) throws Exception {
        throw new UnsupportedOperationException("not yet");
    }

    /**
     * Asks the desktop to browse a URL.
     */
    public static void openWebsite(String url) throws URISyntaxException, IOException {
        throw new UnsupportedOperationException("not yet");
    }

    /**
     * POSTs a form and returns the response body.
     */
    public static String makePOSTRequest(String url, Map<String, String> form) throws Exception {
        throw new UnsupportedOperationException("not yet");
    }

    /**
     * POSTs a body with headers and returns the response body.
     */
    public static String makePOSTRequest(String url, String body, Map<String, String> headers) throws Exception {
        throw new UnsupportedOperationException("not yet");
    }

    /**
     * Parses a date in a format.
     */
    public static Date stringToDate(String str, String format) throws Exception {
        throw new UnsupportedOperationException("not yet");
    }

    /**
     * Returns this machine's IP address.
     */
    public static String GetIP() throws Exception {
        throw new UnsupportedOperationException("not yet");
    }

    /**
     * True when the system is in dark mode.
     */
    public static boolean isDarkMode() {
        throw new UnsupportedOperationException("not yet");
    }

    /**
     * Sleeps for some milliseconds.
     */
    public static void delay(long millis) {
        throw new UnsupportedOperationException("not yet");
    }

    /**
     * Runs a task on another thread.
     */
    public static void concurrentDelay(Runnable r) {
        throw new UnsupportedOperationException("not yet");
    }

    /**
     * Serialises an object.
     */
    public static byte[] toByteArray(Object obj) throws IOException {
        throw new UnsupportedOperationException("not yet");
    }

    /**
     * Sends System.out and System.err to a text area.
     */
    public static void redirectSystemOutput(JTextArea area) {
        throw new UnsupportedOperationException("not yet");
    }

    /**
     * Sends System.out and System.err to a stream.
     */
    public static PrintStream redirectSystemOutput(OutputStream stream) {
        throw new UnsupportedOperationException("not yet");
    }

    /**
     * Encrypts text.
     */
    public static String encrypt(byte[] key, byte[] iv, String text) throws Exception {
        throw new UnsupportedOperationException("not yet");
    }

    /**
     * Decrypts text made by encrypt.
     */
    public static String decrypt(byte[] key, byte[] iv, String text) throws Exception {
        throw new UnsupportedOperationException("not yet");
    }

    /**
     * Serialises and encrypts an object.
     */
    public static byte[] writeEncryptedObject(Object data, byte[] key) throws Exception {
        throw new UnsupportedOperationException("not yet");
    }

    /**
     * Decrypts and reads an object made by writeEncryptedObject.
     */
    public static Object readEncryptedObject(byte[] data, byte[] key) throws Exception {
        throw new UnsupportedOperationException("not yet");
    }
}
