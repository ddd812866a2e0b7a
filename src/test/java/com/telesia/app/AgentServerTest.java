package com.telesia.app;

import static com.telesia.app.ServicesTest.args;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.overlay.LaneProxy;
import app.overlay.OpenCodeServer;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AgentServerTest {
    static final String N = "telesia/native";

    static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    @Test
    public void ocStartRunsTheProgramBehindTheLaneProxyAndOcStopEndsIt() throws Exception {
        Launcher app = new Launcher().start();
        int port = freePort();
        int lane = freePort();
        Object[] missing = app.call(N, "ocStart", args("password", "pw", "port", port));
        assertTrue(missing[2].toString(), missing[0].equals("error") && missing[2].toString().contains("not in this build"));
        app.host(new JSONObject("{host: agent}"));

        Map<String, Object> start = args("baseUrl", "http://127.0.0.1:" + lane, "token", "tok-1", "password", "pw",
            "port", port, "skills", args("mail-helper", "# Mail helper", "Bad Slug!", "x"),
            "providers", Arrays.asList(args("id", "telesia", "path", "/lane/chat", "source", "app"), args("id", "BAD id")),
            "models", Arrays.asList("telesia"), "byokProviders", "{\"byok-abcd\": {\"npm\": \"x\"}}",
            "byokEnv", args("TELESIA_BYOK_KEY1", "secret", "PATH", "/evil", "TELESIA_BYOK_EMPTY", ""));
        Map<?, ?> ready = (Map<?, ?>) app.value(N, "ocStart", start);
        assertEquals(port, ready.get("port"));
        assertTrue(ready.get("health").toString().contains("\"healthy\":true"));
        File oc = new File(SystemHost.app().getFilesDir(), "oc");
        assertEquals("[mail-helper]", Arrays.toString(new File(oc, "skills").list()));
        assertEquals("# Mail helper", new String(Files.readAllBytes(new File(oc, "skills/mail-helper/SKILL.md").toPath())));
        start.put("port", freePort());
        assertEquals(port, ((Map<?, ?>) app.value(N, "ocStart", start)).get("port"));

        Map<?, ?> status = (Map<?, ?>) app.value(N, "ocStatus", null);
        assertEquals(Arrays.asList(true, true, port), Arrays.asList(status.get("installed"), status.get("running"), status.get("port")));
        assertTrue(status.get("log").toString(), status.get("log").toString()
            .contains("providers [telesia, byok-abcd], model telesia/telesia\nenv: [TELESIA_BYOK_KEY1]\n"));
        app.value(N, "ocToken", args("token", "tok-2"));
        String seen = (String) app.host(new JSONObject("{host: lane, path: '/chat/completions', port: " + lane + "}"));
        assertTrue(seen, seen.startsWith("lane saw POST /lane/chat/chat/completions auth=Bearer tok-2 source=app"));

        app.value(N, "ocStop", null);
        assertEquals(false, ((Map<?, ?>) app.value(N, "ocStatus", null)).get("running"));
    }

    @Test
    public void buildConfigKeepsOnlyAllowlistedProvidersModelsPathsAndByokKeys() throws Exception {
        JSONObject none = new JSONObject(OpenCodeServer.INSTANCE.buildConfig("http://p/__telesia", "/skills",
            Arrays.asList(Map.of("id", "Bad Id")), Arrays.asList("Bad Model"), "", 0)).getJSONObject("provider");
        JSONObject telesia = none.getJSONObject("telesia");
        assertEquals("[\"telesia\"]", none.names().toString());
        assertEquals("http://p/__telesia", telesia.getJSONObject("options").getString("baseURL"));
        assertEquals("opencode", telesia.getJSONObject("options").getJSONObject("headers").getString("x-telesia-source"));
        assertEquals("{\"name\":\"Telesia\",\"tool_call\":true,\"attachment\":true}",
            telesia.getJSONObject("models").getJSONObject("telesia").toString());

        List<Map<String, String>> providers = Arrays.asList(Map.of("id", "a", "path", "/lane/x"), Map.of("id", "b", "path", "/etc"));
        JSONObject config = new JSONObject(OpenCodeServer.INSTANCE.buildConfig("http://p", "/skills", providers,
            Arrays.asList("m1", "img-image"), "{\"byok-abcd\": {\"n\": 1}, \"opencode\": {\"n\": 2}, \"evil\": {}}", 100));
        JSONObject provider = config.getJSONObject("provider");
        assertEquals("[\"a\",\"b\",\"byok-abcd\",\"opencode\"]", provider.names().toString());
        assertEquals("http://p/lane/x", provider.getJSONObject("a").getJSONObject("options").getString("baseURL"));
        assertEquals("http://p", provider.getJSONObject("b").getJSONObject("options").getString("baseURL"));
        JSONObject models = provider.getJSONObject("a").getJSONObject("models");
        assertFalse(models.getJSONObject("img-image").has("attachment"));
        assertEquals("{\"context\":0,\"output\":100}", models.getJSONObject("m1").getJSONObject("limit").toString());
    }

    @Test
    public void laneProxyTunnelsConnectUntilTheServerCloses() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("ok".getBytes());
            exchange.close();
        });
        server.start();
        try (Socket socket = new Socket("127.0.0.1", LaneProxy.startLocalServer())) {
            socket.setSoTimeout(10000);
            String target = "127.0.0.1:" + server.getAddress().getPort();
            socket.getOutputStream().write(("CONNECT " + target + " HTTP/1.1\r\n\r\n"
                + "GET / HTTP/1.1\r\nHost: " + target + "\r\nConnection: close\r\n\r\n").getBytes());
            String reply = new String(socket.getInputStream().readAllBytes());
            assertTrue(reply, reply.startsWith("HTTP/1.1 200 Connection established") && reply.endsWith("\r\n\r\nok"));
        } finally {
            server.stop(0);
        }
    }
}
