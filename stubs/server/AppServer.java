/*
 * A small working replacement of the app's own server (the API behind org.sydarel.net.ApiService)
 * for the tests and the start command; not the real server. JDK com.sun.net.httpserver + Gson, all
 * state in memory (State), seeded from seed.json next to this class on the class path.
 *
 * Each area adds its routes in a class of its own (ConfigRoutes, AccountRoutes, ...) with route(..).
 * Wrapped answers use the envelope the app's RequestData reads, {"status":{"code","message"},"data"};
 * the calls that ApiService types without RequestData get the bare object; a byte[] answer is sent
 * as it is (a hosted file). A route marked Auth.OPTIONAL
 * or Auth.REQUIRED (an ApiService call with a header map) answers HTTP 401 when X-Auth-User /
 * X-Auth-Token are sent and the token is not that user's current one; REQUIRED also when they are absent.
 *
 * Start: java -cp <classes>:<gson jar> server.AppServer [port]   (default 8089, on 127.0.0.1 only)
 * Tests: AppServer server = new AppServer(); int port = server.start(0);  // 0 = a free port
 *        server.lastCode(mobile) reads the SMS code last "sent"; server.state() is the whole state;
 *        server.stop() ends it. start(..) also starts the object store (ObjectStore, HTTPS on a
 *        free port) that naga/configs names as ossEndPoint.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppServer {
    public static final int DEFAULT_PORT = 8089;

    /** How a route treats the X-Auth-User / X-Auth-Token headers. */
    public enum Auth { NONE, OPTIONAL, REQUIRED }

    /** Answers one call; the returned object is written as JSON (use ok(..)/fail(..) for the envelope). */
    public interface Handler {
        Object handle(Request request);
    }

    /** Thrown to answer with an HTTP error status instead of 200. */
    public static class HttpError extends RuntimeException {
        final int status;

        public HttpError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** One incoming call: query and path parameters, the JSON body, and the user its headers name. */
    public static final class Request {
        public final Map<String, String> query;
        public final Map<String, String> params;
        public final JsonObject body;
        public final State.User user;

        Request(Map<String, String> query, Map<String, String> params, JsonObject body, State.User user) {
            this.query = query;
            this.params = params;
            this.body = body;
            this.user = user;
        }

        /** A body member as a string, null when absent or null. */
        public String body(String name) {
            JsonElement value = body.get(name);
            return value == null || value.isJsonNull() ? null : value.getAsString();
        }

        /** A body member that must be there and not empty; HTTP 400 otherwise. */
        public String require(String name) {
            String value = body(name);
            if (value == null || value.isEmpty()) {
                throw new HttpError(400, name + " is required");
            }
            return value;
        }
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final List<String> names = new ArrayList<>();
        final Auth auth;
        final Handler handler;

        Route(String method, String path, Auth auth, Handler handler) {
            this.method = method;
            this.auth = auth;
            this.handler = handler;
            Matcher name = Pattern.compile("\\{(\\w+)\\}").matcher(path);
            while (name.find()) {
                names.add(name.group(1));
            }
            this.pattern = Pattern.compile(path.replaceAll("\\{\\w+\\}", "([^/]+)"));
        }
    }

    private final Gson gson = new Gson();
    private final List<Route> routes = new ArrayList<>();
    private final State state;
    private final ObjectStore objectStore;
    private HttpServer server;
    private ExecutorService executor;
    private String ossEndPoint;

    public AppServer() {
        state = new State(loadSeed());
        objectStore = new ObjectStore(state);
        ConfigRoutes.addTo(this);
        AccountRoutes.addTo(this);
        PersonalRoutes.addTo(this);
        CertificationRoutes.addTo(this);
        ExpertRoutes.addTo(this);
        KnowledgeRoutes.addTo(this);
        MeetingRoutes.addTo(this);
        SubscriptionRoutes.addTo(this);
        CircleRoutes.addTo(this);
    }

    private static JsonObject loadSeed() {
        try (InputStream in = AppServer.class.getResourceAsStream("seed.json")) {
            if (in == null) {
                throw new IllegalStateException("server/seed.json is not on the class path");
            }
            return new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Test hook: the server's whole in-memory state (users, tokens, codes, feedbacks ...). */
    public State state() {
        return state;
    }

    /** Test hook: the SMS code last "sent" to this mobile number, null if none. */
    public String lastCode(String mobile) {
        return state.lastCode(mobile);
    }

    /** The object store (HTTPS) started with this server; its trust store is objectStore().trustStorePath(). */
    public ObjectStore objectStore() {
        return objectStore;
    }

    /** host:port of the object store that naga/configs names; by default objectStore()'s (a name: the SDK refuses https://ip). */
    public synchronized String ossEndPoint() {
        return ossEndPoint != null ? ossEndPoint : "localhost:" + objectStore.port();
    }

    public synchronized void setOssEndPoint(String hostAndPort) {
        ossEndPoint = hostAndPort;
    }

    /** Adds a route; path has no leading slash and may hold {name} parts, read from Request.params. */
    public void route(String method, String path, Auth auth, Handler handler) {
        routes.add(new Route(method, path, auth, handler));
    }

    public static Map<String, Object> ok(Object data) {
        return envelope(0, "success", data);
    }

    public static Map<String, Object> fail(int code, String message) {
        return envelope(code, message, null);
    }

    private static Map<String, Object> envelope(int code, String message, Object data) {
        Map<String, Object> status = new LinkedHashMap<>();
        status.put("code", code);
        status.put("message", message);
        Map<String, Object> envelope = new LinkedHashMap<>();
        envelope.put("status", status);
        envelope.put("data", data);
        return envelope;
    }

    /** Listens on 127.0.0.1; port 0 picks a free one. Returns the bound port. */
    public synchronized int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "app-server");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.createContext("/", this::serve);
        server.start();
        objectStore.start(0);
        return server.getAddress().getPort();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
            objectStore.stop();
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        Object answer;
        try {
            answer = dispatch(exchange);
        } catch (HttpError e) {
            status = e.status;
            answer = fail(e.status, e.getMessage());
        } catch (JsonParseException | IllegalStateException | UnsupportedOperationException e) {
            status = 400;
            answer = fail(400, "bad request: " + e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            answer = fail(500, String.valueOf(e));
        }
        System.out.println("[server] " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + status);
        boolean file = answer instanceof byte[];
        byte[] bytes = file ? (byte[]) answer : gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", file ? "application/octet-stream" : "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Object dispatch(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String path = uri.getPath().replaceFirst("^/+", "");
        for (Route route : routes) {
            Matcher matcher = route.pattern.matcher(path);
            if (!route.method.equals(exchange.getRequestMethod()) || !matcher.matches()) {
                continue;
            }
            Map<String, String> params = new HashMap<>();
            for (int i = 0; i < route.names.size(); i++) {
                params.put(route.names.get(i), matcher.group(i + 1));
            }
            State.User user = authenticate(route.auth, exchange.getRequestHeaders());
            return route.handler.handle(new Request(parseQuery(uri.getRawQuery()), params, readBody(exchange), user));
        }
        throw new HttpError(404, "no route for " + exchange.getRequestMethod() + " " + path);
    }

    private State.User authenticate(Auth auth, Headers headers) {
        if (auth == Auth.NONE) {
            return null;
        }
        String username = headers.getFirst("X-Auth-User");
        String token = headers.getFirst("X-Auth-Token");
        if (username == null && token == null && auth == Auth.OPTIONAL) {
            return null;
        }
        State.User user = state.authenticate(username, token);
        if (user == null) {
            throw new HttpError(401, "Unauthorized");
        }
        return user;
    }

    private static JsonObject readBody(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            JsonElement body = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8));
            return body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        }
    }

    /** A flag without a value ("naga/subjects?top") maps to "". */
    static Map<String, String> parseQuery(String rawQuery) throws UnsupportedEncodingException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int equals = pair.indexOf('=');
                String name = equals < 0 ? pair : pair.substring(0, equals);
                String value = equals < 0 ? "" : pair.substring(equals + 1);
                query.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
        return query;
    }

    public static void main(String[] args) throws IOException {
        AppServer appServer = new AppServer();
        int port = appServer.start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("AppServer listening on http://127.0.0.1:" + port + "/");
        System.out.println("object store on https://" + appServer.ossEndPoint() + "/, trust store "
                + appServer.objectStore().trustStorePath() + " (PKCS12, password " + ObjectStore.STORE_PASSWORD + ")");
    }
}
