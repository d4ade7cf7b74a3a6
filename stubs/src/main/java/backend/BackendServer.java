// Stand-in for the app's backend server (the real one can't be had here). A small HTTPS server on the JDK's
// com.sun.net.httpserver that answers every API path the app calls (the app reaches it through the JVM's
// https.proxyHost/https.proxyPort: the port it gives takes the proxy's CONNECT and tunnels it to the HTTPS
// server, whose certificate in stubs/backend-tls.p12 names the app's hosts and is the tests' trust store;
// so it dispatches on the request's path only), the history service under each
// project's projectApiPrefix, the share / project / device pages (small HTML) and the images (small
// generated PNGs). Its state lives in memory, seeded from stubs/backend-data.json (system property
// backend.data overrides the path); every reply is computed from that state and the request, and what a
// request changes (watch, pins, order, alarms, passwords, users, user info, feedback) the next reply shows.
// SMS codes are "sent" by printing them and are readable through smsCode().
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class BackendServer implements HttpHandler {
    private static final DateTimeFormatter PARAM_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter PLOT_TIME = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss");
    // APIs that take a userToken and refuse a missing or unknown one
    private static final Set<String> TOKEN_APIS = new HashSet<>(Arrays.asList("getUserInfo", "updateUserInfo",
            "recvAlarmInfo", "getBanner", "getDevStatus", "getProjectList", "saveUserDefinedFocus",
            "saveUserDefinedPinnedSingle", "saveUserDefinedOrder", "getDevList2", "device/saveUserDefinedFocus",
            "device/saveUserDefinedPinnedSingle", "device/saveUserDefinedOrder", "deviceProperty/getDevAttrList",
            "deviceProperty/saveUserDefinedFocus", "deviceProperty/saveUserDefinedPinnedSingle",
            "deviceProperty/saveUserDefinedOrder", "getDevInfo", "getAlarmList", "getAlarmInfo",
            "affirmAlarmInfo", "delAlarmInfo", "feedback", "getUpdateInfo"));

    private final HttpsServer server;
    private final ServerSocket front;                                        // takes the proxy's CONNECT
    private final Set<Socket> tunnels = ConcurrentHashMap.newKeySet();
    private final ExecutorService pool;
    private final JSONObject data;
    private final Map<String, String> codes = new ConcurrentHashMap<>();     // phone#msgType -> code
    private final Map<String, JSONObject> tokens = new HashMap<>();           // accessToken -> user
    private final Map<String, JSONObject> tempTokens = new HashMap<>();       // changePwdFirst token -> user
    private final Random random = new Random();

    private BackendServer(int port) throws IOException {
        String file = System.getProperty("backend.data", "stubs/backend-data.json");
        data = JSON.parseObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls()));
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this);
        server.start();
        front = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        pool.execute(() -> {
            while (!front.isClosed()) {
                try {
                    Socket client = front.accept();
                    tunnels.add(client);
                    pool.execute(() -> tunnel(client));
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        });
    }

    private static SSLContext tls() throws IOException {
        try (InputStream in = Files.newInputStream(Paths.get("stubs/backend-tls.p12"))) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, "stand-in".toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, "stand-in".toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), null, null);
            return context;
        } catch (java.security.GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** Answers "CONNECT host:443" with 200 and then relays the bytes both ways to the HTTPS server. */
    private void tunnel(Socket client) {
        try (Socket c = client; Socket s = new Socket("127.0.0.1", server.getAddress().getPort())) {
            InputStream in = c.getInputStream();
            StringBuilder head = new StringBuilder();
            while (!head.toString().endsWith("\r\n\r\n")) {
                int b = in.read();
                if (b < 0) return;
                head.append((char) b);
            }
            if (!head.toString().startsWith("CONNECT ")) {
                c.getOutputStream().write("HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                return;
            }
            c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            pool.execute(() -> relay(s, c));
            relay(c, s);
        } catch (IOException e) {
            // the client or the server closed the connection
        } finally {
            tunnels.remove(client);
        }
    }

    private static void relay(Socket from, Socket to) {
        try (Socket a = from; Socket b = to) {  // either side ending ends the tunnel
            InputStream in = a.getInputStream();
            OutputStream out = b.getOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
                out.flush();
            }
        } catch (IOException e) {
            // closed
        }
    }

    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    public int getPort() {
        return front.getLocalPort();
    }

    /** The last code "sent" for that phone and purpose (msgType 0 register, 1 password reset, 2 first login). */
    public String smsCode(String phone, String msgType) {
        return codes.get(phone + "#" + msgType);
    }

    public void stop() {
        try {
            front.close();
            for (Socket client : tunnels) client.close();  // so the client's kept-alive connections end now
        } catch (IOException e) {
            // already closed
        }
        server.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("backend stand-in on port " + s.getPort());
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- HTTP

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = params(ex);
            int status = 200;
            String type = "application/json;charset=UTF-8";
            byte[] body;
            if (path.endsWith(".png")) {
                type = "image/png";
                body = png(path);
            } else if (path.startsWith("/wap/") || path.startsWith("/download/")) {
                type = "text/html;charset=UTF-8";
                String html;
                synchronized (this) {
                    html = html(path, p);
                }
                if (html == null) {
                    status = 404;
                    html = "<html><body>页面不存在</body></html>";
                }
                body = html.getBytes(StandardCharsets.UTF_8);
            } else {
                Object reply;
                synchronized (this) {
                    reply = api(path, p);
                }
                if (reply == null) {
                    status = 404;
                    reply = fail("接口不存在");
                }
                body = JSON.toJSONString(reply).getBytes(StandardCharsets.UTF_8);
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(status, body.length);
            ex.getResponseBody().write(body);
        } catch (Exception e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    /** Query string (url-decoded) and form body ("k=v&k=v", sent unencoded by the app: only %XX is decoded). */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        split(ex.getRequestURI().getRawQuery(), p, true);
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        split(new String(buf.toByteArray(), StandardCharsets.UTF_8), p, false);
        return p;
    }

    private static void split(String s, Map<String, String> p, boolean query) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            p.put(decode(eq < 0 ? pair : pair.substring(0, eq), query), decode(eq < 0 ? "" : pair.substring(eq + 1), query));
        }
    }

    private static String decode(String s, boolean plusIsSpace) {
        if (s.indexOf('%') < 0 && !(plusIsSpace && s.indexOf('+') >= 0)) return s;
        try {
            return URLDecoder.decode(plusIsSpace ? s : s.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            return s;  // not a valid escape: keep it as sent
        }
    }

    /** An ordered JSON object from key, value, key, value, ... */
    private static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1]);
        }
        return o;
    }

    private static JSONObject ok(Object d) {
        return d == null ? obj("code", 1, "message", "成功") : obj("code", 1, "message", "成功", "data", d);
    }

    private static JSONObject fail(String message) {
        return obj("code", 0, "message", message);
    }

    // ---------------------------------------------------------------- API

    private Object api(String path, Map<String, String> p) {
        if (path.endsWith("/api/HistoryPlot")) return history(p);
        if (!path.startsWith("/api/")) return null;
        String name = path.substring(5);
        switch (name) {
            case "getAuthCode": return authCode(p);
            case "register": return register(p);
            case "loginFirst": return loginFirst(p);
            case "loginAgain": return loginAgain(p);
            case "changePwdFirst": return changePwdFirst(p);
            case "changePwdSecond": return changePwdSecond(p);
            case "refreshInterval": return ok(String.valueOf(data.getIntValue("refreshInterval")));
            case "getTransitionPage": return ok(images("guides"));
            default:
        }
        if (!TOKEN_APIS.contains(name)) return null;
        JSONObject u = p.get("userToken") == null ? null : tokens.get(p.get("userToken"));
        if (u == null) return fail("登录已失效,请重新登录");
        switch (name) {
            case "getUserInfo": return ok(userInfo(u));
            case "updateUserInfo": return updateUserInfo(u, p);
            case "recvAlarmInfo": return recvAlarmInfo(u, p);
            case "getBanner": return ok(images("banners"));
            case "getDevStatus": return devStatus(u);
            case "getProjectList": return projectList(u, p);
            case "getDevList2": return devList(u, p);
            case "deviceProperty/getDevAttrList": return attrList(u, p);
            case "getDevInfo": return devInfo(u, p);
            case "getAlarmList": return alarmList(u, p);
            case "getAlarmInfo": return alarmInfo(u, p);
            case "affirmAlarmInfo": return affirmAlarm(u, p);
            case "delAlarmInfo": return delAlarm(u, p);
            case "feedback": return feedback(u, p);
            case "getUpdateInfo": return ok(data.getJSONObject("update"));
            default: return savePrefs(u, name, p);
        }
    }

    // ----- accounts

    private Object authCode(Map<String, String> p) {
        String phone = p.get("phoneNum"), type = p.get("msgType");
        if (!signOk(p, null)) return fail("签名错误");
        if (phone == null || !phone.matches("1\\d{10}")) return fail("手机号格式不正确");
        if (!Arrays.asList("0", "1", "2").contains(type)) return fail("短信类型错误");
        if ("0".equals(type) && user(phone) != null) return fail("该手机号已注册");
        if (!"0".equals(type) && user(phone) == null) return fail("该手机号未注册");
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone + "#" + type, code);
        System.out.println("SMS code for " + phone + " (msgType " + type + "): " + code);
        return ok(null);
    }

    private boolean codeOk(String phone, String type, String code) {
        return code != null && code.equals(codes.get(phone + "#" + type));
    }

    private Object register(Map<String, String> p) {
        String phone = p.get("userPhone"), bName = p.get("bussinessName"), uName = p.get("userName");
        if (empty(phone) || empty(bName) || empty(uName) || empty(p.get("userPwd"))) return fail("请填写完整的注册信息");
        if (!signOk(p, null)) return fail("签名错误");
        if (user(phone) != null) return fail("该手机号已注册");
        if (!codeOk(phone, "0", p.get("phoneAuthCode"))) return fail("验证码错误");
        JSONObject biz = null;
        for (JSONObject b : list(data, "businesses")) {
            if (b.getString("name").equals(bName)) biz = b;
        }
        if (biz == null) {  // a new business, with no projects yet
            int id = list(data, "businesses").size() + 1;
            biz = obj("id", id, "name", bName, "agentId", 100 + id, "appShowTitle", bName);
            data.getJSONArray("businesses").add(biz);
        }
        data.getJSONArray("users").add(obj("phone", phone, "pwd", p.get("userPwd"), "bussinessId", biz.getIntValue("id"),
                "info", obj("userName", uName, "userEmail", "", "userJob", "", "headerIconUrl", "", "recvStatus", 1)));
        return ok(null);
    }

    private Object loginFirst(Map<String, String> p) {
        JSONObject u = user(p.get("phoneNum"));
        if (u == null) return fail("该手机号未注册");
        if (!codeOk(p.get("phoneNum"), "2", p.get("phoneAuthCode"))) return fail("验证码错误");
        if (!signOk(p, u.getString("pwd"))) return fail("密码错误");
        return session(u);
    }

    private Object loginAgain(Map<String, String> p) {
        JSONObject u = user(p.get("userAccount"));
        if (u == null || !signOk(p, u.getString("pwd"))) return fail("账号或密码错误");
        String biz = p.get("bussinessId");
        if (!empty(biz) && !"null".equals(biz) && !biz.equals(u.getString("bussinessId"))) return fail("账号不属于该企业");
        return session(u);
    }

    private Object session(JSONObject u) {
        String token = randomToken();
        tokens.put(token, u);
        return ok(obj("accessToken", token, "bussinessId", u.getIntValue("bussinessId"),
                "agentId", business(u).getIntValue("agentId")));
    }

    private Object changePwdFirst(Map<String, String> p) {
        JSONObject u = user(p.get("phoneNum"));
        if (u == null) return fail("该手机号未注册");
        if (!codeOk(p.get("phoneNum"), "1", p.get("phoneAuthCode"))) return fail("验证码错误");
        String token = "tmp" + randomToken();
        tempTokens.put(token, u);
        return ok(obj("accessToken", token));
    }

    private Object changePwdSecond(Map<String, String> p) {
        JSONObject u = p.get("userTempToken") == null ? null : tempTokens.get(p.get("userTempToken"));
        if (u == null) return fail("验证已失效,请重新获取验证码");
        if (empty(p.get("userNewPwd"))) return fail("新密码不可为空");
        u.put("pwd", p.get("userNewPwd"));
        tempTokens.remove(p.get("userTempToken"));
        return ok(null);
    }

    /** The contract's sign: MD5 of the sorted "k=v" pairs (null left out) + "&key=" + API key, upper case. */
    private boolean signOk(Map<String, String> p, String storedPwd) {
        TreeMap<String, String> m = new TreeMap<>(p);
        String sent = m.remove("sign");
        if (storedPwd != null) m.put("userPwd", storedPwd);
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : m.entrySet()) {
            if (!"null".equals(e.getValue())) {  // HttpEntity sends a null value as "null"; the sign leaves it out
                sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
            }
        }
        return md5(sb.append("&key=").append(data.getString("apiKey")).toString()).toUpperCase().equals(sent);
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private String randomToken() {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 32; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    // ----- user info, feedback, images

    private JSONObject userInfo(JSONObject u) {
        JSONObject d = new JSONObject(true);
        d.putAll(u.getJSONObject("info"));
        d.put("userPhone", u.getString("phone"));
        d.put("bussinessName", business(u).getString("name"));
        return d;
    }

    /** Saves every field of the user's info that the request names (recvStatus has its own API); a refused save changes nothing. */
    private Object updateUserInfo(JSONObject u, Map<String, String> p) {
        if (p.containsKey("userName") && empty(p.get("userName"))) return fail("姓名不可为空");
        JSONObject info = u.getJSONObject("info");
        int n = 0;
        for (String k : info.keySet()) {
            if (!k.equals("recvStatus") && p.containsKey(k)) {
                info.put(k, p.get(k));
                n++;
            }
        }
        if (n == 0) return fail("没有可修改的信息");
        return ok(userInfo(u));
    }

    private Object recvAlarmInfo(JSONObject u, Map<String, String> p) {
        String s = p.get("recvStatus");
        if (!"0".equals(s) && !"1".equals(s)) return fail("参数错误");
        u.getJSONObject("info").put("recvStatus", Integer.parseInt(s));
        return ok(Integer.parseInt(s));
    }

    private Object feedback(JSONObject u, Map<String, String> p) {
        if (empty(p.get("content")) || empty(p.get("contact"))) return fail("反馈内容和联系方式不可为空");
        if (!u.containsKey("feedback")) u.put("feedback", new JSONArray());
        u.getJSONArray("feedback").add(obj("content", p.get("content"), "contact", p.get("contact"),
                "time", LocalDateTime.now().format(PARAM_TIME)));
        return ok(u.getJSONArray("feedback").size());  // how many this user has sent
    }

    private JSONArray images(String key) {
        JSONArray a = new JSONArray();
        for (Object path : data.getJSONArray(key)) {
            a.add(obj("image", path));
        }
        return a;
    }

    // ----- projects, devices, values

    private Object devStatus(JSONObject u) {
        int ok = 0, warn = 0, err = 0, on = 0;
        for (JSONObject d : devices(u)) {
            String s = devState(d);
            err += s.equals("error") ? 1 : 0;
            warn += s.equals("warn") ? 1 : 0;
            ok += s.equals("ok") ? 1 : 0;
            on += d.getBooleanValue("online") ? 1 : 0;
        }
        return ok(obj("devOk", "" + ok, "devError", "" + err, "devWarn", "" + warn, "devOn", "" + on,
                "devOff", "" + (devices(u).size() - on), "appShowTitle", business(u).getString("appShowTitle")));
    }

    /** error (its own state), warn (its own state or a pending alarm) or ok. */
    private String devState(JSONObject d) {
        if ("error".equals(d.getString("status"))) return "error";
        boolean pending = "warn".equals(d.getString("status"));
        for (JSONObject a : list(data, "alarms")) {
            pending |= a.getIntValue("devId") == d.getIntValue("id") && a.getIntValue("status") == 0;
        }
        return pending ? "warn" : "ok";
    }

    private Object projectList(JSONObject u, Map<String, String> p) {
        JSONArray out = new JSONArray();
        for (JSONObject pr : sorted(u, "p", projects(u))) {
            if ("1".equals(p.get("observeType")) && !watched(u, "p", pr)) continue;
            boolean anyOn = false, anyErr = false;
            for (JSONObject d : list(pr, "devices")) {
                anyOn |= d.getBooleanValue("online");
                anyErr |= "error".equals(d.getString("status"));
            }
            JSONArray atta = new JSONArray();
            for (Object tag : pr.getJSONArray("show")) {
                JSONObject a = attr((String) tag);
                atta.add(obj("attaName", a.getString("name"), "attaType", a.getString("type"),
                        "attaValue", current(a), "attaUnit", unit(a)));
            }
            out.add(obj("projectId", pr.getIntValue("id"), "projectName", pr.getString("name"),
                    "enterpriseName", pr.getString("enterprise"), "status", anyErr ? 2 : anyOn ? 0 : 1,  // run, stop, fault
                    "projectLogoUrl", pr.getString("logo"),
                    "projectDetailUrl", data.getString("pageBase") + "/wap/project?id=" + pr.getIntValue("id"),
                    "projectApiPrefix", pr.getString("prefix"), "observeType", watched(u, "p", pr),
                    "pinned", pref(u, "p", pr).getBooleanValue("p"), "atta", atta));
        }
        return ok(page(out, p));
    }

    private Object devList(JSONObject u, Map<String, String> p) {
        JSONObject pr = null;
        for (JSONObject x : projects(u)) {
            if (x.getString("name").equals(p.get("projectName"))) pr = x;
        }
        if (pr == null) return fail("没有此项目");
        boolean watchedOnly = "1".equals(p.get("observeType"));
        JSONArray out = new JSONArray();
        for (JSONObject d : sorted(u, "d", list(pr, "devices"))) {
            if (watchedOnly && !watched(u, "d", d)) continue;
            List<String> tags = new ArrayList<>();
            JSONArray atta = new JSONArray();
            for (JSONObject a : sorted(u, "a", list(d, "attrs"))) {
                if ("1".equals(a.getString("type"))) tags.add(a.getString("tag"));
                if (watchedOnly && !watched(u, "a", a)) continue;
                String icon = "https://img.example/img/icon_" + a.getIntValue("id") + ".png";
                atta.add(obj("attaId", a.getIntValue("id"), "attaName", a.getString("name"), "attaType", a.getString("type"),
                        "attaValue", a.getString("tag"),  // the tag: the key the app reads from HistoryPlot
                        "currentValue", current(a), "attaUnit", unit(a), "attaUrl", icon, "attaIconUrl", icon,
                        "observeType", watched(u, "a", a) ? "1" : "0"));
            }
            out.add(obj("devId", d.getIntValue("id"), "devName", d.getString("name"), "pId", pr.getIntValue("id"),
                    "observeType", watched(u, "d", d), "pinned", pref(u, "d", d).getBooleanValue("p"),
                    "devLogoUrl", "https://img.example/img/dev_" + d.getIntValue("id") + ".png",
                    "devDetailUrl", data.getString("pageBase") + "/wap/device?id=" + d.getIntValue("id"),
                    "projectApiPrefix", pr.getString("prefix"), "allTags", String.join(",", tags), "atta", atta));
        }
        return ok(page(out, p));
    }

    private Object attrList(JSONObject u, Map<String, String> p) {
        JSONObject d = find(devices(u), p.get("dId"));
        if (d == null) return fail("设备不存在");
        JSONArray attrs = new JSONArray();
        for (JSONObject a : sorted(u, "a", list(d, "attrs"))) {
            attrs.add(obj("dpId", a.getIntValue("id"), "dpName", a.getString("name"), "dpFocus", watched(u, "a", a),
                    "dpPinned", pref(u, "a", a).getBooleanValue("p")));
        }
        return ok(obj("attrs", attrs));
    }

    private Object devInfo(JSONObject u, Map<String, String> p) {
        String text = p.get("projectName") == null ? "" : p.get("projectName").trim();
        JSONArray out = new JSONArray();
        for (JSONObject pr : sorted(u, "p", projects(u))) {
            if (pr.getString("name").contains(text)) {
                out.add(obj("projectId", pr.getIntValue("id"), "projectName", pr.getString("name")));
            }
        }
        return out.isEmpty() ? fail("没有找到相关项目") : ok(out);
    }

    /** The watch (…Focus: the full list of watched ids), pin and order saves of projects, devices and values. */
    private Object savePrefs(JSONObject u, String name, Map<String, String> p) {
        String kind = name.startsWith("device/") ? "d" : name.startsWith("deviceProperty/") ? "a" : "p";
        String op = name.substring(name.indexOf('/') + 1);
        List<JSONObject> scope = projects(u);
        if (kind.equals("d")) {  // the devices of project pId (of dId's project for a pin)
            JSONObject pr = find(projects(u), p.get("pId"));
            JSONObject d = find(devices(u), p.get("dId"));
            pr = pr == null && d != null && op.equals("saveUserDefinedPinnedSingle") ? projectOf(d) : pr;
            if (pr == null) return fail("项目不存在");
            scope = list(pr, "devices");
        } else if (kind.equals("a")) {
            JSONObject d = find(devices(u), p.get("dId"));
            if (d == null) return fail("设备不存在");
            scope = list(d, "attrs");
        }
        if (op.equals("saveUserDefinedPinnedSingle")) {
            JSONObject x = find(scope, p.get(kind.equals("p") ? "pId" : kind.equals("d") ? "dId" : "dpId"));
            if (x == null) return fail("对象不存在");
            pref(u, kind, x).put("p", "true".equals(p.get("pinnedStatus")) || "1".equals(p.get("pinnedStatus")));
            return ok(null);
        }
        List<Integer> ids = new ArrayList<>();
        for (String s : String.valueOf(p.get(kind.equals("p") ? "rIds" : kind.equals("d") ? "dIds" : "dpIds")).split(",")) {
            if (intOf(s) >= 0) ids.add(intOf(s));
        }
        for (JSONObject x : scope) {
            if (op.equals("saveUserDefinedFocus")) {
                pref(u, kind, x).put("w", ids.contains(x.getIntValue("id")));
            } else if (ids.contains(x.getIntValue("id"))) {
                pref(u, kind, x).put("o", ids.indexOf(x.getIntValue("id")));
            }
        }
        return ok(null);
    }

    // per-user watch (w), pin (p) and order (o) of each project / device / value, kept in user.prefs
    private JSONObject pref(JSONObject u, String kind, JSONObject x) {
        if (!u.containsKey("prefs")) u.put("prefs", new JSONObject());
        JSONObject prefs = u.getJSONObject("prefs");
        if (!prefs.containsKey(kind + x.getIntValue("id"))) prefs.put(kind + x.getIntValue("id"), new JSONObject());
        return prefs.getJSONObject(kind + x.getIntValue("id"));
    }

    private boolean watched(JSONObject u, String kind, JSONObject x) {
        JSONObject pf = pref(u, kind, x);
        return pf.containsKey("w") ? pf.getBooleanValue("w") : !Boolean.FALSE.equals(x.getBoolean("watch"));
    }

    /** Pinned first, then the user's saved order, then the data file's order. */
    private List<JSONObject> sorted(JSONObject u, String kind, List<JSONObject> items) {
        List<JSONObject> out = new ArrayList<>(items);
        out.sort(Comparator.comparing((JSONObject x) -> !pref(u, kind, x).getBooleanValue("p"))
                .thenComparingInt(x -> pref(u, kind, x).containsKey("o")
                        ? pref(u, kind, x).getIntValue("o") : 100000 + items.indexOf(x)));
        return out;
    }

    /** page and size: page 0 and 1 are both the first page; no size = everything. */
    private static JSONArray page(JSONArray all, Map<String, String> p) {
        int size = intOf(p.get("size"));
        if (size <= 0) return all;
        int from = Math.min(Math.max(intOf(p.get("page")) - 1, 0) * size, all.size());
        return new JSONArray(new ArrayList<>(all.subList(from, Math.min(from + size, all.size()))));
    }

    /** A value's current reading: the history curve at now for numbers, the stored text otherwise. */
    private static String current(JSONObject a) {
        if (!"1".equals(a.getString("type"))) return a.getString("text");
        return String.format(Locale.ROOT, "%.2f", curve(a, System.currentTimeMillis() / 1000));
    }

    /** base + amp * sine with a 6 h period, its phase taken from the tag. */
    private static double curve(JSONObject a, long epochSecond) {
        double phase = (a.getString("tag").hashCode() & 0xffff) / 65536.0 * 2 * Math.PI;
        return a.getDoubleValue("base") + a.getDoubleValue("amp") * Math.sin(2 * Math.PI * epochSecond / 21600.0 + phase);
    }

    private static String unit(JSONObject a) {
        return a.getString("unit") == null ? "" : a.getString("unit");
    }

    // ----- alarms

    private Object alarmList(JSONObject u, Map<String, String> p) {
        String from = p.get("startDate"), to = p.get("endDate");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject a : alarms(u)) {
            String day = a.getString("date").substring(0, 10);
            if (a.getString("status").equals(p.get("alarmDealStatus")) && (empty(from) || day.compareTo(from.trim()) >= 0)
                    && (empty(to) || day.compareTo(to.trim()) <= 0)) {
                found.add(a);
            }
        }
        found.sort(Comparator.comparing((JSONObject a) -> a.getString("date")).reversed());  // newest first
        JSONArray out = new JSONArray();
        for (JSONObject a : found) {
            out.add(alarmJson(u, a));
        }
        return ok(page(out, p));
    }

    private JSONObject alarmJson(JSONObject u, JSONObject a) {
        JSONObject d = find(devices(u), a.getString("devId"));
        JSONObject attr = d == null ? null : find(list(d, "attrs"), a.getString("attrId"));
        return obj("alarmId", a.getIntValue("id"), "alarmTitle", a.getString("title"), "alarmDate", a.getString("date"),
                "alarmDealStatus", a.getString("status"),
                "alarmSrc", d == null ? "" : projectOf(d).getString("name") + " " + d.getString("name"),
                "alarmSrcAtta", attr == null ? "" : attr.getString("name"), "alarmContent", a.getString("content"),
                "alarmDesc", a.getString("desc") == null ? "" : a.getString("desc"),
                "dealDate", a.getString("dealDate") == null ? "" : a.getString("dealDate"));
    }

    private Object alarmInfo(JSONObject u, Map<String, String> p) {
        JSONObject a = find(alarms(u), p.get("alarmId"));
        return a == null ? fail("报警信息不存在") : ok(alarmJson(u, a));
    }

    private Object affirmAlarm(JSONObject u, Map<String, String> p) {
        JSONObject a = find(alarms(u), p.get("alarmId"));
        if (a == null) return fail("报警信息不存在");
        if (empty(p.get("alarmDesc"))) return fail("请输入备注信息");
        if (a.getIntValue("status") == 1) return fail("该报警已处理");
        a.put("status", 1);
        a.put("desc", p.get("alarmDesc"));
        a.put("dealDate", LocalDateTime.now().format(PARAM_TIME));
        return ok(alarmJson(u, a));
    }

    private Object delAlarm(JSONObject u, Map<String, String> p) {
        JSONObject a = find(alarms(u), p.get("alarmId"));
        if (a == null) return fail("报警信息不存在");
        data.getJSONArray("alarms").remove(a);
        return ok(null);
    }

    // ----- history service ({projectApiPrefix}/api/HistoryPlot)

    /** tagName (comma list), beginTime / endTime "yyyy-MM-dd HH:mm:ss", interval in minutes -> {tag: [{Time, Value}]}. */
    private Object history(Map<String, String> p) {
        long begin, end;
        try {
            begin = LocalDateTime.parse(p.get("beginTime").trim(), PARAM_TIME).atZone(ZoneId.systemDefault()).toEpochSecond();
            end = LocalDateTime.parse(p.get("endTime").trim(), PARAM_TIME).atZone(ZoneId.systemDefault()).toEpochSecond();
        } catch (Exception e) {
            return fail("时间格式错误");
        }
        if (p.get("tagName") == null || end < begin) return fail("参数错误");
        long step = Math.max(intOf(p.get("interval")), 1) * 60L;
        while ((end - begin) / step > 2000) {
            step *= 2;
        }
        JSONObject out = new JSONObject(true);
        for (String tag : p.get("tagName").split(",")) {
            if (tag.trim().isEmpty()) continue;
            JSONObject a = attr(tag.trim());
            JSONArray points = new JSONArray();  // an unknown tag has no points
            for (long t = Math.floorDiv(begin + step - 1, step) * step; a != null && t <= end; t += step) {
                points.add(obj("Time", Instant.ofEpochSecond(t).atZone(ZoneId.systemDefault()).format(PLOT_TIME),
                        "Value", String.format(Locale.ROOT, "%.2f", curve(a, t))));
            }
            out.put(tag.trim(), points);
        }
        return out;
    }

    // ----- pages and images

    private String html(String path, Map<String, String> p) {
        StringBuilder b = new StringBuilder();
        if (path.equals("/wap/wxShare")) {
            b.append("<h1>").append(data.getString("shareTitle")).append("</h1><p>扫码下载,随时查看项目与设备状态。</p>");
        } else if (path.equals("/wap/project") && find(list(data, "projects"), p.get("id")) != null) {
            JSONObject pr = find(list(data, "projects"), p.get("id"));
            b.append("<h1>").append(pr.getString("name")).append("</h1><p>").append(pr.getString("enterprise")).append("</p><ul>");
            for (JSONObject d : list(pr, "devices")) {
                b.append("<li>").append(d.getString("name")).append(' ').append(devState(d))
                        .append(d.getBooleanValue("online") ? " 在线" : " 离线").append("</li>");
            }
            b.append("</ul>");
        } else if (path.equals("/wap/device") && find(allDevices(), p.get("id")) != null) {
            JSONObject d = find(allDevices(), p.get("id"));
            b.append("<h1>").append(d.getString("name")).append("</h1><p>").append(projectOf(d).getString("name")).append("</p><ul>");
            for (JSONObject a : list(d, "attrs")) {
                b.append("<li>").append(a.getString("name")).append(": ").append(current(a)).append(unit(a)).append("</li>");
            }
            b.append("</ul>");
        } else if (path.startsWith("/download/")) {
            b.append("<h1>版本 ").append(data.getJSONObject("update").getString("updateVersion")).append("</h1>");
        } else {
            return null;
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + path + "</title></head><body>" + b + "</body></html>";
    }

    /** A small solid-colour PNG, its colour taken from the path. */
    private static byte[] png(String path) throws IOException {
        BufferedImage img = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        int rgb = new Color((path.hashCode() & 0x7f7f7f) | 0x404040).getRGB();
        for (int i = 0; i < 32 * 32; i++) {
            img.setRGB(i % 32, i / 32, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ----- lookups

    private static List<JSONObject> list(JSONObject o, String key) {
        List<JSONObject> l = new ArrayList<>();
        for (int i = 0; o.getJSONArray(key) != null && i < o.getJSONArray(key).size(); i++) {
            l.add(o.getJSONArray(key).getJSONObject(i));
        }
        return l;
    }

    /** The item whose "id" is id (a request's text), or null. */
    private static JSONObject find(List<JSONObject> items, String id) {
        for (JSONObject x : items) {
            if (id != null && String.valueOf(x.getIntValue("id")).equals(id.trim())) return x;
        }
        return null;
    }

    private JSONObject user(String phone) {
        for (JSONObject u : list(data, "users")) {
            if (u.getString("phone").equals(phone)) return u;
        }
        return null;
    }

    private JSONObject business(JSONObject u) {
        JSONObject b = find(list(data, "businesses"), u.getString("bussinessId"));
        return b == null ? new JSONObject() : b;
    }

    private List<JSONObject> projects(JSONObject u) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject pr : list(data, "projects")) {
            if (pr.getIntValue("bussinessId") == u.getIntValue("bussinessId")) l.add(pr);
        }
        return l;
    }

    private List<JSONObject> devices(JSONObject u) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject pr : projects(u)) {
            l.addAll(list(pr, "devices"));
        }
        return l;
    }

    private List<JSONObject> allDevices() {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject pr : list(data, "projects")) {
            l.addAll(list(pr, "devices"));
        }
        return l;
    }

    private JSONObject projectOf(JSONObject d) {
        for (JSONObject pr : list(data, "projects")) {
            if (list(pr, "devices").contains(d)) return pr;
        }
        return new JSONObject();
    }

    private JSONObject attr(String tag) {
        for (JSONObject d : allDevices()) {
            for (JSONObject a : list(d, "attrs")) {
                if (a.getString("tag").equals(tag)) return a;
            }
        }
        return null;
    }

    /** Alarms of the user's business's devices. */
    private List<JSONObject> alarms(JSONObject u) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject a : list(data, "alarms")) {
            if (find(devices(u), a.getString("devId")) != null) l.add(a);
        }
        return l;
    }

    private static int intOf(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return -1;
        }
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }
}
