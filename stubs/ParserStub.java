// Stand-in for the hosted web parser service that QueryUtilsFetch.textModeReadFromURL calls.
// Run: java stubs/ParserStub.java PORT. GET /parser?url=U fetches U and answers JSON with its
// "url", "title" (the page's <title>) and "content" (the HTML inside its <body>).
import com.sun.net.httpserver.HttpServer;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ParserStub {

    public static void main(String[] args) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/parser", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            String url = URLDecoder.decode(query.replaceAll("(^|.*&)url=([^&]*).*", "$2"), "UTF-8");
            String page;
            try (InputStream in = new URL(url).openStream()) {
                page = new String(in.readAllBytes(), "UTF-8");
            }
            byte[] body = ("{\"url\":" + quote(url) + ",\"title\":" + quote(part(page, "title"))
                    + ",\"content\":" + quote(part(page, "body")) + "}").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    static String part(String page, String tag) {
        Matcher m = Pattern.compile("(?is)<" + tag + "[^>]*>(.*?)</" + tag + ">").matcher(page);
        return m.find() ? m.group(1) : "";
    }

    static String quote(String text) {
        StringBuilder json = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            json.append(c == '"' || c == '\\' || c < ' ' ? String.format("\\u%04x", (int) c) : "" + c);
        }
        return json.append('"').toString();
    }
}
