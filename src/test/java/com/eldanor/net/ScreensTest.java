/*
 * Drives the net SDK's login, registration, saved-account, certification, pay, user-centre,
 * notice, logout and agreement screens under Robolectric by typing into views and clicking them by
 * resource id, against a local HTTP server that holds users, SMS codes and orders in static
 * NetServer maps. Before each test, initSdk clears the statics and saved preferences an earlier
 * test could leave, then inits SDKCenter on a fresh host activity. SDK callbacks append strings to
 * `results`, which tests poll with this class's own await. Login attempts close together are
 * dropped, so tests call allowLogin() before each further attempt. Every click runs the main
 * looper.
 */
package com.eldanor.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.eldanor.net.activity.AutoLoginActivity;
import com.eldanor.net.activity.UserCenterActivity;
import com.eldanor.net.activity.UserAgreementActivity;
import com.eldanor.net.callback.SdkInitCallback;
import com.eldanor.net.core.IntentDateBean;
import com.eldanor.net.core.MetaUtils;
import com.eldanor.net.core.PrefUtil;
import com.eldanor.net.dialog.BindMobileDialog;
import com.eldanor.net.dialog.NewUserCenterDialog;
import com.eldanor.net.dialog.NoticeDialog;
import com.eldanor.net.dialog.PayDialog;
import com.eldanor.net.dialog.SdkUtil;
import com.eldanor.net.dialog.SimpleWebDialog;
import com.eldanor.net.helper.LoginHelper;
import com.eldanor.net.holder.ForgetPwdHolder;
import com.eldanor.net.net.ResourceConfig;
import com.eldanor.net.pa.business.PayArg;
import com.eldanor.net.pa.business.SDKCenter;
import com.eldanor.sdk.TSPlatformTest;
import com.eldanor.net.widget.LJWebView;
import com.eldanor.net.widget.NumberLayout;
import com.example.demo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import stub.server.NetServer;
import stub.server.StubServer;

