/*
 * Stand-in for the servers of the embedded SDK channel (com.eldanor.embedded): the config host that
 * LoginHelper hard-codes (https://sdk-account.example), and the account, real-name, anti-addiction,
 * statistics and H5 pay hosts that the config answer points at (*.samplegame.example). The JVM hosts
 * file maps them to this machine. Net's endpoints share some paths; requests are told apart by host.
 * Signed requests are checked with the client's rule against the app keys NetServer keeps (one app, both
 * channels). Answers are computed from what was registered, issued and stored here: accounts, tokens,
 * SMS codes (readable in smsCodes, as a phone would), real-name state, roles, orders. The pay page is a
 * billing stand-in: an order stays unpaid unless a test's own call to pay(...) pays it.
 */
package stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import stub.server.StubServer.Handler;
import stub.server.StubServer.Request;
import stub.server.StubServer.Response;

public final class EmbeddedServer {
    public static final String CONFIG_HOST = "sdk-account.example";
    public static final String SDK = "https://sdk-account.samplegame.example";
    public static final String DATA = "https://sdkdatainterface.samplegame.example";
    private static final List<String> HOSTS = Arrays.asList(CONFIG_HOST, "sdk-account.samplegame.example",
            "sdkdatainterface.samplegame.example");

    /** One account of the sign-in server. */
    public static final class User {
        public String uid, account, password, mobile, token;
        /** "unknown", "in_review" or "ok". */
        public String auditState = "unknown";
        public String idCard, name;
        public int age;
        public final Map<String, JsonObject> roles = new LinkedHashMap<>();
    }

    /** One order posted to the H5 pay page. */
    public static final class Order {
        public final Map<String, String> fields = new LinkedHashMap<>();
        public volatile boolean paid;
    }

    public static final Map<String, User> users = new ConcurrentHashMap<>();
    public static final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    public static final Map<String, Order> orders = new ConcurrentHashMap<>();
    public static final List<JsonObject> events = new CopyOnWriteArrayList<>();
    /** Server settings the config answer carries: login mode 0 common / 1 tourist. */
    public static volatile int loginMode = 0;
    /** Seconds after login for the real-name warning of an uncertified user; below 0: none. */
    public static volatile int certificationPopupTime = -1;
    /** Notice pages shown after every login. */
    public static final List<String> notices = new CopyOnWriteArrayList<>();
    private static final Random random = new Random();
    private static int nextUid = 10001;

