/*
 * Runs the embedded channel's login, pay, real-name, notice, float ball, exit and polling flows
 * end to end under Robolectric. Each flow starts from TSPlatform calls and is checked against the
 * server's recorded state and a listener that logs each callback as a short string. fresh() resets
 * the SDK's static singletons by reflection, so every test begins with the SDK uninitialised. Each
 * test then starts the app through start() or tourist() and plays the player's and page's part: it
 * opens the activities the SDK started, clicks their views and runs the main looper. await() lets
 * background network threads and posted UI work finish, and close() undoes what the SDK left
 * process-wide.
 */
package com.eldanor.embedded;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.eldanor.embedded.activity.AutoLoginActivity;
import com.eldanor.embedded.activity.LoginActivity;
import com.eldanor.embedded.activity.NoticeActivity;
import com.eldanor.embedded.bean.UserLoginBean;
import com.eldanor.embedded.core.IntentDateBean;
import com.eldanor.embedded.core.PrefUtil;
import com.eldanor.embedded.holder.ChangeAccountHolder;
import com.eldanor.embedded.holder.MobileLoginHolder;
import com.eldanor.embedded.helper.LoginHelper;
import com.eldanor.embedded.net.ResourceConfig;
import com.eldanor.embedded.pa.activity.ShareWebActivity;
import com.eldanor.embedded.pa.bean.GameProcessManager;
import com.eldanor.embedded.pa.business.SDKCenter;
import com.eldanor.embedded.pa.dto.AccountUtil;
import com.eldanor.embedded.pa.service.FloatWindowService;
import com.eldanor.net.activity.SimpleWebActivity;
import com.eldanor.net.widget.LJWebView;
import com.eldanor.sdk.PayParams;
import com.eldanor.sdk.ProductQueryResult;
import com.eldanor.sdk.SDKParams;
import com.eldanor.sdk.TSInitSDK;
import com.eldanor.sdk.TSOrder;
import com.eldanor.sdk.TSSDK;
import com.eldanor.sdk.UserExtraData;
import com.eldanor.sdk.platform.TSInitListener;
import com.eldanor.sdk.platform.TSPlatform;
import com.eldanor.sdk.verify.TSToken;
import com.example.demo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import stub.server.EmbeddedServer;
import stub.server.StubServer;

/**
 * The embedded channel's jobs (M1-M11) from the game's side: TSPlatform, as the Unity bridge calls it, with the
 * developer config naming TSInitUser, down through TSInitSDK and SDKCenter to the stand-in servers, results back
 * through TSSDK to the game's listener. Where a job waits on a page, the test plays the page.
 */
@RunWith(RobolectricTestRunner.class)
public class EmbeddedJobsTest {

    /** What the game is told, one line a call. */
    public static class Game implements TSInitListener {
        /**
         * A copy-on-write list, because callbacks can arrive from SDK threads while the test
         * thread streams over the list or removes entries from it.
         */
        public final List<String> calls = new CopyOnWriteArrayList<>();

        /**
         * Only the code is kept, so a successful init appears as "init 1".
         */
        @Override public void onInitResult(int code, String msg) { calls.add("init " + code); }
        @Override public void onLoginResult(int code, TSToken t) {
            // The uid follows the code after one space, as in "login 4 1001"; loggedIn() relies on
            // this layout to cut the uid out.
            calls.add("login " + code + (t == null ? "" : " " + t.getSdkUserID()));
        }
        @Override public void onProductQueryResult(List<ProductQueryResult> list) { }
        @Override public void onPayResult(int code, String msg) { calls.add("pay " + code); }
        @Override public void onSinglePayResult(int code, TSOrder order) { }
        @Override public void onLogout() { calls.add("logout"); }
        @Override public void onDestroy() { }
        /**
         * The message is appended verbatim, which lets tests match whole lines such as "result 27
         * 0" or "result 54 " followed by a URL.
         */
        @Override public void onResult(int code, String msg) { calls.add("result " + code + " " + msg); }
        @Override public void onSwitchAccount(TSToken t) { calls.add("switch " + t.getSdkUserID()); }
    }

    /**
     * The plain activity built in start() and handed to the SDK as the game's activity; it is null
     * until start() runs.
     */
    Activity game;
    final Game calls = new Game();
    /**
     * Controllers created by open(), kept so close() can tear each activity down after the test.
     */
    final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * Captured when the test object is built, before the SDK runs, so close() can restore it if
     * the SDK installs its own default handler.
     */
    final Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();

