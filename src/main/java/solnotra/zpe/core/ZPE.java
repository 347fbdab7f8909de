package solnotra.zpe.core;

import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Properties;

/**
 * Console output and build information of ZPE.
 */
public class ZPE {

    /** Set by hosts that embed ZPE, such as the macro interface, to skip start-up output. */
    public static boolean IGNORE_STARTUP = false;

    private static final Properties BUILD = new Properties();

    static {
        try (InputStream in = ZPE.class.getResourceAsStream("/files/build.properties")) {
            if (in != null) {
                BUILD.load(in);
            }
        } catch (IOException ignored) {
        }
    }

    /**
     * Prints a line to the console.
     */
    public static void print(String text) {
        print(text, false);
    }

    /**
     * Prints text to the console, ending the line unless sameLine is true.
     */
    public static void print(String text, boolean sameLine) {
        if (sameLine) {
            System.out.print(text);
            System.out.flush();
        } else {
            System.out.println(text);
        }
    }

    /**
     * Prints an error to the standard error stream, in red where colour is on.
     */
    public static void printError(String text) {
        System.err.println(ZPEHelperFunctions.setConsoleEffectToRed(text));
    }

    /**
     * Appends a dated line to the log file in the install folder.
     */
    public static void log(String text) {
        try (FileWriter w = new FileWriter(ZPEInstance.INSTALL_PATH + "zpe.log", true)) {
            w.write(new Date() + " " + text + System.lineSeparator());
        } catch (IOException ignored) {
        }
    }

    /**
     * @return The build number of this build
     */
    public static String getBuildVersion() {
        return BUILD.getProperty("version", "");
    }

    /**
     * @return The date this build was made
     */
    public static String getBuildDate() {
        return BUILD.getProperty("date", "");
    }

    /**
     * @return The time this build was made
     */
    public static String getBuildTime() {
        return BUILD.getProperty("time", "");
    }
}
