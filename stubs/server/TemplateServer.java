// Stand-in for the app's server, which cannot be had: a small in-memory HTTP server that answers the
// template, collection, code-history and live-code endpoints of api.TemplateApi and serves the H5 pages
// and pictures under /static/. It starts from stubs/server/seed.json and really keeps and changes its data.
package server;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.stream.Collectors;

public class TemplateServer {
    private static final Path SEED = Paths.get("stubs/server/seed.json");
    private static final Path STATIC = Paths.get("stubs/server/static").toAbsolutePath().normalize();
    private static final Set<String> USER_ROUTES = Set.of("GET /collect/list", "POST /collect/delete",
            "GET /code/list", "POST /code/delete", "GET /live/list", "POST /live/delete", "POST /code/history");

    private final int requestedPort;
    private final Map<Integer, Integer> uses = new HashMap<>();
    private HttpServer http;
    private List<JsonObject> templates, collections, codes, lives;

    public TemplateServer(int port) {
        this.requestedPort = port;
    }

    public TemplateServer start() throws IOException {
        http = HttpServer.create(new InetSocketAddress("localhost", requestedPort), 0);
        JsonObject seed = new JsonParser().parse(Files.readString(SEED)).getAsJsonObject();
        String base = "http://localhost:" + getPort();
        templates = load(seed, "templates", base);
        collections = load(seed, "collections", base);
        codes = load(seed, "codes", base);
        lives = load(seed, "lives", base);
        http.createContext("/", this::handle);
        http.createContext("/static/", this::serveStatic);
        http.start();
        return this;
    }

    public int getPort() {
        return http == null ? requestedPort : http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        TemplateServer server = new TemplateServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080).start();
        System.out.println("TemplateServer listening on http://localhost:" + server.getPort() + "/");
    }

    private static List<JsonObject> load(JsonObject seed, String key, String base) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray(key)) {
            JsonObject o = e.getAsJsonObject();
            for (String field : new String[] {"image", "url"}) {
                if (o.has(field) && o.get(field).getAsString().startsWith("/")) {
                    o.addProperty(field, base + o.get(field).getAsString());
                }
            }
            list.add(o);
        }
        return list;
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String route = ex.getRequestMethod() + " " + ex.getRequestURI().getPath();
        Map<String, String> q = query(ex.getRequestURI());
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonObject reply;
        try {
            reply = route(route, q, body, loggedIn(ex));
        } catch (RuntimeException e) {  // unreadable body or parameter
            reply = result(400, "参数错误", JsonNull.INSTANCE);
        }
        send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject route(String route, Map<String, String> q, String body, boolean loggedIn) {
        if (USER_ROUTES.contains(route) && !loggedIn) {
            return result(401, "请先登录", JsonNull.INSTANCE);
        }
        switch (route) {
            case "GET /template/list": return ok(page(ofType(templates, q.get("type")), q));
            case "POST /template/use": return use(Integer.parseInt(q.get("templateId")));
            case "GET /collect/list": return ok(page(collections, q));
            case "POST /collect/delete": return delete(collections, body);
            case "GET /code/list": return ok(page(ofType(codes, q.get("type")), q));
            case "POST /code/delete": return delete(codes, body);
            case "GET /live/list": return ok(page(lives, q));
            case "POST /live/delete": return delete(lives, body);
            case "POST /code/history": return addCode(new JsonParser().parse(body).getAsJsonObject());
            default: return result(404, "接口不存在", JsonNull.INSTANCE);
        }
    }

    private JsonObject use(int templateId) {
        if (collections.stream().noneMatch(c -> c.get("templateId").getAsInt() == templateId)) {
            return result(404, "模板不存在", JsonNull.INSTANCE);
        }
        int count = uses.merge(templateId, 1, Integer::sum);
        return ok(new JsonPrimitive(count));
    }

    private JsonObject delete(List<JsonObject> list, String body) {
        Set<Integer> ids = new HashSet<>();
        new JsonParser().parse(body).getAsJsonArray().forEach(id -> ids.add(id.getAsInt()));
        list.removeIf(o -> ids.contains(o.get("id").getAsInt()));
        return ok(JsonNull.INSTANCE);
    }

    private JsonObject addCode(JsonObject request) {
        int id = codes.stream().mapToInt(c -> c.get("id").getAsInt()).max().orElse(0) + 1;
        JsonObject code = new JsonObject();
        code.addProperty("id", id);
        code.addProperty("content", request.get("content").getAsString());
        code.addProperty("type", request.get("type").getAsInt());
        code.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        codes.add(0, code);  // the list is kept newest first, like the seed
        return ok(new JsonPrimitive(id));
    }

    private static List<JsonObject> ofType(List<JsonObject> list, String type) {
        if (type == null || type.isBlank()) {
            return list;
        }
        int t = Integer.parseInt(type);
        return list.stream().filter(o -> o.get("type").getAsInt() == t).collect(Collectors.toList());
    }

    private static JsonArray page(List<JsonObject> list, Map<String, String> q) {
        int page = Math.max(1, Integer.parseInt(q.getOrDefault("page", "1")));
        int size = Math.max(1, Integer.parseInt(q.getOrDefault("pageSize", "10")));
        JsonArray slice = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(page * size, list.size()); i++) {
            slice.add(list.get(i));
        }
        return slice;
    }

    private static boolean loggedIn(HttpExchange ex) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        return auth != null && auth.startsWith("Bearer ") && !auth.substring(7).isBlank();
    }

    private static JsonObject ok(JsonElement data) {
        return result(200, "成功", data);
    }

    private static JsonObject result(int code, String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("success", code == 200);
        o.addProperty("message", message);
        o.add("data", data);
        return o;
    }

    private void serveStatic(HttpExchange ex) throws IOException {
        Path file = STATIC.resolve(ex.getRequestURI().getPath().substring("/static/".length())).normalize();
        if (!file.startsWith(STATIC) || !Files.isRegularFile(file)) {
            send(ex, 404, "text/plain; charset=utf-8", "Not Found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String name = file.getFileName().toString();
        String type = name.endsWith(".html") ? "text/html; charset=utf-8"
                : name.endsWith(".png") ? "image/png" : "application/octet-stream";
        send(ex, 200, type, Files.readAllBytes(file));
    }

    static Map<String, String> query(URI uri) {
        Map<String, String> q = new HashMap<>();
        if (uri.getRawQuery() != null) {
            for (String pair : uri.getRawQuery().split("&")) {
                String[] kv = pair.split("=", 2);
                q.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return q;
    }

    static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
