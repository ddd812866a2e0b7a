// Stand-in for the bundled agent-server program (libocld.so loading libopencode.so serve): health endpoint only.
package agent;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public final class Server {
    /** Args as the loader gets them: --library-path DIR PROGRAM serve --hostname HOST --port N. */
    public static void main(String[] args) throws Exception {
        if (args.length < 8 || !new File(args[2]).exists() || !args[3].equals("serve")) {
            System.out.println("usage: --library-path DIR PROGRAM serve --hostname HOST --port N");
            System.exit(2);
        }
        JSONObject config = new JSONObject(new String(Files.readAllBytes(new File(System.getenv("OPENCODE_CONFIG")).toPath()),
            StandardCharsets.UTF_8));
        List<String> providers = new ArrayList<>();
        for (Iterator<String> keys = config.getJSONObject("provider").keys(); keys.hasNext(); ) {
            providers.add(keys.next());
        }
        System.out.println("config: providers " + providers + ", model " + config.optString("model"));
        List<String> keys = new ArrayList<>();
        for (String name : System.getenv().keySet()) {
            if (name.startsWith("TELESIA_BYOK_")) keys.add(name);
        }
        System.out.println("env: " + keys);
        String password = System.getenv("OPENCODE_SERVER_PASSWORD");
        String expected = "Basic " + Base64.getEncoder().encodeToString(("opencode:" + password).getBytes(StandardCharsets.UTF_8));
        HttpServer server = HttpServer.create(new InetSocketAddress(args[5], Integer.parseInt(args[7])), 0);
        server.createContext("/global/health", exchange -> {
            boolean allowed = password == null || password.isEmpty()
                || expected.equals(exchange.getRequestHeaders().getFirst("Authorization"));
            byte[] body = (allowed ? "{\"healthy\":true,\"version\":\"stand-in\"}" : "").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(allowed ? 200 : 401, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.out.println("listening on http://" + args[5] + ":" + args[7]);
        // Ends with the app's process, whose pipe is its input.
        while (System.in.read() >= 0) {
        }
        System.exit(0);
    }
}
