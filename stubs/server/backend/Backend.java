/*
 * Stand-in for the app's backend (the ProTrain server, which can't be had here): a small HTTP server
 * on 127.0.0.1 built on the JDK's com.sun.net.httpserver. It answers BASE_URL + "mobile/<name>.php"
 * (or "Mobile/<name>.php") with the endpoint registered under <name>, keeps its data in memory while
 * it runs, seeds it from stubs/server/data/*.json and serves the files in stubs/server/data/files
 * under BASE_URL + "files/". Replies are JSON objects in plain ASCII.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class Backend {

    /** One endpoint: computes the reply to a call from the data and what the call carries. */
    public interface Endpoint {
        JsonObject handle(Call call) throws Exception;
    }

    /** What the app sent: the query parameters and the JSON body (empty object when none). */
    public static class Call {
        public final String name;
        public final Map<String, String> query;
        public final JsonObject body;
        public final byte[] raw;

        Call(String name, Map<String, String> query, JsonObject body, byte[] raw) {
            this.name = name;
            this.query = query;
            this.body = body;
            this.raw = raw;
        }

        public String param(String key) {
            String v = query.get(key);
            return v == null ? "" : v;
        }
    }

    public static final Path DATA = Paths.get("stubs", "server", "data");

    private final Map<String, Endpoint> endpoints = new LinkedHashMap<String, Endpoint>();
    /** The training modules that count as courses, by id. */
    public final Set<String> modules = new LinkedHashSet<String>();
    /** "<user_id>:<module id>" of each module a user finished. */
    public final Set<String> completed = new LinkedHashSet<String>();
    /** The alerts of the seed, newest first. */
    public JsonArray alerts = new JsonArray();
    /** "<user_id>:<alert id>" of each alert a user read. */
    public final Set<String> readAlerts = new LinkedHashSet<String>();
    public CoreEndpoints core;
    private HttpServer server;
    private String baseUrl;

    public static Backend start() throws IOException {
        Backend backend = new Backend();
        backend.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        backend.baseUrl = "http://127.0.0.1:" + backend.server.getAddress().getPort() + "/ProTrain/";
        backend.server.createContext("/", backend::serve);
        try {
            backend.alerts = backend.seed("alerts").getAsJsonArray();
            backend.core = new CoreEndpoints(backend);
            new LearnEndpoints(backend);
            new SoftSkillsForumEndpoints(backend);
            new SalesEndpoints(backend);
            new TimeSheetEndpoints(backend);
            new AvailabilityEndpoints(backend);
            new AlertEndpoints(backend);
            TimeSheetEndpoints.of(backend).leave = (userId, date) -> {
                SalesEndpoints.Leave leave = SalesEndpoints.of(backend).leaveOf(userId).get(date);
                return leave == null ? "" : leave.type;
            };
        } catch (Exception e) {
            throw new IOException(e);
        }
        backend.server.start();
        return backend;
    }

    public String baseUrl() {
        return baseUrl;
    }

    public void stop() {
        server.stop(0);
    }

    public int totalCourses() {
        return modules.size();
    }

    public int coursesCompleted(String userId) {
        int count = 0;
        for (String module : modules) {
            if (completed.contains(userId + ":" + module)) {
                count++;
            }
        }
        return count;
    }

    public int unreadAlerts(String userId) {
        int count = 0;
        for (JsonElement alert : alerts) {
            if (!readAlerts.contains(userId + ":" + alert.getAsJsonObject().get("alert_id").getAsString())) {
                count++;
            }
        }
        return count;
    }

    /** The endpoint registered under the name, or null. */
    public Endpoint endpoint(String name) {
        return endpoints.get(name);
    }

    public void register(String name, Endpoint endpoint) {
        endpoints.put(name, endpoint);
    }

    /** Reads data/<name>.json, with "{base}" in it standing for this server's base URL. */
    public JsonElement seed(String name) throws IOException {
        String text = new String(Files.readAllBytes(DATA.resolve(name + ".json")), StandardCharsets.UTF_8);
        return JsonParser.parseString(text.replace("{base}", baseUrl));
    }

    public static JsonObject success() {
        JsonObject output = new JsonObject();
        output.addProperty("Success", "1");
        JsonObject reply = new JsonObject();
        reply.add("Output", output);
        return reply;
    }

    public static JsonObject failure(String message) {
        JsonObject output = new JsonObject();
        output.addProperty("Success", "0");
        output.addProperty("Message", message);
        JsonObject reply = new JsonObject();
        reply.add("Output", output);
        return reply;
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String rest = path.startsWith("/ProTrain/") ? path.substring("/ProTrain/".length()) : path.substring(1);
            byte[] raw = readAll(exchange.getRequestBody());
            if (rest.startsWith("files/")) {
                Path file = DATA.resolve(rest).normalize();
                if (file.startsWith(DATA.resolve("files")) && Files.isRegularFile(file)) {
                    send(exchange, 200, Files.readAllBytes(file));
                } else {
                    send(exchange, 404, new byte[0]);
                }
                return;
            }
            String name = rest.replaceFirst("^[mM]obile/", "").replaceFirst("\\.php$", "");
            Endpoint endpoint = endpoints.get(name);
            if (endpoint == null) {
                send(exchange, 404, ascii(failure("no endpoint " + name)));
                return;
            }
            JsonObject body = new JsonObject();
            String text = new String(raw, StandardCharsets.UTF_8).trim();
            if (text.startsWith("{")) {
                body = JsonParser.parseString(text).getAsJsonObject();
            }
            JsonObject reply = endpoint.handle(new Call(name, query(exchange.getRequestURI().getRawQuery()), body, raw));
            send(exchange, 200, ascii(reply));
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, ascii(failure(String.valueOf(e))));
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        if (raw == null) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    /** JSON text with every character past ASCII written as a \\uXXXX escape. */
    private static byte[] ascii(JsonObject reply) {
        StringBuilder out = new StringBuilder();
        for (char c : reply.toString().toCharArray()) {
            if (c < 128) {
                out.append(c);
            } else {
                out.append(String.format("\\u%04x", (int) c));
            }
        }
        return out.toString().getBytes(StandardCharsets.US_ASCII);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws Exception {
        Backend backend = start();
        System.out.println("Backend at " + backend.baseUrl());
    }
}
