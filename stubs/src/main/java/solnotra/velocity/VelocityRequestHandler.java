// Stand-in for the Velocity web server's plug-in API: the handler interface its plug-ins implement.
package solnotra.velocity;

/**
 * A plug-in that renders the requests for files with one extension.
 */
public interface VelocityRequestHandler {

    /**
     * Renders one request.
     *
     * @param response      The request: its file, query, POST body, headers and the server's version
     * @param DOCUMENT_ROOT The server's document root
     * @param data          Server data for the plug-in; the stand-in passes null
     * @return The status, headers and content to answer with, or null on failure
     */
    VelocityHandlerData handle(VelocityServerResponse response, String DOCUMENT_ROOT, Object data);

    /**
     * @return The file extension this handler serves, such as ".ywp"
     */
    String getExtension();
}
