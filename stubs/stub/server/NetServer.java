/*
 * Stand-in for the servers of the net SDK channel (com.eldanor.net): config, account, real-name, anti-addiction,
 * statistics, the H5 pay page and the session websocket. The manifest's PA_* URLs name http://127.0.0.1; requests
 * to that host land here (other hosts on the same paths go on to the area that registered them before).
 * Answers come from what was sent and kept here: the apps' private keys (every signed request is checked with the
 * client's rule: md5 of the sorted args "k=v&...&key=<private key>"), the accounts registered, the SMS codes
 * issued (readable in smsCodes, as a phone would), the tokens given out, the real-name state per user and the
 * orders posted to the pay page. The pay page is a billing stand-in: an order stays unpaid unless a test's own
 * call to pay(...) pays it. The session socket (wss, Java-WebSocket's server with the stub certificate) keeps
 * each logged-in session and its last heartbeat.
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.time.Clock;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.DefaultSSLWebSocketServerFactory;
import org.java_websocket.server.WebSocketServer;
import stub.server.StubServer.Handler;
import stub.server.StubServer.Request;
import stub.server.StubServer.Response;

public final class NetServer {
    /** The host the manifest's PA_* URLs name. */
    public static final String HOST = "127.0.0.1";

    /** One account of the sign-in server. */
    public static final class User {
        public String uid, account, password, mobile, token, nickname;
        /** "unknown", "in_review" or "ok". */
        public String auditState = "unknown";
        public String idCard, name;
        public int age, loginTimes;
        public long lastLoginTime;
        public boolean wechatBound, tourist;
        public final List<String> devices = new CopyOnWriteArrayList<>();
        public final Map<String, JsonObject> roles = new ConcurrentHashMap<>();
    }

    /** One order posted to the pay page. */
    public static final class Order {
        public final Map<String, String> fields = new LinkedHashMap<>();
        public volatile boolean paid;
    }

    /** Apps this server serves: app key to private key (the manifest's PA_APP_KEY, PA_APP_PRIVATE_KEY). */
    public static final Map<String, String> apps = new ConcurrentHashMap<>(Map.of("20001", "net-demo-private-key"));
    public static final Map<String, User> users = new ConcurrentHashMap<>();
    /** SMS codes sent, by mobile number. */
    public static final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    public static final Map<String, Order> orders = new ConcurrentHashMap<>();
    public static final List<JsonObject> events = new CopyOnWriteArrayList<>();
    /** Websocket sessions by uid: the login message and the time of the last heartbeat. */
    public static final Map<String, JsonObject> sessions = new ConcurrentHashMap<>();
    public static final Map<String, Long> heartbeats = new ConcurrentHashMap<>();
    /** Server settings. */
    public static volatile int loginMode = 0, showFloatingWindow = 1;
    public static volatile String bindMobileSwitch = "0";
    /** Real-name submissions wait for review ("in_review") instead of passing at once. */
    public static volatile boolean reviewRealName;
    /** Agreement update times (ms). */
    public static volatile long privacyTime, userTime;
    public static final List<String> notices = new CopyOnWriteArrayList<>();
    /** Seconds after login for the real-name warning of an uncertified user; below 0: none. */
    public static volatile int certificationPopupTime = -1;
    /** The config answer names a brand logo (icon.brandLogo, served at /image/brand_logo.png); off: no icon. */
    public static volatile boolean brandLogo;
    /** The anti-addiction rules read the time from this clock. */
    public static volatile Clock clock = Clock.systemDefaultZone();
    private static final Random random = new Random();
    private static int nextUid = 30001;
    private static int socketPort;

    public static void register(StubServer s) {
        route(s, "/resource/config", signed(NetServer::config));
        route(s, "/resource/extra_config", signed(NetServer::extraConfig));
        route(s, "/agreement/latest_times", r -> ok(map("privacy", privacyTime, "user", userTime)));
        route(s, "/api/user/findByDevice", NetServer::findByDevice);
        route(s, "/api/user/findByAccount", r -> {
            User u = byAccount(r.param("account"));
            return u == null ? StubServer.error(404, "账号不存在") : ok(map("uid", u.uid));
        });
        route(s, "/account/one_click_login", signed(r -> {
            String mobile = null;
            try {
                String[] carrier = new String(Base64.getDecoder().decode(str(args(r), "token")), StandardCharsets.UTF_8).split(":");
                mobile = carrier.length == 2 && carrier[0].matches("1\\d{10}") ? carrier[0] : null;
            } catch (RuntimeException e) {
                mobile = null;
            }
            if (mobile == null) return StubServer.error(401, "一键登录失败，请使用其他方式登录");
            User u = byMobile(mobile);
            return login(r, u != null ? u : create(null, null, mobile), u == null);
        }));
        route(s, "/account/fast_register_account", signed(r -> {
            String account;
            do {
                account = "pa" + (100000 + random.nextInt(900000));
            } while (byAccount(account) != null);
            return ok(map("account", account, "password", Long.toString(Math.abs(random.nextLong()), 36).substring(0, 8)));
        }));
        route(s, "/account/fast_register_login", signed(r -> {
            String account = str(args(r), "account"), password = str(args(r), "password");
            if (account == null || !account.matches("[a-zA-Z0-9_]{4,16}") || password == null || password.length() < 6) {
                return StubServer.error(400, "账号或密码格式有误");
            }
            if (byAccount(account) != null) return StubServer.error(409, "账号已存在");
            return login(r, create(account, password, null), true);
        }));
        route(s, "/account/tourist_login", signed(r -> {
            String device = str(args(r), "imei");
            for (User u : users.values()) {
                if (u.tourist && u.devices.contains(device)) return login(r, u, false);
            }
            User u = create(null, null, null);
            u.tourist = true;
            return login(r, u, true);
        }));
        route(s, "/account/get_authcode", signed(r -> sendCode(str(args(r), "mobile"))));
        route(s, "/account/mobile_authcode_login", signed(r -> {
            String mobile = str(args(r), "mobile");
            if (!takeCode(mobile, str(args(r), "authcode"))) return StubServer.error(401, "验证码错误");
            User u = byMobile(mobile);
            return login(r, u != null ? u : create(null, null, mobile), u == null);
        }));
        route(s, "/account/password_login", signed(r -> {
            String account = str(args(r), "account");
            User u = byAccount(account) != null ? byAccount(account) : byMobile(account);
            return u != null && u.password != null && u.password.equals(str(args(r), "password"))
                    ? login(r, u, false) : StubServer.error(401, "账号或密码错误");
        }));
        route(s, "/account/check_token", signed(r -> {
            User u = users.get(String.valueOf(str(args(r), "uid")));
            return u != null && u.token != null && u.token.equals(str(args(r), "token"))
                    ? login(r, u, false) : StubServer.error(100102, "登录已失效，请重新登录");
        }));
        route(s, "/account/delete_device_login_account", r -> {
            User u = users.get(String.valueOf(r.param("uid")));
            return u != null && u.devices.remove(r.param("imei")) ? ok(null) : StubServer.error(404, "账号不存在");
        });
        route(s, "/center/custom_service", signed(r -> {
            JsonObject body = r.json();
            String who = body.get("args").isJsonPrimitive() ? "mobile=" + body.get("args").getAsString()
                    : users.containsKey(String.valueOf(r.param("userId"))) ? "uid=" + r.param("userId") : null;
            return who == null ? StubServer.error(404, "用户不存在") : ok(base(r) + "/page/custom_service?" + who);
        }));
        route(s, "/center/mobile/bind", r -> {
            User u = users.get(String.valueOf(r.param("userId")));
            if (u == null || !String.valueOf(u.token).equals(r.param("token"))) return StubServer.error(401, "登录已失效");
            if (byMobile(r.param("mobile")) != null) return StubServer.error(409, "该手机号已绑定其他账号");
            if (!takeCode(r.param("mobile"), r.param("code"))) return StubServer.error(401, "验证码错误");
            u.mobile = r.param("mobile");
            return ok(map("content", "绑定成功"));
        });
        route(s, "/center/query_bind_mobile", signed(r -> {
            User u = byAccount(r.param("account")) != null ? byAccount(r.param("account")) : users.get(String.valueOf(r.param("account")));
            return u == null ? StubServer.error(404, "账号不存在") : ok(u.mobile == null ? "" : u.mobile);
        }));
        route(s, "/operate/get_authcode", signed(r -> {
            User u = users.get(String.valueOf(r.param("uid")));
            if (u == null) return StubServer.error(404, "账号不存在");
            return sendCode(r.param("mobile"));
        }));
        route(s, "/center/retrieve/pwd", r -> {
            User u = users.get(String.valueOf(r.param("userId")));
            String mobile = r.param("mobile"), pwd = r.param("pwd");
            if (u == null || u.mobile == null || !u.mobile.equals(mobile)) return StubServer.error(404, "手机号与账号不符");
            if (pwd == null || pwd.length() < 6) return StubServer.error(400, "密码格式有误");
            if (!takeCode(mobile, r.param("code"))) return StubServer.error(401, "验证码错误");
            u.password = pwd;
            u.token = null;
            return ok(null);
        });
        route(s, "/report/role_info", signed(r -> {
            JsonObject a = args(r);
            User u = users.get(String.valueOf(str(a, "uid")));
            if (u == null || str(a, "roleId") == null) return StubServer.error(400, "角色信息有误");
            u.roles.put(str(a, "roleId"), a);
            return ok(null);
        }));
        route(s, "/report/hang/red_dot/*", r -> {
            events.add(r.json());
            return ok(null);
        });
        route(s, "/netearn/check", realName((r, u) -> ok(map("isBind", u.wechatBound ? 1 : 0, "authType", "wechat"))));
        route(s, "/wechat/accredit", realName((r, u) -> {
            if (str(args(r), "code") == null) return StubServer.error(400, "授权失败");
            u.wechatBound = true;
            return ok(null);
        }));
        route(s, "/certification/query", realName((r, u) -> ok(audit(u))));
        route(s, "/certification/confirm", realName((r, u) -> {
            int age = age(str(args(r), "idCard"));
            if (age < 0 || str(args(r), "name") == null || str(args(r), "name").isEmpty()) {
                return StubServer.error(400, "请填写正确的身份信息");
            }
            return ok(map("age", age, "warningTxt", age < 18 ? "您未满18周岁，将受到防沉迷限制，确认提交吗？" : ""));
        }));
        route(s, "/certification", realName((r, u) -> {
            int age = age(str(args(r), "idCard"));
            if (age < 0 || str(args(r), "name") == null || str(args(r), "name").isEmpty()) {
                return StubServer.error(400, "请填写正确的身份信息");
            }
            u.idCard = str(args(r), "idCard");
            u.name = str(args(r), "name");
            u.age = age;
            u.auditState = reviewRealName ? "in_review" : "ok";
            return ok(audit(u));
        }));
        route(s, "/anti-addiction/query/android", signed(NetServer::polling));
        route(s, "/data", r -> {
            JsonObject body = r.json();
            if (body == null || !body.has("event") || !apps.containsKey(str(body, "appKey"))) {
                return StubServer.error(400, "bad event");
            }
            events.add(body);
            return ok(null);
        });
        route(s, "/pay/page", signed(NetServer::payPage));
        route(s, "/pay/status", r -> {
            Order o = orders.get(String.valueOf(r.param("app_order_id")));
            return o == null ? StubServer.error(404, "订单不存在") : ok(map("paid", o.paid, "pay_rmb", o.fields.get("pay_rmb")));
        });
        route(s, "/agreement/*", r -> html(r.path.contains("/privacy/") ? "隐私政策" : "用户协议"));
        route(s, "/page/*", r -> html(r.path));
        route(s, "/image/brand_logo.png", r -> {
            // placeholder: one solid block in the theme colour
            java.awt.image.BufferedImage logo = new java.awt.image.BufferedImage(96, 32, java.awt.image.BufferedImage.TYPE_INT_RGB);
            for (int i = 0; i < 96 * 32; i++) logo.setRGB(i % 96, i / 96, 0x0FA0FF);
            java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
            javax.imageio.ImageIO.write(logo, "png", png);
            return new Response(200, "image/png", png.toByteArray());
        });
        startSocket();
    }

    /** The billing stand-in's only way to set an order paid: a test's own call. */
    public static boolean pay(String appOrderId) {
        Order o = orders.get(appOrderId);
        if (o != null) o.paid = true;
        return o != null;
    }

    public static User byAccount(String account) {
        for (User u : users.values()) {
            if (account != null && account.equals(u.account)) return u;
        }
        return null;
    }

    public static User byMobile(String mobile) {
        for (User u : users.values()) {
            if (mobile != null && mobile.equals(u.mobile)) return u;
        }
        return null;
    }

    /** The client's signing rule: md5 of the sorted "k=v&" pairs (sign left out) and "key=<private key>". */
    public static String sign(Map<String, String> params, String privateKey) {
        StringBuilder content = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (!"sign".equals(e.getKey())) content.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(content.append("key=").append(privateKey)
                    .toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Response config(Request r) {
        String base = base(r);
        Map<String, Object> urls = new LinkedHashMap<>();
        for (String k : new String[]{"sdkFunctionUrl", "dataFunctionUrl", "lbDataFunctionUrl", "payFunctionUrl",
                "antiAddictionUrl", "sdkAccountUrl"}) {
            urls.put(k, base);
        }
        urls.put("msgFunctionUrl", HOST + ":" + socketPort + "/socket");
        urls.put("usercenterUrl", base + "/page/user_center");
        urls.put("privacyUrl", base + "/agreement/privacy");
        urls.put("userAgreementUrl", base + "/agreement/user");
        urls.put("forgotPasswdUrl", base + "/page/forgot_password");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("resourceUrl", urls);
        data.put("loginType", map("loginMode", loginMode, "isShowFloatingWindow", showFloatingWindow));
        data.put("shanyan", map("appId", "sy-demo-app", "enabled", 1));
        data.put("netEarn", map("thirdPlatform", "wechat", "thirdAppid", "wx0123456789abcdef"));
        data.put("payInterface", map("allowPay", true, "type", 2, "url", base + "/pay/page"));
        if (brandLogo) data.put("icon", map("brandLogo", base + "/image/brand_logo.png"));
        data.put("themeColor", "#0FA0FF");
        data.put("isUseUserCenterConfig", 0);
        data.put("adDiscounts", new ArrayList<>());
        return ok(data);
    }

    private static Response extraConfig(Request r) throws Exception {
        Map<String, String> all = new LinkedHashMap<>();
        all.put("certificate", certificatePem());
        all.put("bindmobile_switch", bindMobileSwitch);
        all.put("wxAppId", "wx0123456789abcdef");
        JsonArray keys = args(r).has("keys") ? args(r).getAsJsonArray("keys") : new JsonArray();
        List<Object> data = new ArrayList<>();
        for (Map.Entry<String, String> e : all.entrySet()) {
            boolean asked = keys.size() == 0;
            for (JsonElement k : keys) asked |= k.getAsString().equals(e.getKey());
            if (asked) data.add(map("key", e.getKey(), "value", e.getValue()));
        }
        return ok(data);
    }

    /** The OAID certificate the extra config hands out: the stand-in server's own certificate, as PEM. */
    private static String certificatePem() throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(StubServer.KEYSTORE)) {
            store.load(in, "changeit".toCharArray());
        }
        return "-----BEGIN CERTIFICATE-----\n" + Base64.getMimeEncoder(64, "\n".getBytes())
                .encodeToString(store.getCertificate("stub").getEncoded()) + "\n-----END CERTIFICATE-----\n";
    }

    private static Response findByDevice(Request r) {
        List<Object> data = new ArrayList<>();
        for (User u : users.values()) {
            if (u.devices.contains(r.param("device"))) {
                data.add(map("uid", u.uid, "account", u.account, "mobile", u.mobile,
                        "lastLoginTime", u.lastLoginTime, "loginTimes", u.loginTimes));
            }
        }
        return ok(data);
    }

    private static Response polling(Request r) {
        User u = users.get(String.valueOf(r.param("uid")));
        Map<String, Object> data = new LinkedHashMap<>();
        if (u == null || u.token == null || !u.token.equals(r.param("token"))) {
            data.put("is_success", false);
            data.put("error_msg", "登录已失效");
            return Response.json(map("error", 401, "data", data));
        }
        Map<String, Object> info = new LinkedHashMap<>();
        if (!"ok".equals(u.auditState)) {
            info.put("plan", "unverified");
            info.put("perfect_guide", map("show_type", "certification", "text", "根据国家规定，游戏用户需要进行实名认证",
                    "sub_text", "未实名认证的用户将无法继续游戏", "btn_text", "去认证", "btn_event", "certification",
                    "close_btn", false, "pop_window_time", 0));
        } else if (u.age < 18) {
            LocalDateTime now = LocalDateTime.now(clock);
            DayOfWeek day = now.getDayOfWeek();
            boolean allowed = (day == DayOfWeek.FRIDAY || day == DayOfWeek.SATURDAY || day == DayOfWeek.SUNDAY)
                    && now.getHour() == 20;
            info.put("plan", "minor");
            if (!allowed) {
                info.put("pop_window", map("msg", "根据国家规定，未成年人仅可在周五、周六、周日20时至21时进行游戏",
                        "button_text", "退出游戏", "button_event", "crash", "close_btn", false, "flash_back", false,
                        "pop_window_time", 0));
            }
        } else {
            info.put("plan", "adult");
        }
        data.put("is_success", true);
        data.put("error_msg", "");
        data.put("info", info);
        return Response.json(map("error", 0, "data", data));
    }

    private static Response payPage(Request r) {
        Order o = new Order();
        o.fields.putAll(r.form);
        String id = o.fields.get("app_order_id");
        User u = users.get(String.valueOf(o.fields.get("openuid")));
        if (id == null || u == null || u.token == null || !u.token.equals(o.fields.get("token"))) {
            return html("订单参数错误");
        }
        Order known = orders.get(id);
        if (known != null && known.paid) return html("订单已支付");
        orders.put(id, o);
        return html(o.fields.get("product_name") + " " + o.fields.get("pay_rmb") + "元");
    }

    private static Response sendCode(String mobile) {
        if (mobile == null || !mobile.matches("1\\d{10}")) return StubServer.error(400, "手机号码格式有误");
        smsCodes.put(mobile, String.valueOf(100000 + random.nextInt(900000)));
        return StubServer.error(0, "验证码已发送");
    }

    private static boolean takeCode(String mobile, String code) {
        return mobile != null && code != null && smsCodes.remove(mobile, code);
    }

    private static synchronized User create(String account, String password, String mobile) {
        User u = new User();
        u.uid = String.valueOf(nextUid++);
        u.account = account != null ? account : mobile != null ? mobile : "yk" + u.uid;
        u.password = password;
        u.mobile = mobile;
        u.nickname = u.account;
        users.put(u.uid, u);
        return u;
    }

    private static Response login(Request r, User u, boolean registered) {
        u.token = UUID.randomUUID().toString().replace("-", "");
        u.loginTimes++;
        u.lastLoginTime = System.currentTimeMillis() / 1000;
        String device = str(args(r), "imei");
        if (device != null && !u.devices.contains(device)) u.devices.add(device);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("uid", u.uid);
        data.put("account", u.account);
        data.put("nickname", u.nickname);
        data.put("mobile", u.mobile);
        data.put("authToken", u.token);
        data.put("isRegister", registered ? 1 : 0);
        data.put("loginTimes", u.loginTimes);
        data.put("lastLoginTime", u.lastLoginTime);
        data.put("noticeURLs", new ArrayList<>(notices));
        if (certificationPopupTime >= 0 && !"ok".equals(u.auditState)) {
            data.put("certification", map("popup", true, "popupWindowTime", certificationPopupTime, "closeBtn", true,
                    "btnText", "去认证", "btnEvent", "certification", "title", "实名认证",
                    "description", "根据国家规定，游戏用户需要进行实名认证", "subText", "未实名认证将受到防沉迷限制"));
        }
        return ok(data);
    }

    private static Map<String, Object> audit(User u) {
        return map("auditState", u.auditState, "name", u.name, "idCard",
                u.idCard == null ? null : u.idCard.substring(0, 4) + "**********" + u.idCard.substring(14),
                "title", "实名认证");
    }

    /** Age from an 18-digit resident ID (checksum and birth date checked); -1 when it is not one. */
    static int age(String id) {
        if (id == null || !id.matches("\\d{17}[\\dXx]")) return -1;
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * w[i];
        if ("10X98765432".charAt(sum % 11) != Character.toUpperCase(id.charAt(17))) return -1;
        try {
            LocalDate birth = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            return Period.between(birth, LocalDate.now(clock)).getYears();
        } catch (RuntimeException e) {
            return -1;
        }
    }

    interface UserHandler {
        Response handle(Request r, User u) throws Exception;
    }

    /** Real-name envelope: the user named by userId holding its token, and a valid sign when args are sent. */
    private static Handler realName(UserHandler h) {
        return signed(r -> {
            User u = users.get(String.valueOf(r.param("userId")));
            return u == null || u.token == null || !u.token.equals(r.param("token"))
                    ? StubServer.error(401, "登录已失效，请重新登录") : h.handle(r, u);
        });
    }

    /** Checks the app key and the sign: of the args object of a JSON body, or of every field of a form body. */
    private static Handler signed(Handler h) {
        return r -> {
            JsonObject body = r.json();
            String appKey = body != null ? str(body, "appKey")
                    : r.form.getOrDefault("app_key", r.form.getOrDefault("appkey", r.form.get("appKey")));
            String key = appKey == null ? null : apps.get(appKey);
            if (key == null) return StubServer.error(1000, "appKey无效");
            Map<String, String> signedFields = null;
            String sign = null;
            if (body != null && body.has("args") && body.get("args").isJsonObject()) {
                signedFields = new TreeMap<>();
                for (Map.Entry<String, JsonElement> e : body.getAsJsonObject("args").entrySet()) {
                    signedFields.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
                }
                sign = str(body, "sign");
            } else if (body == null) {
                signedFields = r.form;
                sign = r.form.get("sign");
            }
            if (signedFields != null && !sign(signedFields, key).equals(sign)) return StubServer.error(403, "签名错误");
            return h.handle(r);
        };
    }

    /** Registers a path for the net host, handing other hosts on to what was there before. */
    private static void route(StubServer s, String path, Handler h) {
        Handler before = existing(s, path);
        s.route(path, r -> r.host != null && r.host.split(":")[0].equals(HOST) ? h.handle(r) : before != null
                ? before.handle(r) : Response.text(404, "text/plain", "no endpoint " + r.path));
    }

    @SuppressWarnings("unchecked")
    private static Handler existing(StubServer s, String path) {
        try {
            java.lang.reflect.Field f = StubServer.class.getDeclaredField("routes");
            f.setAccessible(true);
            return ((Map<String, Handler>) f.get(s)).get(path);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    private static String base(Request r) {
        return "http://" + r.host;
    }

    private static JsonObject args(Request r) {
        JsonObject body = r.json();
        return body != null && body.has("args") && body.get("args").isJsonObject() ? body.getAsJsonObject("args") : new JsonObject();
    }

    private static String str(JsonObject o, String k) {
        return o.has(k) && o.get(k).isJsonPrimitive() ? o.get(k).getAsString() : null;
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Response ok(Object data) {
        return StubServer.ok(data);
    }

    private static Response html(String text) {
        return Response.text(200, "text/html; charset=utf-8", "<html><body>" + text + "</body></html>");
    }

    /** The session socket: wss with the stub certificate on a free port, named in the config answer. */
    private static void startSocket() {
        try {
            KeyStore store = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(StubServer.KEYSTORE)) {
                store.load(in, "changeit".toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(store, "changeit".toCharArray());
            CountDownLatch started = new CountDownLatch(1);
            WebSocketServer server = new WebSocketServer(new InetSocketAddress(HOST, 0)) {
                @Override
                public void onOpen(WebSocket conn, ClientHandshake handshake) {
                }

                @Override
                public void onClose(WebSocket conn, int code, String reason, boolean remote) {
                    sessions.values().removeIf(v -> v.get("conn").getAsInt() == System.identityHashCode(conn));
                }

                @Override
                public void onMessage(WebSocket conn, String message) {
                    JsonObject msg = StubServer.GSON.fromJson(message, JsonObject.class);
                    JsonObject data = msg.has("data") ? msg.getAsJsonObject("data") : new JsonObject();
                    if ("login".equals(str(msg, "event"))) {
                        User u = users.get(String.valueOf(str(data, "uid")));
                        boolean valid = u != null && u.token != null && u.token.equals(str(data, "token"));
                        if (valid) {
                            data.addProperty("conn", System.identityHashCode(conn));
                            sessions.put(u.uid, data);
                        }
                        conn.send(StubServer.GSON.toJson(map("event", "login", "code", valid ? 0 : 401)));
                    } else if ("health".equals(str(msg, "event"))) {
                        for (Map.Entry<String, JsonObject> e : sessions.entrySet()) {
                            if (e.getValue().get("conn").getAsInt() == System.identityHashCode(conn)) {
                                heartbeats.put(e.getKey(), System.currentTimeMillis());
                            }
                        }
                    }
                }

                @Override
                public void onError(WebSocket conn, Exception ex) {
                }

                @Override
                public void onStart() {
                    started.countDown();
                }
            };
            SSLContext placeholder = SSLContext.getInstance("TLS");
            server.setWebSocketFactory(new DefaultSSLWebSocketServerFactory(placeholder) {
                @Override
                public java.nio.channels.ByteChannel wrapChannel(java.nio.channels.SocketChannel channel,
                        java.nio.channels.SelectionKey key) throws java.io.IOException {
                    try {
                        // made at the first connection: under Robolectric the JDK's own TLS cannot start once
                        // Conscrypt is installed first, so Conscrypt serves then
                        if (sslcontext == placeholder) {
                            sslcontext = java.security.Security.getProvider("Conscrypt") != null
                                    ? SSLContext.getInstance("TLS", "Conscrypt") : SSLContext.getInstance("TLS");
                            sslcontext.init(kmf.getKeyManagers(), null, null);
                        }
                    } catch (java.security.GeneralSecurityException e) {
                        throw new java.io.IOException(e);
                    }
                    return super.wrapChannel(channel, key);
                }
            });
            server.setReuseAddr(true);
            server.start();
            started.await(10, TimeUnit.SECONDS);
            socketPort = server.getPort();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
