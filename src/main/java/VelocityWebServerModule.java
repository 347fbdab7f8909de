/*
 * Runs a requested script file for the server and reports .ywp as its extension. The file is read
 * as UTF-8, then run through a ZEN web parser with request variables: $_SERVER (client address,
 * script path, server version, document root), $_HEADERS, and $_GET and $_POST, both decoded from
 * their strings by queryToAssoc. The parser's output and collected headers, plus an X-Powered-By
 * header, go back with status 200.
 */
import solnotra.HelperFunctions;
import solnotra.velocity.VelocityHandlerData;
import solnotra.velocity.VelocityRequestHandler;
import solnotra.velocity.VelocityServerResponse;
import solnotra.zpe.interfaces.ZPEType;
import solnotra.zpe.types.ZPEMap;
import solnotra.zpe.types.ZPENumber;
import solnotra.zpe.types.ZPEString;
import solnotra.zpe.zen.ZENWebParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

public class VelocityWebServerModule implements VelocityRequestHandler {
    
    /**
     * Turns a query string into a map of names to values, each URL-decoded. An empty query gives an
     * empty map, and a name with no '=' gets an empty value.
     */
    private static ZPEMap queryToAssoc(String query){
        ZPEMap result = new ZPEMap();
        
        if(query.isEmpty()){
            return result;
        }
        
        String[] arguments = query.split("&");
        
        for(String arg : arguments){
            // Only the first '=' splits name from value, so "a=b=c" gives name "a" and value
            // "b=c".
            int nameEnd = arg.length();
            for(int i = 0; i < arg.length(); i++){
                if(arg.charAt(i) == '='){
                    nameEnd = i;
                    break;
                }
            }
            // Math.min keeps the value's start inside the string when there is no '='. URLDecoder
            // turns '+' into a space and %XX escapes into UTF-8 characters, and it throws on a
            // malformed escape, which makes handle return null.
            result.put(new ZPEString(URLDecoder.decode(arg.substring(0, nameEnd), StandardCharsets.UTF_8)),
                    new ZPEString(URLDecoder.decode(arg.substring(Math.min(nameEnd + 1, arg.length())), StandardCharsets.UTF_8)));
        }
        
        return result;
    }
     
    @Override
    public VelocityHandlerData  handle(VelocityServerResponse response, String DOCUMENT_ROOT, Object data) { 
        try {
            VelocityHandlerData result = new VelocityHandlerData();
            String content = HelperFunctions.readFileAsString(response.getFile(), "utf-8");

            ZENWebParser zenWebParser = new ZENWebParser(5);
            HashMap<String, ZPEType> variables = new HashMap<>();
            ZPEMap $_SERVER = new ZPEMap();
            $_SERVER.put(new ZPEString("REMOTE_ADDRESS"), new ZPEString(response.getRemoteAddress()));
            $_SERVER.put(new ZPEString("SCRIPT"), new ZPEString(response.getFile()));
            $_SERVER.put(new ZPEString("VELOCITY_MAJOR_VERSION"), new ZPENumber(Double.valueOf(response.getServerMajorVersion())));
            $_SERVER.put(new ZPEString("VELOCITY_MINOR_VERSION"), new ZPENumber(Double.valueOf(response.getServerMinorVersion())));
            $_SERVER.put(new ZPEString("DOCUMENT_ROOT"),new ZPEString(DOCUMENT_ROOT));
            variables.put("$_SERVER", $_SERVER);

            ZPEMap $_HEADERS = new ZPEMap();
            $_HEADERS.putAll(response.getHeaders());
            variables.put("$_HEADERS", $_HEADERS);
            ZPEMap $_GET = queryToAssoc(response.getQueryString());
            variables.put("$_GET", $_GET);
            ZPEMap $_POST = queryToAssoc(response.getPOSTString());
            variables.put("$_POST", $_POST);
            
            String output = zenWebParser.parse(content, variables);
            // Headers are read only after parse has run, so they hold what the script set while
            // running; X-Powered-By is then added to that same map.
            HashMap<String, String> headers = zenWebParser.getHeaders();
            headers.put("X-Powered-By", "ZPE/YASS 1.13.8");
            
            
            
           
            result.setStatus(200);
            result.setHeaders(headers);
            result.setContent(output);
            return result;

        }catch(Exception ignored){
            // Any failure, whether reading the file, decoding a query or parsing, returns null in
            // place of a response.
            return null;
        }
    }

    @Override
    public String getExtension() {
        return ".ywp";
    } 
}
