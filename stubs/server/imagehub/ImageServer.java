// Stand-in for the picture server that OnePic names (http://imagehub.example), which can't be
// had here. It holds one picture: POST /up.php replaces it with the part "file" of a
// multipart/form-data body, GET /image.php answers it (404 while there is none).
// Start it with: java stubs/server/imagehub/ImageServer.java PORT
package imagehub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ImageServer {

    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
    private static final Pattern FILE_PART = Pattern.compile(
            "(?i)content-disposition:[^\r\n]*;\\s*name=\"file\"");

    private volatile byte[] picture;

    /** Starts a server on 127.0.0.1 at the port given, or at a free one for 0. */
    public static HttpServer start(int port) throws IOException {
        ImageServer images = new ImageServer();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/image.php", images::image);
        server.createContext("/up.php", images::upload);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]));
        System.out.println("picture server on http://127.0.0.1:" + server.getAddress().getPort());
    }

    private void image(HttpExchange exchange) throws IOException {
        byte[] current = picture;
        if (current == null) {
            answer(exchange, 404, "text/plain", "no picture yet".getBytes(StandardCharsets.UTF_8));
        } else {
            answer(exchange, 200, "application/octet-stream", current);
        }
    }

    private void upload(HttpExchange exchange) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        Matcher boundary = BOUNDARY.matcher(String.valueOf(type));
        byte[] file = null;
        if ("POST".equals(exchange.getRequestMethod()) && type != null && type.startsWith("multipart/form-data") && boundary.find()) {
            file = filePart(body, ("--" + boundary.group(1)).getBytes(StandardCharsets.ISO_8859_1));
        }
        if (file == null) {
            answer(exchange, 400, "text/plain", "no part \"file\"".getBytes(StandardCharsets.UTF_8));
        } else {
            picture = file;
            answer(exchange, 200, "text/plain", ("stored " + file.length + " bytes").getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The content of the part named "file", or null when the body has none. */
    private static byte[] filePart(byte[] body, byte[] delimiter) {
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headers = start + delimiter.length + 2; // past the delimiter and its CRLF
            int next = indexOf(body, delimiter, headers);
            if (next < 0) {
                return null;
            }
            int content = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headers);
            if (content >= 0 && content < next) {
                String head = new String(body, headers, content - headers, StandardCharsets.ISO_8859_1);
                if (FILE_PART.matcher(head).find()) {
                    return Arrays.copyOfRange(body, content + 4, next - 2); // less the CRLF before the delimiter
                }
            }
            start = next;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = from; i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static void answer(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
