package solnotra.zpe.zen;

import solnotra.zpe.core.ZPEKit;
import solnotra.zpe.core.ZPERuntimeEnvironment;
import solnotra.zpe.interfaces.ZPEType;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Renders web pages with embedded YASS blocks.
 */
public class ZENWebParser {

    private final int level;
    private ZPERuntimeEnvironment env;

    /**
     * @param level The permission level pages run at
     */
    public ZENWebParser(int level) {
        this.level = level;
    }

    /**
     * Runs each {@code <?yas ... ?>} block of a page in one environment that sees the variables.
     *
     * @return The page with each YASS block replaced by what it printed
     */
    public String parse(String page, Map<String, ZPEType> variables) throws Exception {
        env = new ZPERuntimeEnvironment(level);
        StringBuilder result = new StringBuilder();
        int from = 0;
        int start;
        while ((start = page.indexOf("<?yas", from)) != -1) {
            int end = page.indexOf("?>", start);
            result.append(page, from, start);
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            env.output = new PrintStream(buffer, true, StandardCharsets.UTF_8);
            ZPEKit.interpret(env, page.substring(start + 5, end), new ZPEType[]{}, false, variables, false);
            result.append(buffer.toString(StandardCharsets.UTF_8));
            from = end + 2;
        }
        return result.append(page.substring(from)).toString();
    }

    /**
     * @return The headers the page set
     */
    public HashMap<String, String> getHeaders() {
        return env.headers;
    }
}
