/*
 * Checks the rules behind the net SDK's jobs against an HTTP server started once per class:
 * request signing, pay argument checks in order, real-name states, anti-addiction poll answers
 * that follow the server clock and the user's age, merging of saved accounts, and a refused
 * download. Before each test a new account is registered and saved as the last login, and
 * freshProcess from NetSdkJobsTest makes the SDK read it as it would after a restart. Tests then
 * change the server's user record (auditState, age) directly to steer its answers. call turns a
 * callback-style request into a blocking string reply by waiting with TSPlatformTest.await.
 */
package com.eldanor.net;

import static com.eldanor.sdk.TSPlatformTest.await;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.eldanor.embedded.pa.dto.CommonResponse;
import com.eldanor.net.bean.BaseBean;
import com.eldanor.net.bean.UserLoginBean;
import com.eldanor.net.bean.en.AccountType;
import com.eldanor.net.core.HttpUtils;
import com.eldanor.net.core.MD5Utils;
import com.eldanor.net.core.PrefUtil;
import com.eldanor.net.download.CommonDownloadTask;
import com.eldanor.net.helper.LoginHelper;
import com.eldanor.net.pa.business.PayArg;
import com.eldanor.net.pa.business.SDKCenter;
import com.eldanor.net.pa.dto.GameProcessResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Clock;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import stub.server.NetServer;
import stub.server.StubServer;

/** The rules the net SDK's jobs rest on: signing, pay checks, real-name states, anti-addiction answers, saved accounts. */
@RunWith(RobolectricTestRunner.class)
public class NetRulesTest {
    /**
     * The server-side record of the account registered before each test; changing its fields
     * changes what the server answers.
     */
    private NetServer.User user;

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    /** SDK started, and an account registered on the server and saved as the last login. */
    @Before
    public void loggedIn() throws Exception {
        NetSdkJobsTest.start();
        // nanoTime mod 100000000 gives up to eight digits, such as "rule12345678", so each test
        // registers a fresh account.
        String account = "rule" + System.nanoTime() % 100000000;
        String reply = call(cb -> LoginHelper.the().fastRegister(account, "secret1", cb));
        // The TypeToken keeps the generic BaseBean<UserLoginBean> type so that Gson can parse the
        // data field into a UserLoginBean.
        UserLoginBean bean = new Gson().<BaseBean<UserLoginBean>>fromJson(reply,
                new TypeToken<BaseBean<UserLoginBean>>() {}.getType()).getData();
        PrefUtil.getInstance(RuntimeEnvironment.getApplication()).setLastLoginAccount(bean);
        NetSdkJobsTest.freshProcess(); // the SDK reads the saved account as it does after a restart
        user = NetServer.byAccount(account);
    }

    static String call(Consumer<com.eldanor.net.net.AsyncHttpCallBack> request) throws InterruptedException {
        AtomicReference<String> reply = new AtomicReference<>();
        // The callback keeps only the response text; the action argument is ignored.
        request.accept((action, response) -> reply.set(response));
        await(() -> reply.get() != null);
        return reply.get();
    }

    @Test
    public void signedRequestsPassAndATamperedOneIsRefused() throws Exception {
        JSONObject args = new JSONObject().put("mobile", "13700000000").put("timestamp", "1700000000");
        // The signature covers args only, while appKey sits beside it in the body.
        JSONObject body = new JSONObject().put("appKey", SDKCenter.getAppKey()).put("args", args)
                .put("sign", MD5Utils.getAccountSignByJson(args));
        assertEquals(0, new JSONObject(HttpUtils.doJsonPost("http://127.0.0.1/account/get_authcode", body.toString())).getInt("code"));
        // Changing mobile after signing makes the signature mismatch, so the server answers 403.
        args.put("mobile", "13700000001");
        assertEquals(403, new JSONObject(HttpUtils.doJsonPost("http://127.0.0.1/account/get_authcode", body.toString())).getInt("code"));
        // With both a wrong signature and an unknown appKey the answer is 1000 rather than 403, so
        // the app key is checked first.
        body.put("appKey", "99999");
        assertEquals(1000, new JSONObject(HttpUtils.doJsonPost("http://127.0.0.1/account/get_authcode", body.toString())).getInt("code"));
    }

