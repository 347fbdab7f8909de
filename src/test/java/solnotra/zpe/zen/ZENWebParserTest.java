/*
 * Checks ZENWebParser, which replaces each <?yas ... ?> block in a page with what that block
 * prints. Blocks of one page share variables, values from the map are preset and header() calls
 * are collected. Each parse starts with no headers from earlier calls, and a native method runs
 * only when the parser's level reaches the method's required level.
 */
package solnotra.zpe.zen;

import org.junit.jupiter.api.Test;
import solnotra.generic.BinarySearchTree;
import solnotra.zpe.core.ZPEObject;
import solnotra.zpe.core.ZPERuntimeEnvironment;
import solnotra.zpe.core.ZPEStructure;
import solnotra.zpe.interfaces.ZPEObjectNativeMethod;
import solnotra.zpe.interfaces.ZPEType;
import solnotra.zpe.types.ZPEString;

import java.util.HashMap;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ZENWebParserTest {

    @Test
    void rendersBlocksThatShareOneEnvironment() throws Exception {
        ZENWebParser parser = new ZENWebParser(5);
        String page = parser.parse("<p><?yas $n = 2; header(\"X-A\", \"b\") ?></p><?yas print($who + $n) ?>.",
                Map.of("$who", new ZPEString("Ann")));
        // The first block prints nothing, so <p></p> stays; "Ann" + 2 gives Ann2, and print adds
        // the newline before the dot.
        assertEquals("<p></p>Ann2\n.", page);
        assertEquals("b", parser.getHeaders().get("X-A"));
    }

    @Test
    void runsEachPageAfreshAtItsLevel() throws Exception {
        ZPEStructure o = new ZPEStructure(new ZPERuntimeEnvironment(), null, "$o");
        o.addNativeMethod("m", new ZPEObjectNativeMethod() {
            public String[] getParameterNames() { return new String[0]; }
            public ZPEType MainMethod(BinarySearchTree<String, ZPEType> p, ZPEObject parent) { return new ZPEString("ran"); }
            // One above the first parser's level of 5.
            public int getRequiredPermissionLevel() { return 6; }
            public String getName() { return "m"; }
        });
        String page = "<?yas print($o->m()) ?>";
        ZENWebParser parser = new ZENWebParser(5);
        parser.parse("<?yas header(\"X-A\", \"b\") ?>", new HashMap<>());
        // At level 5 the call does not run, and no error text reaches the page.
        assertEquals("", parser.parse(page, Map.of("$o", o)));
        // Headers from the earlier parse are not kept.
        assertTrue(parser.getHeaders().isEmpty());
        assertEquals("ran\n", new ZENWebParser(6).parse(page, Map.of("$o", o)));
    }
}
