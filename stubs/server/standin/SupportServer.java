package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the remote services the app calls (account, product and case API, knowledge base, site
 * and community search, video search, Live Agent chat). A program of its own on 127.0.0.1: the app
 * reaches it through the system property support.server, with the original host as the first path
 * segment. State lives in memory, seeded from stubs/server/data.json; each request and what it changed
 * is printed.
 */
public class SupportServer {
    interface Route {
        Object handle(Request request) throws Exception;
    }

    /** One request as the routes see it. */
    static class Request {
        String method;
        String host;
        String path;
        Map<String, String> query = new HashMap<>();
        String body;
        String apiKey;
        Headers headers;

        JsonObject json() {
            return body == null || body.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
        }

        String field(String name) {
            JsonElement e = json().get(name);
            return e == null || e.isJsonNull() ? null : e.getAsString().trim();
        }
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    public final JsonObject data;
    public final Map<String, JsonObject> accounts = new LinkedHashMap<>();
    public final Map<String, String> sessions = new HashMap<>();
    private final Map<String, Route> routes = new HashMap<>();
    private final PrintStream log;
    private HttpServer http;

    public SupportServer(JsonObject data, PrintStream log) {
        this.data = data;
        this.log = log;
        for (JsonElement a : data.getAsJsonArray("accounts")) {
            JsonObject account = a.getAsJsonObject();
            accounts.put(account.get("email").getAsString().toLowerCase(), account);
        }
        AccountRoutes.register(this);
        ProductRoutes.register(this);
        CaseRoutes.register(this);
        KnowledgeRoutes.register(this);
        MediaRoutes.register(this);
        ChatRoutes.register(this);
    }

    void route(String path, Route route) {
        routes.put(path, route);
    }

    void changed(String what) {
        log.println("   changed: " + what);
    }

    public static JsonObject seed() throws IOException {
        File file = new File(System.getProperty("standin.data", "stubs/server/data.json"));
        return JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    public SupportServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.start();
        return this;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private synchronized void serve(HttpExchange exchange) throws IOException {
        Request request = new Request();
        request.method = exchange.getRequestMethod();
        String[] parts = exchange.getRequestURI().getRawPath().replaceFirst("^/", "").split("/", 2);
        request.host = parts[0];
        request.path = parts.length > 1 ? parts[1].replaceFirst("^api/v2/", "") : "";
        String rawQuery = exchange.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] kv = pair.split("=", 2);
                request.query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        request.body = read(exchange.getRequestBody());
        request.headers = exchange.getRequestHeaders();
        request.apiKey = request.headers.getFirst("X-DreamFactory-Api-Key");
        log.println(request.method + " /" + request.host + "/" + request.path + (rawQuery == null ? "" : "?" + rawQuery)
                + (request.body.isEmpty() ? "" : "  " + request.body));
        Object answer;
        int status = 200;
        Route route = routes.get(request.path);
        try {
            answer = route == null ? meta("404", "404", "No such endpoint") : route.handle(request);
        } catch (Exception e) {
            e.printStackTrace(log);
            status = 500;
            answer = meta("500", "500", "Stand-in error: " + e);
        }
        if (route == null) {
            status = 404;
        }
        if (answer == null) {
            // Live Agent's message poll: nothing new.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
            log.println("   -> 204");
            return;
        }
        String text = answer instanceof String ? (String) answer : GSON.toJson((JsonElement) answer);
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", answer instanceof String ? "text/plain; charset=utf-8" : "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
        log.println("   -> " + status + " " + (text.length() > 300 ? text.substring(0, 300) + "..." : text));
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    // ---- answers in the DreamFactory envelope the app reads ----

    static JsonObject ok(JsonElement data) {
        JsonObject answer = new JsonObject();
        JsonObject meta = new JsonObject();
        meta.addProperty("code", "200");
        answer.add("meta", meta);
        if (data != null) {
            answer.add("data", data);
        }
        return answer;
    }

    static JsonObject meta(String code, String error, String message) {
        JsonObject answer = new JsonObject();
        JsonObject meta = new JsonObject();
        meta.addProperty("code", code);
        meta.addProperty("error", error);
        meta.addProperty("message", message);
        JsonObject item = new JsonObject();
        item.addProperty("message", message);
        JsonArray items = new JsonArray();
        items.add(item);
        JsonObject validation = new JsonObject();
        validation.add("items", items);
        meta.add("validationErrors", validation);
        answer.add("meta", meta);
        return answer;
    }

    /** The key check of the DreamFactory services: null when the key is one the data file names. */
    JsonObject badKey(Request request) {
        for (JsonElement key : data.getAsJsonArray("apiKeys")) {
            if (key.getAsString().equals(request.apiKey)) {
                return null;
            }
        }
        return meta("401", "401", "Invalid API key");
    }

    /** The account whose session token the request carries, or null. */
    JsonObject session(Request request) {
        String email = sessions.get(request.query.get("accessToken"));
        return email == null ? null : accounts.get(email);
    }

    String newToken(String email) {
        String token = UUID.randomUUID().toString();
        sessions.put(token, email);
        return token;
    }

    public JsonObject account(String email) {
        return accounts.get(email.toLowerCase());
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        SupportServer server = new SupportServer(seed(), System.out).start(port);
        System.out.println("stand-in server on http://127.0.0.1:" + server.port() + " (start the app with -Dsupport.server=http://127.0.0.1:" + server.port() + ")");
    }
}