    @Before
    public void fresh() throws Exception {
        // The server fields below are static, so they are reset here or a previous test's login
        // mode, popup time and notices would carry over.
        StubServer.start();
        EmbeddedServer.loginMode = 0;
        EmbeddedServer.certificationPopupTime = -1;
        EmbeddedServer.notices.clear();
        // one process per test: the SDK's singletons start empty
        set(TSInitSDK.class, "instance", null);
        set(SDKCenter.class, "loginHelper", null);
        set(SDKCenter.class, "lastTime", 0L);
        set(LoginHelper.class, "sInstance", null);
        set(PrefUtil.class, "prefUtil", null);
        set(AccountUtil.class, "instance", null);
        set(GameProcessManager.class, "info", null);
        // the minute-long polls go on an executor whose queue the test can run
        set(GameProcessManager.class, "scheduledExecutorService", new ScheduledThreadPoolExecutor(1), GameProcessManager.getInstance());
        set(ResourceConfig.class, "response", null);
        set(ChangeAccountHolder.class, "isAgree", false);
        set(MobileLoginHolder.class, "lastSendTime", 0L);
        // A public static flag that the exit test reads; clearing it keeps one test's login from
        // showing in the next.
        LoginHelper.loginSuccess = false;
        // start() waits for this field to become non-empty, so it must be emptied first or the
        // wait would pass on the previous test's value.
        ResourceConfig.PAY_URL = "";
    }

    @After
    public void close() {
        // what the SDK leaves process-wide goes with the test's process
        Thread.setDefaultUncaughtExceptionHandler(handler);
        LoginHelper.loginSuccess = false;
        // shutdownNow drops the minute-long polls still queued, so none of them fires into a later
        // test.
        GameProcessManager.getInstance().getScheduledExecutorService().shutdownNow();
        // Newest first, so activities opened on top go before the ones beneath; a RuntimeException
        // from one teardown is swallowed so the rest still close.
        for (int i = opened.size() - 1; i >= 0; i--) {
            try {
                opened.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
            }
        }
    }

    /** App start with the embedded channel in the developer config; the SDK init ends when the config is in. */
    void start() throws Exception {
        // The app's own developer config is loaded, and then only the user and pay plugin entries
        // are changed to the embedded channel's classes.
        Properties p = new Properties();
        p.load(RuntimeEnvironment.getApplication().getAssets().open("developer_config.properties"));
        p.setProperty("USER_PLUGIN", "com.eldanor.sdk.TSInitUser");
        p.setProperty("PAY_PLUGIN", "com.eldanor.sdk.TSInitPay");
        set(TSSDK.class, "developInfo", p);
        // setup() takes the activity through create, start and resume, so the SDK receives a
        // resumed activity.
        game = Robolectric.buildActivity(Activity.class).setup().get();
        TSPlatform.getInstance().init(game, calls);
        // The SDK sets PAY_URL only after the server config has been read, so a non-empty value
        // marks init as finished.
        await(() -> !ResourceConfig.PAY_URL.isEmpty());
    }

    @Test
    public void initReportsSuccessAndLoadsTheServerConfig() throws Exception {
        start();
        assertTrue(calls.calls.contains("init 1"));
        assertEquals(EmbeddedServer.SDK + "/page/usercenter", ResourceConfig.USER_CENTER_URL);
        assertEquals(EmbeddedServer.SDK + "/page/privacy", TSPlatform.getInstance().getPrivacyUrl());
        assertEquals(EmbeddedServer.SDK + "/page/agreement", TSPlatform.getInstance().getUserAgreementUrl());
        // The start_app event arrives asynchronously on the server, so it is awaited rather than
        // asserted at once.
        await(() -> EmbeddedServer.events.stream().anyMatch(e -> "start_app".equals(e.get("event").getAsString())));
    }