    private List<Integer> pay(PayArg... args) throws InterruptedException {
        List<Integer> codes = new ArrayList<>();
        for (PayArg arg : args) {
            int before = codes.size();
            // Each pay waits for its own code before the next starts, so the codes come back in
            // the same order as the arguments.
            SDKCenter.pay(arg, codes::add);
            await(() -> codes.size() > before);
        }
        return codes;
    }

    /**
     * Builds a filled order and then blanks the one named public field, with 0 for int fields and
     * "" otherwise; a name that does not exist fails the test.
     */
    private PayArg order(String missing) {
        PayArg a = new PayArg();
        a.APP_NAME = "Demo";
        a.APP_ORDER_ID = "o" + System.nanoTime();
        a.APP_USER_ID = "r1";
        a.APP_USER_NAME = "hero";
        a.MONEY_AMOUNT = "6";
        a.NOTIFY_URI = "http://127.0.0.1/notify";
        // The pay is tied to the registered user through that user's uid, parsed as an int.
        a.PA_OPEN_UID = Integer.parseInt(user.uid);
        a.PRODUCT_ID = "p1";
        a.PRODUCT_NAME = "gems";
        try {
            java.lang.reflect.Field f = PayArg.class.getField(missing);
            f.set(a, f.getType() == int.class ? (Object) 0 : "");
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return a;
    }

    @Test
    public void payChecksEachFieldInOrderAndUncertifiedUsersAreStopped() throws Exception {
        // A blank amount is refused with 1002 even for an uncertified user, so this check comes
        // before the real-name form.
        assertEquals("[1002]", pay(order("MONEY_AMOUNT")).toString());
        // an uncertified user gets the real-name form; closing it ends the pay with 1015
        List<Integer> codes = new ArrayList<>();
        // Blanking APP_EXT1 leaves every checked field filled, so this uncertified pay reaches the
        // real-name form.
        SDKCenter.pay(order("APP_EXT1"), codes::add);
        await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof com.eldanor.net.dialog.CertificationDialogNew);
        // NetSdkJobsTest.id looks up the close button's view id by name; clicking it closes the
        // form.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(NetSdkJobsTest.id("iv_close_dialog")).performClick();
        await(() -> !codes.isEmpty());
        assertEquals("[1015]", codes.toString());
        // A certified adult gets past the real-name step, so each blanked field yields its own
        // code: APP_ORDER_ID 1005, APP_NAME 1004, and so on up to PRODUCT_NAME 1011.
        user.auditState = "ok";
        user.age = 30;
        assertEquals("[1005, 1004, 1006, 1007, 1008, 1009, 1010, 1011]", pay(order("APP_ORDER_ID"),
                order("APP_NAME"), order("APP_USER_ID"), order("APP_USER_NAME"), order("NOTIFY_URI"),
                order("PA_OPEN_UID"), order("PRODUCT_ID"), order("PRODUCT_NAME")).toString());
    }

    private int realName() throws InterruptedException {
        AtomicReference<Integer> state = new AtomicReference<>();
        // Asks the SDK for the certification state and keeps only the code.
        SDKCenter.queryCertificationState(false, (code, idCard, name) -> state.set(code));
        await(() -> state.get() != null);
        return state.get();
    }

    @Test
    public void realNameStatesFollowTheServerAndTheIdCardIsChecked() throws Exception {
        // A new account reports state 3.
        assertEquals(3, realName());
        // The server refuses this ID number with code 400, while the next one is accepted and
        // reported as under 18.
        String bad = call(cb -> LoginHelper.the().confirmRealNameAuth("110101200001011235", "张三", cb));
        assertEquals(400, new JSONObject(bad).getInt("code"));
        String minor = call(cb -> LoginHelper.the().confirmRealNameAuth("110101201501010038", "张三", cb));
        assertTrue(minor, new JSONObject(minor).getJSONObject("data").getInt("age") < 18);
        // With review turned on the submission stays under review, and the state reads 2 even
        // after review is turned off; a second submission moves it to 1.
        NetServer.reviewRealName = true;
        call(cb -> LoginHelper.the().submitRealNameAuth("110101198001010010", "张三", cb));
        NetServer.reviewRealName = false;
        assertEquals(2, realName());
        call(cb -> LoginHelper.the().submitRealNameAuth("110101198001010010", "张三", cb));
        assertEquals(1, realName());
    }

