package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.eldanor.net.dialog.ExitDialog;
import com.eldanor.net.dialog.NewUserCenterDialog;
import com.eldanor.net.dialog.SimpleWebDialog;
import com.example.demo.Start;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.DataServer;
import stub.server.NetServer;
import stub.server.StubServer;

/** The bridge jobs, called by name as the Unity game does, read back from UnitySendMessage. */
@RunWith(RobolectricTestRunner.class)
public class UnityMainActivityTest extends BridgeCalls {
    /**
     * The Robolectric application, used to grant or deny permissions and to reach the system
     * services and the content resolver.
     */
    final Application app = RuntimeEnvironment.getApplication();

    /**
     * Taps through the login screens by view id, registers the given account with a fixed
     * password, and finishes on the start-game button; OnLoginResult follows.
     */
    static void login(String account) throws Exception {
        play("Login", "@tap|tv_account_login", "@tap|fl_check", "@tap|tv_register", "@type|et_account|" + account,
                "@type|et_password|abc1234", "@tap|tv_start_game");
    }

    @Test
    public void startForcesGles30ForListedModelsAndInitsTheSdkAndDataService() throws Exception {
        // The model list set in launch includes "robolectric", Robolectric's default device model,
        // so the game's intent gets the -force-gles30 flag.
        assertEquals("-force-gles30", game.getIntent().getStringExtra("unity"));
        // The same list is written unchanged to a file in the game's files directory.
        assertEquals("V1836A,robolectric", new String(Files.readAllBytes(new File(game.getFilesDir(), "OpenGLModelConf.txt").toPath())));
        // init code 1 went on to the permission requests and the data service
        assertEquals(List.of(Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE),
                List.of(shadowOf(game).getLastRequestedPermission().requestedPermissions));
        // The data service's start is proven by its config request reaching the data-agent host.
        assertTrue(StubServer.get().received.stream().anyMatch(r -> "data-agent.example".equals(r.host) && r.path.equals("/sdk/config")));
    }

    @Test
    public void loginSendsTheTokenAndRoleDataReachesTheServer() throws Exception {
        login("player11");
        NetServer.User user = NetServer.byAccount("player11");
        // OnLoginResult is comma-separated: the success flag, then 4, and a field ending in "||"
        // plus the new user's uid.
        String[] result = got("OnLoginResult").split(",");
        assertEquals("true", result[0]);
        assertEquals("4", result[1]);
        assertTrue(result[3].endsWith("||" + user.uid));
        // The role fields are sent in bridge order, and the last request the server received must
        // be the role report that carries the role id.
        play("SumbitClientData|2|r11|Hero|7|3|S3|100|0|p1|Warrior|g1");
        StubServer.Request report = StubServer.get().received.get(StubServer.get().received.size() - 1);
        assertEquals("/report/role_info", report.path);
        assertTrue(report.body, report.body.contains("r11"));
    }

    @Test
    public void closingTheUnpaidCashierReportsFailureAndSwitchingLogsOut() throws Exception {
        login("player12");
        // The form is filled before the payment because, in this flow, the cashier opens only
        // after it; closing the cashier unpaid gives ChargingResult 11.
        play("@type|et_user_name|张三", "@type|et_id_number|110105199003071239", "@tap|tv_do_commit",
                "Charging|order-12|6|60|60 gems|1|S1|r1|Hero|p1|60 gems|1|0|http://127.0.0.1/notify|ext", "@tap|iv_close_pay");
        assertEquals("11", got("ChargingResult"));
        play("SwitchAccount");
        assertEquals("", got("OnAccountExit"));
    }

