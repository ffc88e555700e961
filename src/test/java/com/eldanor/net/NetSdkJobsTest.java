/*
 * Drives the net SDK end to end under Robolectric, the way a game would, against a local HTTP
 * server started once for the class. Each test calls start() first, which clears the SDK's
 * process-wide statics, builds a host activity and inits the platform with a Game recorder. The
 * SDK's callbacks then land as strings in the Game's `calls` list, which tests poll with `await`
 * before asserting. Users, orders, SMS codes and events live in static NetServer maps shared by
 * every test, so each test logs in with its own mobile number. smsLogin and cashier rely on the
 * `activity` field that start() sets.
 */
package com.eldanor.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.eldanor.sdk.TSPlatformTest.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.eldanor.net.activity.WXPayEntryActivity;
import com.eldanor.net.callback.OnAuthorizeListener;
import com.eldanor.net.callback.OnCheckoutWithdrawListener;
import com.eldanor.net.core.IntentUtil;
import com.eldanor.net.dialog.PayDialog;
import com.eldanor.net.pa.activity.ShareWebActivity;
import com.eldanor.net.pa.business.SDKCenter;
import com.eldanor.net.utils.ConfigUtils;
import com.eldanor.net.widget.LJWebView;
import com.eldanor.embedded.EmbeddedJobsTest.Game;
import com.eldanor.sdk.PayParams;
import com.eldanor.sdk.TSMainSDK;
import com.eldanor.sdk.TSSDK;
import com.eldanor.sdk.TSPlatformTest;
import com.eldanor.sdk.platform.TSPlatform;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import stub.server.NetServer;
import stub.server.StubServer;

/** The net SDK's jobs as the game runs them: TSPlatform → TSMainUser/TSMainPay → TSMainSDK → SDKCenter. */
@RunWith(RobolectricTestRunner.class)
public class NetSdkJobsTest {


    /**
     * Host activity that start() rebuilds in every test. id(), smsLogin and cashier read it, so
     * they work only after start() has run in the same test.
     */
    static Activity activity;

    @BeforeClass
    public static void server() throws Exception {
        // Runs once per class, so server-side users and orders persist from one test to the next.
        StubServer.start();
    }

    /** The SDK's requests end in the test that made them. */
    @After
    public void end() throws InterruptedException {
        TSPlatformTest.settle();
    }

