/*
 * Robolectric tests of the data SDK against the local agent server: each test sets what DataServer
 * hands out as config (batch size, upload interval, heartbeat interval), initializes the SDK and
 * waits for that config, then drives reports and flushes and checks the rows DataServer received.
 * Time moves only through the main looper's clock, and each check follows drain so the SDK's
 * executor has finished sending. setUp swaps the default uncaught-exception handler for one that
 * records into handedOn, so the crash test can see what the SDK passes on; tearDown puts the saved
 * handler back.
 */
package com.alralia.ccdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;

import com.alralia.ccdata.config.CCDataConfig;
import com.alralia.ccdata.config.CCSdkConfig;
import com.alralia.ccdata.service.CCAidlService;
import com.google.gson.JsonObject;
import com.solririo.helper.CCExtraHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import stub.server.DataServer;
import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CCDataSDKTest {
    private static final String URL = "http://data-agent.example";
    /**
     * A one-slot array so the handler lambda can store the last exception it received.
     */
    private final Throwable[] handedOn = new Throwable[1];
    private Thread.UncaughtExceptionHandler saved;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // DataServer's state is static, so rows and settings are reset here to keep earlier tests
        // from leaking into later ones.
        DataServer.rows.clear();
        DataServer.batchSize = 50;
        DataServer.batchIntervalSec = 60;
        DataServer.usageTimeIntervalSec = 60;
        saved = Thread.getDefaultUncaughtExceptionHandler();
        // Installed before initialize, so the SDK's own crash handler finds this one as the
        // handler to pass exceptions on to.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn[0] = e);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(saved);
    }

    /** As UnityMainActivity.InitDataService sets it up; autoEvents false leaves the auto events out. */
    private void initialize(boolean autoEvents) throws Exception {
        CCDataConfig config = new CCDataConfig(0, URL);
        if (autoEvents) {
            config.setAutoReportEvents(CCDataSDK.AutoLogEvent.ALL);
        }
        config.setAutoReportParams(CCDataSDK.AutoLogEvent.APP_START, new HashMap());
        config.setAutoReportParams(CCDataSDK.AutoLogEvent.APP_CRASH, null);
        config.setAutoReportParams(CCDataSDK.AutoLogEvent.APP_USAGE_TIME, new HashMap());
        config.setChannel("7");
        config.enabledDeviceInfo(true);
        // The server time before init is the marker: it changes once the agent's config has been
        // applied.
        long serverTime = CCSdkConfig.INSTANCE.getServerTimeMs();
        CCDataSDK.INSTANCE.initialize(activity, config);
        CCDataSDK.INSTANCE.enableMutiprocess(activity);
        // Polls up to 500 times at 20 ms, about 10 s, idling the main looper each pass so posted
        // config work can run.
        for (int i = 0; i < 500 && CCSdkConfig.INSTANCE.getServerTimeMs() == serverTime; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("config answered", CCSdkConfig.INSTANCE.getServerTimeMs() != serverTime);
    }

    /** Waits for the SDK executor, including the flush a report or a timer queues behind it. */
    private static void drain() throws Exception {
        // Each empty task finishes only after everything queued before it; three rounds also catch
        // work queued while an earlier round ran, and a stuck executor fails after 10 s.
        for (int i = 0; i < 3; i++) {
            CCDataSDK.INSTANCE.getExecutor().submit(() -> { }).get(10, TimeUnit.SECONDS);
        }
    }

    private static List<JsonObject> received(String event) {
        return DataServer.rows.stream().filter(r -> event.equals(r.get("event").getAsString())).collect(Collectors.toList());
    }

    private static void idleFor(long seconds) throws Exception {
        // Advancing the looper clock fires the SDK's timers; drain then waits for the uploads they
        // queue.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        drain();
    }

    @Test
    public void reportedEventsReachTheAgentWithTheIdentity() throws Exception {
        initialize(true);
        CCDataSDK.INSTANCE.setServerId(12);
        CCDataSDK.INSTANCE.setUserId("u-1");
        CCDataSDK.INSTANCE.setRoleId("r-9");
        CCDataSDK.INSTANCE.setDid("d-3");
        Map<String, Object> params = new HashMap<>();
        params.put("level", 5);
        CCDataSDK.INSTANCE.report("level_up", params);
        CCExtraHelper.statistic("open_shop", Map.of("shop", "s1"));
        drain();
        // A batch size of 50 holds both events back until the flush.
        assertEquals(0, DataServer.rows.size());
        CCDataSDK.INSTANCE.flush();
        drain();

        JsonObject row = received("level_up").get(0);
        assertEquals("d-3", row.get("did").getAsString());
        assertEquals("u-1", row.get("ouid").getAsString());
        assertEquals("r-9", row.get("role_id").getAsString());
        // Identity set after initialize still reaches the row; channel 7 comes from the config.
        assertEquals(12, row.get("server").getAsInt());
        assertEquals("7", row.get("channel").getAsString());
        assertEquals("android", row.get("platform").getAsString());
        assertEquals(5, row.getAsJsonObject("data").get("level").getAsInt());
        // ds is a date and time to the second, with no zone or fraction.
        assertTrue(row.get("ds").getAsString().matches("\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\d"));
        // Rows from CCExtraHelper.statistic go through the same batch as direct reports.
        assertEquals("s1", received("open_shop").get(0).getAsJsonObject("data").get("shop").getAsString());
    }

    @Test
    public void uploadsWhenTheBatchIsFullAndOnTheAgentsInterval() throws Exception {
        DataServer.batchSize = 3;
        DataServer.batchIntervalSec = 5;
        initialize(false);
        CCDataSDK.INSTANCE.report("a");
        CCDataSDK.INSTANCE.report("b");
        drain();
        assertEquals(0, DataServer.rows.size());
        CCDataSDK.INSTANCE.report("c");
        drain();
        // The third report fills the batch of 3 and uploads all three without a flush.
        assertEquals(3, DataServer.rows.size());

        idleFor(60); // the loop started before the config came
        CCDataSDK.INSTANCE.report("d");
        // With a 5 s interval, 4 s is too early and the fifth second uploads d.
        idleFor(4);
        assertEquals(0, received("d").size());
        idleFor(1);
        assertEquals(1, received("d").size());
    }

    @Test
    public void keepsTheBatchWhenTheUploadFails() throws Exception {
        initialize(false);
        // Port 1 makes the upload fail, so the batch must stay queued.
        CCSdkConfig.INSTANCE.setReportUrl("http://data-agent.example:1");
        CCDataSDK.INSTANCE.report("kept");
        CCDataSDK.INSTANCE.flush();
        drain();
        assertEquals(0, DataServer.rows.size());

        CCSdkConfig.INSTANCE.setReportUrl(URL);
        CCDataSDK.INSTANCE.flush();
        drain();
        // Exactly one row: the failed batch was kept and sent once, neither dropped nor
        // duplicated.
        assertEquals(1, received("kept").size());
    }

    @Test
    public void reportsStartHeartbeatAndCrash() throws Exception {
        DataServer.usageTimeIntervalSec = 30;
        initialize(true);
        // 30 s equals the heartbeat interval, giving exactly one role_heartbeat.
        idleFor(30);
        RuntimeException crash = new RuntimeException("boom");
        // Calls the handler the SDK installed, which must record the crash and still hand the same
        // exception on to the test's handler.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        assertSame(crash, handedOn[0]);
        CCDataSDK.INSTANCE.flush();
        drain();

        JsonObject start = received("start_app").get(0).getAsJsonObject("data");
        // game_id 0 is the first argument given to CCDataConfig.
        assertEquals(0, start.get("game_id").getAsInt());
        assertEquals("android", start.get("os").getAsString());
        assertEquals("1.0.0", start.get("sdk_version").getAsString());
        // Device fields are present because initialize enables device info.
        assertTrue(start.has("device_model") && start.has("device_resolution") && start.has("device_access"));
        assertEquals(1, received("role_heartbeat").size());
        JsonObject crashed = received("app_crash").get(0).getAsJsonObject("data");
        assertTrue(crashed.get("crash_reason").getAsString().contains("boom"));
        assertEquals("android", crashed.get("os").getAsString());
    }

    @Test
    public void forwardsEventsOfASecondaryProcessToTheService() {
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        // The only listed process is this pid under a :remote name, so the SDK sees itself running
        // in a secondary process.
        shadowOf(am).setProcesses(List.of(new ActivityManager.RunningAppProcessInfo(
                activity.getPackageName() + ":remote", android.os.Process.myPid(), null)));
        List<String> forwarded = new ArrayList<>();
        // Binding CCAidlService returns this Stub, which records each forwarded event with its
        // map.
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(activity, CCAidlService.class), new CCDataAidlInterface.Stub() {
                    @Override
                    public void sendData(String event, Map dataInfo) {
                        forwarded.add(event + dataInfo);
                    }
                });
        CCDataSDK.INSTANCE.setInitalize(false); // a fresh process: only the main one ever sets it
        CCDataSDK.INSTANCE.initialize(activity, new CCDataConfig(0, URL));
        CCDataSDK.INSTANCE.enableMutiprocess(activity);
        // Reported before the looper runs the bind, so it must be held and forwarded once
        // connected.
        CCDataSDK.INSTANCE.report("early", Map.of("k", "v"));
        shadowOf(Looper.getMainLooper()).idle();
        CCDataSDK.INSTANCE.report("late");
        // Order is kept, and a report without params arrives with a null map, printed as null.
        assertEquals(List.of("early{k=v}", "latenull"), forwarded);
    }
}
