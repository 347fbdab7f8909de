/*
 * Answers one request by joining a document root and a URI into a file path, reading that file as
 * UTF-8 and running its text through a ZEN web parser with an empty variable map. The parser's
 * output is the response, while a path outside the root or any failure gives a 500 error string.
 * main runs one request from its two arguments.
 */
import solnotra.HelperFunctions;
import solnotra.zpe.interfaces.ZPEType;
import solnotra.zpe.zen.ZENWebParser;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;

public class ApacheHandler {
 
    public static String handleRequest(String DOCUMENT_ROOT, String uri) {
        try{
            String file = DOCUMENT_ROOT+uri;
            Path root = Paths.get(DOCUMENT_ROOT).toAbsolutePath().normalize();
            Path target = Paths.get(file).toAbsolutePath().normalize();
            // Because both paths are normalized first, a URI such as /../secret.txt under root
            // /www resolves outside /www and is refused here.
            if(!target.startsWith(root)){
                return "500 Internal Server Error";
            }
            ZENWebParser zenWebParser = new ZENWebParser(5);
            
            String content = HelperFunctions.readFileAsString(file, "utf-8");
            
            HashMap<String, ZPEType> variables = new HashMap<>();
            
            String failure = null;
            try{
                return zenWebParser.parse(content, variables);
            }catch(Exception e){
                failure = e.getMessage();
            }
            // Reached only when parsing throws, and tells why. A file that cannot be read goes to
            // the outer catch instead.
            return "500 Internal Server Error: " + failure;
            
        }catch(Exception ignored){
            return "500 Internal Server Error";
        }
    }

    public static void main(String[] args){
        System.out.println(handleRequest(args[0], args[1]));
    }
   
}
