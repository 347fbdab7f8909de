package solnotra.velocity;

public interface VelocityRequestHandler {
    VelocityHandlerData handle(VelocityServerResponse response, String DOCUMENT_ROOT, Object data);

    String getExtension();
}