    private GameProcessResponse poll() throws InterruptedException {
        String reply = call(cb -> LoginHelper.the().queryPolling(SDKCenter.getContext(), cb));
        CommonResponse<GameProcessResponse> r = new Gson().fromJson(reply,
                new TypeToken<CommonResponse<GameProcessResponse>>() {}.getType());
        // Unwraps the reply down to data.info, which holds the poll's guide and pop-up answers.
        return r.getData().getInfo();
    }

    @Test
    public void antiAddictionAsksForRealNameThenLimitsMinorsToFridayToSundayEvenings() throws Exception {
        // An uncertified user is guided to certification.
        assertEquals("certification", poll().getPerfect_guide().getShow_type());
        user.auditState = "ok";
        user.age = 15;
        ZoneId zone = ZoneId.systemDefault();
        // The server clock is static and fixed at 20:30; on this weekday a 15-year-old gets a
        // pop-up whose button event is "crash".
        NetServer.clock = Clock.fixed(LocalDateTime.of(2026, 12, 16, 20, 30).atZone(zone).toInstant(), zone); // a Wednesday
        assertEquals("crash", poll().getPop_window().getButton_event());
        // The same time on a Friday brings no pop-up for the minor.
        NetServer.clock = Clock.fixed(LocalDateTime.of(2026, 12, 18, 20, 30).atZone(zone).toInstant(), zone); // a Friday
        assertNull(poll().getPop_window());
        // Resets the shared clock so later tests see real time.
        NetServer.clock = Clock.systemDefaultZone();
        // An adult gets neither a pop-up nor a guide.
        user.age = 30;
        GameProcessResponse adult = poll();
        assertNull(adult.getPop_window());
        assertNull(adult.getPerfect_guide());
    }

    @Test
    public void savedAccountsSurviveAndAMobileLoginKeepsThePasswordOfTheSameAccount() {
        PrefUtil prefs = PrefUtil.getInstance(RuntimeEnvironment.getApplication());
        UserLoginBean byAccount = prefs.getLastLoginAccount();
        assertEquals(user.uid, byAccount.getUid());
        byAccount.setPassword("secret1");
        byAccount.setAccountType(AccountType.AccountLogin.getType());
        LoginHelper.the().saveUserInfo(RuntimeEnvironment.getApplication(), byAccount);
        // A copy made by a Gson round trip: same account and uid, but no password and the mobile
        // login type.
        UserLoginBean byMobile = new Gson().fromJson(new Gson().toJson(byAccount), UserLoginBean.class);
        byMobile.setPassword(null);
        byMobile.setAccountType(AccountType.MobileLogin.getType());
        LoginHelper.the().saveUserInfo(RuntimeEnvironment.getApplication(), byMobile);
        Map<String, UserLoginBean> all = prefs.getAllLoginAccount();
        // Both saves share one key, the account, so the second replaces the first, yet the
        // password from the account login is kept in the stored entry and in the last login.
        assertEquals(1, all.size());
        assertEquals("secret1", all.get(byAccount.getAccount()).getPassword());
        assertEquals("secret1", prefs.getLastLoginAccount().getPassword());
    }

    /** A download that the server refuses ends in one error, not in a finished empty file. */
    @Test
    public void aRefusedDownloadEndsInOneError() throws Exception {
        List<Integer> states = new ArrayList<>();
        // The server has nothing at this URL; files go to the cache directory, whose path is given
        // with a trailing slash.
        CommonDownloadTask task = new CommonDownloadTask("http://127.0.0.1/none.apk", "g1", "g1.apk",
                RuntimeEnvironment.getApplication().getCacheDir() + "/", 0);
        // Records the what of every status message the task sends to the main looper.
        task.setHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                states.add(msg.what);
            }
        });
        // run executes on the test thread; idling then delivers the queued status messages, and
        // exactly one STATUS_ERROR must be among them, with no finish.
        task.run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(CommonDownloadTask.STATUS_ERROR), states);
    }
}
