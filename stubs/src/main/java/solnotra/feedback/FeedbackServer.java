// Stand-in for the project website's feedback form (send_email.php), which sendFeedback posts to:
// a small HTTP server on 127.0.0.1 (the JDK's HttpServer) that stores each feedback as a file in a
// folder in place of sending an email.
package solnotra.feedback;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * The stand-in server: {@code java solnotra.feedback.FeedbackServer PORT FOLDER}.
 */
public class FeedbackServer {

    /**
     * Starts a server on 127.0.0.1. Each POST with a message is stored as one file in the folder and
     * answered with "1"; a request without a message stores nothing and is answered with "0".
     *
     * @param port   The port, or 0 for a free one
     * @param folder The folder the feedback files are written to
     * @return The running server
     */
    public static HttpServer start(int port, File folder) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
            Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String answer = "0";
            String message = form.get("message");
            if (exchange.getRequestMethod().equals("POST") && message != null && !message.isEmpty()) {
                String text = "Subject: " + query.getOrDefault("subject", "") + "\n"
                        + "Name: " + query.getOrDefault("name", "") + "\n"
                        + "Email: " + query.getOrDefault("email", "") + "\n\n" + message + "\n";
                Files.writeString(Files.createTempFile(folder.toPath(), "feedback-", ".txt"), text);
                answer = "1";
            }
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    /**
     * Splits a URL-encoded form or query string into its decoded names and values.
     */
    private static Map<String, String> parse(String encoded) {
        Map<String, String> values = new HashMap<>();
        if (encoded != null) {
            for (String pair : encoded.split("&")) {
                String[] kv = pair.split("=", 2);
                values.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return values;
    }

    /**
     * Starts the server until the process is stopped.
     *
     * @param args PORT FOLDER
     */
    public static void main(String[] args) throws Exception {
        File folder = new File(args[1]);
        folder.mkdirs();
        start(Integer.parseInt(args[0]), folder);
        System.out.println("Feedback stand-in on http://127.0.0.1:" + args[0] + "/send_email.php, storing to " + args[1]);
    }
}
