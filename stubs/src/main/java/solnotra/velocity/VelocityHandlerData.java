package solnotra.velocity;

import java.util.HashMap;

public class VelocityHandlerData {
    public void setStatus(int status) { throw new UnsupportedOperationException("not yet"); }
    public void setHeaders(HashMap<String, String> headers) { throw new UnsupportedOperationException("not yet"); }
    public void setContent(String content) { throw new UnsupportedOperationException("not yet"); }
}
