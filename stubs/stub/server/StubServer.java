/*
 * Stand-in for the SDK's servers (sign-in, real-name, order and game servers, the pay page, the data agent):
 * one small HTTP server on the JDK's com.sun.net.httpserver, plain HTTP on port 80 and HTTPS on port 443 with
 * the self-signed certificate that the build makes (target/stub-keystore.p12). The code's hard-coded *.example
 * hosts reach it through the JVM hosts file (src/test/resources/hosts); the manifest's URLs name 127.0.0.1.
 * Each area registers its endpoints here; answers are computed from what the server is sent and keeps.
 */
package stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {
    public static final int HTTP_PORT = Integer.getInteger("stub.http.port", 80);
    public static final int HTTPS_PORT = Integer.getInteger("stub.https.port", 443);
    public static final String KEYSTORE = System.getProperty("stub.keystore", "target/stub-keystore.p12");
    public static final Gson GSON = new Gson();

    private static StubServer instance;

    /** One endpoint: answers a request with a response. */
    public interface Handler {
        Response handle(Request request) throws Exception;
    }

    /** What a client sent. */
    public static final class Request {
        public String method, path, host, body;
        public byte[] bytes;
        public Map<String, String> query = new LinkedHashMap<>();
        public Map<String, String> form = new LinkedHashMap<>();
        public Map<String, List<String>> headers;

        /** A parameter from the query string, the form body or a JSON body, in that order. */
        public String param(String name) {
            if (query.containsKey(name)) return query.get(name);
            if (form.containsKey(name)) return form.get(name);
            JsonObject json = json();
            return json != null && json.has(name) && !json.get(name).isJsonNull()
                    ? (json.get(name).isJsonPrimitive() ? json.get(name).getAsString() : json.get(name).toString()) : null;
        }

        public JsonObject json() {
            try {
                return body != null && body.trim().startsWith("{") ? GSON.fromJson(body, JsonObject.class) : null;
            } catch (RuntimeException e) {
                return null;
            }
        }

        public String header(String name) {
            List<String> v = headers.get(name);
            return v == null || v.isEmpty() ? null : v.get(0);
        }
    }

    /** What the server answers. */
    public static final class Response {
        public final int status;
        public final String contentType;
        public final byte[] body;

        public Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Response text(int status, String contentType, String body) {
            return new Response(status, contentType, body.getBytes(StandardCharsets.UTF_8));
        }

        public static Response json(Object value) {
            return text(200, "application/json; charset=utf-8", value instanceof String ? (String) value : GSON.toJson(value));
        }
    }

    /** The {code,message,data} envelope with code 0. */
    public static Response ok(Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", 0);
        m.put("message", "success");
        m.put("data", data);
        return Response.json(m);
    }

    /** The envelope with an error code and no data. */
    public static Response error(int code, String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("message", message);
        return Response.json(m);
    }

    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    /** Every request received, newest last, for tests to read. */
    public final List<Request> received = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** Starts the server once per JVM and registers every area's endpoints. */
    public static synchronized StubServer start() throws Exception {
        if (instance == null) {
            StubServer s = new StubServer();
            s.listen();
            Bucket.register(s);
            WfServer.register(s);
            DataServer.register(s);
            ImServer.register(s);
            EmbeddedServer.register(s);
            NetServer.register(s);
            instance = s;
        }
        return instance;
    }

    public static synchronized StubServer get() {
        return instance;
    }

    /** Registers a handler for a path; a path ending in "*" takes every path with that prefix. */
    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    private void listen() throws Exception {
        // Both listeners bind to the loopback address only, so only processes on the same machine
        // can reach them. The *.example host names reach this server only through the hosts file
        // that resolves them to 127.0.0.1.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", HTTP_PORT), 50);
        http.createContext("/", this::dispatch);
        http.setExecutor(Executors.newCachedThreadPool(daemon()));
        http.start();
        File ks = new File(KEYSTORE);
        // When the keystore file is absent, this branch is skipped without any error and only the
        // plain HTTP listener runs. Clients that call the hosts over https then fail to connect,
        // whereas the servers this stands in for answer on HTTPS.
        if (ks.exists()) {
            KeyStore store = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(ks)) {
                store.load(in, "changeit".toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(store, "changeit".toCharArray());
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", HTTPS_PORT), 50);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            https.createContext("/", this::dispatch);
            https.setExecutor(Executors.newCachedThreadPool(daemon()));
            https.start();
        }
    }

    private static java.util.concurrent.ThreadFactory daemon() {
        return r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        };
    }

    private Handler find(String path) {
        Handler h = routes.get(path);
        String best = null;
        for (String key : routes.keySet()) {
            if (key.endsWith("*") && path.startsWith(key.substring(0, key.length() - 1))
                    && (best == null || key.length() > best.length())) {
                best = key;
            }
        }
        return h != null ? h : best == null ? null : routes.get(best);
    }

    private void dispatch(HttpExchange ex) {
        try {
            Request r = new Request();
            r.method = ex.getRequestMethod();
            r.path = ex.getRequestURI().getPath();
            r.headers = ex.getRequestHeaders();
            r.host = r.header("Host");
            parse(ex.getRequestURI().getRawQuery(), r.query);
            r.bytes = readAll(ex.getRequestBody());
            r.body = new String(r.bytes, StandardCharsets.UTF_8);
            String type = r.header("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")
                    || type == null && r.body.contains("=") && !r.body.trim().startsWith("{")) {
                parse(r.body, r.form);
            }
            received.add(r);
            Handler h = find(r.path);
            Response res = h == null ? Response.text(404, "text/plain", "no endpoint " + r.path) : h.handle(r);
            ex.getResponseHeaders().set("Content-Type", res.contentType);
            ex.sendResponseHeaders(res.status, res.body.length == 0 ? -1 : res.body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(res.body);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                byte[] b = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
                ex.sendResponseHeaders(500, b.length);
                ex.getResponseBody().write(b);
            } catch (Exception ignored) {
            }
        } finally {
            ex.close();
        }
    }

    private static void parse(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    public static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stub server on http://127.0.0.1:" + HTTP_PORT + " and https port " + HTTPS_PORT);
        Thread.currentThread().join();
    }
}
