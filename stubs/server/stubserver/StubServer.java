// Stand-in for the app's backend server, written from the app's callers: an HTTP server on
// 127.0.0.1 that routes on the first path segment (the name of the app's Macro constant) and
// answers the app's JSON envelope {code, target, text}.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StubServer {

    /** One endpoint: reads the request, returns the JSON answer. */
    interface Handler {
        JSONObject handle(Req req) throws Exception;
    }

    private static volatile StubServer current;

    private final int port;
    private final Map<String, Handler> routes = new HashMap<>();
    final Store store;
    private HttpServer http;

    /** port 0 = any free port. */
    public StubServer(int port) {
        this.port = port;
        this.store = Store.load("/stubserver/seed.json");
        LoginApi.register(this);
        InfoApi.register(this);
        UploadApi.register(this);
        NoticeApi.register(this);
        IntegralApi.register(this);
        SettingsApi.register(this);
        GrowthApi.register(this);
        AttendanceApi.register(this);
        CommunityApi.register(this);
        ImApi.register(this);
        CommentApi.register(this);
        RecordApi.register(this);
        HomeworkApi.register(this);
        LeaveApi.register(this);
        SchoolApi.register(this);
        PayApi.register(this);
        ParadiseApi.register(this);
        AlbumApi.register(this);
        BabyApi.register(this);
        CookApi.register(this);
        BabyWorksApi.register(this);
        ReportApi.register(this);
    }

    void route(String name, Handler handler) {
        routes.put(name, handler);
    }

    /** Files served as they are: the bytes at the path after the route name (with "?query" if any), or null (404). */
    interface FileHandler {
        byte[] handle(String path) throws Exception;
    }

    private final Map<String, FileHandler> fileRoutes = new HashMap<>();

    void files(String name, FileHandler handler) {
        fileRoutes.put(name, handler);
    }

    /** Web pages: the handler reads the request and returns the page's HTML. */
    interface PageHandler {
        String handle(Req req) throws Exception;
    }

    private final Map<String, PageHandler> pageRoutes = new HashMap<>();

    void page(String name, PageHandler handler) {
        pageRoutes.put(name, handler);
    }

    /** A copy of the stored items of a business key (e.g. "NOTICE"), as the server holds them. */
    public org.json.JSONArray items(String businessKey) {
        synchronized (store) {
            return new org.json.JSONArray(store.itemsOf(businessKey));
        }
    }

    public void start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.start();
        current = this;
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
        if (current == this) {
            current = null;
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /**
     * The last SMS code the most recently started server "sent" to this phone number, as the SMS
     * gateway's operator would see it; null if none was sent.
     */
    public static String lastSmsCode(String accountNo) {
        StubServer server = current;
        if (server == null) {
            return null;
        }
        synchronized (server.store) {
            return server.store.outbox.get(accountNo);
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer server = new StubServer(port);
        server.start();
        System.out.println("stub server on http://127.0.0.1:" + server.getPort() + "/");
        Thread.currentThread().join();
    }

    /** When the last request was answered; 0 while one is being answered. */
    private volatile long lastAnswered = System.currentTimeMillis();

    /** Whether no request has been under way for the given time (tests wait for this before ending). */
    public boolean quietFor(long millis) {
        long last = lastAnswered;
        return last != 0 && System.currentTimeMillis() - last >= millis;
    }

    private void serve(HttpExchange ex) throws IOException {
        lastAnswered = 0;
        try {
            answer(ex);
        } finally {
            lastAnswered = System.currentTimeMillis();
        }
    }

    private void answer(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        if (name.indexOf('/') >= 0) {
            name = name.substring(0, name.indexOf('/'));
        }
        FileHandler files = fileRoutes.get(name);
        if (files != null) {
            serveFile(ex, name, files);
            return;
        }
        PageHandler page = pageRoutes.get(name);
        if (page != null) {
            servePage(ex, page);
            return;
        }
        Handler handler = routes.get(name);
        int status = 200;
        JSONObject answer;
        try {
            if (handler == null) {
                status = 404;
                answer = fail(404, "no such endpoint: " + name);
            } else {
                Req req = new Req(ex);
                synchronized (store) {
                    answer = handler.handle(req);
                }
            }
        } catch (Exception e) {
            status = 500;
            answer = new JSONObject();
            try {
                answer.put("code", 500);
                answer.put("text", String.valueOf(e));
            } catch (JSONException ignored) {
            }
        }
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private void serveFile(HttpExchange ex, String name, FileHandler files) throws IOException {
        byte[] out;
        try {
            synchronized (store) {
                String query = ex.getRequestURI().getRawQuery();
                out = files.handle(ex.getRequestURI().getPath().replaceFirst("^/+" + name + "/?", "")
                        + (query == null ? "" : "?" + query));
            }
        } catch (Exception e) {
            out = null;
        }
        ex.getRequestBody().readAllBytes();
        if (out == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private void servePage(HttpExchange ex, PageHandler page) throws IOException {
        int status = 200;
        String html;
        try {
            Req req = new Req(ex);
            synchronized (store) {
                html = page.handle(req);
            }
        } catch (Exception e) {
            status = 500;
            html = "<html><body>" + e + "</body></html>";
        }
        byte[] out = html.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    static JSONObject answer(int code, Object target, String text) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("code", code);
        o.put("target", target);
        o.put("text", text);
        return o;
    }

    static JSONObject ok(Object target) throws JSONException {
        return answer(0, target, "");
    }

    static JSONObject fail(int code, String text) throws JSONException {
        return answer(code, new JSONObject(), text);
    }

    /** A request's parameters: the query string, then a form-encoded body (not multipart). */
    static class Req {
        final HttpExchange exchange;
        final byte[] body;
        private final Map<String, String> params = new HashMap<>();

        Req(HttpExchange ex) throws IOException {
            exchange = ex;
            body = ex.getRequestBody().readAllBytes();
            parse(ex.getRequestURI().getRawQuery());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type == null || !type.startsWith("multipart/")) {
                parse(new String(body, StandardCharsets.UTF_8));
            }
        }

        private void parse(String form) {
            if (form == null || form.isEmpty()) {
                return;
            }
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
                }
            }
        }

        private static String decode(String s) {
            try {
                return URLDecoder.decode(s, StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                return s;
            }
        }

        /** The parameter, or "" when absent. */
        String str(String key) {
            String v = params.get(key);
            return v == null ? "" : v.trim();
        }

        /** The parameter as a number, or 0 when absent or not a number. */
        long num(String key) {
            try {
                return Long.parseLong(str(key));
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }
}
