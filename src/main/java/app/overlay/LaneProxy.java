package app.overlay;

import java.io.ByteArrayOutputStream;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * The agent server's loopback proxy. Requests under /__telesia go to laneUrl plus the rest of the
 * path, with the token as bearer; as the process's HTTP(S) proxy it passes absolute-URL requests
 * and CONNECT tunnels on. One request per connection.
 */
public final class LaneProxy {
    public static volatile String laneUrl = "";
    public static volatile String token = "";

    private static ServerSocket server;

    private static final Set<String> HOP = new HashSet<>(Arrays.asList("connection", "keep-alive", "proxy-connection",
        "proxy-authorization", "proxy-authenticate", "te", "trailer", "transfer-encoding", "upgrade", "host",
        "content-length"));

    /** Starts the server once; returns its port. */
    public static synchronized int startLocalServer() throws IOException {
        if (server == null) {
            final ServerSocket socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
            server = socket;
            daemon(() -> {
                while (true) {
                    try {
                        Socket client = socket.accept();
                        daemon(() -> serve(client));
                    } catch (IOException e) {
                        return;
                    }
                }
            });
        }
        return server.getLocalPort();
    }

    private static void daemon(Runnable task) {
        Thread thread = new Thread(task, "LaneProxy");
        thread.setDaemon(true);
        thread.start();
    }

    private static void serve(Socket client) {
        try (Socket socket = client) {
            InputStream in = new BufferedInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            String head = readHead(in);
            if (head == null) return;
            String[] lines = head.split("\r\n");
            String[] request = lines[0].split(" ");
            if (request.length < 3) return;
            String method = request[0];
            String target = request[1];
            if (method.equals("CONNECT")) {
                tunnel(target, in, out);
                return;
            }
            Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (int i = 1; i < lines.length; i++) {
                int colon = lines[i].indexOf(':');
                if (colon > 0) headers.put(lines[i].substring(0, colon).trim(), lines[i].substring(colon + 1).trim());
            }
            String length = headers.get("Content-Length");
            byte[] body = new byte[length != null ? Integer.parseInt(length) : 0];
            for (int read = 0; read < body.length; ) {
                int n = in.read(body, read, body.length - read);
                if (n < 0) return;
                read += n;
            }
            boolean lane = target.startsWith("/__telesia");
            String url = lane ? laneUrl + target.substring("/__telesia".length()) : target;
            if (!lane && !target.startsWith("http://") && !target.startsWith("https://")) {
                out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                return;
            }
            forward(method, url, headers, body, lane, out);
        } catch (Exception e) {
        }
    }

    private static void forward(String method, String url, Map<String, String> headers, byte[] body, boolean lane,
                                OutputStream out) throws IOException {
        HttpURLConnection conn;
        int code;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection(Proxy.NO_PROXY);
            conn.setRequestMethod(method);
            conn.setInstanceFollowRedirects(false);
            for (Map.Entry<String, String> h : headers.entrySet()) {
                String name = h.getKey().toLowerCase(Locale.ROOT);
                // The lane gets the token instead of the caller's key; x-telesia-source passes as is.
                if (HOP.contains(name) || (lane && name.equals("authorization"))) continue;
                conn.setRequestProperty(h.getKey(), h.getValue());
            }
            if (lane && !token.isEmpty()) conn.setRequestProperty("Authorization", "Bearer " + token);
            if (body.length > 0) {
                conn.setDoOutput(true);
                conn.setFixedLengthStreamingMode(body.length);
                conn.getOutputStream().write(body);
            }
            code = conn.getResponseCode();
        } catch (IOException e) {
            out.write("HTTP/1.1 502 Bad Gateway\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            return;
        }
        String reason = conn.getResponseMessage();
        StringBuilder reply = new StringBuilder("HTTP/1.1 " + code + " " + (reason != null ? reason : "") + "\r\n");
        for (Map.Entry<String, List<String>> h : conn.getHeaderFields().entrySet()) {
            if (h.getKey() == null || HOP.contains(h.getKey().toLowerCase(Locale.ROOT))) continue;
            for (String value : h.getValue()) reply.append(h.getKey()).append(": ").append(value).append("\r\n");
        }
        // The body ends when the connection closes, so streamed replies pass through as they come.
        reply.append("Connection: close\r\n\r\n");
        out.write(reply.toString().getBytes(StandardCharsets.ISO_8859_1));
        InputStream stream = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
        if (stream != null) copy(stream, out);
        conn.disconnect();
    }

    private static void tunnel(String target, InputStream in, OutputStream out) throws Exception {
        int colon = target.lastIndexOf(':');
        Socket upstream = new Socket(Proxy.NO_PROXY);
        try {
            upstream.connect(new InetSocketAddress(colon > 0 ? target.substring(0, colon) : target,
                colon > 0 ? Integer.parseInt(target.substring(colon + 1)) : 443), 10000);
        } catch (IOException e) {
            out.write("HTTP/1.1 502 Bad Gateway\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            upstream.close();
            return;
        }
        out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
        Thread back = new Thread(() -> {
            // The server's end of the tunnel ends the client's too.
            try (OutputStream client = out) {
                copy(upstream.getInputStream(), client);
            } catch (IOException e) {
            }
        }, "LaneProxy");
        back.setDaemon(true);
        back.start();
        try {
            copy(in, upstream.getOutputStream());
            upstream.shutdownOutput();
            back.join();
        } finally {
            upstream.close();
        }
    }

    /** The request line and headers, without the blank line; null when the client closes first. */
    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int matched = 0;
        while (matched < 4 && head.size() < 65536) {
            int c = in.read();
            if (c < 0) return null;
            head.write(c);
            matched = (c == (matched % 2 == 0 ? '\r' : '\n')) ? matched + 1 : (c == '\r' ? 1 : 0);
        }
        if (matched < 4) return null;
        String text = head.toString("ISO-8859-1");
        return text.substring(0, text.length() - matched);
    }

    private static void copy(InputStream from, OutputStream to) throws IOException {
        byte[] buffer = new byte[8192];
        for (int n; (n = from.read(buffer)) >= 0; ) {
            to.write(buffer, 0, n);
            to.flush();
        }
    }
}
