/*
 * Sends pages through a real HTTP server and also through the module's handle method directly. It
 * checks that query and body pairs reach YASS as the $_GET and $_POST maps, and that headers a
 * page sets reach the response. A missing file makes handle return null rather than a response.
 */
import com.sun.net.httpserver.HttpServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import solnotra.velocity.VelocityServer;
import solnotra.velocity.VelocityServerResponse;
import solnotra.zpe.types.ZPEMap;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

class VelocityWebServerModuleTest {

    @TempDir
    Path root;

    @Test
    void servesAPageWithGetPostAndHeaders() throws Exception {
        Files.writeString(root.resolve("p.ywp"), "<?yas header(\"X-Page\", \"1\"); header(\"X-Powered-By\", \"me\")\n"
                + "print($_GET[\"name\"] + \" \" + $_POST[\"f\"]) ?>");
        // Port 0 lets the system pick a free port, which is read back through getAddress.
        HttpServer server = VelocityServer.start(root.toString(), 0, "VelocityWebServerModule");
        try {
            // The body f=x=y is split only at its first equals sign, so f holds x=y.
            HttpResponse<String> r = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(
                    "http://127.0.0.1:" + server.getAddress().getPort() + "/p.ywp?name=Ann"))
                    .POST(HttpRequest.BodyPublishers.ofString("f=x=y")).build(), HttpResponse.BodyHandlers.ofString());
            assertEquals(200, r.statusCode());
            assertEquals("Ann x=y\n", r.body());
            assertEquals("1", r.headers().firstValue("X-Page").get());
            // X-Page passes through as the page set it, but X-Powered-By is expected to carry the
            // server's own value, not the page's.
            assertEquals("ZPE/YASS 1.13.8", r.headers().firstValue("X-Powered-By").get());
        } finally {
            server.stop(0);
        }
    }

    @Test
    void handlesAnEmptyQueryAndAMissingFile() throws Exception {
        Files.writeString(root.resolve("q.ywp"), "<?yas print($_GET) ?>");
        VelocityWebServerModule module = new VelocityWebServerModule();
        // An empty query string gives an empty map, which prints as [].
        assertEquals("[]\n", module.handle(request("q.ywp"), root.toString(), null).getContent());
        assertNull(module.handle(request("none.ywp"), root.toString(), null));
    }

    @Test
    void decodesValuesAndKeepsABareName() throws Exception {
        Files.writeString(root.resolve("f.ywp"), "<?yas print($_GET[\"flag\"] + \"|\" + $_GET[\"name\"] + \"|\" + $_POST[\"m\"]) ?>");
        // The bare flag maps to an empty string, and %20 and + both decode to a space, giving Ann
        // Lee Jr; %26 decodes to an ampersand, giving a&b c.
        VelocityServerResponse request = new VelocityServerResponse(root.resolve("f.ywp").toString(), "127.0.0.1", 1, 0,
                new ZPEMap(), "flag&name=Ann%20Lee+Jr", "m=a%26b+c");
        assertEquals("|Ann Lee Jr|a&b c\n", new VelocityWebServerModule().handle(request, root.toString(), null).getContent());
    }

    private VelocityServerResponse request(String file) {
        return new VelocityServerResponse(root.resolve(file).toString(), "127.0.0.1", 1, 0, new ZPEMap(), "", "");
    }
}
