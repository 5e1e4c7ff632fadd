// Stand-in for the app's servers: one local HTTP server in place of every host the app talks to.
// With -Dmivato.server=http://127.0.0.1:PORT the app sends scheme://HOST[:PORT]/rest to
// http://127.0.0.1:PORT/HOST[:PORT]/rest, so the first path segment names the original host.
// The IM server (standin.im) listens on PORT + 1, where the app's XMPP connection goes.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import standin.im.ImServer;

public class StandInServer {
    /** Hosts whose paths are keys of stored files (also every *.aliyuncs.com host: OSS buckets); PUT stores. */
    public static final List<String> FILE_HOSTS = Arrays.asList("oss-files.example", "media-bucket.example");
    /** media-bucket.example serves the IM SDK's bucket: files it uploads there are read back through this host. */
    public static final String IM_BUCKET = "online-jm-files.oss-cn-beijing.aliyuncs.com";
    public static final int PARAM_MISSING = 85000001;
    public static final int UNKNOWN_APP = 85000002;
    /** What a web host answers for a page it does not have. */
    static final String NOT_FOUND_PAGE = "<html><head><title>404 Not Found</title></head><body>Not Found</body></html>";

    /** One endpoint: returns the resultValue of a success envelope, or throws Fail. */
    public interface Route {
        Object handle(Req req);
    }

    /** A failure answer: statusCode 200, success 0, this errorCode and message. */
    public static class Fail extends RuntimeException {
        public final int code;

        public Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One request: host (first path segment), the rest of the path, and query + body parameters. */
    public static class Req {
        public final String method, host, path;
        public final Headers headers;
        public final Map<String, String> params = new HashMap<>();
        /** Multipart file parts by field name (the file name is that field's param). */
        public final Map<String, byte[]> files = new HashMap<>();
        /** Every multipart file part in order: file name and bytes (field names may repeat). */
        public final List<Map.Entry<String, byte[]>> parts = new ArrayList<>();
        public final State state;

        Req(String method, String host, String path, Headers headers, State state) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.headers = headers;
            this.state = state;
        }

        public String param(String name) {
            return params.get(name);
        }

        public String need(String name) {
            String v = params.get(name);
            if (v == null || v.trim().isEmpty()) {
                throw new Fail(PARAM_MISSING, "missing parameter " + name);
            }
            return v.trim();
        }

        /** The user whose token the "token" header carries. */
        public State.User requireUser() {
            String token = headers.getFirst("token");
            if (token == null || token.isEmpty()) {
                throw new Fail(8520001, "token is missing");
            }
            State.User u = state.userByToken(token);
            if (u == null) {
                throw new Fail(8520002, "token expired, log in again");
            }
            return u;
        }
    }

    /** A route's answer that goes under another key of the envelope than resultValue ("resultMap", "resultList"). */
    public static class Under {
        final String key;
        final Object value;

        public Under(String key, Object value) {
            this.key = key;
            this.value = value;
        }
    }

    /** A route's answer sent as it is, without the envelope (a device's own HTTP service). */
    public static class Raw {
        final int status;
        final String type;
        final byte[] body;

        public Raw(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private final State mState;
    private final Map<String, Route> mRoutes = new ConcurrentHashMap<>();
    private final Gson mGson = new Gson();
    private HttpServer mServer;
    private ExecutorService mExecutor;
    private ImServer mIm;
    private DeviceRoutes mDevices;

    private StandInServer(State state) {
        mState = state;
    }

    /**
     * Starts the HTTP server on this port and the IM server on port + 1 (port 0: a free port whose
     * next one is free too).
     */
    public static StandInServer start(int port) throws IOException {
        String seed = System.getProperty("standin.seed", "stubs/seed.json");
        StandInServer s = new StandInServer(State.load(Paths.get(seed)));
        Route update = req -> {
            if (!State.APP_PACKAGE.equals(req.need("fileName"))) {
                throw new Fail(UNKNOWN_APP, "no app named " + req.param("fileName"));
            }
            return s.mState.getRelease();
        };
        s.route("appupdate.example/updateManage/manager/getAppAndroidInfo", update);
        s.route("update.example/updateManage/manager/getAppAndroidInfo", update);
        UserRoutes.install(s);
        WebRoutes.install(s, Paths.get(seed));
        s.mDevices = DeviceRoutes.install(s);
        AddDeviceRoutes.install(s);
        MarketRoutes.install(s);
        DeviceSetRoutes.install(s);
        MineRoutes.install(s);
        // The IM socket is bound first: an HttpServer that never started keeps its port until exit.
        InetAddress loopback = InetAddress.getLoopbackAddress();
        for (int attempt = 1; s.mServer == null; attempt++) {
            int httpPort = port;
            ServerSocket im = null;
            try {
                if (port == 0) {
                    try (ServerSocket probe = new ServerSocket(0, 1, loopback)) {
                        httpPort = probe.getLocalPort();
                    }
                }
                im = new ServerSocket(httpPort + 1, 50, loopback);
                s.mServer = HttpServer.create(new InetSocketAddress(loopback, httpPort), 0);
                s.mIm = new ImServer(s.mState, im);
            } catch (IOException | IllegalArgumentException e) {
                if (im != null) {
                    im.close();
                }
                if (port != 0 || attempt == 10) {
                    throw e;
                }
            }
        }
        s.mExecutor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin");
            t.setDaemon(true);
            return t;
        });
        s.mServer.setExecutor(s.mExecutor);
        s.mServer.createContext("/", s::serve);
        s.mServer.start();
        return s;
    }

    public static void main(String[] args) throws Exception {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("[standin] listening on " + s.getBaseUrl() + ", IM on port " + s.getImPort()
                + " (run the app with -Dmivato.server=" + s.getBaseUrl() + ")");
        Thread.currentThread().join();
    }

