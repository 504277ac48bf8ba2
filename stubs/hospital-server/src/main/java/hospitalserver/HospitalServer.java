/*
 * Stand-in for the hospital server the app talks to, which cannot be had: a small working replacement on the
 * JDK's com.sun.net.httpserver with Gson. It keeps its state in memory, loaded from seed.json, and does the real
 * work from each request. The contract (every path, its Urls constant, isNormal, request keys and reply) is
 * stubs/hospital-server/README.md.
 *
 * Wire: POST JSON in, one JSON object out, status 200, application/json;charset=utf-8:
 * {"success":true,"entity":...} or {"success":false,"message":"..."}. Calls the app makes with isNormal=false carry
 * the headers username + token, or username + password (lowercase MD5) to get a new token; those replies are only
 * {"success":true,"token":...} (the call is not done; the app repeats it with the token). A bad or unknown token gets
 * {"success":false,"errorCode":"102"}.
 * Also served: GET rest/news/view.json?id= (HTML), images/<name>.png (generated placeholders) and the app package
 * download/palmhospital.apk. A GET to a JSON path takes its query parameters as the request keys.
 *
 * Run alone: mvn -q -B test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=hospitalserver.HospitalServer
 * (optional argument: the port; default 18080). Tests: start(), reset(), lastCode(phone), notifyPaid(orderFormNo),
 * publishVersion(code, name, force), deviceToken(phone).
 */
package hospitalserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class HospitalServer {

    public static final int DEFAULT_PORT = 18080;

    /** One request: its keys, the user it authenticated as, and a new token to hand back. */
    static final class Call {
        final JsonObject p;
        final String headerToken;
        JsonObject user;
        String token;

        Call(JsonObject p, String headerToken) {
            this.p = p;
            this.headerToken = headerToken;
        }
    }

    interface Handler {
        JsonElement handle(Call c);
    }

    /** A refusal, answered as {"success":false,"message":...}. */
    static final class Fail extends RuntimeException {
        Fail(String message) {
            super(message);
        }
    }

    private static final class Route {
        final boolean auth;
        final Handler handler;

        Route(boolean auth, Handler handler) {
            this.auth = auth;
            this.handler = handler;
        }
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    static final Random RANDOM = new Random();
    private static final Map<String, Route> ROUTES = new HashMap<>();
    private static final Object LOCK = new Object();

    static JsonObject db;
    static final Map<String, String> tokens = new HashMap<>();   // token -> telMobile
    static final Map<String, String> codes = new HashMap<>();    // purpose + phone -> verification code
    static final Map<String, String> lastCodes = new HashMap<>(); // phone -> latest code
    static String base;
    private static HttpServer server;
    private static int counter;

    static {
        UserArea.routes();
        HospitalArea.routes();
        CardArea.routes();
        AppointArea.routes();
        ReportArea.routes();
    }

    private HospitalServer() {
    }

    static void route(String path, boolean auth, Handler handler) {
        ROUTES.put("rest/" + path + ".json", new Route(auth, handler));
    }

    // ---- life cycle, for tests and main ----

    public static void main(String[] args) throws IOException {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("[hospital-server] listening on http://127.0.0.1:" + port + "/");
    }

    /** Starts on the default port, once per JVM; later calls return the running port. */
    public static int start() throws IOException {
        return start(DEFAULT_PORT);
    }

    public static synchronized int start(int port) throws IOException {
        if (server == null) {
            HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            s.createContext("/", HospitalServer::exchange);
            s.start();
            server = s;
            base = "http://127.0.0.1:" + s.getAddress().getPort() + "/";
            reset();
        }
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Restores the seed state: users, cards, balances, slots, orders and tokens as first loaded. */
    public static void reset() {
        synchronized (LOCK) {
            tokens.clear();
            codes.clear();
            lastCodes.clear();
            counter = 0;
            db = JsonParser.parseString(expand(readSeed())).getAsJsonObject();
            for (String runtime : new String[]{"orders", "appointments", "evaluations", "mails", "messages"}) {
                if (!db.has(runtime)) {
                    db.add(runtime, new JsonArray());
                }
            }
            HospitalArea.prepareFunctions();
            AppointArea.makeSlots();
        }
    }

    /** The latest verification code sent to this phone (register or forgotten password), or null. */
    public static String lastCode(String phone) {
        synchronized (LOCK) {
            return lastCodes.get(phone);
        }
    }

    /** The rows the server holds under name (e.g. "mails"), as JSON text. */
    public static String rows(String name) {
        synchronized (LOCK) {
            return String.valueOf(db.get(name));
        }
    }

    /** What the payment provider tells the server once an order is paid: the card's balance is credited. */
    public static boolean notifyPaid(String orderFormNo) {
        synchronized (LOCK) {
            return CardArea.paid(orderFormNo);
        }
    }

    /** What the maker does to release a version: the version reply names it from now on, forced or not. */
    public static void publishVersion(int versionCode, String versionName, boolean forceUpdate) {
        synchronized (LOCK) {
            JsonObject v = db.getAsJsonObject("appVersion");
            v.addProperty("versionCode", versionCode);
            v.addProperty("versionName", versionName);
            v.addProperty("forceUpdate", String.valueOf(forceUpdate));
        }
    }

    /** The push device token the app last uploaded (or logged in with) for this phone, or null. */
    public static String deviceToken(String phone) {
        synchronized (LOCK) {
            JsonObject u = UserArea.user(phone);
            return u != null && u.has("deviceToken") ? u.get("deviceToken").getAsString() : null;
        }
    }

    // ---- HTTP ----

    private static void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            Map<String, String> query = query(ex.getRequestURI().getRawQuery());
            if (path.startsWith("images/") && path.endsWith(".png")) {
                send(ex, 200, "image/png", png(path));
            } else if (path.equals("download/palmhospital.apk")) {
                byte[] apk;
                synchronized (LOCK) {
                    apk = apk();
                }
                send(ex, 200, "application/vnd.android.package-archive", apk);
            } else if (path.equals("rest/news/view.json") && "GET".equals(ex.getRequestMethod())) {
                String html;
                synchronized (LOCK) {
                    html = HospitalArea.newsPage(query.get("id"));
                }
                send(ex, html == null ? 404 : 200, "text/html;charset=utf-8",
                        (html == null ? page("资讯不存在", "", "") : html).getBytes(StandardCharsets.UTF_8));
            } else {
                JsonObject reply = json(ex, path, query);
                send(ex, ROUTES.containsKey(path) ? 200 : 404, "application/json;charset=utf-8",
                        GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    private static JsonObject json(HttpExchange ex, String path, Map<String, String> query) throws IOException {
        Route route = ROUTES.get(path);
        if (route == null) {
            return failure("接口不存在: " + path);
        }
        JsonObject p = new JsonObject();
        String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8).trim();
        try {
            if (!body.isEmpty()) {
                p = JsonParser.parseString(body).getAsJsonObject();
            }
        } catch (RuntimeException e) {
            return failure("请求格式错误");
        }
        for (Map.Entry<String, String> q : query.entrySet()) {
            p.addProperty(q.getKey(), q.getValue());
        }
        Call c = new Call(p, ex.getRequestHeaders().getFirst("token"));
        synchronized (LOCK) {
            if (route.auth && !authenticate(c, ex.getRequestHeaders().getFirst("username"),
                    ex.getRequestHeaders().getFirst("password"))) {
                JsonObject refused = failure("登录已失效");
                refused.addProperty("errorCode", "102");
                return refused;
            }
            if (route.auth && c.token != null) {
                // the password only brings a new token: the app ignores this reply and repeats the call with the token
                JsonObject renewed = new JsonObject();
                renewed.addProperty("success", true);
                renewed.addProperty("token", c.token);
                return renewed;
            }
            try {
                JsonObject reply = new JsonObject();
                reply.addProperty("success", true);
                reply.add("entity", route.handler.handle(c));
                if (c.token != null) {
                    reply.addProperty("token", c.token);
                }
                return reply;
            } catch (Fail f) {
                return failure(f.getMessage());
            } catch (RuntimeException e) {
                e.printStackTrace();
                return failure("服务异常: " + e);
            }
        }
    }

    /** username + token, or username + MD5 password (which issues a new token for the reply). */
    private static boolean authenticate(Call c, String username, String password) {
        if (username == null) {
            return false;
        }
        JsonObject user = UserArea.user(username);
        if (user == null) {
            return false;
        }
        if (c.headerToken != null && !c.headerToken.isEmpty()) {
            c.user = username.equals(tokens.get(c.headerToken)) ? user : null;
        } else if (password != null && password.equalsIgnoreCase(s(user, "password"))) {
            c.user = user;
            c.token = issueToken(user);
        }
        return c.user != null;
    }

    static String issueToken(JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, s(user, "telMobile"));
        return token;
    }

    private static JsonObject failure(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("success", false);
        o.addProperty("message", message);
        return o;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** A plain placeholder picture, one solid colour per name. */
    private static byte[] png(String path) throws IOException {
        BufferedImage img = new BufferedImage(240, 160, BufferedImage.TYPE_INT_RGB);
        int rgb = 0x406080 | (path.hashCode() & 0x3f3f3f);
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** The app package named by the version reply: a zip holding a note of the version it stands for. */
    private static byte[] apk() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("README.txt"));
            zip.write(("Hospital server stand-in: placeholder package for version "
                    + s(db.getAsJsonObject("appVersion"), "versionName") + "\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    static String page(String title, String date, String content) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + html(title) + "</title></head><body><h3>"
                + html(title) + "</h3><p>" + html(date) + "</p><div>" + html(content) + "</div></body></html>";
    }

    private static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br>");
    }

    // ---- seed ----

    private static String readSeed() {
        try (InputStream in = HospitalServer.class.getResourceAsStream("seed.json")) {
            return new String(readAll(in), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static final Pattern DAY = Pattern.compile("\\{d([+-]?\\d+)(?::([^}]+))?\\}");

    /** {base} becomes the server's address; {d-12:yyyy-MM-dd} the date 12 days before today in that pattern. */
    private static String expand(String text) {
        Matcher m = DAY.matcher(text.replace("{base}", base != null ? base : "http://127.0.0.1:" + DEFAULT_PORT + "/"));
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            m.appendReplacement(sb, day(Integer.parseInt(m.group(1).replace("+", "")), m.group(2) == null ? "yyyyMMdd" : m.group(2)));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    // ---- helpers for the areas ----

    static Fail fail(String message) {
        return new Fail(message);
    }

    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static String need(JsonObject p, String key, String message) {
        String v = s(p, key).trim();
        if (v.isEmpty()) {
            throw fail(message);
        }
        return v;
    }

    static List<JsonObject> all(String collection) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : db.getAsJsonArray(collection)) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    /** Items whose fields equal the given key/value pairs. */
    static List<JsonObject> where(String collection, String... kv) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : all(collection)) {
            boolean ok = true;
            for (int i = 0; i < kv.length; i += 2) {
                ok &= s(o, kv[i]).equals(kv[i + 1]);
            }
            if (ok) {
                list.add(o);
            }
        }
        return list;
    }

    static JsonObject first(String collection, String... kv) {
        List<JsonObject> list = where(collection, kv);
        return list.isEmpty() ? null : list.get(0);
    }

    /** Items of this hospital, and items that name no hospital (shared by all). */
    static List<JsonObject> forHospital(String collection, String hospitalId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : all(collection)) {
            if (s(o, "hospitalId").isEmpty() || s(o, "hospitalId").equals(hospitalId)) {
                list.add(o);
            }
        }
        return list;
    }

    static JsonObject copy(JsonObject o, String... keys) {
        JsonObject c = new JsonObject();
        for (String k : keys) {
            if (o.has(k)) {
                c.add(k, o.get(k).deepCopy());
            }
        }
        return c;
    }

    static JsonObject without(JsonObject o, String... keys) {
        JsonObject c = o.deepCopy();
        for (String k : keys) {
            c.remove(k);
        }
        return c;
    }

    static JsonObject obj(String... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.addProperty(kv[i], kv[i + 1]);
        }
        return o;
    }

    static JsonArray array(Collection<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) {
            a.add(e);
        }
        return a;
    }

    static String money(double v) {
        return String.format("%.2f", v);
    }

    static double num(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static String digits(String s) {
        return s.replaceAll("\\D", "");
    }

    /** Whether a date (any format) lies within the request's startDate..endDate (yyyyMMdd or yyyyMM), when given. */
    static boolean inRange(String date, JsonObject p) {
        String d = digits(date);
        String start = digits(s(p, "startDate"));
        String end = digits(s(p, "endDate"));
        return (start.isEmpty() || d.length() < start.length() || d.substring(0, start.length()).compareTo(start) >= 0)
                && (end.isEmpty() || d.length() < end.length() || d.substring(0, end.length()).compareTo(end) <= 0);
    }

    static String day(int offset, String pattern) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat(pattern).format(cal.getTime());
    }

    static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    /** yyyyMM of the first month of the last six (this month and the five before it). */
    static String halfYearStart() {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MONTH, -5);
        return new SimpleDateFormat("yyyyMM").format(cal.getTime());
    }

    /** {"yyyyMM": "count"} for the given dates, counts as text (the app parses them with Integer.parseInt). */
    static JsonObject monthCounts(List<String> dates) {
        Map<String, Integer> counts = new TreeMap<>();
        for (String d : dates) {
            String month = digits(d).substring(0, 6);
            counts.put(month, counts.containsKey(month) ? counts.get(month) + 1 : 1);
        }
        JsonObject o = new JsonObject();
        for (Map.Entry<String, Integer> e : counts.entrySet()) {
            o.addProperty(e.getKey(), String.valueOf(e.getValue()));
        }
        return o;
    }

    static String nextId(String prefix) {
        return prefix + now("yyyyMMddHHmmss") + String.format("%04d", ++counter);
    }

    static String code() {
        return String.format("%06d", RANDOM.nextInt(1000000));
    }

    static JsonObject hospital(String hospitalId) {
        JsonObject h = first("hospitals", "hospitalId", hospitalId);
        if (h == null) {
            throw fail(hospitalId.isEmpty() ? "请选择医院" : "医院不存在");
        }
        return h;
    }

    static JsonObject hospital(Call c) {
        return hospital(s(c.p, "hospitalId"));
    }
}
