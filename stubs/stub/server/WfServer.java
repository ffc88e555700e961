/*
 * Stand-in for the WF server, the sign-in and order service of com.eldanor.sdk (verify.TSProxy, plugin.TSPay,
 * analytics.UDAgent); WFSERVER_URL in assets/developer_config.properties points here (http://127.0.0.1).
 * /user/getToken: the channel's login result (extension = {"uid","token"}) gives the user this server keeps for
 * that channel user, with a new token. /pay/getOrderID: a user holding its token makes an order.
 * /pay/complete: an order made here, at its price, becomes complete. /user: keeps the devices reported.
 */
package stub.server;

import com.google.gson.JsonObject;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class WfServer {
    private static final Map<String, Integer> users = new ConcurrentHashMap<>();
    private static final Map<Integer, String> tokens = new ConcurrentHashMap<>();
    private static final AtomicInteger nextId = new AtomicInteger(1000);
    /** Orders by order ID: the fields sent, and "state" created or complete. */
    public static final Map<String, Map<String, String>> orders = new ConcurrentHashMap<>();
    /** Device reports by device ID. */
    public static final Map<String, Map<String, String>> devices = new ConcurrentHashMap<>();

    public static void register(StubServer s) {
        s.route("/user/getToken", WfServer::getToken);
        s.route("/pay/getOrderID", WfServer::getOrderID);
        s.route("/pay/complete", WfServer::complete);
        s.route("/user", WfServer::user);
    }

    private static StubServer.Response getToken(StubServer.Request r) {
        JsonObject login;
        try {
            login = StubServer.GSON.fromJson(r.param("extension"), JsonObject.class);
        } catch (RuntimeException e) {
            login = null;
        }
        String uid = login != null && login.has("uid") ? login.get("uid").getAsString() : "";
        String channelToken = login != null && login.has("token") && !login.get("token").isJsonNull()
                ? login.get("token").getAsString() : "";
        if (uid.isEmpty() || channelToken.isEmpty()) {
            return StubServer.error(1, "login result without uid or token");
        }
        int userID = users.computeIfAbsent(r.param("appID") + "/" + r.param("channelID") + "/" + uid,
                k -> nextId.incrementAndGet());
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(userID, token);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("userID", userID);
        data.put("sdkUserID", uid);
        data.put("token", token);
        return StubServer.ok(data);
    }

    private static StubServer.Response getOrderID(StubServer.Request r) {
        String token = tokens.get(parse(r.param("userID")));
        if (token == null || !token.equals(r.param("token"))) {
            return StubServer.error(2, "user not signed in");
        }
        if (r.param("productID") == null || r.param("productID").isEmpty() || parse(r.param("price")) <= 0) {
            return StubServer.error(1, "product or price missing");
        }
        String orderID = "WF" + (orders.size() + 1) + System.currentTimeMillis();
        Map<String, String> order = new LinkedHashMap<>(r.form);
        order.put("state", "created");
        orders.put(orderID, order);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("orderID", orderID);
        return StubServer.ok(data);
    }

    private static StubServer.Response complete(StubServer.Request r) {
        Map<String, String> order = r.param("orderID") == null ? null : orders.get(r.param("orderID"));
        if (order == null) {
            return StubServer.error(3, "no such order");
        }
        if (!order.get("price").equals(r.param("price"))) {
            return StubServer.error(4, "price differs from the order");
        }
        order.put("state", "complete");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("orderID", r.param("orderID"));
        data.put("state", "complete");
        return StubServer.ok(data);
    }

    private static StubServer.Response user(StubServer.Request r) {
        String deviceID = r.param("deviceID");
        if (deviceID == null || deviceID.isEmpty()) {
            return StubServer.error(1, "device ID missing");
        }
        devices.put(deviceID, new LinkedHashMap<>(r.form));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("devices", devices.size());
        return StubServer.ok(data);
    }

    private static int parse(String number) {
        try {
            return Integer.parseInt(number);
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
