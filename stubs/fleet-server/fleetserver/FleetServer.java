/* Stand-in for the fleet server (see README): answers fleet validations from a roster file. */
package fleetserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * POST /validate with a form (recipient_id, email, then each registration field id and value)
 * answers {"error": ""} when the roster accepts every value it names for that recipient, else
 * {"error": "<what is wrong>"}. The roster is read again for each request.
 * Run: java stubs/fleet-server/fleetserver/FleetServer.java [port] [roster]
 */
public final class FleetServer {

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8642;
        HttpServer server = start(port, Path.of(args.length > 1 ? args[1] : "stubs/fleet-server/roster.txt"));
        System.out.println("Fleet server on http://127.0.0.1:" + server.getAddress().getPort());
    }

    /** Starts the server on loopback; port 0 takes a free one. */
    public static HttpServer start(int port, Path roster) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/validate", exchange -> {
            Map<String, String> form = new HashMap<>();
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                String[] keyValue = pair.split("=", 2);
                form.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8),
                        keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
            }
            String error = validate(Files.readAllLines(roster), form);
            byte[] body = ("{\"error\": \"" + error.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    /** "" when the recipient's roster line accepts each value it names, else what is wrong. */
    static String validate(List<String> roster, Map<String, String> form) {
        String recipient = form.get("recipient_id");
        for (String line : roster) {
            String[] parts = line.trim().split("\\s+");
            if (line.startsWith("#") || !parts[0].equals(recipient)) continue;
            List<String> wrong = new ArrayList<>();
            for (int i = 1; i < parts.length; i++) {
                String[] rule = parts[i].split("=", 2);
                String value = form.get(rule[0]);
                if (!Arrays.asList(rule[1].split(",")).contains(value)) {
                    wrong.add(rule[0] + " " + (value == null || value.isEmpty() ? "(missing)" : value));
                }
            }
            return wrong.isEmpty() ? "" : "Not in the fleet of " + recipient + ": " + String.join(", ", wrong);
        }
        return "Recipient " + recipient + " is not on the fleet roster";
    }
}
