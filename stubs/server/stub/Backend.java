package stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's backend (the real servers can't be had here): a small HTTP server on
 * 127.0.0.1 with an in-memory store loaded from backend.json beside it. It serves the paths the app
 * calls with the reply shapes the app reads; a failure is a non-2xx status with {"message"} (or
 * {"error"} for log-in). It also serves the update package and the map vendor's web service
 * (geocode, reverse geocode, driving route), computed from the places in its data.
 */
public class Backend {

    /** A failure reply. */
    static class Fail extends RuntimeException {
        final int status;
        final Object body;

        Fail(int status, Object body) {
            this.status = status;
            this.body = body;
        }
    }

    interface Route {
        Object handle(Map<String, String> p);
    }

    private static Backend shared;
    private final HttpServer server;
    private final Map<String, Route> routes = new HashMap<String, Route>();
    public JSONObject store;
    public final Map<String, JSONObject> tokens = new HashMap<String, JSONObject>();
    final Map<String, String> smsCodes = new HashMap<String, String>();
    private final Map<String, Integer> asked = new java.util.concurrent.ConcurrentHashMap<String, Integer>();

    /** One server for the JVM's tests and the start; the app's settings point at it. */
    public static synchronized Backend shared() throws IOException {
        if (shared == null) {
            shared = new Backend(0);
            System.setProperty("shipper.server", shared.url());
            System.setProperty("shipper.mapservice", shared.url());
            System.setProperty("shipper.update", shared.url() + "download/shipper.apk");
            System.setProperty("shipper.video", "http://127.0.0.1:" + shared.server.getAddress().getPort());
        }
        return shared;
    }

    public Backend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newCachedThreadPool());
        reset();
        Account.register(this);
        Freight.register(this);
        Fleet.register(this);
        Notices.register(this);
        Legacy.register(this);
        MapService.register(this);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Back to the data file's contents. */
    public synchronized void reset() {
        try (InputStream in = Backend.class.getResourceAsStream("backend.json")) {
            store = JSON.parseObject(new String(readAll(in), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        tokens.clear();
        smsCodes.clear();
        asked.clear();
    }

    /** How many requests the path has had since the last reset. */
    public int asked(String path) {
        return asked.getOrDefault(path, 0);
    }

    public synchronized JSONArray table(String name) {
        return store.getJSONArray(name);
    }

    void route(String path, Route route) {
        routes.put(path, route);
    }

    /** The code sent to a phone by SMS, as its user reads it. */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** Logs a user in as the app does; returns the token. */
    public synchronized String token(String username) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, find("users", "username", username));
        return token;
    }

    /** The row of a table whose field has the value, or null. */
    public synchronized JSONObject find(String table, String field, Object value) {
        for (Object o : table(table)) {
            JSONObject row = (JSONObject) o;
            if (String.valueOf(row.get(field)).equals(String.valueOf(value))) {
                return row;
            }
        }
        return null;
    }

    /** The user of the request's access_token, or a 401. */
    JSONObject user(Map<String, String> p) {
        JSONObject user = tokens.get(p.get("access_token"));
        if (user == null) {
            throw new Fail(401, message("登录已过期，请重新登录"));
        }
        return user;
    }

    static JSONObject message(String message) {
        JSONObject o = new JSONObject(true);
        o.put("message", message);
        return o;
    }

    /** {code, message} of a change. */
    static JSONObject done(String message) {
        JSONObject o = message(message);
        o.put("code", "1");
        return o;
    }

    /** Required parameters; a missing one is a 400. */
    static void need(Map<String, String> p, String... names) {
        for (String name : names) {
            if (p.get(name) == null || p.get(name).isEmpty()) {
                throw new Fail(400, message("缺少参数" + name));
            }
        }
    }

    int nextId(String table) {
        int id = 0;
        for (Object o : table(table)) {
            id = Math.max(id, ((JSONObject) o).getIntValue("id"));
        }
        return id + 1;
    }

    private void serve(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<String, String>();
        parse(ex.getRequestURI().getRawQuery(), p);
        parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), p);
        String path = ex.getRequestURI().getPath().substring(1);
        asked.merge(path, 1, Integer::sum);
        Route route = routes.get(path);
        int status = 200;
        Object body;
        try {
            if (route == null) {
                throw new Fail(404, message("没有这个接口：" + path));
            }
            synchronized (this) {
                body = route.handle(p);
            }
        } catch (Fail f) {
            status = f.status;
            body = f.body;
        }
        byte[] bytes = body instanceof byte[] ? (byte[]) body
                : (body instanceof String ? (String) body : JSON.toJSONString(body)).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", body instanceof byte[] ? "application/octet-stream" : "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void parse(String query, Map<String, String> p) throws IOException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0;) {
            out.write(b, 0, n);
        }
        return out.toByteArray();
    }
}
