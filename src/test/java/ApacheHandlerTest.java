/*
 * Checks the request handler that renders .ywp pages under a document root. The output of each
 * YASS block replaces that block. A missing page and a path that climbs above the root with ..
 * both get a bare 500 reply, while a page with a syntax error gets the 500 status followed by the
 * parser's message.
 */
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;

class ApacheHandlerTest {

    @TempDir
    Path dir;

    @Test
    void rendersAPageOnlyUnderItsRoot() throws Exception {
        Path root = Files.createDirectory(dir.resolve("root"));
        Files.writeString(root.resolve("page.ywp"), "<b><?yas print(\"hi\") ?></b>");
        Files.writeString(dir.resolve("secret.ywp"), "secret");
        // print ends its output with a newline, so the text between the tags is hi followed by \n.
        assertEquals("<b>hi\n</b>", ApacheHandler.handleRequest(root.toString(), "/page.ywp"));
        assertEquals("500 Internal Server Error", ApacheHandler.handleRequest(root.toString(), "/../secret.ywp"));
    }

    @Test
    void reportsMissingAndBrokenPages() throws Exception {
        Files.writeString(dir.resolve("bad.ywp"), "<?yas print(( ?>");
        assertEquals("500 Internal Server Error", ApacheHandler.handleRequest(dir.toString(), "/none.ywp"));
        assertEquals("500 Internal Server Error: Syntax error on line 1: unexpected end of code", ApacheHandler.handleRequest(dir.toString(), "/bad.ywp"));
    }
}