    /** The endpoint registered under this host and path, or null (to wrap it). */
    public Route getRoute(String hostAndPath) {
        return mRoutes.get(hostAndPath);
    }

    /** Adds an endpoint under "host/path" (e.g. "api.example/usergateway/.../sso/accountLogin"). */
    public void route(String hostAndPath, Route route) {
        mRoutes.put(hostAndPath, route);
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    /** The IM server's port: getPort() + 1. */
    public int getImPort() {
        return mIm.getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    /** The simulated devices' routes, where device-side /translate commands are added. */
    public DeviceRoutes getDevices() {
        return mDevices;
    }

    public State getState() {
        return mState;
    }

    public void stop() {
        mIm.stop();
        mServer.stop(0);
        mExecutor.shutdownNow();
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String raw = ex.getRequestURI().getRawPath();
            int slash = raw.indexOf('/', 1);
            String host = slash < 0 ? raw.substring(1) : raw.substring(1, slash);
            String path = slash < 0 ? "/" : URLDecoder.decode(raw.substring(slash), StandardCharsets.UTF_8);
            Route route = mRoutes.get(host + path);
            boolean files = FILE_HOSTS.contains(host) || host.endsWith(".aliyuncs.com")
                    || route == null && (mState.getFile(host + path) != null || path.endsWith(".html"));
            if (route == null && files && "PUT".equals(ex.getRequestMethod())) {
                byte[] body = ex.getRequestBody().readAllBytes();
                mState.putFile(host + path, body);
                log(ex, host + path, "stored " + body.length + " bytes");
                send(ex, 200, "text/plain", new byte[0]);
                return;
            }
            if (route == null && files && "GET".equals(ex.getRequestMethod())) {
                byte[] file = mState.getFile(host + path);
                if (file == null && host.equals("media-bucket.example")) {
                    file = mState.getFile(IM_BUCKET + path);
                }
                log(ex, host + path, file == null ? "404" : file.length + " bytes");
                int status = file == null ? 404 : 200;
                if (file == null) {
                    file = path.endsWith(".html") ? NOT_FOUND_PAGE.getBytes(StandardCharsets.UTF_8) : new byte[0];
                }
                send(ex, status, contentType(path), file);
                return;
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("statusCode", 200);
            int status = 200;
            if (route == null) {
                status = 404;
                fail(answer, 404, "no stand-in endpoint for " + host + path);
            } else {
                Req req = new Req(ex.getRequestMethod(), host, path, ex.getRequestHeaders(), mState);
                parse(ex.getRequestURI().getRawQuery(), req.params);
                parseBody(ex, req);
                try {
                    Object result = route.handle(req);
                    if (result instanceof Raw) {
                        log(ex, host + path, "raw " + ((Raw) result).status);
                        send(ex, ((Raw) result).status, ((Raw) result).type, ((Raw) result).body);
                        return;
                    }
                    boolean under = result instanceof Under;
                    JsonElement value = mGson.toJsonTree(under ? ((Under) result).value : result);
                    answer.addProperty("success", 1);
                    answer.addProperty("errorCode", 0);
                    answer.addProperty("message", "ok");
                    answer.add(under ? ((Under) result).key : "resultValue", value);
                } catch (Fail f) {
                    fail(answer, f.code, f.getMessage());
                }
            }
            log(ex, host + path, answer.get("success").getAsInt() == 1 ? "ok" : answer.get("errorCode") + " " + answer.get("message"));
            send(ex, status, "application/json;charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String contentType(String path) {
        String ext = path.substring(path.lastIndexOf('.') + 1);
        switch (ext) {
            case "apk": return "application/vnd.android.package-archive";
            case "html": return "text/html;charset=utf-8";
            case "pdf": return "application/pdf";
            case "png": return "image/png";
            default: return "application/octet-stream";
        }
    }

    private static void fail(JsonObject answer, int code, String message) {
        answer.addProperty("success", 0);
        answer.addProperty("errorCode", code);
        answer.addProperty("message", message);
    }

    /** JSON object bodies (values as strings, longs arrive as strings anyway) or form bodies. */
    private static void parseBody(HttpExchange ex, Req req) throws IOException {
        Map<String, String> params = req.params;
        byte[] raw = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(new String(raw, StandardCharsets.ISO_8859_1), type.substring(type.indexOf("boundary=") + 9), req);
            return;
        }
        String body = new String(raw, StandardCharsets.UTF_8).trim();
        if (body.startsWith("{")) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
                JsonElement v = e.getValue();
                params.put(e.getKey(), v.isJsonNull() ? null : v.isJsonPrimitive() ? v.getAsString() : v.toString());
            }
        } else {
            parse(body, params);
        }
    }

    /** body read as ISO-8859-1, so each char is one byte: text parts become params, file parts files. */
    private static void parseMultipart(String body, String boundary, Req req) {
        for (String part : body.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"(?:; filename=\"([^\"]*)\")?")
                    .matcher(head < 0 ? "" : part.substring(0, head));
            if (!name.find()) {
                continue;
            }
            String value = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
            byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
            if (name.group(2) != null) {
                req.files.put(name.group(1), bytes);
                req.parts.add(Map.entry(name.group(2), bytes));
            }
            req.params.put(name.group(1), name.group(2) != null ? name.group(2) : new String(bytes, StandardCharsets.UTF_8));
        }
    }

    private static void parse(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            params.put(URLDecoder.decode(k, StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static void log(HttpExchange ex, String target, String result) {
        System.out.println("[standin] " + ex.getRequestMethod() + " " + target + " -> " + result);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
