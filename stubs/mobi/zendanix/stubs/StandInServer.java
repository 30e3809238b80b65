// Stand-in for the SDK's backend and the statistics server: a local HTTP server (JDK's
// com.sun.net.httpserver) serving every address of Constants and TjConstants under "zendanix.server".
package mobi.zendanix.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipInputStream;

public class StandInServer {

    /** The settings file: this system property if set, else stubs/server-settings.json. */
    public static final String SETTINGS_PROPERTY = "zendanix.server.settings";

    private final HttpServer server;
    private volatile JSONObject settings;
    private final List<String> received = new CopyOnWriteArrayList<>();
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final List<String> actionLogs = new CopyOnWriteArrayList<>();
    private final List<String> gameInfos = new CopyOnWriteArrayList<>();
    // 渠道账号 -> 注册时间（秒）；缓存 key -> 缓存内容
    private final Map<String, Long> accounts = new ConcurrentHashMap<>();
    private final Map<String, Object> caches = new ConcurrentHashMap<>();
    private final AtomicLong orderIds = new AtomicLong(100000);
    /** While true the statistics routes answer HTTP 500, recorded as "error <path> ... refused <event key or path>". */
    public volatile boolean refuseStatistics;

    private StandInServer(int port) throws IOException {
        loadSettings(System.getProperty(SETTINGS_PROPERTY, "stubs/server-settings.json"));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts on the given local port (0: a free one); sets nothing global (point "zendanix.server" at url()). */
    public static StandInServer start(int port) {
        try {
            return new StandInServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Answers for agreement, update, notice and pay check, the cache's is_open state, and an optional order answer. */
    public void loadSettings(String path) {
        try {
            settings = new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException("settings " + path, e);
        }
    }

    /** One line per request: the endpoint name and the decoded body (events: the event key). */
    public List<String> received() {
        return received;
    }

    /** Decoded event JSON texts. */
    public List<String> events() {
        return events;
    }

    /** Unzipped user-action logs. */
    public List<String> actionLogs() {
        return actionLogs;
    }

    /** Gunzipped game info texts. */
    public List<String> gameInfos() {
        return gameInfos;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        // 去掉域名前缀（/api-main、/pay-backup、/tj-one ……），主备域名同样处理
        String path = exchange.getRequestURI().getPath().replaceFirst("^/[^/]+", "");
        int status = HttpURLConnection.HTTP_OK;
        String reply;
        try {
            reply = route(path, body);
            if (reply == null) {
                status = HttpURLConnection.HTTP_NOT_FOUND;
                reply = "";
                received.add("unknown " + exchange.getRequestURI().getPath());
            }
        } catch (Exception e) {
            status = HttpURLConnection.HTTP_INTERNAL_ERROR;
            reply = String.valueOf(e);
            received.add("error " + path + " " + e);
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String route(String path, String body) throws Exception {
        if (refuseStatistics && path.matches("/(event|action|game)")) {
            throw new IllegalStateException("refused " + (path.equals("/event") ? eventKey(decode(body)) : path));
        }
        switch (path) {
            case "/event": {
                String json = decode(body);
                events.add(json);
                received.add("event " + eventKey(json));
                return "{\"code\":0,\"message\":\"ok\"}";
            }
            case "/action": {
                String log = unzip(HexFormat.of().parseHex(body.trim()));
                actionLogs.add(log);
                received.add("action " + log.trim().replace("\r\n", " | "));
                return "{\"code\":0,\"message\":\"ok\"}";
            }
            case "/game": {
                String info = text(new GZIPInputStream(new ByteArrayInputStream(Base64.getMimeDecoder().decode(body))));
                gameInfos.add(info);
                received.add("game " + info);
                return "{\"code\":0,\"message\":\"ok\"}";
            }
        }
        // 后台接口：请求与应答都经编码
        String name = backendName(path);
        if (name == null) {
            return null;
        }
        String request = decode(body);
        received.add(name + " " + request);
        JSONObject json = request.isEmpty() ? new JSONObject() : new JSONObject(request);
        JSONObject answer;
        switch (path) {
            case "/login/verify":
                // 没有渠道会话的验证失败
                answer = json.optString("other_token").isEmpty()
                        ? new JSONObject().put("code", 4003).put("message", "session invalid") : ok(login(json));
                break;
            case "/order/create":
                // 设置里有 "order" 时按它应答（下单失败）
                answer = settings.has("order") ? settings.getJSONObject("order") : ok(order(json));
                break;
            case "/cache/upload":
                caches.put(json.optString("key"), json.opt("data"));
                answer = ok(null);
                break;
            case "/cache/download": {
                String key = json.optString("key");
                answer = ok(new JSONObject().put("is_open", settings.optBoolean("cache_open"))
                        .put("key", key).putOpt("data", caches.get(key)));
                break;
            }
            default:
                // Agreement, update, notice and pay check answer with the settings object named
                // after the endpoint, with spaces turned into underscores (for example
                // "pay_check"). A missing entry makes getJSONObject throw, which handle turns into
                // HTTP 500.
                answer = settings.getJSONObject(name.replace(' ', '_'));
        }
        return encode(answer.toString());
    }

    private static String backendName(String path) {
        switch (path) {
            case "/sdk/info": return "agreement";
            case "/sdk/update": return "update";
            case "/sdk/notice": return "notice";
            case "/login/verify": return "login verify";
            case "/order/create": return "order";
            case "/pay/check": return "pay check";
            case "/cache/upload": return "cache upload";
            case "/cache/download": return "cache download";
            default: return null;
        }
    }

    // 核心账号与 open id 由渠道账号推出；is_register 只在首次见到该账号时为 true
    private JSONObject login(JSONObject request) throws Exception {
        String account = request.optString("channel_id") + "/" + request.optString("other_open_id");
        String hash = md5(account);
        long now = System.currentTimeMillis() / 1000;
        // Accounts are kept only in memory under "channel_id/other_open_id". As a result,
        // is_register is true for each account's first login after every start of this server.
        Long first = accounts.putIfAbsent(account, now);
        String deviceCode = request.optString("device_code");
        if (deviceCode.isEmpty()) {
            deviceCode = "dc" + md5(request.optString("device_key") + request.optString("android_id")).substring(0, 16);
        }
        return new JSONObject()
                .put("device_code", deviceCode)
                .put("core_user", "zx" + hash.substring(0, 10))
                .put("open_id", hash.substring(10, 26))
                .put("channel_open_id", request.optString("other_open_id"))
                .put("session_id", UUID.randomUUID().toString())
                .put("is_register", first == null)
                .put("register_time", String.valueOf(first == null ? now : first))
                .put("doubtable", false)
                .put("doubtable_id", "")
                .put("additional", "");
    }

    private JSONObject order(JSONObject request) throws Exception {
        // Order ids count up from 100001 in memory and start there again with each new server.
        long id = orderIds.incrementAndGet();
        return new JSONObject()
                .put("order_id", String.valueOf(id))
                .put("order_id_string", "ZX" + id)
                .put("order_number", "ZX" + id)
                .put("order_key", md5("order" + id))
                .put("time", String.valueOf(System.currentTimeMillis() / 1000))
                .put("params", new JSONObject()
                        .put("appId", request.optString("app_id"))
                        .put("orderAmount", request.optInt("amount"))
                        .put("productName", request.optString("product_name"))
                        .put("productDesc", request.optString("product_name")))
                .put("product", new JSONObject()
                        .put("id", request.optString("product_id"))
                        .put("name", request.optString("product_name"))
                        .put("amount", request.optString("amount"))
                        .put("desc", request.optString("product_name"))
                        .put("type", ""));
    }

    private static JSONObject ok(JSONObject data) throws Exception {
        return new JSONObject().put("code", 0).put("message", "ok").putOpt("data", data);
    }

    private static String eventKey(String json) {
        try {
            return new JSONObject(json).optString("event_key", json);
        } catch (Exception e) {
            return json;
        }
    }

    // 与 StringCodec 相同：UTF-8 字节的 Base64
    private static String decode(String body) {
        return new String(Base64.getMimeDecoder().decode(body.trim()), StandardCharsets.UTF_8);
    }

    private static String encode(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    private static String unzip(byte[] zip) throws IOException {
        StringBuilder sb = new StringBuilder();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            while (in.getNextEntry() != null) {
                sb.append(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        }
        return sb.toString();
    }

    private static String text(InputStream in) throws IOException {
        try (in) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static String md5(String s) throws Exception {
        return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
    }
}
