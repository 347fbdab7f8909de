// Stand-in for the Velocity web server's plug-in API: the request the server hands a handler.
package solnotra.velocity;

import solnotra.zpe.types.ZPEMap;

/**
 * One request as the server hands it to a handler.
 */
public class VelocityServerResponse {

    private final String file;
    private final String remoteAddress;
    private final int majorVersion;
    private final int minorVersion;
    private final ZPEMap headers;
    private final String queryString;
    private final String postString;

    /**
     * @param file          The full path of the requested file
     * @param remoteAddress The client's address
     * @param majorVersion  The server's major version
     * @param minorVersion  The server's minor version
     * @param headers       The request headers, names to values
     * @param queryString   The query string, empty when there is none
     * @param postString    The POST body, empty when there is none
     */
    public VelocityServerResponse(String file, String remoteAddress, int majorVersion, int minorVersion,
                                  ZPEMap headers, String queryString, String postString) {
        this.file = file;
        this.remoteAddress = remoteAddress;
        this.majorVersion = majorVersion;
        this.minorVersion = minorVersion;
        this.headers = headers;
        this.queryString = queryString;
        this.postString = postString;
    }

    /**
     * @return The full path of the requested file
     */
    public String getFile() {
        return file;
    }

    /**
     * @return The client's address
     */
    public String getRemoteAddress() {
        return remoteAddress;
    }

    /**
     * @return The server's major version
     */
    public int getServerMajorVersion() {
        return majorVersion;
    }

    /**
     * @return The server's minor version
     */
    public int getServerMinorVersion() {
        return minorVersion;
    }

    /**
     * @return The request headers, names to values
     */
    public ZPEMap getHeaders() {
        return headers;
    }

    /**
     * @return The query string, empty when there is none
     */
    public String getQueryString() {
        return queryString;
    }

    /**
     * @return The POST body, empty when there is none
     */
    public String getPOSTString() {
        return postString;
    }
}
