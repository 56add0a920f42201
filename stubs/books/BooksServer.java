/*
 * Stand-in for the books volumes service, which can't be reached here. It answers the app's
 * GET <base>?q=isbn:N with the volume that its data file (books.tsv: an ISBN, a tab, the volume's
 * volumeInfo as JSON) gives for N, and with totalItems 0 for an ISBN that the file lacks.
 * Start: java -cp target/classes books.BooksServer [port] [data file]
 */
package books;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public final class BooksServer {

    public static final String PATH = "/books/v1/volumes";

    private final Map<String, String> volumes = new HashMap<>();
    private final HttpServer server;

    public BooksServer(int port, Path data) throws IOException {
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            String[] fields = line.split("\t", 2);
            if (fields.length == 2) {
                volumes.put(fields[0], fields[1]);
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PATH, this::answer);
    }

    /** Starts serving and returns the base address to set as books.url. */
    public String start() {
        server.start();
        return "http://localhost:" + server.getAddress().getPort() + PATH;
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String volume = null;
        String query = exchange.getRequestURI().getQuery();
        for (String param : query == null ? new String[0] : query.split("&")) {
            if (param.startsWith("q=isbn:")) {
                volume = volumes.get(param.substring("q=isbn:".length()));
            }
        }
        String body = volume == null ? "{\"totalItems\":0}"
                : "{\"totalItems\":1,\"items\":[{\"volumeInfo\":" + volume + "}]}";
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/books/books.tsv");
        System.out.println("books.url=" + new BooksServer(port, data).start());
    }
}
