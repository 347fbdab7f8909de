package solnotra.zpe.core;

import java.io.File;

/**
 * Settings of the running ZPE instance.
 */
public class ZPEInstance {

    /** Console effects are used when true (by default, when a console is attached). */
    public static boolean USE_COLOR = System.console() != null;
    /** Turns console effects off whatever USE_COLOR says. */
    public static boolean FORCE_DISABLE_COLOUR = false;
    /** The folder ZPE keeps its files in, such as history files; it ends with a separator. */
    public static String INSTALL_PATH = installPath();
    /** The folder of the running zpe.jar. */
    public static String EXECUTABLE_PATH = executablePath();

    private static String installPath() {
        File dir = new File(System.getProperty("user.home"), ".zpe");
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }

    private static String executablePath() {
        try {
            File jar = new File(ZPEInstance.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            return jar.isDirectory() ? jar.getAbsolutePath() : jar.getParent();
        } catch (Exception e) {
            return new File("").getAbsolutePath();
        }
    }
}
