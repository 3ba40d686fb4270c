// Stand-in for the SDK's account server, kept in memory, for local runs and tests.
package com.jz.hsdk.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

/** In-memory account server speaking the protocol of com.jz.hsdk.request.KuRequestManager. */
public class AccountServer {

    private static final String ALNUM = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    private static class User {
        int id;
        int type;
        String name;
        String password = "";  // Base64-encoded form, "" when none
        String email = "";
        boolean bound;  // has an SDK account name + password
        Map<Integer, String> links = new HashMap<>();  // login type -> platform account id
    }

    private static class Session {
        final int userId;
        final int type;  // login type that opened the session

        Session(int userId, int type) {
            this.userId = userId;
            this.type = type;
        }
    }

    private static class Order {
        String id, goodsId, goodsName, payMoney, payType;
        int userId;
        boolean paid;
    }

    /** Ends a request with a protocol error code. */
    private static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private final HttpServer server;
    private final int currentVersion;
    private final Random random = new Random();
    private final List<User> users = new ArrayList<>();
    private final Map<String, User> platformUsers = new HashMap<>();  // "type:accountId" -> user
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, Order> orders = new HashMap<>();
    private final Set<String> usedPurchaseTokens = new HashSet<>();
    private final Map<String, Map<String, String>> roles = new HashMap<>();
    private int nextOrder = 1;

    private AccountServer(HttpServer server, int currentVersion) {
        this.server = server;
        this.currentVersion = currentVersion;
    }