    @Test
    public void fastRegisterThenAutoLoginThenPasswordLoginFromTheSwitch() throws Exception {
        start();
        TSPlatform.getInstance().login(game);
        LoginActivity login = open(LoginActivity.class);
        // agreeAndClick ticks the policy box first; fast register needs the agreement.
        agreeAndClick(login, R.id.tv_fast_register);
        EditText account = login.findViewById(R.id.et_account);
        EditText password = login.findViewById(R.id.et_password);
        // Fast register fills in the generated account and password asynchronously; reading the
        // fields earlier would capture empty text.
        await(() -> account.getText().length() > 0);
        String name = account.getText().toString(), pw = password.getText().toString();
        click(login, R.id.tv_start_game);
        // the player allows the storage prompt that the registration asks for first
        String[] asked = shadowOf(login).getLastRequestedPermission().requestedPermissions;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        // Request code 101 with a zero-filled result array reports every permission as granted,
        // because PackageManager.PERMISSION_GRANTED is 0.
        login.onRequestPermissionsResult(101, asked, new int[asked.length]);
        // loggedIn() consumes the "login 4" line, so the later loggedIn() calls wait for a fresh
        // login.
        String uid = loggedIn();
        assertEquals(name, EmbeddedServer.users.get(uid).account);
        assertTrue(login.isFinishing());

        // the next login signs the saved account in by its token
        calls.calls.clear();
        Thread.sleep(500);
        TSPlatform.getInstance().login(game);
        // Only the activity is created; nothing is clicked, and the login still reaches the game.
        open(AutoLoginActivity.class);
        assertEquals(uid, loggedIn());

        // a switch, then the account screen with the saved account and its password
        TSPlatform.getInstance().switchAccount();
        // switchAccount tells the game "logout" first; calls is cleared afterwards so the next
        // loggedIn() sees only the new login.
        await(() -> calls.calls.contains("logout"));
        calls.calls.clear();
        TSPlatform.getInstance().login(game);
        LoginActivity change = open(LoginActivity.class);
        click(change, R.id.tv_change_login_type);
        agreeAndClick(change, R.id.tv_login_by_account);
        AutoCompleteTextView saved = change.findViewById(R.id.et_account);
        // Exactly one saved account: the one registered at the start of this test.
        assertEquals(1, saved.getAdapter().getCount());
        // Picking row 0 is what fills in the saved password, which the next assertion compares
        // with the password read after registration.
        saved.getOnItemClickListener().onItemClick(null, null, 0, 0);
        assertEquals(pw, ((EditText) change.findViewById(R.id.et_password)).getText().toString());
        click(change, R.id.tv_start_game);
        assertEquals(uid, loggedIn());
    }

    @Test
    public void smsCodeLogin() throws Exception {
        start();
        TSPlatform.getInstance().login(game);
        LoginActivity login = open(LoginActivity.class);
        agreeAndClick(login, R.id.tv_login_by_mobile);
        ((EditText) login.findViewById(R.id.et_phone)).setText("13800001234");
        click(login, R.id.tv_get_verify_code);
        // The server records each code it sends, keyed by phone number, and the test reads it from
        // there in place of the SMS.
        await(() -> EmbeddedServer.smsCodes.containsKey("13800001234"));
        // The button turns disabled once the code has been sent, so waiting for that avoids
        // clicking start before the send has finished.
        await(() -> !login.findViewById(R.id.tv_get_verify_code).isEnabled());
        ((EditText) login.findViewById(R.id.et_password)).setText(EmbeddedServer.smsCodes.get("13800001234"));
        click(login, R.id.tv_start_game);
        assertEquals("13800001234", EmbeddedServer.users.get(loggedIn()).mobile);
    }

    @Test
    public void touristModeLogsInWithoutAScreen() throws Exception {
        EmbeddedServer.User u = tourist();
        assertTrue(u.account.startsWith("游客"));
        // A tourist login is stored as the last login account, under the same uid the game was
        // given.
        assertEquals(u.uid, PrefUtil.getInstance(game).getLastLoginAccount().getUid());
    }

    @Test
    public void switchAccountPicksASavedAccount() throws Exception {
        EmbeddedServer.User u = tourist();
        TSPlatform.getInstance().switchAccount();
        await(() -> calls.calls.contains("logout"));
        calls.calls.clear();
        TSPlatform.getInstance().login(game);
        LoginActivity change = open(LoginActivity.class);
        // The account screen opens with the saved tourist account already filled in.
        assertEquals(u.account, ((TextView) change.findViewById(R.id.et_account)).getText().toString());
        click(change, R.id.tv_start_game);
        // Without the agreement ticked, start only shows the toast and no login is sent.
        assertEquals("请先阅读并同意用户协议和隐私政策", ShadowToast.getTextOfLatestToast());
        click(change, R.id.fl_policy_agree);
        click(change, R.id.tv_start_game);
        assertEquals(u.uid, loggedIn());
        ScheduledThreadPoolExecutor polls = (ScheduledThreadPoolExecutor) GameProcessManager.getInstance().getScheduledExecutorService();
        // After two logins on the same process, only one poll in the executor's queue is not
        // cancelled, so the relogin leaves a single live poll.
        assertEquals(1, polls.getQueue().stream().filter(f -> !((Future<?>) f).isCancelled()).count());
    }