    static int id(String name) {
        // Looks up a view id by its resource name in the host's package. getIdentifier returns 0
        // for an unknown name, and findViewById(0) then finds no view.
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    /** A new app process: the SDK's process-wide singletons and times start empty (Robolectric's clock restarts each test). */
    static void freshProcess() throws Exception {
        // Each pair is a class name and one of its static fields: the SDK singletons and
        // timestamps that would otherwise carry an earlier test's login, session or throttle time
        // into this one.
        for (String[] f : new String[][]{{"com.eldanor.net.core.PrefUtil", "prefUtil"},
                {"com.eldanor.net.helper.LoginHelper", "sInstance"}, {"com.eldanor.sdk.TSMainSDK", "instance"},
                {"com.eldanor.net.dialog.SdkUtil", "lastVerifyCodeTime"}, {"com.eldanor.net.pa.business.SDKCenter", "loginHelper"},
                {"com.eldanor.net.pa.business.SDKCenter", "isSendStartApp"}, {"com.eldanor.net.pa.business.SDKCenter", "lastTime"}}) {
            java.lang.reflect.Field field = Class.forName(f[0]).getDeclaredField(f[1]);
            field.setAccessible(true);
            // Primitive fields cannot be set to null through reflection, so long fields get 0L and
            // boolean fields get false; every other field is cleared to null.
            field.set(null, field.getType() == long.class ? (Object) 0L : field.getType() == boolean.class ? (Object) false : null);
        }
    }

    /** App start and SDK init; the game is told 1. */
    static Game start() throws Exception {
        // Clears the statics before init so that init builds its singletons anew rather than
        // reusing an earlier test's.
        freshProcess();
        // Events and vendor records are cleared here, so the later anyMatch checks see only what
        // this test's run sent.
        NetServer.events.clear();
        stub.VendorRecord.sent.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Game game = new Game();
        TSPlatform.getInstance().init(activity, game);
        // init answers through the Game asynchronously, so the test waits until "init 1" is in the
        // list.
        await(() -> game.calls.contains("init 1"));
        // Repeats the check with the whole call list as the message, so a failure shows what did
        // arrive.
        assertTrue(game.calls.toString(), game.calls.contains("init 1"));
        return game;
    }

    /** Login by SMS code on the login dialog, reading the code the stand-in sent as the phone would. */
    static String smsLogin(Game game, String mobile) throws Exception {
        TSPlatform.getInstance().login(activity);
        // The login dialog is shown asynchronously, so the test waits until the latest dialog
        // exists and is showing.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(id("et_mobile"))).setText(mobile);
        // Ticks the agreement box. ScreensTest shows that the next step refuses with a toast while
        // it is unticked.
        dialog.findViewById(id("fl_check")).performClick();
        dialog.findViewById(id("tv_next_step")).performClick();
        // A code appears in smsCodes only once the SDK's send request has reached the server, so
        // this also waits for that request.
        await(() -> NetServer.smsCodes.containsKey(mobile));
        ViewGroup boxes = dialog.findViewById(id("number_layout"));
        String code = NetServer.smsCodes.get(mobile);
        // Fills one box per character, in order. For example, the code "123456" puts "1" into
        // child 0 and so on up to "6" in child 5.
        for (int i = 0; i < code.length(); i++) {
            ((EditText) boxes.getChildAt(i)).setText(code.substring(i, i + 1));
        }
        // Any login callback ends the wait, whether it reports success or failure; the assertion
        // below then checks for the exact "login 4 <uid>" entry.
        await(() -> game.calls.stream().anyMatch(c -> c.startsWith("login")));
        // The uid comes from the server's record for this mobile, which the login created or
        // found.
        NetServer.User user = NetServer.byMobile(mobile);
        assertNotNull(user);
        assertTrue(game.calls.toString(), game.calls.contains("login 4 " + user.uid));
        return user.uid;
    }

    @Test
    public void smsLoginReachesTheGameAndOpensTheSessionSocket() throws Exception {
        Game game = start();
        String uid = smsLogin(game, "13900000001");
        // Waits until the server holds a session keyed by the new uid, and then checks the gameId
        // that the SDK sent with it.
        await(() -> NetServer.sessions.containsKey(uid));
        assertEquals("101", NetServer.sessions.get(uid).get("gameId").getAsString());
        // statistics: the device and start events reached DATA/data, the registration the ad SDK (channel 1)
        assertTrue(NetServer.events.stream().anyMatch(e -> e.get("event").getAsString().equals("star_device")));
        assertTrue(NetServer.events.stream().anyMatch(e -> e.get("event").getAsString().equals("start_app")));
        // The OAID must be 36 characters of lowercase hex digits and dashes.
        assertTrue(SDKCenter.getOaId(), SDKCenter.getOaId().matches("[0-9a-f-]{36}")); // OAID with the server's certificate
        assertTrue(stub.VendorRecord.sent.toString(), stub.VendorRecord.sent.stream().anyMatch(c -> c.startsWith("AppLog.onEventV3 register")));
    }

    @Test
    public void oneKeyLoginOpensOnceTheBrandLogoIsDownloaded() throws Exception {
        // A static server flag that makes the server offer a brand logo. It is reset in the
        // finally block so that later tests start without it.
        NetServer.brandLogo = true;
        try {
            // Grants the phone permissions and sets a line number before start(), so init and
            // one-key login see a device with this number. The uid is later looked up by the same
            // number.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.READ_PHONE_NUMBERS);
            shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setLine1Number("13900000007");
            Game game = start();
            await(() -> ConfigUtils.getBrandLogo(activity).exists());
            TSPlatform.getInstance().login(activity);
            // The manager's private loginListener is set once the auth page is prepared, so the
            // test polls it and clicks login only after that.
            java.lang.reflect.Field authPage = OneKeyLoginManager.class.getDeclaredField("loginListener");
            authPage.setAccessible(true);
            // The lambda cannot throw a checked exception, so an IllegalAccessException is
            // rethrown as an AssertionError.
            await(() -> { try { return authPage.get(OneKeyLoginManager.getInstance()) != null; } catch (IllegalAccessException e) { throw new AssertionError(e); } });
            OneKeyLoginManager.getInstance().clickLogin(); // the carrier page's login button, once the page is up
            await(() -> game.calls.stream().anyMatch(c -> c.startsWith("login")));
            assertTrue(game.calls.toString(), game.calls.contains("login 4 " + NetServer.byMobile("13900000007").uid));
        } finally {
            NetServer.brandLogo = false;
        }
    }

    @Test
    public void customerServiceWithdrawCheckAndAdStatistic() throws Exception {
        Game game = start();
        String uid = smsLogin(game, "13900000004");
        // The URL comes back through the game as "result 54 <url>", and the assertion expects the
        // logged-in uid in its query.
        TSMainSDK.getInstance().getCustomerServiceUrl();
        await(() -> game.calls.stream().anyMatch(c -> c.startsWith("result 54")));
        assertTrue(game.calls.toString(), game.calls.contains("result 54 http://127.0.0.1/page/custom_service?uid=" + uid));
        // A copy-on-write list, because listeners may append from other threads while the test
        // thread reads its size.
        List<String> answers = new CopyOnWriteArrayList<>();
        SDKCenter.checkoutAuthorizeWithdraw(new OnCheckoutWithdrawListener() {
            @Override public void onResult(boolean status) { answers.add("bound " + status); }
            @Override public void onFail(String msg) { answers.add("fail " + msg); }
        });
        SDKCenter.authorizeLoginByWechat(new OnAuthorizeListener() {
            @Override public void onSuccess() { answers.add("authorized"); }
            @Override public void onFail(String msg) { answers.add("fail " + msg); }
        });
        SDKCenter.doAdStatistic("ad-7", "level_3");
        // Waits for one answer from each of the two listeners and for the ad event to reach the
        // server.
        await(() -> answers.size() == 2 && NetServer.events.stream().anyMatch(e -> e.get("event").getAsString().equals("level_3")));
        assertTrue(answers.toString(), answers.containsAll(List.of("bound false", "fail 未安装微信")));
        // The ad event must carry the advert id passed above, inside its data object.
        assertTrue(NetServer.events.stream().anyMatch(e -> e.get("event").getAsString().equals("level_3")
                && e.getAsJsonObject("data").get("advertId").getAsString().equals("ad-7")));
    }

    /** A certified adult logs in by SMS and pays 6 yuan: the cashier opens. */
    static PayDialog cashier(Game game, String mobile) throws Exception {
        // Log in first, then change the server-side record, so that the checks the SDK makes
        // during pay see a certified 30-year-old.
        String uid = smsLogin(game, mobile);
        NetServer.users.get(uid).auditState = "ok";
        NetServer.users.get(uid).age = 30;
        PayParams p = new PayParams();
        p.setOrderID("net-order-1");
        p.setPrice(6);
        p.setProductId("p1");
        p.setProductName("60 gems");
        p.setServerId("1");
        p.setRoleId("r1");
        p.setRoleName("hero");
        p.setExtension("http://127.0.0.1/notify");
        // The cashier is a PayDialog, shown asynchronously, so the test waits until it is the
        // latest dialog.
        TSPlatform.getInstance().pay(activity, p);
        await(() -> ShadowDialog.getLatestDialog() instanceof PayDialog);
        return (PayDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void payOpensTheSignedCashierAndThePaidPageReportsSuccess() throws Exception {
        Game game = start();
        PayDialog cashier = cashier(game, "13900000002");
        // The dialog's private intentData holds the cashier URL and the signed form body that its
        // page would post.
        java.lang.reflect.Field f = PayDialog.class.getDeclaredField("intentData");
        f.setAccessible(true);
        com.eldanor.net.core.IntentDateBean link = (com.eldanor.net.core.IntentDateBean) f.get(cashier);
        // Robolectric's WebView sends nothing: the test posts the cashier's signed form as the page load would
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(link.getLink_type_val()).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(link.getCrc_link_type_val().getBytes());
        assertEquals(200, c.getResponseCode());
        // Pulls the order id out of the form body. For example, "a=1&app_order_id=X&b=2" gives
        // "X".
        String orderId = link.getCrc_link_type_val().replaceAll(".*app_order_id=([^&]*).*", "$1");
        NetServer.Order order = NetServer.orders.get(orderId);
        assertNotNull(order);
        // A price of 6 reaches the server as "6.00".
        assertEquals("6.00", order.fields.get("pay_rmb"));
        assertTrue(NetServer.pay(orderId));
        // the paid page calls the JS bridge
        Object page = shadowOf(((LJWebView) cashier.findViewById(id("web"))).getWebView()).getJavascriptInterface(LJWebView.JS_NAME);
        // Looks up the bridge's payResult(int, int, String, String) and calls it as the paid
        // page's script would.
        java.lang.reflect.Method payResult = page.getClass().getMethod("payResult", int.class, int.class, String.class, String.class);
        payResult.setAccessible(true);
        payResult.invoke(page, 1, 1, orderId, "6.00");
        // The game learns of the payment as "pay 10".
        await(() -> game.calls.contains("pay 10"));
        assertTrue(game.calls.toString(), game.calls.contains("pay 10"));
    }

    @Test
    public void weChatPayResultsReachTheOpenCashierPage() throws Exception {
        // Opens a cashier for a fresh number and takes the WebView inside its LJWebView.
        WebView page = ((LJWebView) cashier(start(), "13900000008").findViewById(id("web"))).getWebView();
        WXPayEntryActivity weChat = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        // A successful WeChat response loads goToResult('success') into the open cashier page, and
        // a user cancel loads goToResult('fail').
        weChat.onResp(resp);
        assertEquals("javascript:goToResult('success')", shadowOf(page).getLastLoadedUrl());
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        weChat.onResp(resp);
        assertEquals("javascript:goToResult('fail')", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void filePickerResultReachesTheCashierPage() throws Exception {
        WebView page = ((LJWebView) cashier(start(), "13900000009").findViewById(id("web"))).getWebView();
        List<Uri> chosen = new CopyOnWriteArrayList<>();
        WebChromeClient chrome = shadowOf(page).getWebChromeClient();
        // Calls the three-argument openFileChooser on the page's chrome client, the hook a file
        // input triggers.
        java.lang.reflect.Method input = chrome.getClass().getMethod("openFileChooser", ValueCallback.class, String.class, String.class);
        input.setAccessible(true);
        input.invoke(chrome, (ValueCallback<Uri>) chosen::add, "image/*", ""); // the page's file input
        // The chooser is started for a result with request code 13421. Handing that code back
        // through TSSDK.onActivityResult delivers the picked Uri to the page's callback.
        assertEquals(13421, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        Uri photo = Uri.parse("content://media/external/images/1");
        TSSDK.getInstance().onActivityResult(13421, Activity.RESULT_OK, new Intent().setData(photo)); // as UnityMainActivity hands it on
        assertEquals(List.of(photo), chosen);
    }

    @Test
    public void aCrashAfterInitIsSavedUnderParams() throws Exception {
        start();
        // Crash files are expected in a "params" folder under the app's external files directory.
        File params = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "params");
        // Calls the default uncaught-exception handler directly, the one in place after init, with
        // a test exception.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        // The file may appear before it is written, so the wait also requires a non-empty "crash"
        // file.
        await(() -> { File[] crash = params.listFiles((d, n) -> n.startsWith("crash")); return crash != null && crash.length > 0 && crash[0].length() > 0; });
        File crash = params.listFiles((d, n) -> n.startsWith("crash"))[0];
        // The saved report carries the exception message after ";error::".
        assertTrue(new String(Files.readAllBytes(crash.toPath())).contains(";error::boom"));
        // the app ends after the crash instead of staying on a dead main thread
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void realNameQueryAfterCertificationAnswers27() throws Exception {
        Game game = start();
        String uid = smsLogin(game, "13900000003");
        // Marks the user certified on the server after login; queryAntiAddiction then answers the
        // game with "result 27 2".
        NetServer.users.get(uid).auditState = "ok";
        TSPlatform.getInstance().queryAntiAddiction();
        await(() -> game.calls.contains("result 27 2"));
        assertTrue(game.calls.toString(), game.calls.contains("result 27 2"));
    }


    @Test
    public void sharePageBridgeReadsTheAccountKeepsDataAndLogsOut() throws Exception {
        Game game = start();
        String uid = smsLogin(game, "13900000005");
        // goShareWebActivity only starts an intent, so the test builds the ShareWebActivity from
        // that intent itself.
        IntentUtil.getInstance(activity).goShareWebActivity(activity, "http://127.0.0.1/page/share");
        android.content.Intent started = shadowOf(activity).getNextStartedActivity();
        ShareWebActivity page = Robolectric.buildActivity(ShareWebActivity.class, started).setup().get();
        Object js = shadowOf(((LJWebView) page.findViewById(id("web"))).getWebView()).getJavascriptInterface(LJWebView.JS_NAME);
        // On its own host, the bridge hands out the logged-in uid and the server's token for it.
        assertEquals(uid, call(js, "uid"));
        assertEquals(NetServer.users.get(uid).token, call(js, "token"));
        // Custom data written through the bridge reads back, so the default "0" is not returned.
        call(js, "putCustomData", "level", "7");
        assertEquals("7", call(js, "getCustomData", "level", "0"));
        // a page on another host gets neither the account nor a download
        WebView web = ((LJWebView) page.findViewById(id("web"))).getWebView();
        // After the page is sent to another host, the account JSON comes back empty and the game
        // download returns -1. initDownloadFactory still returns 1.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://other.example/x");
        assertEquals("", call(js, "getAccountJson"));
        assertEquals(1, call(js, "initDownloadFactory"));
        assertEquals(-1, call(js, "downloadGameByGameIdAndUrl", "g1", "http://other.example/g1.apk", "10", "com.other"));
        // The logout through the bridge reaches the game and finishes the share page.
        call(js, "logoutAccount");
        await(() -> game.calls.contains("logout"));
        assertTrue(game.calls.toString(), game.calls.contains("logout") && page.isFinishing());
    }

    /**
     * Calls a bridge method whose parameters are all Strings, one per argument; with no arguments
     * it finds the no-argument method. For example, call(js, "getCustomData", "level", "0")
     * invokes getCustomData(String, String). Returns the result, boxed for primitives.
     */
    static Object call(Object js, String name, String... args) throws Exception {
        Class<?>[] types = new Class<?>[args.length];
        java.util.Arrays.fill(types, String.class);
        java.lang.reflect.Method m = js.getClass().getMethod(name, types);
        m.setAccessible(true);
        return m.invoke(js, (Object[]) args);
    }
}
