/*
 * Drives TSPlatform under Robolectric the way a game does, with StubServer started once for the
 * class. start() builds an activity and waits for "init 1", and login() walks the channel's login
 * dialog using the SMS code NetServer issued. Each test then checks what the Game listener
 * recorded, what the servers received and which dialogs show. Asynchronous work is waited on with
 * await(), which pumps the main looper between 10 ms sleeps. settle() after every test waits until
 * no other thread runs com.eldanor or AsyncTask code, because state such as activity, the TSSDK
 * and TSPlatform singletons and the server maps is static.
 */
package com.eldanor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.EditText;

import com.eldanor.net.core.PrefUtil;
import com.eldanor.net.dialog.ExitDialog;
import com.eldanor.net.dialog.LoginDialog;
import com.eldanor.net.dialog.NewUserCenterDialog;
import com.eldanor.net.dialog.SdkUtil;
import com.eldanor.net.dialog.SimpleWebDialog;
import com.eldanor.net.pa.business.SDKCenter;
import com.eldanor.sdk.platform.TSInitListener;
import com.eldanor.sdk.platform.TSPlatform;
import com.eldanor.sdk.verify.TSToken;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import stub.server.NetServer;
import stub.server.StubServer;
import stub.server.WfServer;

/** The framework's jobs as the game runs them: TSApplication, TSPlatform → TSSDK → the configured (net) plugins. */
@RunWith(RobolectricTestRunner.class)
public class TSPlatformTest {

    /** What the game's TSInitListener is told, one line a call. */
    static class Game implements TSInitListener {
        /**
         * Callbacks may append to this list while the test thread polls and clears it inside
         * await, and the copy-on-write list lets both happen without a
         * ConcurrentModificationException; assertions compare its toString, e.g. "[pay 34, pay
         * 10]".
         */
        final List<String> calls = new CopyOnWriteArrayList<>();

        @Override public void onInitResult(int code, String msg) { calls.add("init " + code); }
        @Override public void onLoginResult(int code, TSToken t) {
            // A token adds its two IDs, e.g. a token with userID 0 and a null sdkUserID gives
            // "login 5 0||null"; a null token leaves just "login 5".
            calls.add("login " + code + (t == null ? "" : " " + t.getUserID() + "||" + t.getSdkUserID()));
        }
        @Override public void onProductQueryResult(List<ProductQueryResult> list) { calls.add("products"); }
        @Override public void onPayResult(int code, String msg) { calls.add("pay " + code); }
        /**
         * The order is dereferenced, so a null order here throws inside the callback.
         */
        @Override public void onSinglePayResult(int code, TSOrder order) { calls.add("single " + code + " " + order.getOrderID()); }
        @Override public void onLogout() { calls.add("logout"); }
        @Override public void onDestroy() { calls.add("destroy"); }
        @Override public void onResult(int code, String msg) { calls.add("result " + code + " " + msg); }
        /**
         * Only the token's success flag is recorded, e.g. "switch true".
         */
        @Override public void onSwitchAccount(TSToken t) { calls.add("switch " + t.isSuc()); }
    }

    /**
     * Set by the latest start(); login(), id() and pay calls read it, so start() must run first in
     * each test.
     */
    static Activity activity;

    @BeforeClass
    public static void server() throws Exception {
        // Runs once for the class; the tests read the request log and maps it exposes (received,
        // orders, devices, smsCodes).
        StubServer.start();
    }

