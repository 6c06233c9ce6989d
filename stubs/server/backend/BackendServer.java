// Stand-in for the app's backend server (cannot be had): HTTP plumbing, request parsing, envelopes,
// routing, shared state tables, image store and reference data. Domain handlers live in Accounts,
// Plans, Market and Orders. Run alone: java backend.BackendServer [port]
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.welvitec.enterprise.common.AreaProvinceCityUtil;
import com.welvitec.enterprise.util.DesUtils;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class BackendServer {

    interface H { Object run(Req r) throws Exception; }

    static final class Fail extends RuntimeException { Fail(String m) { super(m); } }

    /** A complete reply, sent as built (no envelope added). */
    static final class Env extends JSONObject { }

    static final class Route {
        final char env; final boolean auth; final H h;
        Route(char env, boolean auth, H h) { this.env = env; this.auth = auth; this.h = h; }
    }

    static final class Req {
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        JSONObject json, user;

        String p(String k) {
            String v = (String) get(params, k);
            if (v == null && json != null && get(json, k) != null) v = String.valueOf(get(json, k));
            return v;
        }
        String p(String k, String def) { String v = p(k); return v == null ? def : v.trim(); }
        int i(String k, int def) { try { return Integer.parseInt(p(k).trim()); } catch (Exception e) { return def; } }
        int corp() { return user.getIntValue("corp"); }
    }

    static volatile BackendServer current;
    private final HttpServer http;
    private final Map<String, Route> routes = new HashMap<>();
    private int seq;
    final Map<String, String[]> codes = new HashMap<>();
    final Map<Integer, byte[]> images = new ConcurrentHashMap<>();
    final Map<String, Integer> seen = new HashMap<>();
    /** Each API call served, in order, as its path and its form parameters. */
    final List<String> served = Collections.synchronizedList(new ArrayList<>());
    final Map<String, String> cityNames = new HashMap<>();
    final Map<String, String> cityParents = new HashMap<>();
    /** Province id of each city, by city name. */
    final Map<String, String> provinceOfCity = new HashMap<>();
    final Map<Integer, JSONObject> users = new LinkedHashMap<>(), corps = new LinkedHashMap<>(), photos = new LinkedHashMap<>(),
            vehicles = new LinkedHashMap<>(), addresses = new LinkedHashMap<>(), plans = new LinkedHashMap<>(),
            waybills = new LinkedHashMap<>(), waits = new LinkedHashMap<>(), goods = new LinkedHashMap<>(),
            orders = new LinkedHashMap<>(), calls = new LinkedHashMap<>(), evals = new LinkedHashMap<>(),
            feedback = new LinkedHashMap<>(), complaints = new LinkedHashMap<>(), team = new LinkedHashMap<>(), drivers = new LinkedHashMap<>();
    Accounts accounts;
    JSONObject patch = row("patchforvc", "", "patchvc", "", "patch", "");
    byte[] patchFile;
    Market market;

    static final JSONArray VEHICLE_TYPES = models("平板", "1", "低栏", "2", "高栏", "3", "半封闭", "4", "厢式", "5", "自卸", "6", "冷藏", "7",
            "集装箱", "8", "挂车", "9");
    static final JSONArray VEHICLE_LENGTHS = models("4.2米", "4.2", "5.2米", "5.2", "6.8米", "6.8", "7.6米", "7.6", "8.6米", "8.6",
            "9.6米", "9.6", "12.5米", "12.5", "13米", "13", "17.5米", "17.5");
    static final JSONArray STRUCTURES = models("整车", "1", "牵引车", "2", "挂车", "3");
    static final JSONArray JOIN_TYPES = models("自有", "1", "挂靠", "2", "外协", "3");
    static final String[] GOODS = {"钢材", "建材", "食品饮料", "日用百货", "机械设备", "化工原料", "农副产品", "家具", "电子电器", "纺织服装"};
    static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";

    public static BackendServer start(int port) throws java.io.IOException {
        BackendServer s = new BackendServer(port);
        s.http.start();
        return current = s;
    }

    private BackendServer(int port) throws java.io.IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "backend"); t.setDaemon(true); return t; }));
        for (Object o : JSON.parseArray(AreaProvinceCityUtil.province)) {
            JSONObject p = (JSONObject) o;
            cityNames.put(p.getString("pId"), p.getString("pName"));
        }
        for (Object o : JSON.parseArray(AreaProvinceCityUtil.city)) {
            JSONObject c = (JSONObject) o;
            cityNames.put(c.getString("cId"), c.getString("cName"));
            cityParents.put(c.getString("cId"), c.getString("pId"));
            provinceOfCity.put(c.getString("cName"), c.getString("pId"));
        }
        for (int i = 0; i < 3; i++) saveImage(Base64.getDecoder().decode(PNG), null);
        accounts = new Accounts(this);
        new Plans(this);
        market = new Market(this);
        new Orders(this);
    }

    /** The API calls served so far (see served); clear it to watch what comes next. */
    public static List<String> served() { return current.served; }

    public String url() { return "http://127.0.0.1:" + http.getAddress().getPort(); }

    public void stop() { http.stop(0); if (current == this) current = null; }

    /** The last verification code issued to this phone (no SMS exists; it is also printed). */
    public static String lastCode(String phone) {
        BackendServer s = current;
        if (s == null) return null;
        synchronized (s) {
            String[] best = null;
            for (Map.Entry<String, String[]> e : s.codes.entrySet())
                if (e.getKey().startsWith(phone + "|") && (best == null || Long.parseLong(e.getValue()[1]) >= Long.parseLong(best[1]))) best = e.getValue();
            return best == null ? null : best[0];
        }
    }

    /** The back office offers a hot patch file, made for the app's version code forVc, as patch version vc; each start is then told of it. */
    public static void offerPatch(int forVc, int vc, byte[] file) {
        current.patchFile = file;
        current.patch = row("patchforvc", "" + forVc, "patchvc", "" + vc, "patch", current.url() + "/patch/" + vc + ".apatch");
    }

    /** The back office reviews a submitted verification (status 1, 审核中): it passes (2) or is rejected (3). */
    public static void review(String phone) {
        BackendServer s = current;
        synchronized (s) {
            for (JSONObject u : s.users.values())
                if (phone.equals(u.getString("phone"))) s.accounts.review(u, s.accounts.corp(u));
        }
    }

    public static void main(String[] args) throws Exception {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Backend stand-in running at " + s.url() + "  (start the app with -Dapp.baseUrl=" + s.url()
                + " -Dapp.photoUploadUrl=" + s.url() + ")");
        Thread.currentThread().join();
    }

    void on(String path, char env, boolean auth, H h) { routes.put(path.toLowerCase(), new Route(env, auth, h)); }

    private void serve(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            Matcher img = Pattern.compile("^/img/(\\d+)\\.\\w+$").matcher(path);
            if (img.find() && images.containsKey(Integer.parseInt(img.group(1)))) {
                byte[] b = images.get(Integer.parseInt(img.group(1)));
                send(ex, 200, b.length > 1 && b[0] == (byte) 0x89 ? "image/png" : "image/jpeg", b);
                return;
            }
            if (patchFile != null && path.equals("/patch/" + patch.getString("patchvc") + ".apatch")) {
                send(ex, 200, "application/octet-stream", patchFile);
                return;
            }
            Route rt = routes.get(path.toLowerCase());
            if (rt == null) { send(ex, 404, "text/plain", ("no such endpoint: " + path).getBytes(UTF_8)); return; }
            Req r = parse(ex);
            served.add(path + " " + r.params);
            Object out;
            synchronized (this) {
                String tk = r.p("tk");
                for (JSONObject u : users.values()) if (tk != null && !tk.isEmpty() && tk.equals(u.getString("tk"))) r.user = u;
                out = call(rt, r);
            }
            if (rt.env == 'H') { send(ex, 200, "text/html; charset=utf-8", out.toString().getBytes(UTF_8)); return; }
            String text = JSON.toJSONString(out, SerializerFeature.WriteMapNullValue);
            if (rt.env == 'D') text = des(text);
            send(ex, 200, rt.env == 'D' ? "text/plain; charset=utf-8" : "application/json; charset=utf-8", text.getBytes(UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            try { send(ex, 500, "text/plain", String.valueOf(e).getBytes(UTF_8)); } catch (Exception ignored) { }
        }
    }

    private Object call(Route rt, Req r) {
        char env = rt.env == 'D' ? 'L' : rt.env;
        if (rt.auth && r.user == null)
            return env == 'N' ? env("s", 2, "m", "登录已失效，请重新登录", "Status", 0, "Message", "登录已失效，请重新登录") : env("s", "2", "m", "登录已失效，请重新登录");
        try {
            Object o = rt.h.run(r);
            if (o instanceof Env || env == 'R' || env == 'H') return o;
            return env == 'N' ? env("s", 1, "m", "", "Status", 1, "Message", "", "Data", o) : env("s", "1", "m", "", "d", o);
        } catch (Fail f) {
            String m = f.getMessage();
            return env == 'N' ? env("s", 1, "m", m, "Status", 0, "Message", m) : env == 'H' ? "<html><body><p>" + m + "</p></body></html>" : env("s", "0", "m", m);
        } catch (Exception e) {
            e.printStackTrace();
            return env == 'N' ? env("s", 1, "m", "服务器异常", "Status", 0, "Message", "服务器异常") : env("s", "0", "m", "服务器异常");
        }
    }

    private static Req parse(HttpExchange ex) throws Exception {
        Req r = new Req();
        form(ex.getRequestURI().getRawQuery(), r.params);
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) { byte[] buf = new byte[8192]; for (int n; (n = in.read(buf)) > 0; ) bo.write(buf, 0, n); }
        byte[] body = bo.toByteArray();
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase();
        String text = new String(body, UTF_8).trim();
        if (ct.contains("multipart/")) {
            Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(ex.getRequestHeaders().getFirst("Content-Type"));
            if (b.find()) for (String part : new String(body, ISO_8859_1).split("--" + Pattern.quote(b.group(1)))) {
                int h = part.indexOf("\r\n\r\n");
                Matcher n = Pattern.compile("(?<![a-zA-Z])name=\"([^\"]*)\"").matcher(h < 0 ? "" : part.substring(0, h));
                if (!n.find()) continue;
                String c = part.substring(h + 4);
                byte[] bytes = (c.endsWith("\r\n") ? c.substring(0, c.length() - 2) : c).getBytes(ISO_8859_1);
                if (part.substring(0, h).contains("filename=")) r.files.put(n.group(1), bytes);
                else r.params.putIfAbsent(n.group(1), new String(bytes, UTF_8));
            }
        } else if (ct.contains("json") || text.startsWith("{")) {
            if (!text.isEmpty()) r.json = JSON.parseObject(text);
        } else form(new String(body, UTF_8), r.params);
        return r;
    }

    private static void form(String q, Map<String, String> into) throws Exception {
        if (q == null || q.isEmpty()) return;
        for (String kv : q.split("&")) {
            int e = kv.indexOf('=');
            if (kv.isEmpty()) continue;
            into.putIfAbsent(URLDecoder.decode(e < 0 ? kv : kv.substring(0, e), "UTF-8"), e < 0 ? "" : URLDecoder.decode(kv.substring(e + 1), "UTF-8"));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] b) throws java.io.IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(b); }
    }

    static String des(String plain) throws Exception {
        Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(DesUtils.KEY.getBytes(UTF_8))));
        return Base64.getEncoder().encodeToString(c.doFinal(plain.getBytes(UTF_8)));
    }

    // ---- small helpers shared by the handlers ----

    static Env env(Object... kv) { Env e = new Env(); for (int i = 0; i < kv.length; i += 2) e.put((String) kv[i], kv[i + 1]); return e; }

    static JSONObject row(Object... kv) { JSONObject o = new JSONObject(true); for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]); return o; }

    static JSONArray models(String... nv) {
        JSONArray a = new JSONArray();
        for (int i = 0; i < nv.length; i += 2) a.add(row("Name", nv[i], "Value", nv[i + 1]));
        return a;
    }

    static String modelName(JSONArray list, String value) {
        for (Object o : list) if (((JSONObject) o).getString("Value").equals(value)) return ((JSONObject) o).getString("Name");
        return nz(value);
    }

    /** Case-insensitive key lookup (the app's JSON bodies mix "ImagePath" and "imagePath"). */
    static Object get(Map<String, ?> m, String k) {
        if (m == null) return null;
        if (m.containsKey(k)) return m.get(k);
        for (Map.Entry<String, ?> e : m.entrySet()) if (e.getKey().equalsIgnoreCase(k)) return e.getValue();
        return null;
    }

    static String str(Map<String, ?> m, String k) { Object o = get(m, k); return o == null ? "" : String.valueOf(o).trim(); }

    static String nz(Object o) { return o == null ? "" : String.valueOf(o); }

    static boolean empty(String s) { return s == null || s.trim().isEmpty() || "null".equals(s.trim()); }

    static boolean any(String filter) { return empty(filter) || "0".equals(filter.trim()) || "-1".equals(filter.trim()) || "不限".equals(filter.trim()); }

    static int num(Object o, int def) { try { return (int) Double.parseDouble(String.valueOf(o).trim()); } catch (Exception e) { return def; } }

    static String time(long ms, String pattern) { return ms <= 0 ? "" : new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(ms)); }

    static String now(String pattern) { return time(System.currentTimeMillis(), pattern); }

    JSONObject add(Map<Integer, JSONObject> t, JSONObject r) { r.put("id", ++seq); t.put(seq, r); return r; }

    static JSONObject find(Map<Integer, JSONObject> t, Object id) {
        try { return t.get(Integer.parseInt(String.valueOf(id).trim())); } catch (Exception e) { return null; }
    }

    static JSONObject need(Map<Integer, JSONObject> t, Object id, String msg) {
        JSONObject r = find(t, id);
        if (r == null) throw new Fail(msg);
        return r;
    }

    static <T> List<T> page(List<T> l, int idx, int size) {
        int from = Math.max(0, (Math.max(idx, 1) - 1) * size);
        return from >= l.size() ? new ArrayList<>() : new ArrayList<>(l.subList(from, Math.min(l.size(), from + size)));
    }

    static List<JSONObject> newestFirst(Collection<JSONObject> c) {
        List<JSONObject> l = new ArrayList<>(c);
        Collections.reverse(l);
        return l;
    }

    int saveImage(byte[] b, JSONObject owner) {
        JSONObject p = add(photos, row("owner", owner == null ? 0 : owner.getIntValue("id"), "time", System.currentTimeMillis()));
        images.put(p.getIntValue("id"), b);
        return p.getIntValue("id");
    }

    String imgPath(int id) { return id <= 0 ? "" : url() + "/img/" + id + ".jpg"; }

    String imgUrl(int id) { return id <= 0 ? "" : imgPath(id) + "?t=" + System.currentTimeMillis(); }

    /** Image id from an uploaded photoID or from an image URL this server handed out. */
    int imgId(String photoId, String path) {
        int id = num(photoId, 0);
        if (id <= 0 && path != null) { Matcher m = Pattern.compile("/img/(\\d+)").matcher(path); if (m.find()) id = Integer.parseInt(m.group(1)); }
        return images.containsKey(id) ? id : 0;
    }

    String cityName(String id) { String n = cityNames.get(nz(id).trim()); return n == null ? nz(id) : n; }

    /** A filter city (or province) id matches a place by id, by province, or by city name across the app's id tables. */
    boolean cityMatch(String filter, String id, String name) {
        if (any(filter) || filter.equals(id) || filter.equals(cityParents.get(nz(id)))) return true;
        String f = cityNames.get(filter), n = empty(name) ? cityNames.get(nz(id)) : name;
        return f != null && n != null && (n.startsWith(f) || f.startsWith(n) || n.contains(f) || filter.equals(provinceOfCity.get(n)));
    }

    static boolean phoneOk(String p) { return p != null && p.matches("1\\d{10}"); }

    static String statusStr(int st) { return st == 1 ? "审核中" : st == 2 ? "已认证" : st == 3 ? "未通过" : "未提交"; }
}