/**
 * The net SDK's screens driven as a player does (fields typed, buttons pressed by id), opened by their real callers,
 * against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * An identity number the certification form accepts, so the submit below succeeds.
     */
    private static final String ADULT_ID = "110105199003071239";

    /**
     * A copy-on-write list, because SDK callbacks can append from worker threads while await reads
     * it on the test thread. JUnit builds a new instance per test, so the list starts empty each
     * time.
     */
    private final List<String> results = new CopyOnWriteArrayList<>();
    private Activity host;

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    /** The SDK's requests end in the test that made them. */
    @After
    public void end() throws InterruptedException {
        TSPlatformTest.settle();
    }

    @Before
    public void initSdk() throws Exception {
        // The bind-mobile prompt is off by default; only the bind test switches it on.
        NetServer.bindMobileSwitch = "0";
        NetServer.notices.clear();
        // Zeroes the code-send timestamps here and on the next lines, so a code sent in an earlier
        // test does not block sending one now.
        SdkUtil.lastVerifyCodeTime = 0;
        SdkUtil.mobile = null;
        SDKCenter.netAccountList = null;
        // Drops the PrefUtil singleton so that it is rebuilt against this test's host.
        setStatic(PrefUtil.class, "prefUtil", null);
        setStatic(ForgetPwdHolder.class, "lastSendTime", 0L);
        setStatic(BindMobileDialog.class, "lastSendTime", 0L);
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // Gives the device a fixed Android id before init runs.
        Settings.Secure.putString(host.getContentResolver(), Settings.Secure.ANDROID_ID, "device-net-ui");
        SDKCenter.init(host, false, new SdkInitCallback() {
            @Override
            public void onInitSuccess() {
                results.add("init");
            }

            @Override
            public void onInitFail(String msg) {
                results.add("init failed " + msg);
            }
        });
        // Waits for either init callback; the assertion then requires exactly one, and a success.
        await(() -> !results.isEmpty());
        assertEquals("[init]", results.toString());
        results.clear();
        // Nothing saved from an earlier test's late answers: a first start.
        setStatic(PrefUtil.class, "prefUtil", null);
        host.getSharedPreferences("sdk_generic_use_shared_preferences", 0).edit().clear().commit();
    }

    // ---- login dialog: phone number and SMS code ----

    @Test
    public void phonePageChecksTheAgreementAndTheNumber() {
        Dialog d = openLogin();
        // Clicking next first with the agreement unticked, then with no number, then with a
        // ten-digit number gives three different toasts in that order.
        click(d, R.id.tv_next_step);
        assertToast("请先阅读并同意用户协议和隐私政策");
        click(d, R.id.fl_check);
        assertEquals(View.VISIBLE, d.findViewById(R.id.iv_check_yes).getVisibility());
        click(d, R.id.tv_next_step);
        assertToast("手机号不能为空");
        type(d, R.id.et_mobile, "1380013800");
        click(d, R.id.tv_next_step);
        assertToast("请输入正确的手机号");
        // The code boxes never appear, so none of these attempts moved past the phone page.
        assertTrue(d.findViewById(R.id.number_layout) == null);
    }

    @Test
    public void smsCodeLoginRefusesAWrongCodeThenLogsIn() throws Exception {
        String mobile = "13800138001";
        Dialog d = openLogin();
        click(d, R.id.fl_check);
        type(d, R.id.et_mobile, mobile);
        click(d, R.id.tv_next_step);
        await(() -> NetServer.smsCodes.containsKey(mobile));
        // After a code is sent, the page names the number and disables the resend button.
        assertEquals("验证码已发送至" + mobile, text(d, R.id.tv_mobile));
        assertFalse(d.findViewById(R.id.tv_get_verify_code).isEnabled());
        String code = NetServer.smsCodes.get(mobile);
        // Changes only the sixth digit, adding 1 modulo 10. For example, "123459" becomes
        // "123450". This needs a code of at least six characters.
        String wrong = code.substring(0, 5) + (char) ('0' + (code.charAt(5) - '0' + 1) % 10);
        enterCode(d, wrong);
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The wrong-code attempt counts as a login, so the throttle is reset before the right code
        // is entered.
        allowLogin();
        enterCode(d, code);
        await(() -> !results.isEmpty());
        // On success the callback reports "login 1001 <uid>" and the dialog closes.
        assertEquals("login 1001 " + NetServer.byMobile(mobile).uid, results.get(0));
        assertFalse(d.isShowing());
    }

    @Test
    public void problemLinkOpensTheCustomerServicePageInTheBrowser() throws Exception {
        Dialog d = openLogin();
        click(d, R.id.fl_check);
        type(d, R.id.et_mobile, "13800138009");
        click(d, R.id.tv_next_step);
        // The problem link opens the customer-service page in a SimpleWebDialog, with the typed
        // number in its query.
        click(d, R.id.tv_problem);
        await(() -> ShadowDialog.getLatestDialog() instanceof SimpleWebDialog);
        WebView web = ShadowDialog.getLatestDialog().findViewById(R.id.web_view);
        assertEquals("http://127.0.0.1/page/custom_service?mobile=13800138009", shadowOf(web).getLastLoadedUrl());
        // another host opens in the browser, and the bridge loads no page there
        WebViewClient client = shadowOf(web).getWebViewClient();
        // A URL on the same host stays in the WebView (false). Another host returns true and is
        // opened with a view intent carrying that URL.
        assertFalse(client.shouldOverrideUrlLoading(web, "http://127.0.0.1/page/faq"));
        assertTrue(client.shouldOverrideUrlLoading(web, "http://other.example/x"));
        assertEquals("http://other.example/x", shadowOf(host).getNextStartedActivity().getDataString());
        Object page = shadowOf(web).getJavascriptInterface("ccnet");
        // The bridge's refreshUrl ignores a URL on another host, so the last loaded page is
        // unchanged.
        page.getClass().getMethod("refreshUrl", String.class).invoke(page, "http://other.example/y");
        idle();
        assertEquals("http://127.0.0.1/page/custom_service?mobile=13800138009", shadowOf(web).getLastLoadedUrl());
    }

    // ---- account and password ----

    @Test
    public void accountLoginChecksTheFieldsAndThePassword() {
        // The server account has no bound mobile.
        user("39001", "player01", "abc123", null);
        Dialog d = accountPage();
        // Three refused attempts in order: account empty, password empty, wrong password. The last
        // one only fails after a server round trip, so the test waits for its toast.
        click(d, R.id.tv_start_game);
        assertToast("请填写正确的账号、密码");
        type(d, R.id.et_account, "player01");
        click(d, R.id.tv_start_game);
        assertToast("密码不能为空");
        type(d, R.id.et_password, "abc124");
        click(d, R.id.tv_start_game);
        await(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        allowLogin();
        type(d, R.id.et_password, "abc123");
        click(d, R.id.tv_start_game);
        await(() -> !results.isEmpty());
        assertEquals("[login 1001 39001]", results.toString());
        // A successful login saves the account together with its password as the last login.
        assertEquals("abc123", PrefUtil.getInstance(host).getLastLoginAccount().getPassword());
    }

    @Test
    public void forgottenPasswordIsResetWithTheCodeSentToTheBoundMobile() throws Exception {
        // This account has a bound mobile, which the forgot-password page shows masked as
        // "138****8002".
        NetServer.User u = user("39002", "player02", "old123", "13800138002");
        Dialog d = accountPage();
        type(d, R.id.et_account, "player02");
        click(d, R.id.tv_forget_password);
        await(() -> d.findViewById(R.id.tv_reset_pwd) != null);
        assertEquals("已绑定手机：138****8002", text(d, R.id.et_phone));
        click(d, R.id.tv_get_verify_code);
        await(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        type(d, R.id.et_verify_code, NetServer.smsCodes.get("13800138002"));
        type(d, R.id.et_password, "new1");
        click(d, R.id.tv_reset_pwd);
        // The four-character "new1" is refused locally before any reset request is sent.
        assertToast("密码需6～20位字母+数字组成");
        type(d, R.id.et_password, "new123");
        click(d, R.id.tv_reset_pwd);
        // After a successful reset the dialog returns to the account page, detected by the
        // register link, and the server now holds the new password.
        await(() -> d.findViewById(R.id.tv_register) != null);
        assertEquals("new123", u.password);
    }

    // ---- registration ----

    @Test
    public void registrationChecksAccountAndPasswordThenLogsIn() {
        Dialog d = accountPage();
        click(d, R.id.tv_register);
        // "ab1" (3 characters) fails the account rule. For the password, "12345" (digits only, 5)
        // and "abcdefg" (letters only) both fail, and "abc1234" passes.
        type(d, R.id.et_account, "ab1");
        type(d, R.id.et_password, "abc123");
        click(d, R.id.tv_start_game);
        assertToast("账号需4～20位字母+数字组成");
        type(d, R.id.et_account, "player03");
        type(d, R.id.et_password, "12345");
        click(d, R.id.tv_start_game);
        assertToast("密码需6～20位字母+数字组成");
        type(d, R.id.et_password, "abcdefg");
        click(d, R.id.tv_start_game);
        assertToast("密码需6～20位字母+数字组成");
        type(d, R.id.et_password, "abc1234");
        click(d, R.id.tv_start_game);
        await(() -> !results.isEmpty());
        // Registration logs straight in, and the server stores the typed password.
        assertEquals("[login 1001 " + NetServer.byAccount("player03").uid + "]", results.toString());
        assertEquals("abc1234", NetServer.byAccount("player03").password);
    }

    @Test
    public void fastRegistrationTakesTheServerAccountAndAsksAboutTheScreenshot() {
        Dialog d = accountPage();
        click(d, R.id.tv_register);
        click(d, R.id.tv_fast_register);
        // Fast registration fills the account field with a name from the server, which starts with
        // "pa".
        await(() -> text(d, R.id.et_account).startsWith("pa"));
        String account = text(d, R.id.et_account);
        click(d, R.id.tv_start_game);
        // Starting the game opens a second dialog asking about saving a screenshot. Choosing the
        // left button declines it, and the login still completes.
        await(() -> ShadowDialog.getLatestDialog() != d);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("是否需要保存账号截图至相册?如有需要请授予存储权限", text(ask, R.id.tv_dialog_title));
        click(ask, R.id.tv_left);
        await(() -> !results.isEmpty());
        assertEquals("[login 1001 " + NetServer.byAccount(account).uid + "]", results.toString());
    }

    @Test
    public void bindMobilePromptAfterRegistrationBindsTheNumber() {
        // With the switch on, registration is followed by the bind-mobile dialog.
        NetServer.bindMobileSwitch = "1";
        Dialog d = accountPage();
        click(d, R.id.tv_register);
        type(d, R.id.et_account, "player04");
        type(d, R.id.et_password, "abc1234");
        click(d, R.id.tv_start_game);
        await(() -> ShadowDialog.getLatestDialog() instanceof BindMobileDialog);
        Dialog bind = ShadowDialog.getLatestDialog();
        assertEquals("建议尽快绑定手机，以防数据丢失。", text(bind, R.id.tv_dialog_title));
        // The right button moves to the number page, which refuses an empty number and a number
        // starting with 2.
        click(bind, R.id.tv_right);
        click(bind, R.id.tv_next_step);
        assertToast("手机号不能为空");
        type(bind, R.id.et_mobile, "2380013800");
        click(bind, R.id.tv_next_step);
        assertToast("请输入正确的手机号");
        type(bind, R.id.et_mobile, "13800138004");
        click(bind, R.id.tv_next_step);
        await(() -> NetServer.smsCodes.containsKey("13800138004"));
        // Entering the sent code binds the number to the new account on the server; the login
        // result is then reported and the dialog closes.
        enterCode(bind, NetServer.smsCodes.get("13800138004"));
        await(() -> !results.isEmpty());
        assertEquals("13800138004", NetServer.byAccount("player04").mobile);
        assertEquals("[login 1001 " + NetServer.byAccount("player04").uid + "]", results.toString());
        assertFalse(bind.isShowing());
    }

    // ---- saved accounts ----

    @Test
    public void switcherEntersWithTheSavedTokenAndFallsBackToPasswordWhenItIsGone() {
        NetServer.User u = user("39005", "player05", "abc123", null);
        // One password login so that the account and its token are saved on the device.
        loginByPassword("player05", "abc123");
        // Adds this device's id to the server record of the account.
        u.devices.add(MetaUtils.getDeviceId(host));
        // Clearing the cached account list makes changeAccount rebuild it from saved data.
        SDKCenter.netAccountList = null;
        results.clear();
        SDKCenter.changeAccount(null);
        // Waits until the switcher page is up and shows the saved account.
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_change_login_type) != null
                && "player05".equals(text(ShadowDialog.getLatestDialog(), R.id.tv_account)));
        Dialog d = ShadowDialog.getLatestDialog();
        allowLogin();
        click(d, R.id.tv_start_game);
        await(() -> !results.isEmpty());
        assertEquals("[login 1001 39005]", results.toString());

        results.clear();
        // With the server token changed, entering from the switcher lands on the password page,
        // with the account filled in and no login reported.
        u.token = "revoked";
        SDKCenter.changeAccount(null);
        idle();
        Dialog again = ShadowDialog.getLatestDialog();
        allowLogin();
        click(again, R.id.tv_start_game);
        await(() -> again.findViewById(R.id.tv_forget_password) != null);
        assertEquals("player05", text(again, R.id.et_account));
        assertTrue(results.isEmpty());
    }

    @Test
    public void autoLoginSplashLogsTheSavedAccountIn() {
        user("39006", "player06", "abc123", null);
        loginByPassword("player06", "abc123");
        results.clear();
        allowLogin();
        // With a saved account, login starts AutoLoginActivity rather than showing a dialog.
        SDKCenter.login(host, r -> results.add("login " + r.getCode() + " " + r.getOpenUid()));
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(AutoLoginActivity.class.getName(), intent.getComponent().getClassName());
        AutoLoginActivity splash = Robolectric.buildActivity(AutoLoginActivity.class, intent).setup().get();
        assertEquals("player06正在登录...", ((TextView) splash.findViewById(R.id.tv_login_message)).getText().toString());
        // Moves the main looper clock on by one second; the splash then logs in, reports the
        // result and finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        await(() -> !results.isEmpty());
        assertEquals("[login 1001 39006]", results.toString());
        assertTrue(splash.isFinishing());
    }

    // ---- after login ----

    @Test
    public void certificationFormChecksTheFieldsThenSubmits() {
        // An uncertified account, so the query with true opens the certification form.
        user("39007", "player07", "abc123", null).auditState = "unknown";
        loginByPassword("player07", "abc123");
        results.clear();
        // The callback records the code and the name; a successful submit gives "1 <name>", and
        // the server marks the user certified.
        SDKCenter.queryCertificationState(true, (code, idCard, name) -> results.add(code + " " + name));
        await(() -> form() != null);
        Dialog d = form();
        click(d, R.id.tv_do_commit);
        assertToast("请填写正确的身份信息");
        type(d, R.id.et_user_name, "张三");
        type(d, R.id.et_id_number, ADULT_ID);
        click(d, R.id.tv_do_commit);
        await(() -> !results.isEmpty());
        assertEquals("[1 张三]", results.toString());
        assertEquals("ok", NetServer.users.get("39007").auditState);
        assertFalse(d.isShowing());
    }

    @Test
    public void payPageReportsThePaidOrder() throws Exception {
        user("39008", "player08", "abc123", null);
        loginByPassword("player08", "abc123");
        results.clear();
        PayArg arg = new PayArg();
        arg.APP_ORDER_ID = "order-39008";
        arg.MONEY_AMOUNT = "6";
        arg.PRODUCT_ID = "p1";
        arg.PRODUCT_NAME = "60钻石";
        arg.APP_NAME = "demo";
        arg.APP_USER_ID = "role1";
        arg.APP_USER_NAME = "hero";
        arg.NOTIFY_URI = "http://127.0.0.1/notify";
        // The open uid is the logged-in account's uid as a number.
        arg.PA_OPEN_UID = 39008;
        arg.GAME_SERVER = "1";
        SDKCenter.pay(arg, code -> results.add("pay " + code));
        // Stops on either the pay dialog or an early callback, so an early result fails the next
        // assertion instead of timing out.
        await(() -> ShadowDialog.getLatestDialog() instanceof PayDialog || !results.isEmpty());
        assertEquals("[]", results.toString());
        PayDialog pay = (PayDialog) ShadowDialog.getLatestDialog();
        // The page's part: the WebView posts the signed order to the pay page, the player pays, the page reports.
        Field f = PayDialog.class.getDeclaredField("intentData");
        f.setAccessible(true);
        IntentDateBean order = (IntentDateBean) f.get(pay);
        // Posts the signed order as the WebView would, then marks it paid on the server before the
        // page reports.
        post(order.getLink_type_val(), order.getCrc_link_type_val());
        assertEquals("6.00", NetServer.orders.get("order-39008").fields.get("pay_rmb"));
        assertTrue(NetServer.pay("order-39008"));
        LJWebView web = pay.findViewById(R.id.web);
        Object page = shadowOf(web.getWebView()).getJavascriptInterface(LJWebView.JS_NAME);
        page.getClass().getMethod("payResult", int.class, int.class, String.class, String.class)
                .invoke(page, 1, 1, "order-39008", "6.00");
        idle();
        // The page's payResult reaches the pay callback as "pay 5000" and closes the dialog.
        assertEquals("[pay 5000]", results.toString());
        assertFalse(pay.isShowing());
    }

    @Test
    public void userCenterLoadsTheConfiguredPageAndHandsItTheAccount() throws Exception {
        user("39009", "player09", "abc123", null);
        loginByPassword("player09", "abc123");
        SDKCenter.userCenter(host);
        idle();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof NewUserCenterDialog);
        WebView web = d.findViewById(R.id.web_view);
        // The dialog loads USER_CENTER_URL, and that constant points at the local server's
        // user-centre page.
        assertEquals(ResourceConfig.USER_CENTER_URL, shadowOf(web).getLastLoadedUrl());
        assertEquals("http://127.0.0.1/page/user_center", ResourceConfig.USER_CENTER_URL);
        Object page = shadowOf(web).getJavascriptInterface("ccnet");
        // The page's bridge hands back account JSON with the logged-in uid.
        String info = (String) page.getClass().getMethod("getAccountInfo").invoke(page);
        assertTrue(info, info.contains("\"uid\":\"39009\""));
        // the user centre page keeps other hosts out of its bridge too
        SdkUtil.openUserCenter(host);
        WebView centre = Robolectric.buildActivity(UserCenterActivity.class, shadowOf(host).getNextStartedActivity()).setup().get().findViewById(R.id.web_view);
        // A sub-path of the user-centre URL stays in the WebView, while another host is
        // intercepted.
        assertFalse(shadowOf(centre).getWebViewClient().shouldOverrideUrlLoading(centre, ResourceConfig.USER_CENTER_URL + "/bind"));
        assertTrue(shadowOf(centre).getWebViewClient().shouldOverrideUrlLoading(centre, "http://other.example/x"));
    }

    @Test
    public void loginNoticesShowOneAfterAnother() {
        // Two notices queued before login. After login the first NoticeDialog shows notice1, and
        // clicking its content closes it and shows notice2.
        NetServer.notices.add("http://127.0.0.1/page/notice1");
        NetServer.notices.add("http://127.0.0.1/page/notice2");
        user("39010", "player10", "abc123", null);
        loginByPassword("player10", "abc123");
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(first), first instanceof NoticeDialog);
        assertEquals("http://127.0.0.1/page/notice1", shadowOf((WebView) first.findViewById(R.id.web_view)).getLastLoadedUrl());
        click(first, R.id.ll_content);
        Dialog second = ShadowDialog.getLatestDialog();
        assertFalse(first.isShowing());
        assertEquals("http://127.0.0.1/page/notice2", shadowOf((WebView) second.findViewById(R.id.web_view)).getLastLoadedUrl());
        click(second, R.id.ll_content);
        assertFalse(second.isShowing());
    }

    @Test
    public void exitDialogLogsTheCurrentAccountOut() {
        user("39011", "player11", "abc123", null);
        loginByPassword("player11", "abc123");
        results.clear();
        SDKCenter.loginOut(host, r -> results.add("logout " + r.getCode() + " " + r.getOpenUid()));
        Dialog d = ShadowDialog.getLatestDialog();
        // The left button only closes the dialog, with no logout callback.
        click(d, R.id.tv_left);
        assertFalse(d.isShowing());
        assertTrue(results.isEmpty());
        SDKCenter.loginOut(host, r -> results.add("logout " + r.getCode() + " " + r.getOpenUid()));
        // The right button logs out, reports the uid and clears LoginHelper.loginSuccess.
        click(ShadowDialog.getLatestDialog(), R.id.tv_right);
        assertEquals("[logout 1001 39011]", results.toString());
        assertFalse(LoginHelper.loginSuccess);
    }

    @Test
    public void agreementPageAcceptsAfterSecondThoughts() {
        SdkUtil.gotoAgreementPage(host);
        // The activity start only shows up after the main looper clock has moved on by 500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent intent = shadowOf(host).getNextStartedActivity();
        UserAgreementActivity page = Robolectric.buildActivity(UserAgreementActivity.class, intent).setup().get();
        // The first refusal shows step 2, the button on step 2 returns to step 1, and agreeing
        // there finishes the page and stores a positive agreement time.
        page.findViewById(R.id.tv_agree_no_1).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_step2).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.ll_step1).getVisibility());
        page.findViewById(R.id.tv_think_2).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_step1).getVisibility());
        page.findViewById(R.id.tv_agree_yes_1).performClick();
        assertTrue(page.isFinishing());
        assertTrue(PrefUtil.getInstance(SDKCenter.getApplication()).getUserAgreementTime() > 0);
    }

    // ---- helpers ----

    /** The showing certification form (the game-process poll may have put its own prompt up too). */
    private static Dialog form() {
        // Scans every shown dialog, not only the latest, and returns the first one showing that
        // has the id-number field, or null.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.et_id_number) != null) return d;
        }
        return null;
    }

    private Dialog openLogin() {
        allowLogin();
        SDKCenter.login(host, r -> results.add("login " + r.getCode() + " " + r.getOpenUid()));
        idle();
        // Fails if no dialog opened, naming any activity started and the latest toast instead.
        assertTrue("opened " + shadowOf(host).peekNextStartedActivity() + " toast " + ShadowToast.getTextOfLatestToast(),
                ShadowDialog.getLatestDialog() != null);
        return ShadowDialog.getLatestDialog();
    }

    private Dialog accountPage() {
        Dialog d = openLogin();
        // Switches to the account tab and ticks the agreement, which every account test needs.
        click(d, R.id.tv_account_login);
        click(d, R.id.fl_check);
        return d;
    }

    private void loginByPassword(String account, String password) {
        Dialog d = accountPage();
        type(d, R.id.et_account, account);
        type(d, R.id.et_password, password);
        click(d, R.id.tv_start_game);
        await(() -> !results.isEmpty());
        // Checks only the first result, which must be a login of this account's uid.
        assertEquals("login 1001 " + NetServer.byAccount(account).uid, results.get(0));
    }

    /** An adult account that has passed real-name certification (no prompts after login). */
    private static NetServer.User user(String uid, String account, String password, String mobile) {
        NetServer.User u = new NetServer.User();
        // Certified and aged 30, so no certification or age prompt follows login.
        u.auditState = "ok";
        u.age = 30;
        u.uid = uid;
        u.account = account;
        u.password = password;
        u.mobile = mobile;
        NetServer.users.put(uid, u);
        return u;
    }

    /** Logins sent within 2 s of each other (and SDK logins within 0.5 s) are dropped: a player waits that long. */
    private static void allowLogin() {
        try {
            // Zeroes LoginHelper's instance timestamp and SDKCenter's static one. Reflection
            // failures are rethrown as AssertionError, so callers need no throws clause.
            setField(LoginHelper.the(), LoginHelper.class, "lastLoginTime", 0L);
            setStatic(SDKCenter.class, "lastTime", 0L);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static void enterCode(Dialog d, String code) {
        NumberLayout boxes = d.findViewById(R.id.number_layout);
        for (int i = 0; i < code.length(); i++) {
            EditText box = (EditText) boxes.getChildAt(i);
            // Only boxes whose text differs are rewritten. For example, after the wrong "123450",
            // entering "123459" rewrites only box 5.
            if (!box.getText().toString().equals(code.substring(i, i + 1))) {
                box.setText(code.substring(i, i + 1));
            }
        }
        // Runs the looper so that the work triggered by the last box executes before the caller
        // continues.
        idle();
    }

    private static void post(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // The page's endpoint must accept the signed form with HTTP 200.
        assertEquals(200, c.getResponseCode());
    }

    private static void click(Dialog d, int id) {
        d.findViewById(id).performClick();
        // Runs the main looper after each click, so handlers the click posted have run before the
        // next assertion.
        idle();
    }

    private static void type(Dialog d, int id, String text) {
        ((TextView) d.findViewById(id)).setText(text);
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private static void assertToast(String text) {
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void await(BooleanSupplier done) {
        try {
            // Up to 500 polls, each running the looper and sleeping 10 ms, which is at least about
            // 5 s before the failure message naming the latest dialog and toast.
            for (int i = 0; !done.getAsBoolean(); i++) {
                assertTrue("timed out; showing " + shown() + " toast " + ShadowToast.getTextOfLatestToast(), i < 500);
                idle();
                Thread.sleep(10);
            }
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // A final looper run once the condition holds, so work queued at that moment is done too.
        idle();
    }

    private static String shown() {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView account = d == null ? null : d.findViewById(R.id.tv_account);
        // Shows "null" when there is no dialog, and adds the account text when the dialog has an
        // account field.
        return d + (account == null ? "" : " account " + account.getText());
    }

    private static void setStatic(Class<?> c, String name, Object value) throws Exception {
        // A null target makes Field.set write the static field.
        setField(null, c, name, value);
    }

    private static void setField(Object target, Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(target, value);
    }
}