    /** Replaces values of the shipped developer config, as a packager edits it. */
    static void config(String... keyValues) throws Exception {
        // Reloads the shipped asset on every call, so keys set by an earlier config() call revert
        // unless passed again; arguments are key, value pairs, and an odd count throws
        // ArrayIndexOutOfBoundsException.
        Properties p = new Properties();
        p.load(RuntimeEnvironment.getApplication().getAssets().open("developer_config.properties"));
        for (int i = 0; i < keyValues.length; i += 2) p.setProperty(keyValues[i], keyValues[i + 1]);
        // TSSDK's private developInfo is replaced by reflection, so the existing singleton reads
        // the new SDKParams without being initialized again.
        Field f = TSSDK.class.getDeclaredField("developInfo");
        f.setAccessible(true);
        f.set(TSSDK.getInstance(), new SDKParams(p));
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 2000 polls with 10 ms sleeps, about 20 s plus looper work; on timeout it returns
        // quietly and the caller's assertion reports the failure.
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One last idle runs tasks that were posted by the work that made done true, before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the background tasks a test started end on its own main looper. */
    @After
    public void end() throws InterruptedException {
        settle();
    }

    /** Until no thread runs the SDK's code or an AsyncTask: an answer that came later would reach the next test with this one's context. */
    public static void settle() throws InterruptedException {
        // The calling thread is excluded because it is running this lambda and its own stack has
        // com.eldanor.sdk frames, which would otherwise always match.
        await(() -> Thread.getAllStackTraces().entrySet().stream().noneMatch(t -> t.getKey() != Thread.currentThread()
                && Arrays.stream(t.getValue()).anyMatch(f -> f.getClassName().matches("(com\\.eldanor|android\\.os\\.AsyncTask)\\..*"))));
    }

    /** The game activity's onCreate: TSPlatform.init, answered with init 1. */
    static Game start() throws InterruptedException {
        // setup() drives the activity through create, start and resume before init gets it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Game game = new Game();
        TSPlatform.getInstance().init(activity, game);
        // init answers asynchronously; the assertion prints the whole call list when "init 1"
        // never came.
        await(() -> game.calls.contains("init 1"));
        assertTrue(game.calls.toString(), game.calls.contains("init 1"));
        return game;
    }

    /**
     * Login by SMS code on the channel's login dialog, on a device with no saved account; the WF server's auth
     * of the channel's result gives login 4. Returns the channel's uid.
     */
    static String login(Game game, String mobile) throws Exception {
        Field saved = PrefUtil.class.getDeclaredField("prefUtil"); // the channel's prefs of this test's app
        saved.setAccessible(true);
        // With the static instance cleared, the channel rebuilds its prefs, so no account saved by
        // an earlier test bypasses the dialog.
        saved.set(null, null);
        SdkUtil.lastVerifyCodeTime = 0; // a minute after any code an earlier login asked for
        Thread.sleep(2100); // the channel drops a login request within 2 s of the last one
        // Cleared after the sleep so only this login's callbacks are compared below.
        game.calls.clear();
        TSPlatform.getInstance().login(activity);
        await(() -> loginDialog() != null);
        Dialog dialog = loginDialog();
        ((EditText) dialog.findViewById(id("et_mobile"))).setText(mobile);
        dialog.findViewById(id("fl_check")).performClick();
        dialog.findViewById(id("tv_next_step")).performClick();
        // Both conditions are needed: the server must have issued the code and the digit boxes
        // must be visible before anything is typed into them.
        await(() -> NetServer.smsCodes.containsKey(mobile) && dialog.findViewById(id("number_layout")) != null
                && dialog.findViewById(id("number_layout")).isShown());
        ViewGroup boxes = dialog.findViewById(id("number_layout"));
        String code = NetServer.smsCodes.get(mobile);
        // One digit goes into each child EditText of number_layout; nothing is clicked afterwards,
        // so filling the boxes is what lets the login proceed.
        for (int i = 0; i < code.length(); i++) {
            ((EditText) boxes.getChildAt(i)).setText(code.substring(i, i + 1));
        }
        await(() -> !game.calls.isEmpty());
        String uid = NetServer.byMobile(mobile).uid;
        // Exactly one callback is expected, login 4 with the WF token's userID and the channel's
        // uid.
        assertEquals("[login 4 " + TSSDK.getInstance().getWFToken().getUserID() + "||" + uid + "]", game.calls.toString());
        // Cleared so the caller sees only calls made after login.
        game.calls.clear();
        return uid;
    }

    /** The newest login dialog that shows. */
    static Dialog loginDialog() {
        // The last match in the shown list wins, so with several LoginDialogs showing the latest
        // is returned; null when none is showing.
        Dialog found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof LoginDialog && d.isShowing()) found = d;
        }
        return found;
    }

    static int id(String name) {
        // Looks the ID up by name in the activity's package; an unknown name gives 0.
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    static boolean received(String path) {
        // Searches every request StubServer has recorded, not only this test's, for an exact path
        // match.
        return StubServer.get().received.stream().anyMatch(r -> r.path.equals(path));
    }

    @Test
    public void startLoadsTheConfigInitsTheChannelAndReportsTheDevice() throws Exception {
        // Set before start() so the device report carries this ID, which WfServer uses as its key.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "device-f13");
        // The application is already registered before start(), so SDKCenter gets it at
        // application startup, not from init.
        assertSame(RuntimeEnvironment.getApplication(), SDKCenter.getApplication());
        start();
        await(() -> WfServer.devices.containsKey("device-f13"));
        assertEquals(Build.MODEL, WfServer.devices.get("device-f13").get("deviceModel"));
    }

    @Test
    public void loginThenSwitchLogsOutAndTheNextLoginOpensTheAccountChange() throws Exception {
        Game game = start();
        login(game, "13900000101");
        // The exact assertion below shows a switch yields only logout, with no login callback.
        TSPlatform.getInstance().switchAccount();
        await(() -> game.calls.contains("logout"));
        assertEquals("[logout]", game.calls.toString());
        // Remembered so the wait ends only when a different LoginDialog shows.
        Dialog before = loginDialog();
        TSPlatform.getInstance().login(activity);
        await(() -> loginDialog() != before);
        assertTrue(loginDialog() != null);
        // Dismissed so this dialog is not returned by loginDialog() later.
        loginDialog().dismiss();
    }

    /** Logs in and starts a single-game pay of 6 for the game's order; returns the WF order ID that replaces it. */
    private static String singleGamePay(Game game, String mobile, String cpOrderID) throws Exception {
        login(game, mobile);
        // Set after login; config() rebuilds developInfo from the asset, so only this key differs
        // from the shipped values during pay.
        config("WF_SINGLE_GAME", "true");
        PayParams params = new PayParams();
        params.setOrderID(cpOrderID);
        params.setPrice(6);
        params.setProductId("p1");
        params.setProductName("60 gems");
        params.setServerId("1");
        params.setRoleId("r1");
        params.setRoleName("hero");
        params.setExtension("ext");
        TSPlatform.getInstance().pay(activity, params);
        // Pay is under way once SDKCenter holds args and the SDK has rewritten the params' order
        // ID in place; that rewritten ID is what is returned.
        await(() -> SDKCenter.getArgs() != null && !cpOrderID.equals(params.getOrderID()));
        return params.getOrderID();
    }

    @Test
    public void singleGamePayKeepsTheWfOrderAndCompletesItOnSuccess() throws Exception {
        Game game = start();
        String orderID = singleGamePay(game, "13900000103", "cp-order-1");
        // WfServer keys orders by the WF ID and keeps the game's ID as cpOrderID.
        Map<String, String> order = WfServer.orders.get(orderID);
        assertEquals("cp-order-1", order.get("cpOrderID"));
        assertEquals(orderID, SDKCenter.getArgs().APP_ORDER_ID);
        TSSDK.getInstance().onResult(52, orderID); // pending: the order stays kept
        TSSDK.getInstance().onResult(50, orderID);
        await(() -> "complete".equals(order.get("state")));
        // Traced: result 52 reports "pay 34" only; result 50 reports "single 10" with the WF order
        // ID, then "pay 10".
        assertEquals("[pay 34, single 10 " + orderID + ", pay 10]", game.calls.toString());
        assertEquals("complete", order.get("state"));
    }

    /** A success for the order that is still current is completed and reported once. */
    @Test
    public void singleGamePaySuccessIsReportedOnce() throws Exception {
        Game game = start();
        String orderID = singleGamePay(game, "13900000105", "cp-order-2");
        TSSDK.getInstance().onResult(50, orderID);
        await(() -> "complete".equals(WfServer.orders.get(orderID).get("state")));
        // Settled before counting so a late second /pay/complete would still be seen.
        settle();
        assertEquals("[single 10 " + orderID + ", pay 10]", game.calls.toString());
        // Exactly one completion request for this order ID.
        assertEquals(1, StubServer.get().received.stream().filter(r -> r.path.equals("/pay/complete") && orderID.equals(r.param("orderID"))).count());
    }

    @Test
    public void callsAfterLoginReachTheChannelOnTheMainThread() throws Exception {
        Game game = start();
        String uid = login(game, "13900000104");
        UserExtraData data = new UserExtraData();
        data.setDataType(2);
        data.setRoleID("role-7");
        data.setRoleName("hero");
        data.setRoleLevel("12");
        data.setServerID(3);
        TSPlatform.getInstance().submitExtraData(data);
        // NetServer stores the role under the user, keyed by its role ID, once the submission
        // arrives.
        await(() -> NetServer.users.get(uid).roles.containsKey("role-7"));
        assertEquals(3, NetServer.users.get(uid).roles.get("role-7").get("server").getAsInt());
        TSPlatform.getInstance().showFloatView();
        TSPlatform.getInstance().hideFloatView();
        // Broadcasts from the float calls are posted to the main looper and only sent after this
        // idle.
        shadowOf(Looper.getMainLooper()).idle();
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The last two broadcasts must be show, then hide, in call order.
        assertEquals("com.generic.use.v2.sdk.showFloat", sent.get(sent.size() - 2).getAction());
        assertEquals("com.generic.use.v2.sdk.hideFloat", sent.get(sent.size() - 1).getAction());
        TSPlatform.getInstance().showAccountCenter();
        await(() -> ShadowDialog.getLatestDialog() instanceof NewUserCenterDialog);
        assertTrue(ShadowDialog.getLatestDialog() instanceof NewUserCenterDialog);
        TSPlatform.getInstance().gotoCustomerService();
        await(() -> ShadowDialog.getLatestDialog() instanceof SimpleWebDialog);
        // Customer service fetches /center/custom_service before showing the web dialog.
        assertTrue(received("/center/custom_service") && ShadowDialog.getLatestDialog() instanceof SimpleWebDialog);
        assertTrue(TSPlatform.getInstance().getUserAgreementUrl().contains("/agreement/user"));
        assertTrue(TSPlatform.getInstance().getPrivacyUrl().contains("/agreement/privacy"));
        TSPlatform.getInstance().exitSDK();
        // exitSDK shows ExitDialog rather than ending the activity.
        await(() -> ShadowDialog.getLatestDialog() instanceof ExitDialog);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ExitDialog);
    }

    @Test
    public void activityDestroyReachesTheGameAndTheChannel() throws Exception {
        Game game = start();
        TSSDK.getInstance().onDestroy();
        // No await: onDestroy reaches the game synchronously.
        assertTrue(game.calls.contains("destroy"));
        TSPlatform.getInstance().login(activity);
        shadowOf(Looper.getMainLooper()).idle();
        // After destroy, login shows only a toast with this prefix instead of a dialog.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("未初始化SDK"));
    }

    @Test
    public void aRefusedAuthIsLoginCode5AndKeepsThePreviousToken() throws Exception {
        Game game = start();
        TSToken before = TSSDK.getInstance().getWFToken();
        game.calls.clear();
        // A channel result with a uid but no token; the auth refuses it.
        TSSDK.getInstance().onLoginResult("{\"uid\":78}");
        await(() -> !game.calls.isEmpty());
        // The refused login reports code 5 with a token whose userID is 0 and sdkUserID null.
        assertEquals("[login 5 0||null]", game.calls.toString());
        // The same token object is kept, not a copy or a new token.
        assertSame(before, TSSDK.getInstance().getWFToken());
    }

    @Test
    public void aSwitchResultIsAuthedAndReportedAsASwitch() throws Exception {
        Game game = start();
        game.calls.clear();
        TSSDK.getInstance().onSwitchAccount("{\"uid\":79,\"token\":\"t79\"}");
        await(() -> !game.calls.isEmpty());
        // A switch result is authed like a login but reported through onSwitchAccount.
        assertEquals("[switch true]", game.calls.toString());
        // The WF token now carries the channel uid from the switch result, "79".
        assertEquals("79", TSSDK.getInstance().getWFToken().getSdkUserID());
    }
}