    public static AccountServer start(int port, int currentVersion) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        AccountServer s = new AccountServer(http, currentVersion);
        http.createContext("/", s::handle);
        http.start();
        return s;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        int version = args.length > 1 ? Integer.parseInt(args[1]) : 1;
        start(port, version);
        System.out.println("AccountServer listening on http://127.0.0.1:" + port + " (current version " + version + ")");
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host != null ? host : "127.0.0.1:" + server.getAddress().getPort());
            if (path.equals("/pay/web")) {
                payPage(ex, p.get("orderId"));
                return;
            }
            int code = 0;
            String message = "ok";
            Map<String, Object> data;
            try {
                data = dispatch(path, p, base, ex.getRemoteAddress().getAddress().getHostAddress());
                if (path.equals("/sdk/changePassword")) {
                    message = "password changed";
                }
            } catch (Fail f) {
                code = f.code;
                message = f.getMessage();
                data = data();
            }
            String json = toJson(data("requestCode", code, "requestMessage", message, "data", data));
            send(ex, 200, "application/json; charset=utf-8", json);
        } finally {
            ex.close();
        }
    }

    private Map<String, Object> dispatch(String path, Map<String, String> p, String base, String ip) {
        switch (path) {
            case "/sdk/init": return init(p, base, ip);
            case "/sdk/register": return register(p);
            case "/sdk/registerAccount": return registerAccount(p);
            case "/sdk/login": return login(p);
            case "/sdk/tokenLogin": return tokenLogin(p);
            case "/sdk/changePassword": return changePassword(p);
            case "/sdk/resetPassword": return resetPassword(p);
            case "/sdk/bind": return bind(p);
            case "/sdk/order": return order(p, base);
            case "/sdk/verifyPurchase": return verifyPurchase(p);
            case "/sdk/report": return report(p);
            case "/sdk/role": return role(p);
            case "/sdk/request": return request(p);
            default: throw new Fail(10001, "unknown path " + path);
        }
    }

    private Map<String, Object> init(Map<String, String> p, String base, String ip) {
        int versionCode = intParam(p, "versionCode");
        boolean old = versionCode < currentVersion;
        Map<String, Object> d = data("channelName", "default", "creative", "", "gg", "1", "fb", "1", "huai_snid", "1",
                "huai_biurl", base + "/bi", "huai_gameid", str(p, "gameId"), "ipStr", ip, "huai_everytime", "60",
                "version_status", old ? 1 : 0);
        if (old) {
            d.put("download_url", base + "/download/" + str(p, "packageName") + "-" + currentVersion + ".apk");
            d.put("version_name", "1." + currentVersion);
            d.put("size", "35MB");
        }
        return d;
    }

    private Map<String, Object> register(Map<String, String> p) {
        if ("0".equals(str(p, "bindType"))) {
            User u = newUser(1, "guest" + (1000 + users.size()));
            u.password = encode(randomText(8));
            return userAnswer(u, 1, true);
        }
        return userAnswer(newSdkUser(p, ""), 2, true);
    }

    private Map<String, Object> registerAccount(Map<String, String> p) {
        return userAnswer(newSdkUser(p, str(p, "email")), 2, true);
    }

    private Map<String, Object> login(Map<String, String> p) {
        int type = intParam(p, "loginType");
        if (type == 1 || type == 2) {
            User u = findByName(str(p, "userName"));
            failIf(u == null, 10003, "unknown account");
            failIf(u.password.isEmpty() || !u.password.equals(str(p, "password")), 10004, "wrong password");
            return userAnswer(u, type, false);
        }
        if (type == 3 || type == 4 || type == 6) {
            String token = str(p, "token");
            failIf(token.isEmpty(), 10001, "missing token");
            String accountId = str(p, "accountID").isEmpty() ? token : str(p, "accountID");
            User u = platformUsers.get(type + ":" + accountId);
            if (u == null) {
                String accountName = str(p, "accountName");
                boolean free = !accountName.isEmpty() && findByName(accountName) == null;
                u = newUser(type, free ? accountName : "user" + (1000 + users.size()));
                link(u, type, accountId);
            }
            return userAnswer(u, type, false);
        }
        throw new Fail(10001, "bad loginType");
    }

    private Map<String, Object> tokenLogin(Map<String, String> p) {
        Session s = session(p);
        return userAnswer(userById(s.userId), s.type, false);
    }

    private Map<String, Object> changePassword(Map<String, String> p) {
        User u = findByName(str(p, "userName"));
        failIf(u == null, 10003, "unknown account");
        failIf(session(p).userId != u.id, 10008, "login token does not belong to this account");
        u.password = passwordParam(p);
        return data();
    }

    private Map<String, Object> resetPassword(Map<String, String> p) {
        User u = findByName(str(p, "userName"));
        failIf(u == null, 10003, "unknown account");
        failIf(u.email.isEmpty() || !u.email.equalsIgnoreCase(str(p, "email")), 10005, "email does not match");
        u.password = passwordParam(p);
        return data();
    }

    private Map<String, Object> bind(Map<String, String> p) {
        Session s = session(p);
        User u = userById(s.userId);
        int type = p.containsKey("loginType") && !str(p, "loginType").isEmpty() ? intParam(p, "loginType") : 0;
        String accountId = str(p, "accountID");
        if ((type == 3 || type == 4 || type == 6) && !accountId.isEmpty()) {
            User other = platformUsers.get(type + ":" + accountId);
            failIf(other != null && other != u, 10002, "platform account already linked to another user");
            link(u, type, accountId);
            return userAnswer(u, type, true);
        }
        String name = str(p, "userName");
        failIf(name.isEmpty(), 10001, "missing userName");
        String password = passwordParam(p);
        User other = findByName(name);
        failIf(other != null && other != u, 10002, "account name already taken");
        u.name = name;
        u.password = password;
        if (!str(p, "email").isEmpty()) {
            u.email = str(p, "email");
        }
        u.bound = true;
        return userAnswer(u, s.type, true);
    }

    private Map<String, Object> order(Map<String, String> p, String base) {
        Session s = session(p);
        Order o = new Order();
        o.id = "KU" + (System.currentTimeMillis() / 1000) + String.format("%04d", nextOrder++);
        o.userId = s.userId;
        o.goodsId = str(p, "goodsId");
        o.goodsName = str(p, "goodsName");
        o.payMoney = str(p, "payMoney");
        o.payType = str(p, "payType");
        orders.put(o.id, o);
        if ("1000".equals(o.payType)) {
            return data("orderId", o.id, "thirdPay", "false", "ext", data("appleProductid", o.goodsId));
        }
        return data("orderId", o.id, "thirdPay", "true", "webPayUrl", base + "/pay/web?orderId=" + o.id);
    }

    private Map<String, Object> verifyPurchase(Map<String, String> p) {
        Order o = orders.get(str(p, "orderId"));
        failIf(o == null, 14001, "unknown order");
        failIf(!o.goodsId.equals(str(p, "productId")), 14001, "product does not match the order");
        failIf(!o.id.equals(str(p, "purchaseOrderId")), 14001, "purchase belongs to another order");
        String token = str(p, "purchaseToken");
        failIf(token.isEmpty(), 10001, "missing purchaseToken");
        failIf(o.paid || usedPurchaseTokens.contains(token), 14001, "purchase already used");
        usedPurchaseTokens.add(token);
        o.paid = true;
        return data("orderId", o.id, "status", "paid");
    }

    private Map<String, Object> report(Map<String, String> p) {
        failIf(str(p, "actionType").isEmpty(), 10001, "missing actionType");
        return data("actionType", str(p, "actionType"));
    }

    private Map<String, Object> role(Map<String, String> p) {
        Session s = session(p);
        roles.put(s.userId + "/" + str(p, "serverID") + "/" + str(p, "roleID"), new HashMap<>(p));
        return data("roleID", str(p, "roleID"));
    }

    private Map<String, Object> request(Map<String, String> p) {
        Map<String, Object> d = new LinkedHashMap<>(p);
        d.put("serverTime", String.valueOf(System.currentTimeMillis()));
        return d;
    }

    private void payPage(HttpExchange ex, String orderId) throws IOException {
        Order o = orderId == null ? null : orders.get(orderId);
        if (o == null) {
            send(ex, 404, "text/html; charset=utf-8", "<html><body><h1>Unknown order</h1></body></html>");
            return;
        }
        String html = "<html><head><title>Pay " + html(o.id) + "</title></head><body>"
                + "<h1>Order " + html(o.id) + "</h1>"
                + "<p>Item: " + html(o.goodsName) + " (" + html(o.goodsId) + ")</p>"
                + "<p>Amount: " + html(o.payMoney) + "</p>"
                + "<p>Status: " + (o.paid ? "paid" : "waiting for payment") + "</p></body></html>";
        send(ex, 200, "text/html; charset=utf-8", html);
    }

    // ---- users and sessions

    private User newUser(int type, String name) {
        User u = new User();
        u.id = 1000 + users.size();
        u.type = type;
        u.name = name;
        users.add(u);
        return u;
    }

    private User newSdkUser(Map<String, String> p, String email) {
        String name = str(p, "userName");
        failIf(name.isEmpty(), 10001, "missing userName");
        String password = passwordParam(p);
        failIf(findByName(name) != null, 10002, "account name already taken");
        User u = newUser(2, name);
        u.password = password;
        u.email = email;
        u.bound = true;
        return u;
    }

    private void link(User u, int type, String accountId) {
        String old = u.links.put(type, accountId);
        if (old != null) {
            platformUsers.remove(type + ":" + old);
        }
        platformUsers.put(type + ":" + accountId, u);
    }

    private User findByName(String name) {
        for (User u : users) {
            if (name.equals(u.name)) {
                return u;
            }
        }
        return null;
    }

    private User userById(int id) {
        return users.get(id - 1000);
    }

    private Session session(Map<String, String> p) {
        Session s = sessions.get(str(p, "loginToken"));
        failIf(s == null, 10008, "unknown or expired login token");
        return s;
    }

    /** Builds the "user answer" fields and opens a new session of the given login type. */
    private Map<String, Object> userAnswer(User u, int type, boolean idAsString) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, new Session(u.id, type));
        String plain = new String(Base64.getDecoder().decode(u.password), StandardCharsets.UTF_8);
        return data("userId", idAsString ? (Object) String.valueOf(u.id) : (Object) u.id, "username", u.name,
                "password", plain, "p", u.password, "loginToken", token, "loginAccessToken", token,
                "loginUserType", type, "isBind", u.bound ? 1 : 2, "google", u.links.containsKey(4) ? "1" : "0",
                "facebook", u.links.containsKey(3) ? "1" : "0", "account", u.bound ? "1" : "0");
    }

    private static void failIf(boolean bad, int code, String message) {
        if (bad) {
            throw new Fail(code, message);
        }
    }

    /** Builds an ordered map from alternating keys and values. */
    private static Map<String, Object> data(Object... kv) {
        Map<String, Object> d = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            d.put((String) kv[i], kv[i + 1]);
        }
        return d;
    }

    // ---- parameters

    private static String str(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v;
    }

    private static int intParam(Map<String, String> p, String key) {
        try {
            return Integer.parseInt(str(p, key).trim());
        } catch (NumberFormatException e) {
            throw new Fail(10001, "bad " + key);
        }
    }

    /** The encoded password parameter; must be non-empty valid Base64. */
    private static String passwordParam(Map<String, String> p) {
        String pw = str(p, "password");
        try {
            Base64.getDecoder().decode(pw);
        } catch (IllegalArgumentException e) {
            throw new Fail(10001, "bad password");
        }
        failIf(pw.isEmpty(), 10001, "missing password");
        return pw;
    }

    private String randomText(int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(ALNUM.charAt(random.nextInt(ALNUM.length())));
        }
        return sb.toString();
    }

    private static String encode(String plain) {
        return Base64.getEncoder().encodeToString(plain.getBytes(StandardCharsets.UTF_8));
    }

    private static void parseForm(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    // ---- output

    private static void send(HttpExchange ex, int status, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** Writes strings, numbers, booleans and nested maps as JSON. */
    private static String toJson(Object v) {
        if (v instanceof Map) {
            StringBuilder sb = new StringBuilder("{");
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                if (sb.length() > 1) {
                    sb.append(',');
                }
                sb.append(toJson(String.valueOf(e.getKey()))).append(':').append(toJson(e.getValue()));
            }
            return sb.append('}').toString();
        }
        if (v == null || v instanceof Number || v instanceof Boolean) {
            return String.valueOf(v);
        }
        StringBuilder sb = new StringBuilder("\"");
        for (char c : v.toString().toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.append('"').toString();
    }
}
