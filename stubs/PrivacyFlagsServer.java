// Stand-in for the privacy flags API server, whose real hosts can't be reached here. It answers
// GET /topapps/func/v1/uc/blink?id=...&id_type=gaid from stubs/privacy-flags.csv ("ad id,gdpr,ccpa" a line);
// an id not listed consents to both. Run from the project root: java stubs/PrivacyFlagsServer.java PORT
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

public class PrivacyFlagsServer {

    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", PrivacyFlagsServer::handle);
        server.start();
        System.out.println("privacy flags stand-in listening on http://127.0.0.1:" + args[0] + "/");
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] parts = pair.split("=", 2);
            query.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                    parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
        }
        String id = query.getOrDefault("id", "");
        if (!exchange.getRequestURI().getPath().equals("/topapps/func/v1/uc/blink")) {
            reply(exchange, 404, "{\"code\":404,\"message\":\"no such path\"}");
        } else if (id.isEmpty() || !"gaid".equals(query.get("id_type"))) {
            reply(exchange, 400, "{\"code\":400,\"message\":\"id and id_type=gaid are required\"}");
        } else {
            boolean gdpr = true, ccpa = true;
            for (String line : Files.readAllLines(Path.of("stubs", "privacy-flags.csv"))) {
                String[] cells = line.split(",");
                if (cells.length == 3 && cells[0].trim().equals(id)) {
                    gdpr = Boolean.parseBoolean(cells[1].trim());
                    ccpa = Boolean.parseBoolean(cells[2].trim());
                }
            }
            reply(exchange, 200, "{\"status\":200,\"message\":\"OK\",\"body\":{\"gdpr_collect_data\":" + gdpr
                    + ",\"ccpa_collect_data\":" + ccpa + "}}");
        }
    }

    private static void reply(HttpExchange exchange, int status, String json) throws IOException {
        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + status);
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
