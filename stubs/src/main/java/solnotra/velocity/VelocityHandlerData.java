// Stand-in for the Velocity web server's plug-in API: the answer a handler gives the server.
package solnotra.velocity;

import java.util.HashMap;

/**
 * The status, headers and content a handler answers a request with.
 */
public class VelocityHandlerData {

    private int status;
    private HashMap<String, String> headers = new HashMap<>();
    private String content = "";

    /**
     * @param status The HTTP status code
     */
    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * @param headers The response headers
     */
    public void setHeaders(HashMap<String, String> headers) {
        this.headers = headers;
    }

    /**
     * @param content The response body
     */
    public void setContent(String content) {
        this.content = content;
    }

    /**
     * @return The HTTP status code
     */
    public int getStatus() {
        return status;
    }

    /**
     * @return The response headers
     */
    public HashMap<String, String> getHeaders() {
        return headers;
    }

    /**
     * @return The response body
     */
    public String getContent() {
        return content;
    }
}
