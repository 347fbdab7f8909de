package solnotra.velocity;

import solnotra.zpe.types.ZPEMap;

public class VelocityServerResponse {
    public String getFile() { throw new UnsupportedOperationException("not yet"); }
    public String getRemoteAddress() { throw new UnsupportedOperationException("not yet"); }
    public int getServerMajorVersion() { throw new UnsupportedOperationException("not yet"); }
    public int getServerMinorVersion() { throw new UnsupportedOperationException("not yet"); }
    public ZPEMap getHeaders() { throw new UnsupportedOperationException("not yet"); }
    public String getQueryString() { throw new UnsupportedOperationException("not yet"); }
    public String getPOSTString() { throw new UnsupportedOperationException("not yet"); }
}