    @Test
    public void payGoesThroughRealNameAndTheH5PageToResult10() throws Exception {
        EmbeddedServer.User u = tourist();
        // The order's extension becomes the server order's app_callback_url, which is checked
        // below.
        pay(order("o-" + u.uid, "https://cp.example/notify"));
        // A fresh tourist is not certified, so the pay stops first at the real-name form.
        Dialog form = dialog(R.id.et_id_number);
        ((EditText) form.findViewById(R.id.et_user_name)).setText("张三");
        ((EditText) form.findViewById(R.id.et_id_number)).setText("110101199003071234");
        // Committing the form certifies the user on the server, and the pay then goes on to the H5
        // page.
        click(form, R.id.tv_do_commit);
        ShareWebActivity page = open(ShareWebActivity.class);
        assertEquals("ok", u.auditState);
        // the WebView's post of the signed order, then the player pays on the page
        IntentDateBean link = (IntentDateBean) page.getIntent().getSerializableExtra("key_intentdate");
        // The link value is the pay page URL and the other link value is the form body, which
        // post() sends the way the WebView would.
        assertEquals(ResourceConfig.PAY_URL, link.getLink_type_val());
        post(link.getLink_type_val(), link.getCrc_link_type_val());
        // Cuts app_order_id out of the form body and URL-decodes it; a body
        // "a=1&app_order_id=o%2D7&b=2" gives "o-7".
        String id = java.net.URLDecoder.decode(link.getCrc_link_type_val().replaceAll(".*app_order_id=([^&]*).*", "$1"), "UTF-8");
        EmbeddedServer.Order o = EmbeddedServer.orders.get(id);
        // order() sets price 6, which the server order holds as "6.00".
        assertEquals("6.00", o.fields.get("pay_rmb"));
        assertEquals(u.uid, o.fields.get("openuid"));
        assertEquals("https://cp.example/notify", o.fields.get("app_callback_url"));
        // The server marks the order paid, and the next line tells the page's bridge the paid
        // state, 1 or 0.
        assertTrue(EmbeddedServer.pay(id));
        js(page).payResult(1, o.paid ? 1 : 0, id, o.fields.get("pay_rmb"));
        idle();
        Dialog done = dialog(R.id.backGame);
        // The result dialog repeats the amount, "6.00", from the order.
        assertEquals("充值金额6.00元", ((TextView) done.findViewById(R.id.message)).getText().toString());
        click(done, R.id.backGame);
        // Pressing back to the game is what delivers pay code 10 to the game.
        await(() -> calls.calls.contains("pay 10"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void payChecksStopThePayWithTheirCode() throws Exception {
        EmbeddedServer.User u = tourist();
        // Certified up front, so the real-name step does not take part in these checks.
        u.auditState = "ok";
        List<Integer> codes = new CopyOnWriteArrayList<>();
        // Each case overwrites one field of an otherwise valid PayArg; index by index, the codes
        // expected below map an empty, zero or non-numeric amount to 1002, an empty order id to
        // 1005, notify URI to 1008, a zero uid to 1009, game server to 1014 and product id to
        // 1010.
        String[][] cases = {{"MONEY_AMOUNT", ""}, {"MONEY_AMOUNT", "0"}, {"APP_ORDER_ID", ""}, {"NOTIFY_URI", ""},
                {"PA_OPEN_UID", "0"}, {"GAME_SERVER", ""}, {"PRODUCT_ID", ""}, {"MONEY_AMOUNT", "abc"}};
        for (String[] c : cases) {
            com.eldanor.embedded.pa.business.PayArg arg = new com.eldanor.embedded.pa.business.PayArg();
            arg.APP_NAME = "Demo"; arg.APP_ORDER_ID = "o1"; arg.GAME_SERVER = "1"; arg.APP_USER_ID = "r1";
            arg.APP_USER_NAME = "hero"; arg.MONEY_AMOUNT = "6"; arg.NOTIFY_URI = "https://cp.example/n";
            arg.PRODUCT_ID = "p6"; arg.PRODUCT_NAME = "gems"; arg.PA_OPEN_UID = Integer.parseInt(u.uid);
            Field f = arg.getClass().getField(c[0]);
            // PA_OPEN_UID is the one int field, so its text is parsed; all the others take the
            // string as it is.
            f.set(arg, f.getType() == int.class ? (Object) Integer.parseInt(c[1]) : c[1]);
            // Waiting for exactly one more code before the next case keeps each callback matched
            // to its own case.
            int before = codes.size();
            SDKCenter.pay(arg, codes::add);
            await(() -> codes.size() > before);
        }
        assertEquals(List.of(1002, 1002, 1005, 1008, 1009, 1014, 1010, 1002), codes);
        // An empty notify URL sent through TSPlatform ends the pay with code 11 at the game.
        pay(order("o-x", ""));
        await(() -> calls.calls.contains("pay 11"));
    }

    @Test
    public void realNameStatesDecideTheQueryThePayAndTheLoginWarning() throws Exception {
        // With these two settings the auto login shows a warning dialog, and the game hears
        // nothing of the login until that dialog is dismissed.
        EmbeddedServer.certificationPopupTime = 0;
        EmbeddedServer.loginMode = 1;
        start();
        TSPlatform.getInstance().login(game);
        open(AutoLoginActivity.class);
        Dialog warning = dialog(R.id.web_dialog_title);
        assertFalse(calls.calls.stream().anyMatch(c -> c.startsWith("login")));
        // Its left button lets the login through to the game.
        click(warning, R.id.tv_left);
        EmbeddedServer.User u = EmbeddedServer.users.get(loggedIn());

        TSPlatform.getInstance().queryAntiAddiction();
        // For the uncertified user the query reports code 27 with message "0"; once certified, the
        // same query reports "2".
        await(() -> calls.calls.contains("result 27 0"));

        // A user under review gets an information dialog instead of the form, and the pay ends
        // with code 11.
        u.auditState = "in_review";
        pay(order("o-a" + u.uid, "https://cp.example/n"));
        Dialog review = dialog(R.id.tv_right);
        assertEquals("知道了", ((TextView) review.findViewById(R.id.tv_right)).getText().toString());
        click(review, R.id.tv_right);
        await(() -> calls.calls.contains("pay 11"));

        // the form refuses a bad id, asks first for an under-age one, and lets the pay go on once certified
        u.auditState = "unknown";
        pay(order("o-b" + u.uid, "https://cp.example/n"));
        Dialog form = dialog(R.id.et_id_number);
        ((EditText) form.findViewById(R.id.et_user_name)).setText("李四");
        ((EditText) form.findViewById(R.id.et_id_number)).setText("12345");
        click(form, R.id.tv_do_commit);
        // A five-digit id is refused with a toast, and the form stays open.
        await(() -> "请填写正确的身份信息".equals(ShadowToast.getTextOfLatestToast()));
        // The middle part is today's date minus twelve years in yyMMdd form, so 8 + 6 + 4
        // characters make an 18-character id of an under-age player.
        String minor = "11010120" + java.time.LocalDate.now().minusYears(12).format(java.time.format.DateTimeFormatter.ofPattern("yyMMdd")) + "1234";
        ((EditText) form.findViewById(R.id.et_id_number)).setText(minor);
        click(form, R.id.tv_do_commit);
        // The left button of the confirmation closes only that dialog; the form is still showing.
        click(dialog(R.id.tv_dialog_title), R.id.tv_left);
        assertTrue(form.isShowing());
        ((EditText) form.findViewById(R.id.et_id_number)).setText("110101199003071234");
        click(form, R.id.tv_do_commit);
        // Once certified, the pay goes on to the H5 page.
        next(ShareWebActivity.class);
        assertEquals("ok", u.auditState);
        TSPlatform.getInstance().queryAntiAddiction();
        await(() -> calls.calls.contains("result 27 2"));
    }

    @Test
    public void enterGameReportsTheRole() throws Exception {
        EmbeddedServer.User u = tourist();
        UserExtraData data = new UserExtraData();
        data.setDataType(3);
        data.setRoleID("r9");
        data.setRoleName("hero");
        data.setRoleLevel("12");
        data.setServerID(3);
        TSPlatform.getInstance().submitExtraData(data);
        // The server stores the role under its role id, with role level 12 kept as rolePower and
        // server id 3 as server.
        await(() -> u.roles.containsKey("r9"));
        assertEquals(12, u.roles.get("r9").get("rolePower").getAsInt());
        assertEquals(3, u.roles.get("r9").get("server").getAsInt());
        // The role info saved on the device carries the uid as a JSON field.
        assertTrue(PrefUtil.getInstance(game).getUserRoleInfo().contains("\"uid\":\"" + u.uid + "\""));
    }

    @Test
    public void userCentreCustomerServiceAndNoticesOpenTheirPages() throws Exception {
        // One queued notice makes the login open NoticeActivity.
        EmbeddedServer.notices.add(EmbeddedServer.SDK + "/page/notice1");
        EmbeddedServer.User u = tourist();
        NoticeActivity notice = open(NoticeActivity.class);
        // The object registered as "ccnet" on the page's WebView is the activity itself.
        NoticeActivity js = (NoticeActivity) shadowOf((WebView) notice.findViewById(R.id.web_view)).getJavascriptInterface("ccnet");
        assertTrue(js.getAccountInfo().contains("\"uid\":\"" + u.uid + "\""));
        // closeDialog finishes the notice activity.
        js.closeDialog();
        assertTrue(notice.isFinishing());

        TSPlatform.getInstance().showAccountCenter();
        assertEquals(ResourceConfig.USER_CENTER_URL, next(SimpleWebActivity.class).getStringExtra("intent_url"));
        // The answer comes back as result 54, with the service URL carrying the uid.
        TSInitSDK.getInstance().getCustomerServiceUrl();
        await(() -> calls.calls.contains("result 54 " + EmbeddedServer.SDK + "/page/service?uid=" + u.uid));
        TSPlatform.getInstance().gotoCustomerService();
        assertEquals(EmbeddedServer.SDK + "/page/service?uid=" + u.uid, next(SimpleWebActivity.class).getStringExtra("intent_url"));
    }

    @Test
    public void floatBallOpensTheUserCentreMenuAndHidesOnRequest() throws Exception {
        tourist();
        Intent service;
        // Earlier started services are skipped until the intent for FloatWindowService turns up.
        do {
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!FloatWindowService.class.getName().equals(service.getComponent().getClassName()));
        ServiceController<FloatWindowService> ball = Robolectric.buildService(FloatWindowService.class, service).create();
        ShadowWindowManagerImpl windows = Shadow.extract(game.getSystemService(Activity.WINDOW_SERVICE));
        // The newest window added is the ball's logo.
        View logo = windows.getViews().get(windows.getViews().size() - 1);
        logo.performClick();
        // Clicking the logo adds the menu as the newest window.
        View menu = windows.getViews().get(windows.getViews().size() - 1);
        TextView item = menu.findViewById(R.id.tv_menu);
        assertEquals("用户中心", item.getText().toString());
        ((View) item.getParent()).performClick();
        Intent centre = next(SimpleWebActivity.class);
        assertEquals(EmbeddedServer.SDK + "/page/usercenter", centre.getStringExtra("intent_url"));
        // the page keeps other hosts out of its bridge: they open in the browser
        WebView web = Robolectric.buildActivity(SimpleWebActivity.class, centre).setup().get().findViewById(R.id.web_view);
        // A same-host URL returns false and stays in the WebView; another host returns true and
        // goes to the browser.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, EmbeddedServer.SDK + "/page/faq"));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://other.example/x"));
        TSPlatform.getInstance().hideFloatView();
        // Hiding happens through posted work, so the visibility change is awaited.
        await(() -> logo.getVisibility() == View.GONE);
        // with no game activity the ball is still added, as an overlay of the service's own
        Activity shown = SDKCenter.activity;
        SDKCenter.activity = null;
        int windowCount = windows.getViews().size();
        ServiceController<FloatWindowService> overlay = Robolectric.buildService(FloatWindowService.class, service).create();
        // Restored before the assertion, so later code sees the game activity again.
        SDKCenter.activity = shown;
        assertEquals(windowCount + 1, windows.getViews().size());
        overlay.destroy();
        // the idle monitor ends with the service
        Field monitor = FloatWindowService.class.getDeclaredField("animMonitor");
        // The monitor thread is private, so it is read by reflection before the service is
        // destroyed.
        monitor.setAccessible(true);
        Thread monitorThread = (Thread) monitor.get(ball.get());
        ball.destroy();
        // Waits at most 2 seconds for the thread to end after destroy.
        monitorThread.join(2000);
        assertFalse(monitorThread.isAlive());
        set(FloatWindowService.class, "floatViewHome", null, ball.get());
    }

    @Test
    public void exitAsksThenLogsOutAndEndsTheProcess() throws Exception {
        tourist();
        TSPlatform.getInstance().exitSDK();
        // The left button backs out of the exit dialog, and the player stays logged in.
        click(dialog(R.id.tv_left), R.id.tv_left);
        assertTrue(LoginHelper.loginSuccess);
        TSPlatform.getInstance().exitSDK();
        Dialog exit = dialog(R.id.tv_right);
        List<Integer> exits = new ArrayList<>();
        SecurityManager before = System.getSecurityManager();
        // checkExit records the status and throws, so System.exit cannot end the test JVM;
        // checkPermission allows everything so the old manager can be set back.
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(java.security.Permission perm) { }
            @Override public void checkExit(int status) {
                exits.add(status);
                throw new SecurityException("exit " + status);
            }
        });
        try {
            click(exit, R.id.tv_right);
        } finally {
            // The manager is restored in finally, because the throwing checkExit can end the click
            // with an exception.
            System.setSecurityManager(before);
        }
        // Exactly one exit call, with status 0.
        assertEquals(List.of(0), exits);
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertFalse(LoginHelper.loginSuccess);
    }

    @Test
    public void pollingAsksForRealNameAndWarnsAMinor() throws Exception {
        EmbeddedServer.User u = tourist();
        // The first poll for an uncertified tourist opens the real-name form.
        poll();
        dialog(R.id.et_id_number);
        // A certified twelve-year-old gets the minor warning on the next poll.
        u.auditState = "ok";
        u.age = 12;
        poll();
        assertEquals("根据防沉迷规定，未成年人当前时段不能进行游戏",
                ((TextView) dialog(R.id.tv_warm).findViewById(R.id.tv_warm)).getText().toString());
    }

    @Test
    public void h5PagesReachTheAccountThroughTheBridge() throws Exception {
        EmbeddedServer.User u = tourist();
        TSPlatform.getInstance().switchAccount();
        TSPlatform.getInstance().login(game);
        LoginActivity change = open(LoginActivity.class);
        // The privacy link opens ShareWebActivity on PRIVACY_URL.
        click(change, R.id.tv_privacy_policy);
        ShareWebActivity page = open(ShareWebActivity.class);
        IntentDateBean link = (IntentDateBean) page.getIntent().getSerializableExtra("key_intentdate");
        assertEquals(ResourceConfig.PRIVACY_URL, link.getLink_type_val());
        ShareWebActivity.WebJSPInterfaceMethedBean js = js(page);
        // While the page is on its own host, the bridge hands out the logged-in uid and token.
        assertEquals(u.uid, js.uid());
        assertEquals(u.token, js.token());
        assertNotNull(js.device_id());
        assertTrue(js.getAccountJson().contains(u.account));
        // Custom data goes in and comes back by key.
        js.putCustomData("k", "v");
        assertEquals("v", js.getCustomData("k", ""));
        // a page on another host gets neither the account nor a download
        WebView web = ((LJWebView) page.findViewById(R.id.web)).getWebView();
        // Navigating to another host changes what the bridge hands out, as the next assertions
        // show.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://other.example/x");
        assertFalse(u.token.equals(js.token()));
        assertEquals("", js.getAccountJson());
        // The download factory still reports 1, but a download for the other host returns -1.
        assertEquals(1, js.initDownloadFactory());
        assertEquals(-1, js.downloadGameByGameIdAndUrl("g1", "http://other.example/g1.apk", "10", "com.other"));
        calls.calls.clear();
        // changeAccount from the page logs the game out and finishes the page.
        js.changeAccount();
        await(() -> calls.calls.contains("logout"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void savedAccountsSurviveInTheSdcardCopyAndCanBeDeleted() throws Exception {
        EmbeddedServer.User u = tourist();
        // Saved accounts are keyed by account name.
        assertTrue(PrefUtil.getInstance(game).getAllLoginAccount().containsKey(u.account));
        // Only the last-login key is removed from shared preferences, yet the next line still gets
        // the token back from another saved copy.
        game.getSharedPreferences("ts_shared_preferences", 0).edit().remove("ts_last_login_account").commit();
        UserLoginBean restored = PrefUtil.getInstance(game).getLastLoginAccount();
        assertEquals(u.token, restored.getAuthToken());

        TSPlatform.getInstance().switchAccount();
        TSPlatform.getInstance().login(game);
        LoginActivity change = open(LoginActivity.class);
        AutoCompleteTextView saved = change.findViewById(R.id.et_account);
        // Row 0's view is built directly to reach its delete button.
        View row = saved.getAdapter().getView(0, null, null);
        row.findViewById(R.id.iv_delete_account).performClick();
        // The right button of the confirmation deletes the account.
        click(dialog(R.id.tv_dialog_title), R.id.tv_right);
        assertTrue(PrefUtil.getInstance(game).getAllLoginAccount().isEmpty());
        idle();
        // With no saved accounts left, the screen shows fast register.
        assertNotNull(change.findViewById(R.id.tv_fast_register));
    }

    // ---- the game's, the player's and the page's part ----

    EmbeddedServer.User tourist() throws Exception {
        // Login mode 1 makes the login go through AutoLoginActivity as a tourist, with no screen
        // to fill in.
        EmbeddedServer.loginMode = 1;
        start();
        TSPlatform.getInstance().login(game);
        open(AutoLoginActivity.class);
        return EmbeddedServer.users.get(loggedIn());
    }

    /** The uid the game's login carries, once the login has reached the game. */
    String loggedIn() throws Exception {
        // Code 4 is the success code the game sees in these tests; the first matching line is
        // parsed and removed, so "login 4 1001" returns "1001".
        await(() -> calls.calls.stream().anyMatch(c -> c.startsWith("login 4")));
        String line = calls.calls.stream().filter(c -> c.startsWith("login 4")).findFirst().get();
        calls.calls.remove(line);
        return line.substring("login 4 ".length());
    }

    static PayParams order(String id, String notify) {
        // Price 6 and the notify URL in the extension are the values the pay tests check on the
        // server order.
        PayParams p = new PayParams();
        p.setOrderID(id);
        p.setServerId("1");
        p.setRoleId("r1");
        p.setRoleName("hero");
        p.setPrice(6);
        p.setExtension(notify);
        p.setProductId("p6");
        p.setProductName("60 gems");
        return p;
    }

    /** The game's Charging: TSPlatform, the WF order, then the embedded pay plugin. */
    void pay(PayParams p) throws Exception {
        TSPlatform.getInstance().pay(game, p);
        // Lets the plugin's posted work run before the caller looks for the next dialog.
        idle();
    }

    /** The showing dialog that holds that view. */
    static Dialog dialog(int viewId) throws Exception {
        // Only a showing dialog that holds the view counts, so a dialog left over from an earlier
        // step is not returned.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(viewId) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** The anti-addiction poll that login scheduled for a minute later, run now. */
    void poll() {
        // Takes the first poll that is not cancelled and removes it from the queue so it won't
        // also run later, then runs it right away on the test thread.
        ScheduledThreadPoolExecutor polls = (ScheduledThreadPoolExecutor) GameProcessManager.getInstance().getScheduledExecutorService();
        Runnable task = polls.getQueue().stream().filter(f -> !((Future<?>) f).isCancelled()).findFirst().get();
        polls.getQueue().remove(task);
        task.run();
    }

    static ShareWebActivity.WebJSPInterfaceMethedBean js(Activity page) {
        // The bridge is registered on the inner WebView under LJWebView.JS_NAME.
        WebView web = ((LJWebView) page.findViewById(R.id.web)).getWebView();
        return (ShareWebActivity.WebJSPInterfaceMethedBean) shadowOf(web).getJavascriptInterface(LJWebView.JS_NAME);
    }

    /** What the WebView does with postUrl: the form body to the pay page. */
    static void post(String url, String body) throws Exception {
        // Asserting 200 makes a rejected order fail here rather than at the later order lookup.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
    }

    void agreeAndClick(Activity a, int id) throws Exception {
        click(a, R.id.fl_policy_agree);
        // A real-time pause, not looper time, separates the agreement from the next click.
        Thread.sleep(850);
        click(a, id);
    }

    static void click(Activity a, int id) throws Exception {
        // Idling first lets pending UI work finish; performClick returns true only when a listener
        // is set, so an unwired view fails the assertion.
        idle();
        assertTrue(a.findViewById(id).performClick());
        idle();
    }

    static void click(Dialog d, int id) throws Exception {
        // Unlike the activity version, nothing is idled before the click.
        assertTrue(d.findViewById(id).performClick());
        idle();
    }

    /** The next activity of that type the program started. */
    Intent next(Class<?> type) throws Exception {
        // A one-slot array, so the lambda can hand the intent back.
        Intent[] found = new Intent[1];
        await(() -> {
            // Drains every started intent each round, keeping the latest that matches; intents of
            // other types are dropped on the way.
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The next activity of that type the program started, created as Android would. */
    <T extends Activity> T open(Class<T> type) throws Exception {
        // Built with the SDK's own intent, so its extras reach the activity.
        ActivityController<T> c = Robolectric.buildActivity(type, next(type)).setup();
        opened.add(c);
        idle();
        return c.get();
    }

    static void idle() throws InterruptedException {
        // Five rounds with short real sleeps let background threads post results that the next
        // round then runs.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 300 rounds, each advancing the looper clock by 100 ms and sleeping 20 ms: about 30
        // seconds of looper time and at least 6 seconds of real time.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // Checked once more at the end, so a timeout fails with "timed out".
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * For TSSDK the Properties are wrapped in SDKParams and set on its singleton; other classes
     * get a static field with a null owner.
     */
    static void set(Class<?> c, String name, Object value) throws Exception {
        set(c, name, c == TSSDK.class ? new SDKParams((Properties) value) : value, c == TSSDK.class ? TSSDK.getInstance() : null);
    }

    static void set(Class<?> c, String name, Object value, Object owner) throws Exception {
        // getDeclaredField finds only fields declared on that exact class, not inherited ones.
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(owner, value);
    }
}
