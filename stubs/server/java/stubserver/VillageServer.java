package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's back-end, for tests and local runs: serves POST {head, body, sign} below
 * /ownerapp/ on 127.0.0.1 and answers {head:{status, errorMessage, sequenceCode, responseTime},
 * body, sign} from in-memory data seeded from seed.json. sign = MD5(reply with sign "" + key).
 */
public class VillageServer {
    static final String PREFIX = "/ownerapp/";
    private static final Gson GSON = new Gson();

    final Store store;
    final String key;
    final Map<String, Long> tokens = new HashMap<>();
    final Map<String, String> codes = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    /** Paths asked for, in order (below /ownerapp/). */
    public final List<String> requests = new java.util.concurrent.CopyOnWriteArrayList<>();
    java.util.function.Consumer<String> onPaid;
    private final Map<String, Object[]> routes = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private HttpServer http;
    private ExecutorService pool;
    private int port;

    public VillageServer() {
        this(System.getProperty("stubserver.key", "YOUR_API_KEY"));
    }

    public VillageServer(String key) {
        this.key = key;
        InputStream in = VillageServer.class.getResourceAsStream("/seed.json");
        if (in == null) throw new IllegalStateException("seed.json not on the classpath");
        store = new Store(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
        Routes.install(this);
    }

    /** Binds 127.0.0.1:port (0 = any free port) and returns the bound port. */
    public synchronized int start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newFixedThreadPool(4);
        http.setExecutor(pool);
        http.createContext(PREFIX, this::handle);
        http.createContext(UcsRest.PREFIX, new UcsRest(this)::handle);
        http.start();
        this.port = http.getAddress().getPort();
        log("listening on http://127.0.0.1:" + this.port + PREFIX);
        return this.port;
    }

    public synchronized void stop() {
        if (http != null) http.stop(0);
        if (pool != null) pool.shutdownNow();
        http = null;
    }

    public int port() {
        return port;
    }

    /** The login token of the video-call cloud's client account of this userId, or null. */
    public synchronized String clientToken(String userId) {
        JsonObject c = store.find("ucsClients", "userId", userId);
        return c == null ? null : Store.str(c, "loginToken");
    }

    /** The last verification code sent to a phone, or null. */
    public synchronized String codeFor(String phone) {
        return codes.get(phone);
    }

    /** Tests only: the payment provider reports this order paid. Nothing else calls it. */
    public synchronized void paid(String outTradeNo) {
        onPaid.accept(outTradeNo);
    }

    public static void main(String[] args) throws IOException {
        int p = new VillageServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("PORT " + p);
    }

    // ---- used by Routes ----

    void route(String path, boolean auth, Store.Handler h) {
        routes.put(path, new Object[]{auth, h});
    }

    /**
     * Nothing is sent to the phone: the six-digit code goes to the log and to codes, where codeFor
     * reads it, and a new code for the same phone replaces the old one.
     */
    String newCode(String phone) {
        String c = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, c);
        log("verification code for " + phone + ": " + c);
        return c;
    }

    void checkCode(String phone, String code) {
        if (code.isEmpty() || !code.equals(codes.get(phone))) throw Store.fail("验证码错误");
        codes.remove(phone);
    }

    String newToken(long userId) {
        String t = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        tokens.put(t, userId);
        return t;
    }

    /**
     * Links point back at this process on the loopback address and the bound port, so only the
     * same host can open them; before start() the port in them is 0.
     */
    String fileUrl(String name) {
        return "http://127.0.0.1:" + port + PREFIX + "files/" + name;
    }

    static void log(String s) {
        System.out.println("[stubserver] " + s);
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
                sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(PREFIX.length());
        requests.add(path);
        byte[] raw = readAll(ex.getRequestBody());
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String seq = "";
        String reply;
        int code = 200;
        try {
            if (path.startsWith("files/")) {
                byte[] f;
                synchronized (this) {
                    f = files.get(path.substring(6));
                }
                // then the files shipped in resources/files (placeholders, pages that seed.json names)
                InputStream in = f != null || path.contains("..") ? null : VillageServer.class.getResourceAsStream("/" + path);
                if (in != null) try (InputStream i = in) {
                    f = readAll(i);
                }
                String type = java.net.URLConnection.guessContentTypeFromName(path);
                send(ex, f == null ? 404 : 200, f == null ? new byte[0] : f, type == null ? "image/png" : type);
                return;
            }
            JsonObject env = new JsonObject();
            if (raw.length > 0 && !ct.startsWith("multipart/")) {
                JsonElement e = JsonParser.parseString(new String(raw, StandardCharsets.UTF_8));
                if (!e.isJsonObject()) throw Store.fail("请求格式错误");
                env = e.getAsJsonObject();
            }
            JsonObject head = env.has("head") && env.get("head").isJsonObject() ? env.getAsJsonObject("head") : new JsonObject();
            JsonObject body = env.has("body") && env.get("body").isJsonObject() ? env.getAsJsonObject("body") : new JsonObject();
            seq = Store.str(head, "sequenceCode");
            Object[] rt = lookup(path);
            if (rt == null) {
                code = 404;
                throw new Store.Fail("404", "接口不存在: " + path);
            }
            Object result;
            synchronized (this) {
                Long uid = tokens.get(Store.str(head, "token"));
                JsonObject user = uid == null ? null : store.find("users", "userId", uid);
                if ((Boolean) rt[0] && user == null) throw new Store.Fail("100", "登录已失效，请重新登录");
                result = ((Store.Handler) rt[1]).run(new Store.Req(path, head, body, user, raw, ct));
            }
            reply = envelope("0", "", seq, result instanceof JsonObject ? (JsonObject) result : new JsonObject());
        } catch (Store.Fail f) {
            reply = envelope(f.status, f.getMessage(), seq, new JsonObject());
        } catch (RuntimeException e) {
            log("error on " + path + ": " + e);
            reply = envelope("1", "请求参数错误", seq, new JsonObject());
        }
        log(ex.getRequestMethod() + " " + path + " -> " + reply.substring(0, Math.min(reply.length(), 300)));
        send(ex, code, reply.getBytes(StandardCharsets.UTF_8), "application/json;charset=utf-8");
    }

    private Object[] lookup(String path) {
        Object[] rt = routes.get(path);
        if (rt != null) return rt;
        for (Map.Entry<String, Object[]> e : routes.entrySet())
            if (e.getKey().contains("{") && Pattern.matches(e.getKey().replaceAll("\\{[^}]*}", "[^/]+"), path))
                return e.getValue();
        return null;
    }

    /** The reply text; its sign is the MD5 of the same text with an empty sign, plus the key. */
    String envelope(String status, String msg, String seq, JsonObject body) {
        JsonObject o = Store.obj("head", Store.obj("status", status, "errorMessage", msg,
                "sequenceCode", seq, "responseTime", String.valueOf(System.currentTimeMillis())), "body", body, "sign", "");
        o.addProperty("sign", md5(GSON.toJson(o) + key));
        return GSON.toJson(o);
    }

    private static void send(HttpExchange ex, int code, byte[] data, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(data);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
