/*
 * Checks TSSDK's application-lifecycle fan-out and its config handling under Robolectric. Proxy
 * and game listeners named in the manifest meta-data record their calls in the shared calls list,
 * and the order of those calls is asserted. The config tests use TSPlatformTest.config to change
 * developer settings before reading TSSDK's URLs or the embedded channel's pay args. settle()
 * after each test waits for background SDK work to end.
 */
package com.eldanor.sdk;

import static com.eldanor.sdk.TSPlatformTest.config;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;

import com.eldanor.sdk.platform.TSPlatform;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TSSDKTest {
    /**
     * Static because TSSDK creates the listeners itself; the test clears it before driving the
     * lifecycle.
     */
    static final List<String> calls = new ArrayList<>();

    public static class Proxy1 implements IApplicationListener {
        public void onProxyAttachBaseContext(Context base) { calls.add("attach 1"); }
        public void onProxyCreate() { calls.add("create 1"); }
        public void onProxyConfigurationChanged(Configuration c) { calls.add("config 1"); }
        public void onProxyTerminate() { calls.add("terminate 1"); }
    }

    /**
     * Only attach and create are overridden, so the other callbacks would still record as "1".
     */
    public static class Proxy2 extends Proxy1 {
        public void onProxyAttachBaseContext(Context base) { calls.add("attach 2"); }
        public void onProxyCreate() { calls.add("create 2"); }
    }

    /**
     * The only listener here implementing IFullApplicationListener, so only it can receive
     * onProxyCreateAll.
     */
    public static class GameApp extends Proxy1 implements IFullApplicationListener {
        public void onProxyAttachBaseContext(Context base) { calls.add("attach game"); }
        public void onProxyCreate() { calls.add("create game"); }
        public void onProxyCreateAll() { calls.add("createAll game"); }
    }

    @After
    public void end() throws InterruptedException {
        TSPlatformTest.settle();
    }

    @Test
    public void proxyListenersRunInTheirListOrderBeforeTheGameListener() {
        Application app = RuntimeEnvironment.getApplication();
        Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData;
        String p = TSSDKTest.class.getName();
        // The list holds an empty entry and a class that does not exist; the expected output shows
        // both are skipped without error, and Proxy2 runs before Proxy1 as listed.
        meta.putString("WF_APPLICATION_PROXY_NAME", p + "$Proxy2,," + p + "$Proxy1,com.example.demo.Missing");
        meta.putString("WF_Game_Application", p + "$GameApp");
        calls.clear();
        TSSDK.getInstance().onAppAttachBaseContext(app, app);
        TSSDK.getInstance().onAppCreateAll(app);
        TSSDK.getInstance().onAppCreate(app);
        // Traced: attach reaches the proxies then the game, onAppCreateAll reaches only the game,
        // and create reaches the proxies then the game.
        assertEquals("[attach 2, attach 1, attach game, createAll game, create 2, create 1, create game]",
                calls.toString());
    }

    @Test
    public void theConfigChoosesTheEmbeddedChannelWhoseInitAnswersWithinPlatformInit() throws Exception {
        // An empty WFSERVER_URL turns the server off, so init depends only on the embedded
        // plugins.
        config("USER_PLUGIN", "com.eldanor.sdk.TSInitUser", "PAY_PLUGIN", "com.eldanor.sdk.TSInitPay", "WFSERVER_URL", "");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TSPlatformTest.Game game = new TSPlatformTest.Game();
        TSPlatform.getInstance().init(activity, game);
        // Read right after init with no looper idle, so the embedded channel answers init
        // synchronously.
        assertEquals("init 1", game.calls.get(0));
        PayParams params = new PayParams();
        params.setOrderID("embedded-order-1");
        params.setPrice(6);
        TSPlatform.getInstance().pay(activity, params);
        shadowOf(Looper.getMainLooper()).idle();
        // Pay reaches the embedded SDKCenter with the game's order ID unchanged, because there is
        // no server to replace it.
        assertEquals("embedded-order-1", com.eldanor.embedded.pa.business.SDKCenter.getArgs().APP_ORDER_ID);
        assertEquals("Demo", com.eldanor.embedded.pa.business.SDKCenter.getArgs().APP_NAME);
    }

    @Test
    public void serverUrlIsTrimmedAndABlankOneTurnsTheServerOff() throws Exception {
        config("WFSERVER_URL", "http://127.0.0.1//");
        assertEquals("http://127.0.0.1/pay/getOrderID", TSSDK.getInstance().getOrderURL());
        // A URL of only spaces counts as blank, so auth is off and there is no analytics URL.
        config("WFSERVER_URL", "  ");
        assertFalse(TSSDK.getInstance().isAuth());
        assertNull(TSSDK.getInstance().getAnalyticsURL());
    }
}