    public static void register(StubServer s) {
        route(s, "/resource/config", a(EmbeddedServer::config));
        route(s, "/account/check_token", a(r -> {
            JsonObject sent = args(r);
            User known = users.get(str(sent, "uid"));
            return known != null && known.token.equals(str(sent, "token")) ? login(known) : StubServer.error(401, "登录已失效，请重新登录");
        }));
        route(s, "/account/tourist_login", a(r -> login(create(null, null, null))));
        route(s, "/account/password_login", a(r -> {
            User known = byAccount(str(args(r), "account"));
            return known != null && known.password != null && known.password.equals(str(args(r), "password"))
                    ? login(known) : StubServer.error(401, "账号或密码错误");
        }));
        route(s, "/account/fast_register_account", a(r -> {
            String account;
            do {
                account = "ts" + (100000 + random.nextInt(900000));
            } while (byAccount(account) != null);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("account", account);
            data.put("password", Long.toString(Math.abs(random.nextLong()), 36).substring(0, 8));
            return StubServer.ok(data);
        }));
        route(s, "/account/fast_register_login", a(r -> {
            String account = str(args(r), "account"), password = str(args(r), "password");
            if (account == null || !account.matches("[a-zA-Z0-9_\u4E00-\u9FA5]{1,12}") || password == null
                    || !password.matches("[a-zA-Z0-9_]{6,16}")) {
                return StubServer.error(400, "账号或密码格式有误");
            }
            if (byAccount(account) != null) {
                return StubServer.error(409, "账号已存在");
            }
            return login(create(account, password, null));
        }));
        route(s, "/account/get_authcode", a(r -> {
            String mobile = str(args(r), "mobile");
            if (mobile == null || !mobile.matches("1\\d{10}")) {
                return StubServer.error(400, "手机号码格式有误");
            }
            smsCodes.put(mobile, String.valueOf(100000 + random.nextInt(900000)));
            return StubServer.error(0, "验证码已发送");
        }));
        route(s, "/account/mobile_authcode_login", a(r -> {
            String mobile = str(args(r), "mobile");
            String code = mobile == null ? null : smsCodes.get(mobile);
            if (code == null || !code.equals(str(args(r), "authcode"))) {
                return StubServer.error(401, "验证码错误");
            }
            smsCodes.remove(mobile);
            User known = null;
            for (User x : users.values()) {
                if (mobile.equals(x.mobile)) known = x;
            }
            return login(known != null ? known : create(mobile, null, mobile));
        }));
        route(s, "/report/role_info", a(r -> {
            JsonObject sent = args(r);
            User known = users.get(String.valueOf(str(sent, "uid")));
            if (known == null || str(sent, "roleId") == null) {
                return StubServer.error(400, "角色信息有误");
            }
            known.roles.put(str(sent, "roleId"), sent);
            return StubServer.ok(null);
        }));
        route(s, "/center/custom_service", a(r -> {
            User known = users.get(String.valueOf(r.param("userId")));
            return known == null ? StubServer.error(404, "用户不存在")
                    : StubServer.ok(SDK + "/page/service?uid=" + known.uid);
        }));
        route(s, "/certification/query", b((r, u) -> StubServer.ok(audit(u))));
        route(s, "/certification/confirm", b((r, u) -> {
            JsonObject sent = args(r);
            int age = age(str(sent, "idCard"));
            if (age < 0 || str(sent, "name") == null || str(sent, "name").isEmpty()) {
                return StubServer.error(400, "请填写正确的身份信息");
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("age", age);
            data.put("warningTxt", age < 18 ? "您未满18周岁，将受到防沉迷限制，确认提交吗？" : "");
            return StubServer.ok(data);
        }));
        route(s, "/certification", b((r, u) -> {
            JsonObject sent = args(r);
            int age = age(str(sent, "idCard"));
            if (age < 0 || str(sent, "name") == null || str(sent, "name").isEmpty()) {
                return StubServer.error(400, "请填写正确的身份信息");
            }
            u.idCard = str(sent, "idCard");
            u.name = str(sent, "name");
            u.age = age;
            u.auditState = "ok";
            return StubServer.ok(audit(u));
        }));
        route(s, "/anti-addiction/query/android", EmbeddedServer::polling);
        route(s, "/data", r -> {
            JsonObject body = r.json();
            if (body == null || !body.has("event") || !NetServer.apps.containsKey(str(body, "appKey"))) {
                return StubServer.error(400, "bad event");
            }
            events.add(body);
            return StubServer.ok(null);
        });
        route(s, "/pay/h5", r -> {
            if (refused(r) != null) {
                return Response.text(200, "text/html; charset=utf-8", "<html><body>签名错误</body></html>");
            }
            Order o = new Order();
            o.fields.putAll(r.form);
            String id = o.fields.get("app_order_id");
            User known = users.get(String.valueOf(o.fields.get("openuid")));
            if (id == null || known == null || !known.token.equals(o.fields.get("token"))) {
                return Response.text(200, "text/html; charset=utf-8", "<html><body>订单参数错误</body></html>");
            }
            orders.put(id, o);
            return Response.text(200, "text/html; charset=utf-8", "<html><body><h3>" + o.fields.get("product_name")
                    + "</h3><p>" + o.fields.get("pay_rmb") + "元</p></body></html>");
        });
        route(s, "/page/*", r -> Response.text(200, "text/html; charset=utf-8",
                "<html><body>" + r.path + "</body></html>"));
    }

    /** The billing stand-in's only way to set an order paid: a test's own call. */
    public static boolean pay(String appOrderId) {
        Order o = orders.get(appOrderId);
        if (o != null) o.paid = true;
        return o != null;
    }

    public static boolean isEmbedded(Request r) {
        return r.host != null && HOSTS.contains(r.host.split(":")[0]);
    }

    /** Registers a path for the embedded hosts, handing other hosts on to what was there before. */
    private static void route(StubServer s, String path, Handler h) {
        Handler before = existing(s, path);
        s.route(path, r -> isEmbedded(r) ? h.handle(r) : before != null ? before.handle(r)
                : Response.text(404, "text/plain", "no endpoint " + r.path));
    }

    @SuppressWarnings("unchecked")
    private static Handler existing(StubServer s, String path) {
        try {
            Field f = StubServer.class.getDeclaredField("routes");
            f.setAccessible(true);
            return ((Map<String, Handler>) f.get(s)).get(path);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    private static Response config(Request r) {
        Map<String, Object> urls = new LinkedHashMap<>();
        urls.put("sdkFunctionUrl", SDK);
        urls.put("sdkAccountUrl", SDK);
        urls.put("antiAddictionUrl", SDK);
        urls.put("dataFunctionUrl", DATA);
        urls.put("payFunctionUrl", SDK);
        urls.put("usercenterUrl", SDK + "/page/usercenter");
        urls.put("privacyUrl", SDK + "/page/privacy");
        urls.put("userAgreementUrl", SDK + "/page/agreement");
        urls.put("forgotPasswdUrl", SDK + "/page/forget_pwd");
        Map<String, Object> loginType = new LinkedHashMap<>();
        loginType.put("isShowFloatingWindow", 1);
        loginType.put("loginMode", loginMode);
        Map<String, Object> pay = new LinkedHashMap<>();
        pay.put("allowPay", true);
        pay.put("type", 2);
        pay.put("url", SDK + "/pay/h5");
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("icon", "ts_v2_embedded_main_normal_icon");
        item.put("name", "用户中心");
        item.put("jumpUrl", SDK + "/page/usercenter");
        Map<String, Object> shanyan = new LinkedHashMap<>();
        shanyan.put("enabled", 0);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("resourceUrl", urls);
        data.put("loginType", loginType);
        data.put("payInterface", pay);
        data.put("isUseUserCenterConfig", 1);
        data.put("userCenter", List.of(item));
        data.put("shanyan", shanyan);
        data.put("themeColor", "#0FA0FF");
        return StubServer.ok(data);
    }

    /** The anti-addiction poll (form post, CommonResponse envelope). */
    private static Response polling(Request r) {
        Response refused = refused(r);
        if (refused != null) {
            return refused;
        }
        User u = users.get(String.valueOf(r.param("uid")));
        Map<String, Object> in = new LinkedHashMap<>();
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("data", in);
        if (u == null || !u.token.equals(r.param("token"))) {
            out.put("error", 401);
            in.put("is_success", false);
            in.put("error_msg", "登录已失效");
            return Response.json(out);
        }
        Map<String, Object> info = new LinkedHashMap<>();
        if (!"ok".equals(u.auditState)) {
            Map<String, Object> guide = new LinkedHashMap<>();
            guide.put("text", "实名认证");
            guide.put("sub_text", "根据国家规定，请完成实名认证");
            guide.put("show_type", "certification");
            guide.put("close_btn", false);
            info.put("plan", "certification");
            info.put("perfect_guide", guide);
        } else if (u.age < 18) {
            Map<String, Object> pop = new LinkedHashMap<>();
            pop.put("msg", "根据防沉迷规定，未成年人当前时段不能进行游戏");
            pop.put("close_btn", false);
            pop.put("button_text", "退出游戏");
            pop.put("button_event", "crash");
            pop.put("flash_back", false);
            info.put("plan", "minor");
            info.put("pop_window", pop);
        } else {
            info.put("plan", "adult");
        }
        out.put("error", 0);
        in.put("is_success", true);
        in.put("info", info);
        return Response.json(out);
    }

    private static Map<String, Object> audit(User u) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("auditState", u.auditState);
        data.put("idCard", u.idCard == null ? "" : u.idCard.substring(0, 4) + "**********" + u.idCard.substring(14));
        data.put("name", u.name == null ? "" : u.name);
        data.put("title", "<p>根据国家规定，游戏用户需要进行实名认证</p>");
        data.put("autonym", "ok".equals(u.auditState) ? 1 : 0);
        return data;
    }

    /** Age from an 18-digit resident id (birth date at 6..14), or -1 if it is no such id. */
    static int age(String idCard) {
        if (idCard == null || !idCard.matches("\\d{17}[\\dXx]")) return -1;
        try {
            LocalDate birth = LocalDate.parse(idCard.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            return birth.isAfter(LocalDate.now()) ? -1 : Period.between(birth, LocalDate.now()).getYears();
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private interface TokenHandler {
        Response handle(Request r, User u) throws Exception;
    }

    /** Base envelope A: a known appKey, packageName and the signed args. */
    private static Handler a(Handler h) {
        return r -> {
            JsonObject body = r.json();
            Response refused = refused(r);
            return refused != null ? refused : str(body, "packageName") == null || !body.has("args")
                    ? StubServer.error(400, "参数错误") : h.handle(r);
        };
    }

    /** Real-name envelope B: a known appKey, the signed-in user's token and userId at top level, signed args if any. */
    private static Handler b(TokenHandler h) {
        return r -> {
            JsonObject body = r.json();
            Response refused = refused(r);
            User u = body == null ? null : users.get(String.valueOf(str(body, "userId")));
            return refused != null ? refused : u == null || !u.token.equals(str(body, "token"))
                    ? StubServer.error(401, "登录已失效，请重新登录") : h.handle(r, u);
        };
    }

    /**
     * The app key (the apps NetServer keeps) and the sign by the client's rule: of the args of a JSON body, or of
     * every field of a form body. Null when both are right.
     */
    private static Response refused(Request r) {
        JsonObject body = r.json();
        String appKey = body != null ? str(body, "appKey") : r.form.get("app_key");
        String key = appKey == null ? null : NetServer.apps.get(appKey);
        if (key == null) {
            return StubServer.error(1000, "appKey无效");
        }
        Map<String, String> fields = new TreeMap<>();
        if (body == null) {
            fields.putAll(r.form);
        } else if (body.has("args") && body.get("args").isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : body.getAsJsonObject("args").entrySet()) {
                fields.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
            }
        } else {
            return null;
        }
        String sign = body == null ? r.form.get("sign") : str(body, "sign");
        return NetServer.sign(fields, key).equals(sign) ? null : StubServer.error(403, "签名错误");
    }

    private static synchronized User create(String account, String password, String mobile) {
        User u = new User();
        u.uid = String.valueOf(nextUid++);
        u.account = account != null ? account : "游客" + u.uid;
        u.password = password;
        u.mobile = mobile;
        u.token = UUID.randomUUID().toString().replace("-", "");
        users.put(u.uid, u);
        return u;
    }

    private static User byAccount(String account) {
        for (User u : users.values()) {
            if (u.account.equals(account)) return u;
        }
        return null;
    }

    /** A login answer: the UserLoginBean fields. */
    private static Response login(User u) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("uid", u.uid);
        data.put("authToken", u.token);
        data.put("account", u.account);
        data.put("nickname", u.account);
        data.put("avatarSrc", "");
        data.put("mobile", u.mobile);
        data.put("noticeURLs", new ArrayList<>(notices));
        if (certificationPopupTime >= 0 && !"ok".equals(u.auditState)) {
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("popup", true);
            c.put("popupWindowTime", certificationPopupTime);
            c.put("closeBtn", true);
            c.put("subText", "<p>根据国家规定，请完成实名认证</p>");
            c.put("btnText", "去认证");
            c.put("btnEvent", "certification");
            data.put("certification", c);
        }
        return StubServer.ok(data);
    }

    private static JsonObject args(Request r) {
        JsonObject body = r.json();
        return body != null && body.has("args") && body.get("args").isJsonObject() ? body.getAsJsonObject("args") : new JsonObject();
    }

    private static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }
}