    @Test
    public void accountPagesFloatAgreementsAndExit() throws Exception {
        login("player13");
        play("ShowAccountCenter");
        assertTrue(ShadowDialog.getLatestDialog() instanceof NewUserCenterDialog);
        // A true value in Start.windows means an SDK-added window is visible, which after login is
        // the float ball.
        assertTrue(Start.windows.containsValue(true)); // the float ball, shown after the login
        play("HideFloat");
        assertFalse(Start.windows.containsValue(true));
        play("ShowFloat");
        assertTrue(Start.windows.containsValue(true));
        play("GotoCustomerService");
        assertTrue(ShadowDialog.getLatestDialog() instanceof SimpleWebDialog);
        assertEquals("http://127.0.0.1/agreement/user", game.GetUserAgreementUrl());
        assertEquals("http://127.0.0.1/agreement/privacy", game.GetPrivacyUrl());
        // Back on the game opens the exit dialog and must not finish the activity.
        game.onBackPressed();
        Start.settle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ExitDialog);
        assertFalse(game.isFinishing());
    }

    @Test
    public void shareTextImageAndWeChat() throws Exception {
        play("ShareText|Come and play|https://game.example/invite");
        assertEquals("", got("OnShareTextSuccess"));
        // The newest started intent is the share chooser, whose inner intent carries the link as
        // its text.
        Intent chooser = last(Start.started);
        assertEquals("https://game.example/invite", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        File shot = new File(game.getFilesDir(), "score.png");
        Files.write(shot.toPath(), new byte[]{1, 2, 3});
        play("ShareImage|My score|" + shot);
        assertEquals("", got("OnShareImageSuccess"));
        // Sharing a file that does not exist reports OnShareImageFailed instead of success.
        play("ShareImage|My score|" + new File(game.getFilesDir(), "none.png"));
        assertEquals("", got("OnShareImageFailed"));
        play("GoToThirdApp|https://game.example/invite|Come and play");
        // The third-app call starts a component in that package directly, not through a chooser.
        assertEquals("com.tencent.mm", last(Start.started).getComponent().getPackageName());
    }

    @Test
    public void albumNeedsStorageAndScreenshotsReachUnityOnceAllowed() throws Exception {
        // With no storage permission, the album call shows the helper's toast and writes nothing.
        play("InsertToAlbum|" + new File(game.getFilesDir(), "score.png"));
        assertEquals("请先授予存储权限", ShadowToast.getTextOfLatestToast());
        // Both read permissions are denied so that StartDetectScreen must prompt; Start.look then
        // allows the prompt and passes the answer to the game.
        shadowOf(app).denyPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE);
        play("StartDetectScreen");
        // the player allowed the storage prompt (code 300): the answer reaches the helper, which now listens
        assertEquals(300, shadowOf(game).getLastRequestedPermission().requestCode);
        // Messages counted before the insert, so OnShot can only come from this screenshot row.
        int before = UnityPlayer.sent.size();
        android.content.ContentValues shot = new android.content.ContentValues();
        shot.put(MediaStore.Images.Media.DISPLAY_NAME, "Screenshot_1.png");
        shot.put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/Screenshots/");
        shot.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shot);
        app.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        // Settle runs the main looper, where the helper's observer reacts to the change notice.
        Start.settle();
        assertEquals("OnShot", UnityPlayer.sent.size() > before ? last(UnityPlayer.sent)[1] : null);
    }

    @Test
    public void deviceExtrasAndMicrophonePermission() throws Exception {
        play("GotoNetworkSetting");
        assertEquals(Settings.ACTION_WIFI_SETTINGS, last(Start.started).getAction());
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        // With the SIM state set to absent, HasSimCard must return false.
        assertFalse(UnityMainActivity.HasSimCard(game));
        assertEquals(1, game.getCurrChannel());
        // With the microphone denied, the check is false until the request below, where Start
        // allows the prompt with code 111.
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        assertFalse(game.CheckRecordAudioPermission());
        play("RequestRecordAudioPermission");
        assertEquals(111, shadowOf(game).getLastRequestedPermission().requestCode);
        assertTrue(game.CheckRecordAudioPermission());
    }

    @Test
    public void eventsWithTheirParamsReachTheDataAgent() throws Exception {
        // The event's params are written key=value, the format Start.convert turns into a
        // CustomHashMap for an Object parameter; Flush sends the queued rows to the data server.
        play("SetServerId|3", "SetUserId|u77", "SetRoleId|r77", "SetDid|d77", "SendEvent|level_up|level=5,coins=100", "Flush");
        JsonObject row = null;
        // Keeps the last row that names both the event and the user id; the failure message prints
        // every row.
        for (JsonObject r : DataServer.rows) if (r.toString().contains("level_up") && r.toString().contains("u77")) row = r;
        assertTrue(String.valueOf(DataServer.rows), row != null);
        assertTrue(row.toString(), row.toString().contains("coins") && row.toString().contains("r77"));
    }
}
