// Stand-in for the Velocity web server: a small HTTP server on 127.0.0.1 (the JDK's HttpServer) that
// loads its plug-ins (VelocityRequestHandler classes) by name and hands each request for a file ending
// in a plug-in's extension to that plug-in.
package solnotra.velocity;

import com.sun.net.httpserver.HttpServer;
import solnotra.zpe.types.ZPEMap;
import solnotra.zpe.types.ZPEString;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The stand-in server: {@code java solnotra.velocity.VelocityServer DOCUMENT_ROOT PORT HANDLER_CLASS...}.
 */
public class VelocityServer {

    /** The server version handed to plug-ins. */
    public static final int MAJOR_VERSION = 1, MINOR_VERSION = 0;

    /**
     * Starts a server on 127.0.0.1.
     *
     * @param documentRoot   The folder files are served from
     * @param port           The port, or 0 for a free one
     * @param handlerClasses The class names of the plug-ins
     * @return The running server
     */
    public static HttpServer start(String documentRoot, int port, String... handlerClasses) throws Exception {
        List<VelocityRequestHandler> handlers = new ArrayList<>();
        for (String name : handlerClasses) {
            handlers.add((VelocityRequestHandler) Class.forName(name).getDeclaredConstructor().newInstance());
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            int status = 404;
            String content = "404 Not Found";
            for (VelocityRequestHandler handler : handlers) {
                if (path.endsWith(handler.getExtension())) {
                    ZPEMap headers = new ZPEMap();
                    exchange.getRequestHeaders().forEach((k, v) -> headers.put(new ZPEString(k), new ZPEString(String.join(", ", v))));
                    String query = exchange.getRequestURI().getRawQuery();
                    VelocityHandlerData data = handler.handle(new VelocityServerResponse(
                            Paths.get(documentRoot, path).toAbsolutePath().toString(),
                            exchange.getRemoteAddress().getAddress().getHostAddress(), MAJOR_VERSION, MINOR_VERSION,
                            headers, query == null ? "" : query,
                            new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)), documentRoot, null);
                    status = 500;
                    content = "500 Internal Server Error";
                    if (data != null) {
                        status = data.getStatus();
                        content = data.getContent();
                        data.getHeaders().forEach(exchange.getResponseHeaders()::set);
                    }
                    break;
                }
            }
            byte[] body = content.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    /**
     * Starts the server until the process is stopped.
     *
     * @param args DOCUMENT_ROOT PORT HANDLER_CLASS...
     */
    public static void main(String[] args) throws Exception {
        start(args[0], Integer.parseInt(args[1]), Arrays.copyOfRange(args, 2, args.length));
        System.out.println("Velocity stand-in serving " + args[0] + " on http://127.0.0.1:" + args[1] + "/");
    }
}
