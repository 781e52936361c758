/*
 * Stand-in for the app's backend: the HTTP/JSON server behind http://www.app.example/api/<Controller>_<action>,
 * the picture upload (http://img01.upload.example/YmUpload_image) and the uploaded pictures
 * (http://img01.app.example/upload/<name>_<size>.png). All those host names point at 127.0.0.1, so everything is
 * served on 127.0.0.1:80 and routed by path. Plain JDK (com.sun.net.httpserver), real in-memory state seeded from
 * stubs/backend/seed.txt (or the file named by the system property backend.seed). Nothing is sent anywhere: SMS
 * captchas are printed to stdout as "CAPTCHA <key> <code>"; Alipay / WeChat orders are only handed out, never
 * settled by the server itself (a test may settle one, as the payment provider's notification would).
 *
 * Envelope: {"code":1,"msg":"","data":...}; 2 not logged in (data ""), -1 empty list page, 3 money not enough,
 * 4 must complete/pay first, 5 not real-name verified, 0 error with a msg.
 *
 * Test hooks (all static, thread-safe):
 *   start()                               bind 127.0.0.1:80 and load the seed, once
 *   String captcha(String key)            last SMS code for a user name (password reset) or a phone number
 *   void review(long userId, String kind, int isChecked, String mark)
 *                                         set a verification review: kind "realName" or "star"; isChecked 1
 *                                         approves (star: userType 1 star / 2 model, starLevel >= 1, starTag)
 *   boolean settle(String tranOrderId)    mark a pending order paid as the Alipay/WeChat notification would
 *   void fail(String name)                the next call of that endpoint (e.g. "YmUpload_image") fails with
 *                                         HTTP 500 and no JSON, as a failing server does
 *   Map<String,Object> user(String userName)
 *                                         null or the user's full UserInfo (as Member_myInfo sends it: id,
 *                                         wallet, readMoney, fansQuantity, pollQuantity, nickName, ...) plus
 *                                         "concerns" (ids followed), "posts" (Discover maps: id, text, goodNum,
 *                                         reviews, ...), "audition" (Partner map or null), "realNameVerify" /
 *                                         "starVerify" (maps or null), "records" (DealInfo maps + kind,
 *                                         interfaceType), "bankCards", "complaints" (made by the user).
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class Backend {
    static final String IMG = "http://img01.app.example/upload/";
    static final Object LOCK = new Object();
    static HttpServer server;
    static final Random RND = new Random();

    // ---------------------------------------------------------------- state
    static class User {
        long id; String userName, pass, registTime;
        int sex, userType, starLevel, canReadPrivate, pollQuantity, popularity, idAttest, starAttest;
        double wallet, readMoney; Double lat, lon; String locTime = "";
        Map<String, String> p = new HashMap<>(); // nickName, headPic, ..., provinceId, cityId, height, ...
    }
    static class Post { long id, uid; String text, images, time; int pageviews;
        Set<Long> likes = new LinkedHashSet<>(); List<Cmt> comments = new ArrayList<>(); }
    static class Cmt { long uid; int floor; String text, time; }
    static class Aud { long id, uid; String time; int badNum; }
    static class Ver { Map<String, String> f = new LinkedHashMap<>(); int isChecked; String mark = ""; }
    static class Order { String id, kind, say = "", simple, desc, time; long uid, other; double money;
        int status = 10, iface; }
    static class Rec { long uid, other; Order o; int useType; String useWay, time; }
    static class Card { long id, uid, bankId; String accountNo, location; }

    static final Map<Long, User> users = new LinkedHashMap<>();
    static final Map<String, Long> sessions = new HashMap<>();
    static final Map<String, String> captchas = new HashMap<>();
    static final Map<Long, LinkedHashMap<Long, String>> follows = new HashMap<>(); // uid -> followed -> time
    static final Set<String> votes = new HashSet<>();                              // voter:target:day
    static final Map<Long, LinkedHashMap<Long, String>> visits = new HashMap<>();  // visited -> visitor -> time
    static final Map<Long, Post> posts = new LinkedHashMap<>();
    static final Map<Long, Aud> auditions = new LinkedHashMap<>();
    static final Map<Long, Ver> realNames = new HashMap<>(), stars = new HashMap<>();
    static final Map<String, Order> orders = new LinkedHashMap<>();
    static final List<Rec> records = new ArrayList<>();
    static final Set<String> bought = new HashSet<>();                              // buyer:owner
    static final Map<Long, Card> cards = new LinkedHashMap<>();
    static final List<Map<String, Object>> complaints = new ArrayList<>();
    static final Map<Long, List<Map<String, Object>>> inbox = new HashMap<>();
    static final List<Map<String, String>> banks = new ArrayList<>(), comTypes = new ArrayList<>(), ads = new ArrayList<>();
    static final Map<Integer, double[]> levels = new HashMap<>(); // userType*10+starLevel -> min,max,nextPoll,nextFans
    static final Map<String, String> captions = new HashMap<>();
    static final Map<String, String> cityProvince = new HashMap<>();                // city id -> province id
    static final Map<String, byte[]> pictures = new HashMap<>();
    static final Set<String> failing = new HashSet<>();
    static long seq = 1;

    // ---------------------------------------------------------------- start / main
    public static synchronized void start() {
        if (server != null) return;
        try {
            synchronized (LOCK) { load(System.getProperty("backend.seed", "stubs/backend/seed.txt")); }
            HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
            s.createContext("/", Backend::serve);
            s.setExecutor(Executors.newFixedThreadPool(8, r -> { Thread t = new Thread(r, "backend"); t.setDaemon(true); return t; }));
            s.start();
            server = s;
            System.out.println("backend listening on 127.0.0.1:80");
        } catch (IOException e) { throw new RuntimeException(e); }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- test hooks
    public static String captcha(String key) { synchronized (LOCK) { return captchas.get(key); } }

    public static void review(long userId, String kind, int isChecked, String mark) {
        synchronized (LOCK) {
            User u = users.get(userId);
            Ver v = ("star".equals(kind) ? stars : realNames).get(userId);
            if (u == null || v == null) throw new IllegalArgumentException("no " + kind + " verification for " + userId);
            v.isChecked = isChecked; v.mark = mark == null ? "" : mark;
            boolean ok = isChecked == 1;
            if ("star".equals(kind)) {
                u.starAttest = ok ? 1 : 0;
                if (ok) { u.userType = "2".equals(v.f.get("verifyIdType")) ? 1 : 2; u.starLevel = Math.max(1, u.starLevel);
                    u.p.put("starTag", "#" + v.f.get("verifyWord") + "#"); }
            } else u.idAttest = ok ? 1 : 0;
            note(userId, "认证审核", ok ? "您的认证已通过审核" : "您的认证未通过：" + v.mark);
        }
    }

    public static boolean settle(String tranOrderId) {
        synchronized (LOCK) {
            Order o = orders.get(tranOrderId);
            return o != null && pay(o, o.iface == 0 ? 1 : o.iface) == null;
        }
    }

    public static void fail(String name) { synchronized (LOCK) { failing.add(name); } }

    public static Map<String, Object> user(String userName) {
        synchronized (LOCK) {
            User u = byName(userName);
            if (u == null) return null;
            Map<String, Object> m = info(u, u);
            m.put("concerns", new ArrayList<>(follows.getOrDefault(u.id, new LinkedHashMap<>()).keySet()));
            m.put("posts", posts.values().stream().filter(p -> p.uid == u.id).map(p -> dyn(p, u)).collect(Collectors.toList()));
            Aud a = audOf(u.id);
            m.put("audition", a == null ? null : partner(a));
            m.put("realNameVerify", ver(u.id, realNames.get(u.id)));
            m.put("starVerify", ver(u.id, stars.get(u.id)));
            m.put("records", records.stream().filter(r -> r.uid == u.id).map(r -> { Map<String, Object> d = deal(r);
                d.put("kind", r.o.kind); d.put("interfaceType", r.o.iface); return d; }).collect(Collectors.toList()));
            m.put("bankCards", cards.values().stream().filter(c -> c.uid == u.id).map(Backend::card).collect(Collectors.toList()));
            m.put("complaints", complaints.stream().filter(c -> c.get("userId").equals(u.id)).collect(Collectors.toList()));
            m.put("lat", u.lat); m.put("lon", u.lon);
            return m;
        }
    }

    // ---------------------------------------------------------------- HTTP
    static void serve(HttpExchange x) throws IOException {
        try {
            String path = x.getRequestURI().getPath();
            byte[] body = x.getRequestBody().readAllBytes();
            if (path.startsWith("/upload/")) {
                byte[] img;
                synchronized (LOCK) { img = picture(path.substring(8)); }
                if (img == null) send(x, 404, "text/plain", "not found".getBytes());
                else send(x, 200, img.length > 1 && (img[0] & 0xff) == 0xFF ? "image/jpeg" : "image/png", img);
                return;
            }
            String name = path.startsWith("/api/") ? path.substring(5) : path.substring(1);
            if (name.equals("More_indexMore") || name.equals("More_taskCenter")) {
                send(x, 200, "text/html; charset=utf-8", page(name).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, String> q = new HashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            form(x.getRequestURI().getRawQuery(), q);
            String ct = x.getRequestHeaders().getFirst("Content-Type");
            if (ct != null && ct.toLowerCase().startsWith("multipart/")) multipart(body, ct, q, files);
            else form(new String(body, StandardCharsets.UTF_8), q);
            String out;
            synchronized (LOCK) { out = api(name, q, files); }
            System.out.println("API " + name + " -> " + (out == null ? "404" : out.substring(8, out.indexOf(','))));
            if (out == null) send(x, 404, "text/plain", "no such endpoint".getBytes());
            else send(x, 200, "application/json; charset=utf-8", out.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(x, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    static void send(HttpExchange x, int code, String type, byte[] b) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        try (OutputStream os = x.getResponseBody()) { os.write(b); }
    }

    static void form(String s, Map<String, String> q) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int e = kv.indexOf('=');
            if (e > 0) q.put(URLDecoder.decode(kv.substring(0, e), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(e + 1), StandardCharsets.UTF_8));
        }
    }

    static void multipart(byte[] b, String ct, Map<String, String> q, Map<String, byte[]> files) {
        String bd = ct.replaceAll("(?i).*boundary=\"?([^\";]+)\"?.*", "$1");
        byte[] first = ("--" + bd).getBytes(StandardCharsets.ISO_8859_1), next = ("\r\n--" + bd).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(b, first, 0);
        if (pos < 0) return;
        pos += first.length;
        Pattern np = Pattern.compile("name=\"([^\"]*)\"");
        while (pos + 2 <= b.length && !(b[pos] == '-' && b[pos + 1] == '-')) {
            int h = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), pos);
            if (h < 0) return;
            String hdr = new String(b, pos, h - pos, StandardCharsets.UTF_8);
            int end = indexOf(b, next, h + 4);
            if (end < 0) return;
            Matcher m = np.matcher(hdr);
            if (m.find()) {
                byte[] v = Arrays.copyOfRange(b, h + 4, end);
                if (hdr.contains("filename=")) files.put(m.group(1), v);
                else q.put(m.group(1), new String(v, StandardCharsets.UTF_8));
            }
            pos = end + next.length;
        }
    }

    static int indexOf(byte[] b, byte[] n, int from) {
        outer:
        for (int i = from; i <= b.length - n.length; i++) {
            for (int j = 0; j < n.length; j++) if (b[i + j] != n[j]) continue outer;
            return i;
        }
        return -1;
    }

    static String page(String name) {
        boolean more = name.equals("More_indexMore");
        String t = more ? "更多" : "任务中心";
        String body = more ? "<p>我是明星：明星、模特、新秀都在这里。</p><ul><li>海选投票</li><li>附近的人</li><li>发现</li></ul>"
                : "<p>完成任务可以提升人气：</p><ul><li>完善个人资料</li><li>上传头像和相册</li><li>参加海选并邀请好友投票</li></ul>";
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + t + "</title></head><body><h1>" + t + "</h1>" + body + "</body></html>";
    }

    // ---------------------------------------------------------------- pictures
    static String picKey(String name) { return name.replaceAll("YM0000|\\d+X\\d+", ""); }

    static byte[] picture(String name) throws IOException {
        String k = picKey(name);
        byte[] b = pictures.get(k);
        if (b == null && name.startsWith("seed")) {
            BufferedImage im = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
            int c = Color.HSBtoRGB((k.hashCode() & 0xffff) / 65536f, 0.45f, 0.9f);
            for (int y = 0; y < 120; y++) for (int x = 0; x < 120; x++) im.setRGB(x, y, c);
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            javax.imageio.ImageIO.write(im, "png", os);
            pictures.put(k, b = os.toByteArray());
        }
        return b;
    }

    // ---------------------------------------------------------------- JSON
    static Map<String, Object> m(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static String json(Object o) { StringBuilder b = new StringBuilder(); w(b, o); return b.toString(); }

    static void w(StringBuilder b, Object o) {
        if (o == null) b.append("null");
        else if (o instanceof Number || o instanceof Boolean) b.append(o);
        else if (o instanceof Map<?, ?> mp) {
            b.append('{'); boolean f = true;
            for (Map.Entry<?, ?> e : mp.entrySet()) { if (!f) b.append(','); f = false; w(b, String.valueOf(e.getKey())); b.append(':'); w(b, e.getValue()); }
            b.append('}');
        } else if (o instanceof Collection<?> c) {
            b.append('['); boolean f = true;
            for (Object e : c) { if (!f) b.append(','); f = false; w(b, e); }
            b.append(']');
        } else {
            b.append('"');
            for (char c : o.toString().toCharArray()) {
                if (c == '"' || c == '\\') b.append('\\').append(c);
                else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                else b.append(c);
            }
            b.append('"');
        }
    }

    static String env(int code, String msg, Object data) { return json(m("code", code, "msg", msg, "data", data)); }
    static String ok(Object data) { return env(1, "", data); }
    static String err(String msg) { return env(0, msg, ""); }
    static final String OK = "{\"code\":1,\"msg\":\"\",\"data\":\"\"}";
    static final String NOLOGIN = "{\"code\":2,\"msg\":\"\",\"data\":\"\"}";
    static final String NODATA = "{\"code\":-1,\"msg\":\"\",\"data\":[]}";

    static String list(Map<String, String> q, List<?> all) {
        int pn = Math.max(1, (int) l(q, "pageNo", 1)), row = Math.max(1, (int) l(q, "row", 10));
        int from = (pn - 1) * row;
        return from >= all.size() ? NODATA : ok(all.subList(from, Math.min(all.size(), from + row)));
    }

    // ---------------------------------------------------------------- small helpers
    static String s(Map<String, String> q, String k) { String v = q.get(k); return v == null ? "" : v.trim(); }

    static long l(Map<String, String> q, String k, long def) {
        String v = s(q, k);
        try { return v.isEmpty() ? def : Long.parseLong(v); }
        catch (NumberFormatException e) { try { return (long) Double.parseDouble(v); } catch (NumberFormatException e2) { return def; } }
    }

    static double d(Map<String, String> q, String k) {
        try { return Double.parseDouble(s(q, k)); } catch (NumberFormatException e) { return Double.NaN; }
    }

    static String now() { return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")); }

    static String md5(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x));
            return b.toString();
        } catch (Exception e) { throw new RuntimeException(e); }
    }

    static String num(double v) { return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v); }
    static String money(double v) { return String.format(Locale.US, "%.2f", v); }
    static String p(User u, String k) { return u == null ? "" : u.p.getOrDefault(k, ""); }
    static long pl(User u, String k) { try { return Long.parseLong(p(u, k)); } catch (NumberFormatException e) { return 0; } }
    static User byName(String n) { return users.values().stream().filter(u -> u.userName.equals(n)).findFirst().orElse(null); }
    static Aud audOf(long uid) { return auditions.values().stream().filter(a -> a.uid == uid).findFirst().orElse(null); }
    static boolean follows(long a, long b) { return follows.getOrDefault(a, new LinkedHashMap<>()).containsKey(b); }
    static int fans(long uid) { return (int) follows.values().stream().filter(f -> f.containsKey(uid)).count(); }
    static boolean integrity(User u) { return !p(u, "realName").isEmpty() && !p(u, "weixinNum").isEmpty() && !p(u, "qqNum").isEmpty() && !p(u, "phoneNum").isEmpty(); }
    static boolean payable(User u) { return u.canReadPrivate == 1 && integrity(u) && u.readMoney > 0; }
    static double[] level(User u) { return levels.get(u.userType * 10 + u.starLevel); }

    static void levelUp(User u) {
        double[] r;
        while (u.starLevel < 5 && (r = level(u)) != null && u.pollQuantity >= r[2] && fans(u.id) >= r[3]) u.starLevel++;
    }

    static void note(long uid, String title, String text) {
        inbox.computeIfAbsent(uid, k -> new ArrayList<>()).add(m("id", seq++, "msgTitle", title, "msgText", text, "msgUrl", "",
                "createTime", now(), "createTimestamp", System.currentTimeMillis()));
    }

    static void sendCaptcha(String key) {
        String c = String.format("%06d", RND.nextInt(1000000));
        captchas.put(key, c);
        System.out.println("CAPTCHA " + key + " " + c);
    }

    // ---------------------------------------------------------------- JSON shapes of the models
    static Map<String, Object> info(User u, User viewer) {
        boolean self = viewer != null && viewer.id == u.id;
        int canLook = self || u.readMoney == 0 || (viewer != null && bought.contains(viewer.id + ":" + u.id)) ? 1 : 0;
        boolean priv = self || (u.canReadPrivate == 1 && canLook == 1);
        Map<String, Object> m = m("id", u.id, "userId", u.id, "userName", self ? u.userName : "", "readMoney", u.readMoney,
                "headPic", p(u, "headPic"), "imagePics", p(u, "imagePics"), "nickName", p(u, "nickName"), "sex", u.sex,
                "pollQuantity", u.pollQuantity, "provinceId", pl(u, "provinceId"), "cityId", pl(u, "cityId"),
                "birthday", p(u, "birthday"), "height", pl(u, "height"), "weight", pl(u, "weight"),
                "measurements", p(u, "measurements"), "constellation", pl(u, "constellation"), "bloodType", pl(u, "bloodType"),
                "job", p(u, "job"), "education", pl(u, "education"), "personalitySign", p(u, "personalitySign"),
                "registTime", u.registTime, "starTag", p(u, "starTag"), "starTagIds", p(u, "starTagIds"),
                "userType", u.userType, "starLevel", u.starLevel, "idAttest", u.idAttest, "starAttest", u.starAttest,
                "fansQuantity", fans(u.id), "popularity", u.popularity, "canLookPayInfo", canLook,
                "canReadPrivate", u.canReadPrivate, "privInfoIntegrity", integrity(u) ? 1 : 0, "wallet", self ? u.wallet : 0.0);
        for (String k : new String[]{"realName", "weixinNum", "qqNum", "phoneNum"}) m.put(k, priv ? p(u, k) : "");
        return m;
    }

    static Map<String, Object> brief(User u) {
        return m("userId", u.id, "nickName", p(u, "nickName"), "headPic", p(u, "headPic"), "sex", u.sex,
                "birthday", p(u, "birthday"), "personalitySign", p(u, "personalitySign"));
    }

    static Map<String, Object> dyn(Post x, User viewer) {
        User a = users.get(x.uid);
        int n = x.images.isEmpty() ? 0 : x.images.split(",").length;
        Map<String, Object> m = m("id", x.id);
        m.putAll(brief(a));
        m.putAll(m("text", x.text, "images", x.images, "imagesize", n,
                "isDoGood", viewer != null && x.likes.contains(viewer.id) ? 1 : 0, "dycType", (x.text.isEmpty() ? 0 : 1) + (n > 0 ? 2 : 0),
                "createTime", x.time, "pageviews", x.pageviews, "goodNum", x.likes.size(), "reviews", x.comments.size()));
        return m;
    }

    static Map<String, Object> partner(Aud a) {
        User u = users.get(a.uid);
        Map<String, Object> m = m("id", a.id);
        m.putAll(brief(u));
        m.putAll(m("createTime", a.time, "badNum", a.badNum, "overGoodNum", u.pollQuantity, "goodNum", u.pollQuantity));
        return m;
    }

    static Map<String, Object> order(Order o) {
        return m("tranOrderId", o.id, "tranSimpleDesc", o.simple, "tranDesc", o.desc, "alipayNotifyUrl", "",
                "totalMoney", o.money, "canUseWallet", o.kind.equals("recharge") ? 0 : 1);
    }

    static Map<String, Object> deal(Rec r) {
        User other = users.get(r.other);
        return m("userId", r.uid, "tranOrderId", r.o.id, "tranUserId", r.other, "headPic", p(other, "headPic"),
                "nickName", p(other, "nickName"), "paySayText", r.o.say, "tranMoney", r.o.money, "useWay", r.useWay,
                "useType", r.useType, "interfaceType", r.o.iface, "createTime", r.time, "statusType", String.valueOf(r.o.status),
                "realMoney", r.o.money, "feeMoney", 0.0);
    }

    static Map<String, Object> card(Card c) {
        Map<String, String> b = bank(c.bankId);
        return m("id", c.id, "userId", c.uid, "bankName", b.get("name"), "bankLogo", b.get("logo"), "bankType", Integer.parseInt(b.get("type")),
                "accountNo", c.accountNo, "accountPerson", realName(users.get(c.uid)), "openAccountLocation", c.location);
    }

    static Map<String, Object> ver(long uid, Ver v) {
        if (v == null) return null;
        Map<String, Object> m = m("userId", uid);
        m.putAll(v.f);
        m.put("isChecked", v.isChecked); m.put("mark", v.mark);
        for (String k : new String[]{"verifyType", "verifyIdType"}) if (v.f.containsKey(k)) m.put(k, Integer.parseInt(v.f.get(k)));
        return m;
    }

    static Map<String, String> bank(long id) { return banks.stream().filter(b -> b.get("id").equals(String.valueOf(id))).findFirst().orElse(null); }

    static String realName(User u) {
        Ver v = realNames.get(u.id);
        return v != null && v.isChecked == 1 ? v.f.get("realName") : p(u, "realName");
    }

    // ---------------------------------------------------------------- wallet
    static Order newOrder(User u, String kind, double money, long other, String simple, String desc) {
        Order o = new Order();
        o.id = "T" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + String.format("%04d", seq++ % 10000);
        o.kind = kind; o.uid = u.id; o.other = other; o.money = money; o.simple = simple; o.desc = desc; o.time = now();
        orders.put(o.id, o);
        rec(u.id, other, o, kind.equals("recharge") ? 1 : 2, simple);
        return o;
    }

    static void rec(long uid, long other, Order o, int useType, String useWay) {
        Rec r = new Rec();
        r.uid = uid; r.other = other; r.o = o; r.useType = useType; r.useWay = useWay; r.time = now();
        records.add(r);
    }

    /** Pays a pending order (iface 1 system, 2 wallet, 3 Alipay, 4 WeChat); null on success, else the reply. */
    static String pay(Order o, int iface) {
        User payer = users.get(o.uid);
        if (o.status != 10) return err("该订单不是待付款状态");
        if (iface == 2) {
            if (o.kind.equals("recharge")) return err("充值订单不能用钱包支付");
            if (payer.wallet < o.money) return env(3, "余额不足，请先充值", "");
            payer.wallet -= o.money;
        }
        o.status = 200; o.iface = iface;
        if (o.kind.equals("recharge")) { payer.wallet += o.money; return null; }
        User t = users.get(o.other);
        t.wallet += o.money;
        boolean look = o.kind.equals("look");
        rec(t.id, payer.id, o, 1, look ? "私密信息被查看" : "收到红包");
        if (look) bought.add(payer.id + ":" + t.id);
        note(t.id, look ? "私密信息被查看" : "收到红包", p(payer, "nickName") + (look ? " 付费查看了您的私密信息" : " 给您发了红包") + " " + money(o.money) + "元");
        return null;
    }

    // ---------------------------------------------------------------- API
    static final Set<String> OPEN = Set.of("Login_login", "Login_regist", "Login_findPassCaptcha", "Login_findPassWord",
            "Index_complex", "Interactive_personDyn", "Interactive_personNewDyn", "Interactive_otherInfo",
            "Interactive_infoVisitors", "Interactive_dynDetail", "Interactive_seeReviews", "Interactive_showing",
            "Audition_partners", "Audition_partnerInfo", "Tran_bankInfoList", "Ad_hxActivities", "YmUpload_image");

    static String api(String a, Map<String, String> q, Map<String, byte[]> files) throws IOException {
        if (failing.remove(a)) throw new IllegalStateException("failing " + a);
        User me = null;
        Long sid = sessions.get(s(q, "sessionId"));
        if (sid != null && (s(q, "userId").isEmpty() || s(q, "userId").equals(String.valueOf(sid)))) me = users.get(sid);
        if (me == null && !OPEN.contains(a)) return NOLOGIN;
        User other = users.get(l(q, "otherUserId", -1));
        Post post = posts.get(l(q, "friendDynId", -1));
        Order ord = orders.get(s(q, "tranOrderId"));
        if (ord != null && me != null && ord.uid != me.id) ord = null;
        switch (a) {
            // ------------------------------------------------ account
            case "Login_regist": {
                String n = s(q, "userName"), pw = s(q, "pass");
                if (n.isEmpty() || pw.isEmpty()) return err("请输入账号和密码");
                if (byName(n) != null) return err("该账号已被注册");
                User u = new User();
                u.id = users.keySet().stream().mapToLong(x -> x).max().orElse(10000) + 1;
                u.userName = n; u.pass = md5(pw); u.registTime = now();
                users.put(u.id, u);
                return OK;
            }
            case "Login_login": {
                User u = byName(s(q, "userName"));
                if (u == null || !u.pass.equalsIgnoreCase(s(q, "pass"))) return err("用户名或密码错误");
                String sess = UUID.randomUUID().toString().replace("-", "");
                sessions.put(sess, u.id);
                u.p.put("device", s(q, "device") + " " + s(q, "deviceSysVersion") + " " + s(q, "deviceCode"));
                return ok(m("id", u.id, "userName", u.userName, "sessionId", sess));
            }
            case "Login_checkLive": return OK;
            case "Login_outLogin": sessions.remove(s(q, "sessionId")); return OK;
            case "Login_findPassCaptcha": {
                if (byName(s(q, "userName")) == null) return err("该账号不存在");
                sendCaptcha(s(q, "userName"));
                return OK;
            }
            case "Login_findPassWord": {
                User u = byName(s(q, "userName"));
                if (u == null) return err("该账号不存在");
                if (s(q, "captcha").isEmpty() || !s(q, "captcha").equals(captchas.get(u.userName))) return err("验证码错误");
                if (s(q, "pass").length() < 6) return err("密码长度至少6位");
                captchas.remove(u.userName);
                u.pass = md5(s(q, "pass"));
                return OK;
            }
            case "Member_myInfo": return ok(info(me, me));
            case "Member_modifyPass": {
                if (!me.pass.equalsIgnoreCase(md5(s(q, "oldPassWd")))) return err("旧密码错误");
                if (s(q, "newPassWd").length() < 6) return err("密码长度至少6位");
                me.pass = md5(s(q, "newPassWd"));
                return OK;
            }
            // ------------------------------------------------ profile
            case "Member_modifyheadPic":
                if (!s(q, "headPic").contains("http")) return err("头像地址无效");
                me.p.put("headPic", s(q, "headPic"));
                return OK;
            case "Member_modifyImagePics": me.p.put("imagePics", s(q, "imagePics")); return OK;
            case "Member_modifyMemberInfo": {
                for (String k : new String[]{"sex", "provinceId", "cityId", "height", "weight", "constellation", "bloodType", "education"})
                    if (q.containsKey(k) && !s(q, k).isEmpty() && l(q, k, Long.MIN_VALUE) == Long.MIN_VALUE) return err("资料格式不正确");
                if (q.containsKey("sex")) me.sex = (int) l(q, "sex", me.sex);
                for (String k : new String[]{"nickName", "birthday", "measurements", "job", "personalitySign", "provinceId", "cityId", "height", "weight", "constellation", "bloodType", "education"})
                    if (q.containsKey(k)) me.p.put(k, s(q, k));
                if (!q.containsKey("provinceId") && cityProvince.containsKey(s(q, "cityId"))) me.p.put("provinceId", cityProvince.get(s(q, "cityId")));
                return OK;
            }
            case "Member_modifyPrivateInfoCaptcha":
                if (!s(q, "phoneNum").matches("\\d{6,15}")) return err("请输入合法的电话号码");
                sendCaptcha(s(q, "phoneNum"));
                return OK;
            case "Member_modifyPrivateInfo": {
                String ph = s(q, "phoneNum");
                if (s(q, "captcha").isEmpty() || !s(q, "captcha").equals(captchas.get(ph))) return err("验证码错误");
                captchas.remove(ph);
                for (String k : new String[]{"realName", "weixinNum", "qqNum", "phoneNum"}) me.p.put(k, s(q, k));
                return OK;
            }
            case "Member_modifyCanReadPrivate": me.canReadPrivate = l(q, "canReadPrivate", 0) == 0 ? 0 : 1; return OK;
            case "Member_checkInfoFeeCaption":
                if (!integrity(me)) return env(4, "您还没有完善私密信息，请去完善自己的档案资料。", "");
                return ok(m("text", captions.getOrDefault("infoFee", "")));
            case "Member_upgradeCaption": return ok(m("text", captions.getOrDefault("upgrade", "")));
            case "Member_levelSys": {
                double[] r = levels.get((int) l(q, "userType", me.userType) * 10 + (int) l(q, "starLevel", me.starLevel));
                if (r == null) return err("没有该等级的价格设置");
                return ok(m("minSetReadMoney", r[0], "maxSetReadMoney", r[1]));
            }
            case "Member_nextLevelSys": {
                int ut = (int) l(q, "userType", me.userType), sl = (int) l(q, "starLevel", me.starLevel);
                double[] r = levels.get(ut * 10 + sl);
                if (r == null) return err("没有该等级的升级设置");
                return ok(m("userType", ut, "starLevel", Math.min(5, sl + 1), "minPoll", (int) r[2], "minFans", (int) r[3]));
            }
            case "Member_modifyReadMoney": {
                double v = d(q, "readMoney");
                double[] r = level(me);
                if (!integrity(me)) return env(4, "您还没有完善私密信息，请去完善自己的档案资料。", "");
                if (Double.isNaN(v) || r == null || v < r[0] || v > r[1]) return err(r == null ? "没有该等级的价格设置" : "价格必须在" + num(r[0]) + "-" + num(r[1]) + "元之间");
                me.readMoney = v;
                return OK;
            }
            case "Member_realName": return ok(m("realName", realName(me)));
            // ------------------------------------------------ discovery / social
            case "Index_complex": {
                int sex = (int) l(q, "sex", 2), type = (int) l(q, "complexType", 1);
                List<User> us = users.values().stream().filter(u -> sex == 2 || u.sex == sex).filter(u -> switch (type) {
                    case 1 -> u.userType == 1; case 2 -> u.userType == 2; case 3 -> audOf(u.id) != null; default -> true; })
                        .sorted(Comparator.comparingInt((User u) -> type == 4 ? u.popularity : u.pollQuantity).reversed().thenComparingLong(u -> u.id))
                        .collect(Collectors.toList());
                return list(q, us.stream().map(u -> m("userId", u.id, "nickName", p(u, "nickName"), "headPic", p(u, "headPic"), "starTag", p(u, "starTag"),
                        "sex", u.sex, "provinceId", pl(u, "provinceId"), "cityId", pl(u, "cityId"))).collect(Collectors.toList()));
            }
            case "Nearby_upCoordinate":
            case "Nearby_findNearby": {
                double lon = d(q, "longitude"), lat = d(q, "latitude");
                if (Double.isNaN(lon) || Double.isNaN(lat)) return err("定位信息无效");
                me.lon = lon; me.lat = lat; me.locTime = now();
                if (a.equals("Nearby_upCoordinate")) return OK;
                int sex = (int) l(q, "sex", 2);
                final User self = me;
                List<Map<String, Object>> near = users.values().stream().filter(u -> u != self && u.lat != null && (sex == 2 || u.sex == sex))
                        .sorted(Comparator.comparingDouble(u -> dist(self, u))).map(u -> {
                            Map<String, Object> m = brief(u);
                            m.put("distance", String.format(Locale.US, "%.1f", dist(self, u)));
                            m.put("joinTime", u.locTime);
                            return m; }).collect(Collectors.toList());
                return list(q, near);
            }
            case "Interactive_otherInfo": {
                if (other == null) return err("该用户不存在");
                if (me != other) {
                    other.popularity++;
                    if (me != null) { LinkedHashMap<Long, String> v = visits.computeIfAbsent(other.id, k -> new LinkedHashMap<>()); v.remove(me.id); v.put(me.id, now()); }
                }
                return ok(info(other, me));
            }
            case "Interactive_checkRelationship":
                if (other == null) return err("该用户不存在");
                return ok(m("isAttention", follows(me.id, other.id) ? 1 : 0, "isGoodFor", votes.contains(me.id + ":" + other.id + ":" + LocalDate.now()) ? 1 : 0));
            case "Interactive_infoVisitors": {
                if (other == null) return err("该用户不存在");
                List<Long> ids = new ArrayList<>(visits.getOrDefault(other.id, new LinkedHashMap<>()).keySet());
                Collections.reverse(ids);
                return list(q, ids.stream().map(id -> { Map<String, Object> m = brief(users.get(id)); m.put("id", id); return m; }).collect(Collectors.toList()));
            }
            case "Interactive_attentionOther":
                if (other == null) return err("该用户不存在");
                if (other == me) return err("不能关注自己");
                if (follows(me.id, other.id)) return err("您已经关注过了");
                follows.computeIfAbsent(me.id, k -> new LinkedHashMap<>()).put(other.id, now());
                levelUp(other);
                note(other.id, "新的粉丝", p(me, "nickName") + " 关注了您");
                return OK;
            case "Interactive_cancelAttention":
                if (other == null || !follows(me.id, other.id)) return err("您还没有关注该用户");
                follows.get(me.id).remove(other.id);
                return OK;
            case "Interactive_myConcerns":
            case "Interactive_myFans": {
                final long uid = me.id;
                List<Long> ids = a.endsWith("myConcerns") ? new ArrayList<>(follows.getOrDefault(uid, new LinkedHashMap<>()).keySet())
                        : follows.entrySet().stream().filter(e -> e.getValue().containsKey(uid)).map(Map.Entry::getKey).collect(Collectors.toList());
                if (ids.isEmpty()) return NODATA;
                return ok(ids.stream().map(id -> { User u = users.get(id); Map<String, Object> m = brief(u);
                    m.put("remark", ""); m.put("isPayByLook", payable(u) ? 1 : 0); return m; }).collect(Collectors.toList()));
            }
            case "Interactive_goodForOne":
            case "Audition_voteForAudi": {
                User t = users.get(l(q, a.startsWith("Audition") ? "auditionUserId" : "otherUserId", -1));
                if (t == null) return err("该用户不存在");
                if (!votes.add(me.id + ":" + t.id + ":" + LocalDate.now())) return err("今天已经投过票了，明天再来吧");
                t.pollQuantity++;
                levelUp(t);
                return OK;
            }
            case "Complain_comType": {
                long pay = l(q, "isPayByLook", 0);
                List<Map<String, Object>> ts = comTypes.stream().filter(c -> c.get("payByLook").equals("0") || pay != 0)
                        .map(c -> m("id", Long.parseLong(c.get("id")), "typeName", c.get("name"))).collect(Collectors.toList());
                return ts.isEmpty() ? NODATA : ok(ts);
            }
            case "Complain_comsub": {
                User t = users.get(l(q, "comUserId", -1));
                String id = s(q, "complainTypeId");
                if (t == null) return err("被举报的用户不存在");
                if (comTypes.stream().noneMatch(c -> c.get("id").equals(id))) return err("请选择举报类型");
                complaints.add(m("userId", me.id, "comUserId", t.id, "complainTypeId", Long.parseLong(id), "comText", s(q, "comText"), "createTime", now()));
                return OK;
            }
            case "Ad_hxActivities":
                return ads.isEmpty() ? NODATA : ok(ads.stream().map(x -> { Map<String, Object> m = new LinkedHashMap<>(x); m.put("id", Long.parseLong(x.get("id"))); return m; }).collect(Collectors.toList()));
            case "PushMsg_pullMsg": {
                List<Map<String, Object>> ms = inbox.remove(me.id);
                return ms == null ? NODATA : ok(ms);
            }
            // ------------------------------------------------ posts
            case "Interactive_personDyn":
            case "Interactive_showing":
            case "Interactive_friendDyn": {
                final User v = me;
                long owner = l(q, "userId", -1);
                List<Map<String, Object>> ds = posts.values().stream().filter(x -> a.endsWith("showing")
                        || (a.endsWith("personDyn") ? x.uid == owner : x.uid == v.id || follows(v.id, x.uid)))
                        .sorted(Comparator.comparing((Post x) -> x.time).thenComparingLong(x -> x.id).reversed())
                        .map(x -> dyn(x, v)).collect(Collectors.toList());
                return list(q, ds);
            }
            case "Interactive_personNewDyn": {
                User u = users.get(l(q, "otherUserId", -1));
                if (u == null) return err("该用户不存在");
                Post txt = null, img = null;
                for (Post x : posts.values()) if (x.uid == u.id) { if (!x.text.isEmpty()) txt = x; if (!x.images.isEmpty()) img = x; }
                if (txt == null && img == null) return NODATA;
                return ok(m("id", u.id, "newImages", img == null ? "" : img.images, "imageNewTime", img == null ? "" : img.time,
                        "newText", txt == null ? "" : txt.text, "textNewTime", txt == null ? "" : txt.time));
            }
            case "Interactive_dynDetail":
                if (post == null) return err("该动态不存在或已删除");
                post.pageviews++;
                return ok(dyn(post, me));
            case "Interactive_seeReviews":
                if (post == null) return err("该动态不存在或已删除");
                return list(q, post.comments.stream().map(c -> { Map<String, Object> m = brief(users.get(c.uid));
                    m.put("floor", c.floor); m.put("text", c.text); m.put("createTime", c.time); return m; }).collect(Collectors.toList()));
            case "Interactive_dynDoReview": {
                if (post == null) return err("该动态不存在或已删除");
                if (s(q, "text").isEmpty()) return err("说点什么吧...");
                Cmt c = new Cmt();
                c.uid = me.id; c.text = s(q, "text"); c.time = now(); c.floor = post.comments.size() + 1;
                post.comments.add(c);
                if (post.uid != me.id) note(post.uid, "新的评论", p(me, "nickName") + "：" + c.text);
                return OK;
            }
            case "Interactive_dynDoLike":
                if (post == null) return err("该动态不存在或已删除");
                if (!post.likes.add(me.id)) return err("您已经赞过了");
                return OK;
            case "Interactive_publishDyn": {
                if (s(q, "text").isEmpty() && s(q, "images").isEmpty()) return err("请输入内容或选择图片");
                Post x = new Post();
                x.id = posts.keySet().stream().mapToLong(i -> i).max().orElse(0) + 1;
                x.uid = me.id; x.text = s(q, "text"); x.images = s(q, "images"); x.time = now();
                posts.put(x.id, x);
                return OK;
            }
            case "Interactive_deleteDyn":
                if (post == null) return err("该动态不存在或已删除");
                if (post.uid != me.id) return err("只能删除自己的动态");
                posts.remove(post.id);
                return OK;
            case "YmUpload_image": {
                byte[] f = files.get("file");
                if (f == null || f.length == 0) return err("没有收到图片");
                String name = "up" + (seq++) + "r" + RND.nextInt(1000) + "_YM0000.png";
                pictures.put(picKey(name), f);
                return ok(m("url", IMG + name));
            }
            // ------------------------------------------------ auditions / verification
            case "Audition_partners": {
                List<Aud> as = new ArrayList<>(auditions.values());
                as.sort(Comparator.comparingInt((Aud x) -> users.get(x.uid).pollQuantity).reversed().thenComparingLong(x -> x.id));
                return list(q, as.stream().map(Backend::partner).collect(Collectors.toList()));
            }
            case "Audition_partnerInfo": {
                Aud x = auditions.get(l(q, "auditionId", -1));
                return x == null ? err("该海选不存在") : ok(partner(x));
            }
            case "Audition_myJoinStatus": {
                Aud x = audOf(me.id);
                return x == null ? err("您还没有参加海选") : ok(partner(x));
            }
            case "Audition_joinAudi": {
                if (p(me, "nickName").isEmpty()) return err("请填写艺名！");
                if (p(me, "headPic").isEmpty()) return err("请上传头像！");
                if (audOf(me.id) == null) {
                    Aud x = new Aud();
                    x.id = auditions.keySet().stream().mapToLong(i -> i).max().orElse(0) + 1;
                    x.uid = me.id; x.time = now();
                    auditions.put(x.id, x);
                }
                return OK;
            }
            case "Verify_realNameVerifyStatus": {
                Map<String, Object> v = ver(me.id, realNames.get(me.id));
                return v == null ? NODATA : ok(v);
            }
            case "Verify_upRealNameInfo": {
                Ver old = realNames.get(me.id);
                if (old != null && old.isChecked != 2) return err(old.isChecked == 1 ? "您已通过实名认证" : "您的实名认证正在审核中");
                Ver v = new Ver();
                for (String k : new String[]{"realName", "identityNum", "personalImage", "idFrontImage", "idBackImage"}) {
                    if (s(q, k).isEmpty()) return err("请填写完整的实名认证资料");
                    v.f.put(k, s(q, k));
                }
                if (!s(q, "identityNum").matches("\\d{15}|\\d{17}[\\dXx]")) return err("请填写正确的身份证号码");
                realNames.put(me.id, v);
                return OK;
            }
            case "Verify_canUpStarInfo": {
                Ver v = realNames.get(me.id);
                return v != null && v.isChecked == 1 ? OK : env(5, "您还没有通过实名认证，请先实名认证。", "");
            }
            case "Verify_starVerifyStatus": {
                Map<String, Object> v = ver(me.id, stars.get(me.id));
                return v == null ? NODATA : ok(v);
            }
            case "Verify_upStarInfo": {
                Ver rn = realNames.get(me.id), old = stars.get(me.id);
                if (rn == null || rn.isChecked != 1) return env(5, "您还没有通过实名认证，请先实名认证。", "");
                String t = s(q, "verifyIdType");
                if (!t.equals("1") && !t.equals("2")) return err("认证类型不正确");
                if (old != null && !old.f.get("verifyIdType").equals(t)) return err("您已经申请过一种认证方式");
                if (old != null && old.isChecked != 2) return err(old.isChecked == 1 ? "您的认证已通过" : "您的认证正在审核中");
                if (s(q, "verifyWord").isEmpty() || s(q, "verifyText").isEmpty() || s(q, "verifyPics").isEmpty()) return err("请填写完整的认证资料");
                Ver v = new Ver();
                v.f.put("verifyType", String.valueOf(l(q, "verifyType", 0)));
                for (String k : new String[]{"verifyIdType", "verifyText", "verifyPics", "verifyWord"}) v.f.put(k, s(q, k));
                stars.put(me.id, v);
                return OK;
            }
            // ------------------------------------------------ wallet
            case "Tran_payForLookInfo": {
                if (other == null) return err("该用户不存在");
                if (other == me) return err("不能查看自己的付费信息");
                if (!payable(other)) return err("该用户的私密信息不可付费查看");
                if (bought.contains(me.id + ":" + other.id)) return err("您已经购买过该用户的私密信息");
                if (!follows(me.id, other.id)) return err("请先关注该用户再付款查看");
                String nick = p(other, "nickName");
                return ok(order(newOrder(me, "look", other.readMoney, other.id, "查看私密信息", "查看" + nick + "的私密联系方式")));
            }
            case "Tran_sendRedPage": {
                double v = d(q, "money");
                if (other == null) return err("获取他人信息失败");
                if (other == me) return err("不能给自己发红包");
                if (Double.isNaN(v) || v < 1 || v > 100000) return err("红包金额至少1元并且不超过100000元");
                Order o = newOrder(me, "red", v, other.id, "发红包", "给" + p(other, "nickName") + "发红包");
                o.say = s(q, "paySayText");
                return ok(order(o));
            }
            case "Tran_rechargeWallet": {
                double v = d(q, "money");
                if (Double.isNaN(v) || v <= 0 || v >= 100000) return err("充值金额必须大于0元并且小于100000元");
                return ok(order(newOrder(me, "recharge", v, me.id, "钱包充值", "充值" + money(v) + "元到我的钱包")));
            }
            case "Tran_resendTran":
                if (ord == null) return err("订单不存在");
                if (ord.status != 10) return err("该订单不是待付款状态");
                return ok(order(ord));
            case "Pay_walletPayTran": {
                if (ord == null) return err("订单不存在");
                String r = pay(ord, 2);
                return r == null ? OK : r;
            }
            case "Pay_alipayFastPayTran": {
                if (ord == null) return err("订单不存在");
                if (ord.status != 10) return err("该订单不是待付款状态");
                ord.iface = 3;
                String info = "partner=\"2088000000000000\"&seller_id=\"pay@app.example\"&out_trade_no=\"" + ord.id + "\"&subject=\"" + ord.simple
                        + "\"&body=\"" + ord.desc + "\"&total_fee=\"" + money(ord.money) + "\"&notify_url=\"http://www.app.example/api/Pay_alipayNotify\""
                        + "&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"&it_b_pay=\"30m\"";
                // The sign here is the lowercase MD5 hex digest of the order string even though
                // sign_type says RSA. Alipay instead expects a Base64 RSA signature of that string
                // made with the merchant's private key, so this payInfo only has the shape of a
                // real one.
                return ok(m("payInfo", info + "&sign=\"" + md5(info) + "\"&sign_type=\"RSA\""));
            }
            case "Pay_wxpayAppPayTran": {
                if (ord == null) return err("订单不存在");
                if (ord.status != 10) return err("该订单不是待付款状态");
                ord.iface = 4;
                String nonce = md5(ord.id + RND.nextLong()).substring(0, 16), ts = String.valueOf(System.currentTimeMillis() / 1000);
                // In this stub, appid and partnerid are fixed, prepayid is built from the order
                // id, and sign is an uppercase MD5 of only the order id, nonce and timestamp.
                // WeChat Pay instead issues the prepay id from its unified-order call and signs
                // all six app-pay fields together with the merchant's API key.
                return ok(m("appid", "wx0000000000000000", "partnerid", "1200000000", "prepayid", "wx" + ord.id, "noncestr", nonce,
                        "timestamp", ts, "package", "Sign=WXPay", "sign", md5(ord.id + nonce + ts).toUpperCase()));
            }
            case "Tran_tranRecords": {
                final long uid = me.id;
                List<Map<String, Object>> rs = new ArrayList<>();
                for (int i = records.size() - 1; i >= 0; i--) if (records.get(i).uid == uid) rs.add(deal(records.get(i)));
                return list(q, rs);
            }
            case "Tran_tranSingleRecord": {
                String id = s(q, "tranOrderId");
                final long uid = me.id;
                Rec r = records.stream().filter(x -> x.uid == uid && x.o.id.equals(id)).findFirst().orElse(null);
                return r == null ? err("交易记录不存在") : ok(deal(r));
            }
            case "Tran_bankInfoList":
                return ok(banks.stream().map(b -> m("id", Long.parseLong(b.get("id")), "bankName", b.get("name"), "bankLogo", b.get("logo"),
                        "bankType", Integer.parseInt(b.get("type")))).collect(Collectors.toList()));
            case "Tran_bindBankCard": {
                long bid = l(q, "bankId", -1);
                String no = s(q, "accountNo");
                if (bank(bid) == null) return err("请选择银行");
                if (no.length() < 4) return err("请输入正确的账号");
                final long uid = me.id;
                if (cards.values().stream().anyMatch(c -> c.uid == uid && c.accountNo.equals(no))) return err("该账号已经绑定过了");
                Card c = new Card();
                c.id = seq++; c.uid = me.id; c.bankId = bid; c.accountNo = no; c.location = s(q, "openAccountLocation");
                cards.put(c.id, c);
                return OK;
            }
            case "Tran_myBankCards": {
                final long uid = me.id;
                List<Map<String, Object>> cs = cards.values().stream().filter(c -> c.uid == uid).map(Backend::card).collect(Collectors.toList());
                return cs.isEmpty() ? NODATA : ok(cs);
            }
            case "Tran_removeBankCard": {
                Card c = cards.get(l(q, "bankAccountId", -1));
                if (c == null || c.uid != me.id) return err("银行卡不存在");
                cards.remove(c.id);
                return OK;
            }
            case "Tran_changeCash": {
                double v = d(q, "money");
                Card c = cards.get(l(q, "bankAccountId", -1));
                if (Double.isNaN(v) || v < 50 || v > 100000) return err("提现金额至少50元并且不超过100000元");
                if (c == null || c.uid != me.id) return err("选择的银行卡不存在");
                if (me.wallet < v) return err("余额不足");
                me.wallet -= v;
                Order o = newOrder(me, "cash", v, me.id, "提现", "提现到" + bank(c.bankId).get("name") + "尾号" + c.accountNo.substring(c.accountNo.length() - 4));
                o.status = 30; o.iface = 2;
                return OK;
            }
            default: return null;
        }
    }

    static double dist(User a, User b) {
        double r = Math.PI / 180, la1 = a.lat * r, la2 = b.lat * r, dl = (b.lon - a.lon) * r;
        double h = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dl / 2), 2);
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    // ---------------------------------------------------------------- seed
    /** Lines "type<TAB>key=value<TAB>key=value..."; '#' starts a comment line. See seed.txt. */
    static void load(String path) throws IOException {
        for (String line : Files.readAllLines(Paths.get(path), StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] parts = line.split("\t");
            Map<String, String> f = new LinkedHashMap<>();
            for (int i = 1; i < parts.length; i++) { int e = parts[i].indexOf('='); if (e > 0) f.put(parts[i].substring(0, e), parts[i].substring(e + 1)); }
            switch (parts[0]) {
                case "bank" -> banks.add(f);
                case "comtype" -> comTypes.add(f);
                case "ad" -> ads.add(f);
                case "caption" -> captions.put(f.get("key"), f.get("text"));
                case "city" -> cityProvince.putAll(f);
                case "level" -> levels.put(Integer.parseInt(f.get("userType")) * 10 + Integer.parseInt(f.get("starLevel")), new double[]{
                        Double.parseDouble(f.get("min")), Double.parseDouble(f.get("max")), Double.parseDouble(f.get("nextPoll")), Double.parseDouble(f.get("nextFans"))});
                case "user" -> {
                    User u = new User();
                    u.id = Long.parseLong(f.remove("id")); u.userName = f.remove("userName"); u.pass = md5(f.remove("pass"));
                    u.registTime = f.containsKey("registTime") ? f.remove("registTime") : now();
                    u.sex = Integer.parseInt(f.getOrDefault("sex", "0")); u.userType = Integer.parseInt(f.getOrDefault("userType", "0"));
                    u.starLevel = Integer.parseInt(f.getOrDefault("starLevel", "0")); u.canReadPrivate = Integer.parseInt(f.getOrDefault("canReadPrivate", "0"));
                    u.pollQuantity = Integer.parseInt(f.getOrDefault("pollQuantity", "0")); u.popularity = Integer.parseInt(f.getOrDefault("popularity", "0"));
                    u.idAttest = Integer.parseInt(f.getOrDefault("idAttest", "0")); u.starAttest = Integer.parseInt(f.getOrDefault("starAttest", "0"));
                    u.wallet = Double.parseDouble(f.getOrDefault("wallet", "0")); u.readMoney = Double.parseDouble(f.getOrDefault("readMoney", "0"));
                    if (f.containsKey("lat")) { u.lat = Double.parseDouble(f.get("lat")); u.lon = Double.parseDouble(f.get("lon")); u.locTime = u.registTime; }
                    for (String k : new String[]{"sex", "userType", "starLevel", "canReadPrivate", "pollQuantity", "popularity", "idAttest", "starAttest", "wallet", "readMoney", "lat", "lon"}) f.remove(k);
                    u.p.putAll(f);
                    users.put(u.id, u);
                }
                case "post" -> {
                    Post x = new Post();
                    x.id = Long.parseLong(f.get("id")); x.uid = Long.parseLong(f.get("user")); x.time = f.get("time");
                    x.text = f.getOrDefault("text", ""); x.images = f.getOrDefault("images", "");
                    x.pageviews = Integer.parseInt(f.getOrDefault("pageviews", "0"));
                    for (String l : f.getOrDefault("likes", "").split(",")) if (!l.isEmpty()) x.likes.add(Long.parseLong(l));
                    posts.put(x.id, x);
                }
                case "comment" -> {
                    Post x = posts.get(Long.parseLong(f.get("post")));
                    Cmt c = new Cmt();
                    c.uid = Long.parseLong(f.get("user")); c.text = f.get("text"); c.time = f.get("time"); c.floor = x.comments.size() + 1;
                    x.comments.add(c);
                }
                case "follow" -> follows.computeIfAbsent(Long.parseLong(f.get("from")), k -> new LinkedHashMap<>()).put(Long.parseLong(f.get("to")), f.get("time"));
                case "audition" -> {
                    Aud x = new Aud();
                    x.id = Long.parseLong(f.get("id")); x.uid = Long.parseLong(f.get("user")); x.time = f.get("time");
                    auditions.put(x.id, x);
                }
                case "realname", "starverify" -> {
                    Ver v = new Ver();
                    long uid = Long.parseLong(f.remove("user"));
                    v.isChecked = Integer.parseInt(f.remove("isChecked")); v.mark = f.containsKey("mark") ? f.remove("mark") : "";
                    v.f.putAll(f);
                    (parts[0].equals("realname") ? realNames : stars).put(uid, v);
                }
                case "bankcard" -> {
                    Card c = new Card();
                    c.id = seq++; c.uid = Long.parseLong(f.get("user")); c.bankId = Long.parseLong(f.get("bank"));
                    c.accountNo = f.get("accountNo"); c.location = f.getOrDefault("location", "");
                    cards.put(c.id, c);
                }
                default -> throw new IOException("seed: unknown record " + parts[0]);
            }
        }
    }
}
