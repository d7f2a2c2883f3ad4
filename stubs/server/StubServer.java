// Stand-in of the app's REST server (the endpoints of IApiService.kt), run on the JDK's HttpServer with Gson.
// Start: StubServer.start(0) in a test (free port, url() gives the base URL), or `java server.StubServer [port]`.
// State is kept in memory, seeded from the file named by -Dstub.seed (default stubs/server/seed.json).
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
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
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {
    private final HttpServer http;
    private final ExecutorService pool = Executors.newFixedThreadPool(4);
    private final Store store;
    private final Api api;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    private static StubServer started; // the last one started, for stored()
    private final Map<String, Map<String, String>> lastParams = new HashMap<>(); // for lastParams()

    private StubServer(int port, String seedPath) throws IOException {
        started = this;
        store = new Store(seedPath);
        api = new Api(store);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    /** Starts a server on the given port (0 picks a free one), seeded from -Dstub.seed. */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port, System.getProperty("stub.seed", "stubs/server/seed.json"));
    }

    /** Base URL ending in "/", e.g. http://127.0.0.1:8080/ */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** For tests: JSON of a list the last started server keeps what it is sent in, e.g. "feedbacks", "reports". */
    public static String stored(String list) throws ReflectiveOperationException {
        synchronized (started.store) {
            return started.gson.toJson(Store.class.getDeclaredField(list).get(started.store));
        }
    }

    /** For tests: the parameters of the last request to path (e.g. "api/v2/lessonSearch"), or null. */
    public static Map<String, String> lastParams(String path) {
        synchronized (started.store) {
            return started.lastParams.get(path);
        }
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("[stub-server] listening at " + s.url());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Req r = new Req(ex);
            synchronized (store) {
                if (r.method.equals("GET") && r.path.startsWith("files/")) {
                    serveFile(ex, URLDecoder.decode(r.path.substring(6), "UTF-8"));
                } else if (r.method.equals("POST") && r.path.isEmpty()) {
                    qiniuUpload(ex, r);
                } else if (r.path.equals("pay/h5")) {
                    payPage(ex, r);
                } else {
                    dispatch(ex, r);
                }
            }
        } catch (ApiError e) {
            answer(ex, e.http, e.code, false, e.getMessage(), null);
        } catch (RuntimeException e) {
            e.printStackTrace();
            answer(ex, 500, 500, false, "服务器错误：" + e, null);
        } finally {
            ex.close();
        }
    }

    private void dispatch(HttpExchange ex, Req r) throws IOException {
        String key = r.method + " " + r.path;
        Api.Route route = api.routes.get(key);
        if (route == null && r.path.contains("/")) route = api.routes.get(key.substring(0, key.lastIndexOf('/')) + "/*");
        if (route == null) {
            boolean otherMethod = api.routes.containsKey((r.method.equals("GET") ? "POST " : "GET ") + r.path);
            throw otherMethod ? new ApiError(405, 405, "不支持的请求方法" + r.method) : ApiError.notFound("接口不存在：" + r.path);
        }
        lastParams.put(r.path, new HashMap<>(r.params));
        Integer uid = r.token == null ? null : store.tokens.get(r.token);
        r.user = uid == null ? null : store.users.get(uid);
        if (route.needUser && r.user == null) throw ApiError.unauthorized();
        Object out = route.handler.handle(r);
        if (out instanceof Api.Ok) answer(ex, 200, 1, true, ((Api.Ok) out).msg, ((Api.Ok) out).data);
        else answer(ex, 200, 1, true, "成功", out);
    }

    private void answer(HttpExchange ex, int status, int code, boolean success, String msg, Object data) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("success", success);
        body.addProperty("msg", msg);
        body.addProperty("code", code);
        if (data != null) body.add("data", gson.toJsonTree(data));
        send(ex, status, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private void serveFile(HttpExchange ex, String name) throws IOException {
        Store.Upload up = store.uploads.get(name);
        if (up == null) throw ApiError.notFound("文件不存在");
        send(ex, 200, up.contentType, up.data);
    }

    /** Form upload in the shape the qiniu SDK uses: fields token, key and file; answers {key, hash} with an X-Reqid header. */
    private void qiniuUpload(HttpExchange ex, Req r) throws IOException {
        ex.getResponseHeaders().set("X-Reqid", store.randomHex(8));
        Long deadline = r.has("token") ? store.qiniuTokens.get(r.str("token")) : null;
        Req.Part f = r.file();
        String error = deadline == null ? "invalid upload token"
                : deadline < System.currentTimeMillis() / 1000 ? "expired token" : f == null ? "file is empty" : null;
        if (error != null) {
            send(ex, error.contains("token") ? 401 : 400, "application/json", gson.toJson(Api.obj("error", error)).getBytes(StandardCharsets.UTF_8));
            return;
        }
        String key = r.has("key") ? r.str("key") : store.randomHex(10) + Api.ext(f.fileName);
        Store.Upload up = new Store.Upload();
        up.contentType = f.contentType == null || f.contentType.startsWith("application/octet") ? Api.guessType(key) : f.contentType;
        up.data = f.data;
        store.uploads.put(key, up);
        // Qiniu's real form upload answers by default with only hash and key, and its hash is
        // derived from the file's content; this stub also adds a url pointing at its own files/
        // path and makes the hash random.
        byte[] json = gson.toJson(Api.obj("key", key, "hash", store.randomHex(14), "url", r.baseUrl + "files/" + key))
                .getBytes(StandardCharsets.UTF_8);
        send(ex, 200, "application/json", json);
    }

    /** The web cashier a WeChat-pay order links to: shows the order and, on POST, marks it paid. */
    private void payPage(HttpExchange ex, Req r) throws IOException {
        Store.Order o = api.order(r.required("orderSn"));
        if (o == null) throw ApiError.notFound("订单不存在");
        String result = "";
        if (r.method.equals("POST")) {
            try {
                api.markPaid(o.orderSn);
                result = "<p id=\"result\">支付成功</p>";
            } catch (ApiError e) {
                result = "<p id=\"result\">" + e.getMessage() + "</p>";
            }
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>收银台</title></head><body>"
                + "<h3>" + escape(o.name) + "</h3><p>订单号：" + o.orderSn + "</p>"
                + "<p>金额：￥" + String.format(java.util.Locale.US, "%.2f", o.price / 100) + "</p>" + result
                + (o.isPay == 1 ? "<p>已支付</p>" : "<form method=\"post\"><input type=\"hidden\" name=\"orderSn\" value=\""
                + o.orderSn + "\"><button type=\"submit\">确认支付</button></form>") + "</body></html>";
        send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
