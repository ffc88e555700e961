/*
 * Bridges a Unity game to an IM client, a platform account and payment SDK, a helper SDK for
 * sharing and screenshots, and an analytics SDK. Unity calls the public methods with string
 * arguments, which are parsed into numbers and passed to the SDK singletons. Asynchronous results
 * go back through UnityPlayer.UnitySendMessage, either to an object name the caller supplies or to
 * the fixed object "CCSDK", encoded as comma-joined text or JSON. Startup is chained: onCreate
 * initializes the helper, either helper outcome starts InitSDK, and platform init code 1 triggers
 * the permission requests and InitDataService. Before Unity starts, the OpenGL ES 3.0 choice is
 * made from a device-model list that is cached in a private file or fetched over HTTPS while the
 * caller blocks on a semaphore. Lifecycle events are forwarded to TSSDK.
 */
package com.unity3d.player;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;

import com.solririo.helper.CCExtraHelper;
import com.solririo.helper.bean.OnInitCallBack;
import com.solririo.helper.screen.OnSdkScreenShotListener;
import com.solririo.helper.share.ShareCallBack;
import com.rouge.third.gotothirdapp.GoToThirdApp;
import com.eldanor.im.IMClient;
import com.eldanor.im.listener.AudioRoomListener;
import com.eldanor.im.listener.OnConnectListener;
import com.eldanor.im.listener.OnPlayAudioCallback;
import com.eldanor.im.listener.OnPushMsgListener;
import com.eldanor.im.listener.RecordAutoSendCallback;
import com.eldanor.im.listener.ResultEventCallback;
import com.eldanor.im.modle.Contact;
import com.eldanor.im.modle.ContactGroup;
import com.eldanor.im.modle.Dialog;
import com.eldanor.im.modle.MessageContent;
import com.eldanor.im.modle.NetStatus;
import com.eldanor.im.modle.PullContactsRes;
import com.eldanor.im.modle.SearchRes;
import com.eldanor.im.modle.User;
import com.eldanor.sdk.PayParams;
import com.eldanor.sdk.ProductQueryResult;
import com.eldanor.sdk.TSOrder;
import com.eldanor.sdk.TSSDK;
import com.eldanor.sdk.UserExtraData;
import com.eldanor.sdk.platform.TSInitListener;
import com.eldanor.sdk.platform.TSPlatform;
import com.eldanor.sdk.verify.TSToken;
import com.alralia.ccdata.CCDataSDK;
import com.alralia.ccdata.config.CCDataConfig;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Semaphore;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnityMainActivity extends UnityPlayerActivity {

    /**
     * Keeps StartDetectScreen from registering the screenshot listener more than once per activity
     * instance. It is set to true before the UI-thread post and is never reset in this class, so
     * later calls return immediately.
     */
    private boolean isStartDetectScreen = false;
    /**
     * Does nothing unless HasSimCard reports a card. Each call registers a new PhoneStateListener
     * for signal-strength changes on the TelephonyManager, so calling it again adds another
     * listener instead of replacing the first.
     */
    private void GetMobileNetworkSignal() {
        if (!HasSimCard(getApplicationContext())) return;
        TelephonyManager  tm = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (null != tm){
            tm.listen(new PhoneStateListener() { //监听信号强度
                @Override
                public void onSignalStrengthsChanged(SignalStrength signalStrength) {
                    super.onSignalStrengthsChanged(signalStrength);
                    /**********获取当前手机接收的2G/3G信号的强度 ************/
                    int dbm = signalStrength.getGsmSignalStrength() * 2 - 113;
                }
            } , PhoneStateListener.LISTEN_SIGNAL_STRENGTHS );
        }
    }
    /**
     * Returns "" when there is no associated access point (null BSSID). Otherwise it returns
     * "level|mac|ssid", where calculateSignalLevel buckets the RSSI into wifiSignal levels
     * numbered 0 to wifiSignal-1 (a wifiSignal of 5 gives 0..4). The SSID is kept as Android
     * returns it, which wraps it in double quotes when it decodes as UTF-8.
     */
    private String ObtainWifiInfo(int wifiSignal) {
        String WifiInfoString = "";
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo mWifiInfo = wifiManager.getConnectionInfo();
        if (null != mWifiInfo.getBSSID()) {
            int signalLevel = WifiManager.calculateSignalLevel(mWifiInfo.getRssi(), wifiSignal);
            int linkSpeed = mWifiInfo.getLinkSpeed();
            String ssid = mWifiInfo.getSSID();
            int ip = mWifiInfo.getIpAddress();
            WifiInfoString = signalLevel + "|" + mWifiInfo.getMacAddress() + "|" + ssid;
            //<信号强度> | <mac地址>| 名称
        }
        return WifiInfoString;
    }

    /**
     * Only SIM_STATE_ABSENT and SIM_STATE_UNKNOWN count as no card. Every other state, including
     * PIN_REQUIRED, NETWORK_LOCKED and READY, leaves the result true.
     */
    public static boolean HasSimCard(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int simState = telephony.getSimState();
        boolean result = true;
        switch (simState) {
            case TelephonyManager.SIM_STATE_ABSENT:
                result = false; // 没有SIM卡
                break;
            case TelephonyManager.SIM_STATE_UNKNOWN:
                result = false;
                break;
        }
        return result;
    }

    /**
     * Joins with one space and skips empty pieces: ("-a", "-force-gles30") gives "-a
     * -force-gles30", (null, "-force-gles30") gives "-force-gles30", and ("-a", "") gives "-a".
     */
    private String appendCommandLineArgument(String cmdLine, String argument) {
        if (null == argument || argument.isEmpty()) return cmdLine;
        if (null == cmdLine || cmdLine.isEmpty()) return argument;
        return cmdLine + " " + argument;
    }
    /**
     * Worker that fetches a URL body for a caller that waits on a shared zero-permit semaphore.
     * The Runnable path is the one used here: run performs the GET and releases the semaphore, and
     * the caller's acquire returns before it reads getModels. A release happens-before the
     * matching acquire, so the caller sees the models value written on the worker thread. The
     * Callable path (call to createData) does no fetch; it sleeps one second and returns whatever
     * models already holds.
     */
    private static class NetGetOpenGLModel implements Runnable, Callable<String> {
        private String path;
        private String models;
        private Semaphore semaphore;
        public NetGetOpenGLModel(String path, Semaphore semaphore) {
            this.path = path;
            this.semaphore = semaphore;
        }
        private String createData() {
            try {
                Log.d("OverrideActivity:NetGetOpenGLModel", "createData");
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return models;
        }
        /**
         * Reads in chunks of up to 4096 bytes until read returns -1 and decodes each chunk with
         * the platform default charset. An empty stream yields "".
         */
        public static String inputStream2String(InputStream in) throws IOException {
            StringBuffer out = new StringBuffer();
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) != -1; ) {
                out.append(new String(b, 0, n));
            }
            return out.toString();
        }
        public String call() throws Exception {
            return createData();
        }
        public String getModels() {
            return models;
        }
        /**
         * Sends a GET using the connect and read timeouts. models is assigned only on HTTP 200, so
         * any other status or any caught Exception leaves it null. The connection is disconnected
         * in the finally block on both paths.
         */
        @Override public void run() {
            HttpsURLConnection conn = null;
            try{
                URL url = new URL(path);
                conn = (HttpsURLConnection) url.openConnection();
                // Sets the connect timeout and the read timeout, 1000 ms each.
                conn.setConnectTimeout(1000);
                conn.setReadTimeout(1000);
                conn.setRequestMethod("GET");
                int responseCode = conn.getResponseCode();
                Log.d("OverrideActivity:NetGetOpenGLModel", "run-responseCode:" + responseCode);
                if(responseCode == 200){
                    try (InputStream is = conn.getInputStream()) {
                        String models = inputStream2String(is);
                        this.models = models;
                        Log.d("OverrideActivity:NetGetOpenGLModel", "run-models:" + models);
                    }
                }
            } catch (Exception e) {
                Log.d("OverrideActivity:NetGetOpenGLModel", "run error:" + e.getMessage());
            } finally {
                if (conn != null) conn.disconnect();
            }
            // The release sits after the try/catch/finally, so the waiting caller wakes whether
            // the request returned 200, returned another status, or threw an Exception. Without
            // this release the caller's acquire would block forever.
            semaphore.release();
        }
    }
    /**
     * Runs the fetch on a new thread and blocks the calling thread until that thread releases the
     * semaphore. The result is the body on HTTP 200 and null when the fetch gives no body, because
     * models is never assigned in that case. "" comes back only if the wait is interrupted or
     * starting the thread throws.
     */
    public static String getModelInfoPath() {
        String modelInfoPath = "";
        try{
            String pathUrl = "https://auth.example/api/bucket/value?key=modelinfopath";
            Log.d("OverrideActivity", "getModelInfoPath:" + pathUrl);
            // Zero initial permits make acquire wait for the worker's single release.
            Semaphore semaphore = new Semaphore(0);
            NetGetOpenGLModel netGetOpenGLModel = new NetGetOpenGLModel(pathUrl, semaphore);
            Thread thread = new Thread(netGetOpenGLModel);
            thread.start();
            semaphore.acquire();
            modelInfoPath = netGetOpenGLModel.getModels();
        } catch (Exception e) {
            Log.d("OverrideActivity", "GetOpenGLModel Error:" + e.getMessage());
        }
        return modelInfoPath;
    }
    /**
     * Performs the same blocking fetch as getModelInfoPath for an arbitrary URL. An empty pathUrl
     * returns "" without any request. A null pathUrl throws NullPointerException on isEmpty, which
     * is caught, so the method returns "". A non-200 reply returns null.
     */
    public static String getNetOpenGLModel(String pathUrl) {
        String netOpenGLModel = "";
        try{
            if(!pathUrl.isEmpty() && pathUrl.length() > 0){
                String pathUrl0 = pathUrl;
                Log.d("OverrideActivity", "GetOpenGLModel:" + pathUrl0);
                Semaphore semaphore = new Semaphore(0);
                NetGetOpenGLModel netGetOpenGLModel = new NetGetOpenGLModel(pathUrl0, semaphore);
                Thread thread = new Thread(netGetOpenGLModel);
                thread.start();
                semaphore.acquire();
                netOpenGLModel = netGetOpenGLModel.getModels();
            }else{
                netOpenGLModel = "";
            }
        } catch (Exception e) {
            Log.d("OverrideActivity", "GetOpenGLModel Error:" + e.getMessage());
        }
        return netOpenGLModel;
    }
    /**
     * Decides whether this device should run OpenGL ES 3.0. The list source is, in order, the
     * cached file, then a path fetched from the server followed by the list at that path, then a
     * fixed fallback list. Build.MODEL is then looked up in the comma-separated result.
     */
    private boolean preferOpenGLES() {
        boolean isSupport = false;
        String localOpenGLModels = getLocalModelConf();
        Log.d("OverrideActivity", "First localOpenGlModels:" + localOpenGLModels);
        // The network is consulted only when the cache file is empty or missing. Once the file
        // holds any content, changes to the server list are not seen until that file is cleared.
        if(null == localOpenGLModels || localOpenGLModels.length() <= 0)
        {
            String modelInfoPath = getModelInfoPath();
            Log.d("OverrideActivity", "modelInfoPath:" + modelInfoPath);
            // Strips the first 10 and the last 2 characters of bodies longer than 12 characters. A
            // 30-character body becomes substring(10, 28), which is 18 characters. Shorter bodies
            // pass through whole, and null passes on to getNetOpenGLModel, which returns "" for
            // it.
            if(null != modelInfoPath && !modelInfoPath.isEmpty() && modelInfoPath.length() > 12)
            {
                modelInfoPath = modelInfoPath.substring(10, modelInfoPath.length() - 2);
            }
            Log.d("OverrideActivity", "modelInfoPath:" + modelInfoPath);
            String netOpenGLModels = getNetOpenGLModel(modelInfoPath);
            Log.d("OverrideActivity", "netOpenGlModels:" + netOpenGLModels);
            // Only a non-empty network list is written to the cache. The fallback list is never
            // saved, so the next launch tries the network again.
            if(netOpenGLModels != null && netOpenGLModels.length() > 0)
            {
                localOpenGLModels = netOpenGLModels;
                saveLocalModelConf(localOpenGLModels);
            }else{
                localOpenGLModels = "V1836A,V1932A,V1981A,V2049A,V1921A,DT1902A";
             }
        }
        Log.d("OverrideActivity", "Second localOpenGlModels:" + localOpenGLModels);

        // 当前机型在列表中时强制使用 OpenGL ES 3.0
        String model = Build.MODEL;
        // Collects the non-empty entries between commas, so "A,,B" gives {A, B}. Entries are not
        // trimmed and the lookup is exact and case-sensitive, so in "A, B" the second entry is "
        // B" and does not match a model named "B".
        HashSet modelHash = new HashSet(16);
        if(null != localOpenGLModels && localOpenGLModels.length() > 0)
        {
            String split_string = ",";
            String[] openGlModels = localOpenGLModels.split(split_string);
            if(null != openGlModels && openGlModels.length > 0)
            {
                for(int index = 0; index < openGlModels.length; index++)
                {
                    if(openGlModels[index] != null && openGlModels[index].length() > 0)
                    {
                        modelHash.add(openGlModels[index]);
                    }
                }
            }
        }
        Log.d("OverrideActivity", "modelHash:" + modelHash.size());
        String contains = "";
        if(modelHash.contains(model))
        {
            contains = " contains:";
            isSupport = true;
        }else{
            contains = " not contains:";
            isSupport = false;
        }
        Log.d("OverrideActivity", "modelHash"+contains+model);
        return isSupport;
    }

    /**
     * Appends "-force-gles30" when preferOpenGLES matches this model and leaves cmdLine unchanged
     * otherwise. preferOpenGLES runs on the calling thread and can wait on up to two HTTPS fetches
     * before Unity receives its arguments.
     */
    @Override protected String updateUnityCommandLineArguments(String cmdLine) {
        if (preferOpenGLES()) {
            Log.d("OverrideActivity", "-force-gles30!");
            cmdLine = appendCommandLineArgument(cmdLine, "-force-gles30");
        }
        return cmdLine;
    }
    public void TestGame() {
    }

    /**
     * Channel number reported by TSSDK. InitDataService converts it to a decimal string and sets
     * it as the analytics channel.
     */
    public int getCurrChannel() {
        return TSSDK.getInstance().getCurrChannel();
    }
    
    @Override 
    protected void onCreate(Bundle savedInstanceState) {
        // The base activity is created first. InitExtraSDK then starts the helper init, whose
        // callback in turn starts InitSDK.
        super.onCreate(savedInstanceState);
        InitExtraSDK();
    }
    
    public void StartDetectScreen() {
        if (isStartDetectScreen) 
        {
            return;
        }
        
        isStartDetectScreen = true;

        // Registration with the helper is posted to the UI thread. The flag above is set on the
        // calling thread, so a second call made before this runs still returns early.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CCExtraHelper.onStartDetectScreen(new OnSdkScreenShotListener() {
                    @Override
                    public void onFail(int errorCode) {
                        Log.d("ScreenShot", "onFail" );
                        UnityPlayer.UnitySendMessage("CCSDK", "OnShot", "");
                    }

                    @Override
                    public void onShot(String path) {
                        Log.d("ScreenShot", "onShot" );
                        UnityPlayer.UnitySendMessage("CCSDK", "OnShot", "");
                    }
                });
            }
        });
    }

    /**
     * Both helper callbacks call InitSDK, so platform SDK init runs whether the helper init
     * succeeds or fails.
     */
    public void InitExtraSDK() {
        CCExtraHelper.init(this, new OnInitCallBack() {
            @Override
            public void onSuccess() {
                InitSDK();
            }

            @Override
            public void onFail() {
                InitSDK();
            }
        });
    }

    public void InitIMSocketConnection(String serverAddress, String userToken, String userId, String serverId,
                                       String userName, String extData, String extraInfo, String listenerName) {
        final String unityObjectName = listenerName;
        // userId and serverId must be decimal longs. Otherwise Long.parseLong throws
        // NumberFormatException before any IMClient call is made.
        Long lUserId = Long.parseLong(userId);
        Long lServerId = Long.parseLong(serverId);
        // serverAddress is "host:port", the IM server to dial.
        int colon = serverAddress.lastIndexOf(':');
        // Splits at the last colon, so "h:7000" gives host "h" and port 7000. An address with no
        // colon makes lastIndexOf return -1, and substring(0, -1) throws. initServer is called
        // before initSDK.
        IMClient.getInstance().initServer(serverAddress.substring(0, colon), Integer.parseInt(serverAddress.substring(colon + 1)));
        // Connection events go to the Unity object named by listenerName, each with an empty
        // payload. The disconnect error code is logged nowhere and is not passed on.
        IMClient.getInstance().initSDK(this, "YOUR_IM_APP_KEY", userName, extData, lUserId, lServerId, userToken, serverId, extraInfo, new OnConnectListener() {
            @Override
            public void onReconnectSuccess() {
                Log.d("Game", "InitIMSocketConnection onReconnectSuccess ");
                UnityPlayer.UnitySendMessage(unityObjectName, "OnReconnectSuccess", "");
            }

            @Override
            public void onSocketConnection() {
                Log.d("Game", "InitIMSocketConnection success ");
                UnityPlayer.UnitySendMessage(unityObjectName, "OnSocketConnection", "");
            }

            @Override
            public void onSocketDisconnection(int errorCode) {
                Log.d("Game", "InitIMSocketConnection failed ");
                UnityPlayer.UnitySendMessage(unityObjectName, "OnSocketDisconnection", "");
            }
        });
    }

    public void RegisterIMMessageListeners(String listenerName) {
        final String unityObjectName = listenerName;
        // Every push is forwarded to listenerName under a fixed method name. Command pushes are
        // sent as "id,dialogId,cmd,msgId", where a null Long prints as "null". Message pushes are
        // sent as the JSON from BuildMessageContentResult, contact pushes as comma-joined fields,
        // and deletions and mutes as the bare id.
        IMClient.getInstance().registerMessageListener(new OnPushMsgListener() {
            @Override
            public void pushChannelCmd(Long channelId, Long dialogId, Long cmd, Long msgId) {
                UnityPlayer.UnitySendMessage(unityObjectName, "OnPushChannelCmd", String.valueOf(channelId) + "," + String.valueOf(dialogId) + "," + String.valueOf(cmd) + "," + String.valueOf(msgId));
            }

            @Override
            public void pushChannelMsg(MessageContent msg) {

                Log.d("Game", "pushChannelMsg = " + msg.getContent());
                UnityPlayer.UnitySendMessage(unityObjectName, "OnPushChannelMsg", BuildMessageContentResult(msg));
            }

            @Override
            public void pushContactNetStatus(Long friendsId, NetStatus netStatus) {
                UnityPlayer.UnitySendMessage(unityObjectName, "OnPushContactNetStatus", BuildContactNetStatusResult(friendsId, netStatus));
            }

            @Override
            public void pushContactNewReq(User newReq) {
                UnityPlayer.UnitySendMessage(unityObjectName, "OnPushContactNewReq", BuildUserResult(newReq));
            }

            @Override
            public void pushDeleteContact(Long userId) {
                UnityPlayer.UnitySendMessage(unityObjectName, "OnPushDeleteContact", String.valueOf(userId));
            }

            @Override
            public void pushNewContact(Contact contact) {
                UnityPlayer.UnitySendMessage(unityObjectName, "OnPushNewContact", BuildContactResult(contact));
            }

            @Override
            public void pushPrivateCmd(Long friendsId, Long dialogId, Long cmd, Long msgId) {
                UnityPlayer.UnitySendMessage(unityObjectName, "OnPushPrivateCmd", String.valueOf(friendsId) + "," + String.valueOf(dialogId) + "," + String.valueOf(cmd) + "," + String.valueOf(msgId));
            }

            @Override
            public void pushPrivateMsg(MessageContent msg) {
                UnityPlayer.UnitySendMessage(unityObjectName, "OnPushPrivateMsg", BuildMessageContentResult(msg));
            }

            @Override
            public void pushUserMutedRes(Long uid) {
                UnityPlayer.UnitySendMessage(unityObjectName, "OnPushUserMutedRes", String.valueOf(uid));
            }
        });
    }
    public void JoinChannel(String channelId, String listenerName) {
        // Long.valueOf throws NumberFormatException for a non-numeric channelId before the IM call
        // is made. The success payload echoes the caller's original string, and the failure
        // payload is the numeric result code.
        Long lChannelId = Long.valueOf(channelId);
        final String unityObjectName = listenerName;
        Log.d("Game", "JoinChannel " + channelId);
        IMClient.getInstance().joinChannel(lChannelId, new ResultEventCallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                UnityPlayer.UnitySendMessage(unityObjectName, "OnJoinChannelSuccess", channelId);
                Log.d("Game","OnJoinChannelSuccess " + channelId);
            }

            @Override
            public void onFailed(int result) {
                UnityPlayer.UnitySendMessage(unityObjectName, "OnJoinChannelFailed", String.valueOf(result));
                Log.d("Game", "OnJoinChannelFailed " + String.valueOf(result));
            }
        });
    }
    public void ExitChannel(String channelId, String listenerName) {
        final String unityObjectName = listenerName;
        Long lChannelId = Long.valueOf(channelId);
        // Reports the same way as JoinChannel: the channelId string on success and the result code
        // on failure.
        IMClient.getInstance().exitChannel(lChannelId, new ResultEventCallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                UnityPlayer.UnitySendMessage(unityObjectName, "OnExitChannelSuccess", channelId);
            }

            @Override
            public void onFailed(int result) {
                UnityPlayer.UnitySendMessage(unityObjectName, "OnExitChannelFailed", String.valueOf(result));
            }
        });
    }
    public void SendIMChannelTextMessage(String extData, String text, String channelId, String listenerName) {
        Log.d("Game", "SendIMChannelTextMessage = " + extData);
        long lChannelId = Long.valueOf(channelId);
        final String unityObjectName = listenerName;
        // On success the payload is the JSON of the sent message; on failure it is the error code.
        // The recorded channel audio paths below report under these same two method names, so
        // Unity handles text and voice sends alike.
        IMClient.getInstance().sendChannelMessage(extData, text, lChannelId, new ResultEventCallback<MessageContent>() {

            @Override
            public void onFailed(int errorCode) {
                UnityPlayer.UnitySendMessage(unityObjectName, "OnSendIMChannelMessageFailed", String.valueOf(errorCode));
            }

            @Override
            public void onSuccess(MessageContent message) {
                UnityPlayer.UnitySendMessage(unityObjectName, "OnSendIMChannelMessageSuccess", BuildMessageContentResult(message));
            }
        });
    }
    public void GetAudioDuration(String msgId, String listenerName) {
        final String unityObjectName = listenerName;
        final  String tmpMsgId = msgId;
        Long laMsgId = Long.valueOf(msgId);
        // Success sends "msgId,duration", for example "42,3000"; failure sends "msgId,code". The
        // msgId prefix lets Unity match replies when several requests are outstanding.
        IMClient.getInstance().getAudioDuration(laMsgId, new ResultEventCallback<Long>() {
            @Override
            public void onSuccess(Long data) {
                UnityPlayer.UnitySendMessage(unityObjectName, "OnGetAudioDurationSuccess", tmpMsgId + "," + data);
            }

            @Override
            public void onFailed(int result) {
                UnityPlayer.UnitySendMessage(unityObjectName, "OnGetAudioDurationFailed", tmpMsgId + "," + String.valueOf(result));

            }
        });
    }
    public void StopPlayAudio(String msgId) {
        IMClient.getInstance().stopPlayAudio();
    }
    public void StartPlayAudio(String msgId, String volumeLevel, String listenerName) {
        final String unityObjectName = listenerName;
        final  String tmpMsgId = msgId;
        Long laMsgId = Long.valueOf(msgId);
        // volumeLevel is parsed with Float.valueOf, so "0.5" works and a non-numeric value throws
        // before playback starts. onStart, onSuccess and onFailed map to start, end-of-playback
        // and failure messages.
        Float lfvolumeLevel = Float.valueOf(volumeLevel);
        IMClient.getInstance().startPlayAudio(laMsgId, new OnPlayAudioCallback() {


            @Override
            public void onStart() {
                System.out.print("OnStartPlayAudioSuccess");
                UnityPlayer.UnitySendMessage(unityObjectName, "OnStartPlayAudioSuccess", "");
            }

            @Override
            public void onSuccess() {
                UnityPlayer.UnitySendMessage(unityObjectName, "OnPlayAudioEndSuccess", "");
            }

            @Override
            public void onFailed(int result) {
                UnityPlayer.UnitySendMessage(unityObjectName, "OnStartPlayAudioFailed", String.valueOf(result));
            }
        },lfvolumeLevel);
    }

    public void StopAndSendAudioMessage(String extData, String friendId, String text, String listenerName)
    {
        final String unityObjectName = listenerName;
        Long lFriendId = Long.valueOf(friendId);
        // Reports under the private send names also used by SendIMPrivateTextMessage and by the
        // auto-send of StartPrivateRecordAudioMessage.
        IMClient.getInstance().stopAndSendAudioMessage(extData, lFriendId, text, new ResultEventCallback<MessageContent>() {

            @Override
            public void onFailed(int errorCode) {
                UnityPlayer.UnitySendMessage(unityObjectName, "OnSendIMPrivateMessageFailed", String.valueOf(errorCode));
            }

            @Override
            public void onSuccess(MessageContent message) {
                UnityPlayer.UnitySendMessage(unityObjectName, "OnSendIMPrivateMessageSuccess", BuildMessageContentResult(message));
            }

        });
    }
    public void StartChannelRecordAudioMessage(String extData, String channelId, String listenerName) {
        final String unityObjectName = listenerName;
        Long laChannelId = Long.valueOf(channelId);
        // Takes two callbacks. The first reports whether recording started. The second fires when
        // the IM client sends the recording on its own and reuses the channel send names, so Unity
        // receives the same success message as for a manual send.
        IMClient.getInstance().startRecordChannelAudioMessage(this, extData, laChannelId, new ResultEventCallback<Void>() {

            @Override
            public void onFailed(int errorCode) {
                UnityPlayer.UnitySendMessage(unityObjectName, "OnStartChannelRecordAudioMessageFailed", String.valueOf(errorCode));
            }

            @Override
            public void onSuccess(Void data) {
                UnityPlayer.UnitySendMessage(unityObjectName, "OnStartChannelRecordAudioMessageSuccess","");
            }

        }, new RecordAutoSendCallback() {

            @Override
            public void onFailed(int errorCode) {
                UnityPlayer.UnitySendMessage(unityObjectName, "OnSendIMChannelMessageFailed", String.valueOf(errorCode));
            }

            @Override
            public void onSuccess(MessageContent message) {
                UnityPlayer.UnitySendMessage(unityObjectName, "OnSendIMChannelMessageSuccess", BuildMessageContentResult(message));
            }

        });
    }
    public void StopAndSendChannelAudioMessage(String extData, String channelId, String listenerName)
    {
        final String unityObjectName = listenerName;
        long lChannelId = Long.valueOf(channelId);
        // Ends the channel recording started above and reports the sent message under the shared
        // channel send names.
        IMClient.getInstance().stopAndSendChannelAudioMessage(extData, lChannelId, new ResultEventCallback<MessageContent>() {

            @Override
            public void onFailed(int errorCode) {
                UnityPlayer.UnitySendMessage(unityObjectName, "OnSendIMChannelMessageFailed", String.valueOf(errorCode));
            }

            @Override
            public void onSuccess(MessageContent message) {
                UnityPlayer.UnitySendMessage(unityObjectName, "OnSendIMChannelMessageSuccess", BuildMessageContentResult(message));
            }
        });
    }
    public void CancleAudioMessage(String msgId)
    {
        IMClient.getInstance().cancleAudioMessage();
    }
    public void GetChannelMessages(String channelId, String listenerName) {
        final String unityObjectName = listenerName;
        Long lChannelId = Long.valueOf(channelId);
        // The success payload is the messages joined with "-|--" by BuildMessageContentListResult.
        // GetChannelMessagesJson reports under the same success name with a different encoding, so
        // the listener has to expect the format it asked for.
        IMClient.getInstance().getChannelMessage(this, lChannelId, new ResultEventCallback<List<MessageContent>>() {
            @Override
            public void onSuccess(List<MessageContent> data) {
                UnityPlayer.UnitySendMessage(unityObjectName, "OnGetChannelMessageSuccess", BuildMessageContentListResult(data));
            }

            @Override
            public void onFailed(int result) {
                UnityPlayer.UnitySendMessage(unityObjectName, "OnGetChannelMessageFailed", String.valueOf(result));
            }
        });
    }
    public void GetChannelMessagesJson(String channelId, String listenerName) {
        final String unityObjectName = listenerName;
        Long lChannelId = Long.valueOf(channelId);
        // Same fetch as GetChannelMessages, encoded as {"arr":[...]} by
        // BuildMessageContentListResultJson.
        IMClient.getInstance().getChannelMessage(this, lChannelId, new ResultEventCallback<List<MessageContent>>() {
            @Override
            public void onSuccess(List<MessageContent> data) {
                UnityPlayer.UnitySendMessage(unityObjectName, "OnGetChannelMessageSuccess", BuildMessageContentListResultJson(data));
            }

            @Override
            public void onFailed(int result) {
                UnityPlayer.UnitySendMessage(unityObjectName, "OnGetChannelMessageFailed", String.valueOf(result));
            }
        });
    }

    public void GetContactReqList(String listenerName) {
        final String unityObjectName = listenerName;
        // The success payload is "uid,name" pairs flattened with commas, for example "1,a,2,b". An
        // empty list gives "".
        IMClient.getInstance().getContactReqList(new ResultEventCallback<List<User>>() {
            @Override
            public void onSuccess(List<User> data) {
                UnityPlayer.UnitySendMessage(unityObjectName, "OnGetContactReqListSuccess", BuildUserListResult(data));
            }

            @Override
            public void onFailed(int result) {
                UnityPlayer.UnitySendMessage(unityObjectName, "OnGetContactReqListFailed", String.valueOf(result));
            }
        });
    }
    public void GetContactList(String listenerName)
    {
        final String unityObjectName = listenerName;
        // The success payload is contacts and dialogs as built by BuildContactListResult: contact
        // fields, then "||", then dialog fields.
        IMClient.getInstance().getContactList(true, new ResultEventCallback<PullContactsRes>() {

            @Override
            public void onFailed(int errorCode) {
                UnityPlayer.UnitySendMessage(unityObjectName, "OnGetContactListFailed", String.valueOf(errorCode));
            }

            @Override
            public void onSuccess(PullContactsRes message) {
                UnityPlayer.UnitySendMessage(unityObjectName, "OnGetContactListSuccess", BuildContactListResult(message.getContacts(),message.getContactGroups(),message.getDialogs()));
            }

        });
    }
    public void UpdateReadOffset(String friendId, String msgId, String offset)
    {
        // Both ids must parse as longs. Neither outcome of updateReadOffset is sent to Unity.
        Long lFriendId = Long.valueOf(friendId);
        Long lmsgId = Long.valueOf(msgId);
        IMClient.getInstance().updateReadOffset(lFriendId, lmsgId, new ResultEventCallback<Void>() {

            @Override
            public void onFailed(int errorCode) {
            }

            @Override
            public void onSuccess(Void message) {
            }

        });
    }
    public void GetPrivateMessages(String friendId, String listenerName)
    {
        final String unityObjectName = listenerName;
        final  String tmpFriendId = friendId;
        Long lFriendId = Long.valueOf(friendId);
        // Success sends the friend id, a comma and the "-|--"-joined messages, for example
        // "7,{...}-|--{...}". Only the first comma separates the id, because the message JSON
        // itself contains commas.
        IMClient.getInstance().getPrivateMessage(lFriendId, new ResultEventCallback<List<MessageContent>>() {

            @Override
            public void onFailed(int errorCode) {
                UnityPlayer.UnitySendMessage(unityObjectName, "OnGetPrivateMessagesFailed", String.valueOf(errorCode));
            }

            @Override
            public void onSuccess(List<MessageContent> message) {
                UnityPlayer.UnitySendMessage(unityObjectName, "OnGetPrivateMessagesSuccess", tmpFriendId + "," + BuildMessageContentListResult(message));
            }
        });
    }
    public void GetPrivateMessagesJson(String friendId, String listenerName)
    {
        final String unityObjectName = listenerName;
        final  String tmpFriendId = friendId;
        Long lFriendId = Long.valueOf(friendId);
        // Same as GetPrivateMessages with the message list encoded as {"arr":[...]} after the
        // friend id and comma.
        IMClient.getInstance().getPrivateMessage(lFriendId, new ResultEventCallback<List<MessageContent>>() {

            @Override
            public void onFailed(int errorCode) {
                UnityPlayer.UnitySendMessage(unityObjectName, "OnGetPrivateMessagesFailed", String.valueOf(errorCode));
            }

            @Override
            public void onSuccess(List<MessageContent> message) {
                UnityPlayer.UnitySendMessage(unityObjectName, "OnGetPrivateMessagesSuccess", tmpFriendId + "," + BuildMessageContentListResultJson(message));
            }
        });
    }
    public void SendIMPrivateTextMessage(String extData, String text, String friendId, String extra, String listenerName) {
        final String unityObjectName = listenerName;
        Long lFriendId = Long.valueOf(friendId);
        // Reports under the shared private send names: the JSON of the sent message on success and
        // the error code on failure.
        IMClient.getInstance().sendTextMessage(extData, text, lFriendId, extra, new ResultEventCallback<MessageContent>() {

            @Override
            public void onFailed(int errorCode) {
                UnityPlayer.UnitySendMessage(unityObjectName, "OnSendIMPrivateMessageFailed", String.valueOf(errorCode));
            }

            @Override
            public void onSuccess(MessageContent message) {
                UnityPlayer.UnitySendMessage(unityObjectName, "OnSendIMPrivateMessageSuccess", BuildMessageContentResult(message));
            }

        });
    }
    public void StartPrivateRecordAudioMessage(String extData, String friendId, String text, String listenerName) {
        final String unityObjectName = listenerName;
        Long lfriendId = Long.valueOf(friendId);
        // Mirrors StartChannelRecordAudioMessage for a private chat. The first callback reports
        // whether recording started. The second reports the automatically sent message under the
        // private send names.
        IMClient.getInstance().startRecordAudioMessage(this, extData, lfriendId, text, new ResultEventCallback<Void>() {

            @Override
            public void onFailed(int errorCode) {
                UnityPlayer.UnitySendMessage(unityObjectName, "OnStartPrivateRecordAudioMessageFailed", String.valueOf(errorCode));
            }

            @Override
            public void onSuccess(Void data) {
                UnityPlayer.UnitySendMessage(unityObjectName, "OnStartPrivateRecordAudioMessageSuccess","");
            }

        }, new RecordAutoSendCallback() {

            @Override
            public void onFailed(int errorCode) {
                UnityPlayer.UnitySendMessage(unityObjectName, "OnSendIMPrivateMessageFailed", String.valueOf(errorCode));
            }

            @Override
            public void onSuccess(MessageContent message) {
                UnityPlayer.UnitySendMessage(unityObjectName, "OnSendIMPrivateMessageSuccess", BuildMessageContentResult(message));
            }

        });
    }

    public void SearchUser(String searchText, String uid, int page, int offset, String listenerName) {
        final String unityObjectName = listenerName;
        Long luid = Long.valueOf(uid);
        // Success sends the total, then "uid,name" pairs, for example total 2 with users (1,a) and
        // (2,b) gives "2,1,a,2,b". A result with no users gives "0," with a trailing comma.
        IMClient.getInstance().searchUser(searchText, luid, page, offset, new ResultEventCallback<SearchRes>() {

            @Override
            public void onSuccess(SearchRes data) {
                UnityPlayer.UnitySendMessage(unityObjectName, "OnSearchUserSuccess", BuildUserListResult(data));
            }

            @Override
            public void onFailed(int result) {
                UnityPlayer.UnitySendMessage(unityObjectName, "OnSearchUserFailed", String.valueOf(result));
            }
        });
    }
    public void AddContact(String friendId, String listenerName) {
        final String unityObjectName = listenerName;
        final  String tmpFriendId = friendId;
        Long lFriendId = Long.valueOf(friendId);
        // Success echoes the caller's friendId string; failure sends the result code.
        IMClient.getInstance().addContact(lFriendId, new ResultEventCallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                UnityPlayer.UnitySendMessage(unityObjectName, "OnAddContactSuccess", tmpFriendId);
            }

            @Override
            public void onFailed(int result) {
                UnityPlayer.UnitySendMessage(unityObjectName, "OnAddContactFailed", String.valueOf(result));
            }
        });
    }
    public void CheckContactReq(String friendId, boolean agree, String listenerName) {
        final String unityObjectName = listenerName;
        final  String tmpFriendId = friendId;
        Long lFriendId = Long.valueOf(friendId);
        // Success sends "friendId,agree", for example "7,true". Success and failure use
        // differently shaped method names (OnCheckContactSuccess and OnCheckContactReqFailed).
        IMClient.getInstance().checkContactReq(lFriendId, agree, new ResultEventCallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                UnityPlayer.UnitySendMessage(unityObjectName, "OnCheckContactSuccess", tmpFriendId + "," + String.valueOf(agree));
            }

            @Override
            public void onFailed(int result) {
                UnityPlayer.UnitySendMessage(unityObjectName, "OnCheckContactReqFailed", String.valueOf(result));
            }
        });
    }
    public void UpdateUserRequest(String userId, String remark) {
        // userId is passed as the original string, and neither outcome is sent to Unity.
        IMClient.getInstance().updateUserRequest(userId, new ResultEventCallback<Void>() {
            @Override public void onSuccess(Void data) {
            }

            @Override public void onFailed(int result) {
            }
        });
    }
    public void ClearPrivateDialog(String friendsId, String dialogId, String listenerName) {
        Long lFriendsId = Long.valueOf(friendsId);
        Long ldialogId = Long.valueOf(dialogId);
        final String unityObjectName = listenerName;
        // Both ids must parse as longs. Success has an empty payload and failure sends the result
        // code.
        IMClient.getInstance().clearPrivateDialog(lFriendsId, ldialogId, new ResultEventCallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                UnityPlayer.UnitySendMessage(unityObjectName, "OnClearPrivateDialogSuccess", "");
            }

            @Override
            public void onFailed(int result) {
                UnityPlayer.UnitySendMessage(unityObjectName, "OnClearPrivateDialogFailed", String.valueOf(result));
            }
        });
    }
    public void Logout() {
        // Logs out only when IMClient.getInstance returns an instance.
        if(null != IMClient.getInstance()){
            IMClient.getInstance().logout();
        }

    }

    public void GoToThirdApp(String shareUrl, String shareTitle) {
        ApplicationInfo app;
        try {
            // Reads the WX_APP_ID entry from the application's manifest meta-data. A missing
            // meta-data bundle or any failure in the lookup or the GoToThirdApp call is caught and
            // ignored, so the call does nothing and Unity hears nothing back.
            app =
                    this.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
            String wxAppID = app.metaData.getString("WX_APP_ID");
            GoToThirdApp.GoToThirdApp(TSSDK.getInstance().getContext(), wxAppID, shareUrl, shareTitle);
        } catch (Exception e) {
        }
    }
    public void ShareText(String text, String url) {
        // The share result goes to the fixed "CCSDK" object with an empty payload.
        CCExtraHelper.shareText(text,url,new ShareCallBack() {
            @Override
            public void onSuccess() {
                UnityPlayer.UnitySendMessage("CCSDK", "OnShareTextSuccess", "");
            }

            @Override
            public void onFail() {
                UnityPlayer.UnitySendMessage("CCSDK", "OnShareTextFailed", "");
            }
        });
    }

    public void ChangeAccount() {
        // Posts login to the main thread through TSSDK. The outcome arrives in onLoginResult
        // inside InitSDK.
        TSSDK.getInstance().runOnMainThread(new Runnable() {
            @Override public void run() {
                TSPlatform.getInstance().login(TSSDK.getInstance().getContext());
            }
        });
    } public void SwitchAccount() {
        // Calls switchAccount directly on the calling thread, unlike ChangeAccount, which posts to
        // the main thread.
        TSPlatform.getInstance().switchAccount();
    }
    public void ExitAudioRoom() {
        IMClient.getInstance().exitAudioRoom();
    }

    public void Charging(String orderId, String productPrice, String fPayMoney, String productDesc, String serverNum
            , String serverName, String roleNum,
                         String roleName, String commodityID, String productName, String roleLevel
            , String vip, String gameinfoUrl, String extension) {
        // productPrice, fPayMoney and roleLevel go through Integer.parseInt, so a value such as
        // "6.00" throws NumberFormatException before pay is called. The purchase count is fixed at
        // 1, and fPayMoney becomes the coin count. The pay outcome arrives in onPayResult, and
        // queryAntiAddiction is requested right after pay returns.
        PayParams payParams = new PayParams();
        payParams.setOrderID(orderId); // 订单id
        payParams.setBuyNum(1); // 购买数量
        payParams.setCoinNum(Integer.parseInt(fPayMoney)); // 游戏币数量
        payParams.setExtension(extension); //CP透传参数，根据需求传递
        payParams.setPrice(Integer.parseInt(productPrice)); // 贩卖价格
        payParams.setProductId(commodityID); // 商品id
        payParams.setProductName(productName); // 商品名称
        payParams.setProductDesc(productDesc); // 商品描述
        payParams.setServerId(serverNum); // 区服id
        payParams.setServerName(serverName); // 区服名称
        payParams.setRoleId(roleNum); // 角色id
        payParams.setRoleName(roleName); // 角色名称
        payParams.setRoleLevel(Integer.parseInt(roleLevel)); // 角色等级
        payParams.setVip(vip); // vip 等级
        payParams.setPayNotifyUrl(gameinfoUrl);
        TSPlatform.getInstance().pay(this, payParams);
        TSPlatform.getInstance().queryAntiAddiction();
    }


    /**
     * Encodes one message as a JSON object. Long ids and dates are written as strings, so a null
     * Long becomes "null". The extData key carries the sender's ext data ("" when there is no
     * sender user), while msgExtData carries the message's own ext data. If put throws
     * JSONException, the keys added before it are still returned.
     */
    String BuildMessageContentResult(MessageContent message) {
        Long msgId = message.getMsgId();
        Long senderUserId = message.getSenderUserId();
        String content = message.getContent();
        Long createdDate = message.getCreatedDate();
        Long modifiedDate = message.getModifiedDate();
        Long reciveUserId = message.getReciveUserId();
        Long touristGroupId = message.getChannelId();
        String msgType = message.getMsgType().toString();
        String msgSrcType = message.getMsgSrcType().toString();
        String voiceContent = message.getVoiceContent();
        String extData = message.getExtData();
        String senderExt = "";
        if(null!=message.getSenderUser()){
            senderExt = message.getSenderUser().getExtData();
        }
        String result = msgId + "~!~" + senderUserId + "~!~" + content + "~!~" + createdDate + "~!~" + modifiedDate
                + "~!~" + reciveUserId + "~!~" + touristGroupId + "~!~" + msgType + "~!~" + msgSrcType + "~!~"
                + voiceContent + "~!~" + senderExt;

        JSONObject resultJson = new JSONObject();
        try {
            Log.d("CCDataSDK", "voiceContent = " + voiceContent);
            // A null or empty voiceContent is sent as the four-letter text "null", so Unity sees a
            // non-empty string in both cases.
            if (null == voiceContent || (voiceContent.equals("")))
            {
                voiceContent = "null";
            }

            resultJson.put("msgId",String.valueOf(msgId));
            resultJson.put("senderUserId",String.valueOf(senderUserId));
            resultJson.put("content",content);
            resultJson.put("createdDate",String.valueOf(createdDate));
            resultJson.put("modifiedDate",String.valueOf(modifiedDate));
            resultJson.put("reciveUserId",String.valueOf(reciveUserId));
            resultJson.put("channelId",String.valueOf(touristGroupId));
            resultJson.put("msgType",msgType);
            resultJson.put("msgSrcType",msgSrcType);
            resultJson.put("voiceContent",voiceContent);
            resultJson.put("extData",senderExt);
            resultJson.put("msgExtData",extData);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("CCDataSDK", resultJson.toString());
        return resultJson.toString();
    }


    /**
     * Joins the per-message JSON with "-|--", so two messages give "{a}-|--{b}". A null or empty
     * list gives "".
     */
    String BuildMessageContentListResult(List<MessageContent> messages)
    {
        String result = "";
        if (null == messages)
            return result;
        for (MessageContent message : messages) {
            String msgStr = BuildMessageContentResult(message);
            if (result.equals("")) {
                result = msgStr;
            } else {
                result = result + "-|--" + msgStr;
                Log.d("IMSdk", result);
            }
        }
        return result;
    }
    /**
     * Wraps the messages as {"arr":[...]}. Each element is the message JSON stored as a string,
     * not as a nested object, so a reader decodes the array and then each element. A null list
     * returns "", while an empty list returns {"arr":[]}.
     */
    String BuildMessageContentListResultJson(List<MessageContent> messages)
    {
        String result = "";
        if (null == messages)
            return result;

        JSONArray jsonArrayMsgs = new JSONArray();

        for (MessageContent message : messages) {
            String msgStr = BuildMessageContentResult(message);
            Log.d("IMSdk", msgStr);
            jsonArrayMsgs.put(msgStr);
        }

        JSONObject jsonResult = new JSONObject();
        try {
            jsonResult.put("arr",jsonArrayMsgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("IMSdk", jsonResult.toString());
        return jsonResult.toString();
    }
    /**
     * Encodes a user as "uid,name". A name containing a comma shifts every later field in the
     * flattened lists.
     */
    String BuildUserResult(User user)
    {
        Long uid = user.getUserId();
        String userName = user.getUsername();

        String result = uid + "," + userName;
        return result;
    }
    String BuildUserListResult(SearchRes value)
    {
        List<User> users = value.getUsers();
        // Prefixes the list with the total, which comes from the SearchRes and can differ from the
        // number of users in this page.
        String result = String.valueOf(value.getTotal()) + "," + BuildUserListResult(users);
       return  result;
    }
    /**
     * Flattens users as "uid,name" pairs joined with commas, so readers split by position two
     * fields at a time. A null or empty list gives "".
     */
    String BuildUserListResult(List<User> users)
    {
        String result = "";
        if (null != users)
        {
            for (User user : users) {
                String userStr = BuildUserResult(user);
                if (result.equals("")) {
                    result = userStr;
                } else {
                    result = result + "," + userStr;
                }
            }
        }
        return result;
    }

    /**
     * Six comma-joined fields: user id, name, private id, net status, ext data and group id.
     * BuildContactListResult depends on this fixed count because contacts are flattened without
     * any separator between them.
     */
    String BuildContactResult(Contact value)
    {
        Long userId = value.getContactUserId();
        String userName = value.getContactUserName();
        Long privateId = value.getPrivateId();
        String netStatus = value.getNetStatus().toString();
        String extData = value.getExtData();
        Long contactGroupId = value.getContactGroupId();

        String result = userId + "," + userName + "," + privateId + "," + netStatus + "," + extData + "," + contactGroupId;
        return result;
    }

    /**
     * Seven comma-joined fields: user id, name, private id, dialog type, net status, ext data and
     * unread count. The count is one more than a contact's, which readers need when splitting the
     * dialog half.
     */
    String BuildDialogResult(Dialog value)
    {
        Long userId = value.getContactUserId();
        String userName = value.getContactUserName();
        Long privateId = value.getPrivateId();
        String dialogType = value.getDialogType().toString();
        String netStatus = value.getNetStatus().toString();
        String extData = value.getExtData();
        String count =  String.valueOf(value.getUnreadCount());

        String result = userId + "," + userName + "," + privateId + "," + dialogType + "," + netStatus + "," + extData + "," + count;
        return result;
    }
    /**
     * The output is all contact fields comma-joined, then "||", then all dialog fields
     * comma-joined. One contact and no dialogs gives "f1,...,f6||", and no contacts and no dialogs
     * gives "||". Only contacts and dialogs appear in the output.
     */
    String BuildContactListResult(Collection<Contact> contacts,Collection<ContactGroup> contactgroups, Collection<Dialog> dialogs)
    {
        String result = "";
        for (Contact contact : contacts) {
            String contactStr = BuildContactResult(contact);
            if (result.equals("")) {
                result = contactStr;
            } else {
                result = result + "," + contactStr;
            }
        }
        String allDialogResult = "";
        for (Dialog dialog : dialogs) {
            String dialogStr = BuildDialogResult(dialog);
            if (allDialogResult.equals("")) {
                allDialogResult = dialogStr;
            } else {
                allDialogResult = allDialogResult + "," + dialogStr;
            }
        }

        result = result + "||" + allDialogResult;
        return result;
    }
    String BuildContactNetStatusResult(Long uid, NetStatus status)
    {
        String result = uid + "," + status.toString();
        return result;
    }

    public boolean CheckRecordAudioPermission() {
        // True only when RECORD_AUDIO is currently granted. Nothing is requested here.
        if ( PermissionChecker.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED)
        {
            return true;
        }
        return false;
    }
    public void RequestRecordAudioPermission() {
        // Uses request code 111, the same code as the batched request in ChechIsPermissonOk, so
        // both arrive at onRequestPermissionsResult under one code.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 111);
    }
    /**
     * Tests real access by starting a 44.1 kHz stereo 16-bit recorder with the minimum buffer
     * size, and returns true only if it reaches RECORDSTATE_RECORDING. The recorder is released in
     * both branches, so the microphone is not held after the check.
     */
    public boolean HasRecordPermission() {
        int req = AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC,
                44100, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT, req);

        try {
            // An IllegalStateException from startRecording is only printed. The recording-state
            // check below then returns false.
            record.startRecording();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        if (record.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            record.release();
            return false;
        } else {
            record.stop();
            record.release();
            return true;
        }
    }

    public void SumbitClientData(String dataType, String roleID, String roleName,
                                 String roleLevel, String serverId, String serverName,
                                 String roleCoins, String roleVIP, String professionID, String professionName,
                                 String partyID)
    {

        // dataType, serverId and roleCoins go through Integer.parseInt and throw on non-integer
        // text. Role create time, level-up time and gender are sent as 0, and power and the party
        // name and master fields as "".
        int Type = Integer.parseInt(dataType);
        UserExtraData data = new UserExtraData();
        data.setDataType(Type);//数据类型
        data.setRoleID(roleID);//角色id
        data.setRoleName(roleName);//角色名字
        data.setRoleLevel(roleLevel);
        data.setServerID(Integer.parseInt(serverId));
        data.setServerName(serverName);//区服名字
        data.setMoneyNum(Integer.parseInt(roleCoins));
        data.setRoleCreateTime(0);
        data.setRoleLevelUpTime(0);
        data.setVip(roleVIP);
        data.setRoleGender(0);
        data.setProfessionID(professionID);
        data.setProfessionName(professionName);
        data.setPower("");
        data.setPartyID(partyID);
        data.setPartyName("");
        data.setPartyMasterID("");
        data.setPartyMasterName("");

        TSPlatform.getInstance().submitExtraData(data);

    }

    public void ShowAccountCenter() {
        TSPlatform.getInstance().showAccountCenter();
    }
    public void ShowFloat() {
        TSPlatform.getInstance().showFloatView();
    }
    public void HideFloat() {
        TSPlatform.getInstance().hideFloatView();
    }
    public void InitSDK() {
        TSPlatform.getInstance().init(this,new TSInitListener() {
            // Code 1 is the only init result that requests permissions and starts InitDataService.
            // Any other code is just logged.
            @Override public void onInitResult(int code, String msg) {
                Log.d("TSSDK", "init result.code:" + code + ";msg:" + msg);
                if (code == 1) {
                    ChechIsPermissonOk();
                    InitDataService();
                }
            }

            @Override public void onLoginResult(int code, TSToken token) {
                // Code 5 sends "false," plus a fixed failure text. Code 4 with a token sends the
                // login details. Code 4 with a null token and any other code send nothing to
                // Unity.
                switch(code) {
                    case 5:// failed
                        Log.d("TSSDK", "login failed from sdk.");
                        UnityPlayer.UnitySendMessage("CCSDK", "OnLoginResult","false,登录失败");
                        break;
                    case 4:// logined
                        if (token != null){
                            // Builds "true,4,<token>,<userId>||<sdkUserId>", so token "abc", user
                            // 7 and sdk user 9 give "true,4,abc,7||9".
                            UnityPlayer.UnitySendMessage("CCSDK", "OnLoginResult", "true," + String.valueOf(code) + "," + token.getToken()+","
                            +String.valueOf(token.getUserID()+"||"+String.valueOf(token.getSdkUserID())));
                        }
                        break;
                }
            }

            @Override public void onProductQueryResult(List<ProductQueryResult> list) {
                Log.d("TSSDK", "product query result:" + list.size());
            }

            @Override public void onPayResult(int code, String msg) {
                Log.d("TSSDK", "pay result. code:" + code + ";msg:" + msg);
                // Only codes 33, 34, 11 and 10 are forwarded, each as the bare code to
                // "CCSDK".ChargingResult. Any other pay code is only logged.
                switch(code) {
                    case 33:
                        UnityPlayer.UnitySendMessage("CCSDK", "ChargingResult", String.valueOf(code));
                        break;
                    case 34:
                        UnityPlayer.UnitySendMessage("CCSDK", "ChargingResult", String.valueOf(code));
                        break;
                    case 11:
                        UnityPlayer.UnitySendMessage("CCSDK", "ChargingResult", String.valueOf(code));
                        break;
                    case 10:
                        UnityPlayer.UnitySendMessage("CCSDK", "ChargingResult", String.valueOf(code));
                        break;
                }
            }

            @Override public void onSinglePayResult(int code, TSOrder tsOrder) {
                Log.d("TSSDK", "single pay callback. code:" + code);
            }

            @Override public void onLogout() {
                // The logout notice is posted to the main thread through TSSDK before Unity is
                // told.
                TSSDK.getInstance().runOnMainThread(new Runnable() {
                    @Override public void run() {
                        UnityPlayer.UnitySendMessage("CCSDK", "OnAccountExit", "");
                    }
                });
            }

            @Override
            public void onDestroy() {
                Log.d("TSSDK", "game onDestroy callback called.");
            }

            @Override
            public void onResult(int i, String s) {

            }

            @Override
            public void onSwitchAccount(TSToken tsToken) {

            }
        });
    }

    /**
     * InitSDK calls this after init code 1. It enables every auto event, gives APP_START and
     * APP_USAGE_TIME empty parameter maps and APP_CRASH null, sets the channel from getCurrChannel
     * as a decimal string, enables device info, and then initializes the SDK before enabling
     * multiprocess mode.
     */
    public void InitDataService() {
        CCDataConfig config = new CCDataConfig(0, "http://data-agent.example");
        config.setAutoReportEvents(CCDataSDK.AutoLogEvent.ALL);
        HashMap appStartParams = new HashMap();

        config.setAutoReportParams(CCDataSDK.AutoLogEvent.APP_START,appStartParams);

        config.setAutoReportParams(CCDataSDK.AutoLogEvent.APP_CRASH,null);

        HashMap usageTimeParams = new HashMap();
        config.setAutoReportParams(CCDataSDK.AutoLogEvent.APP_USAGE_TIME,usageTimeParams);
        config.setChannel(String.valueOf(getCurrChannel()));
        config.enabledDeviceInfo(true);
        CCDataSDK.INSTANCE.initialize(this,config);
        CCDataSDK.INSTANCE.enableMutiprocess(this);
        Log.d("CCDataSDK", "InitDataService");
    }
    public void SetServerId(String serverId) {
        // Integer.valueOf throws NumberFormatException for non-numeric text, so the server id is
        // not set in that case.
        Integer lserverId = Integer.valueOf(serverId);
        CCDataSDK.INSTANCE.setServerId(lserverId);
        Log.d("CCDataSDK", "SetServerId" + serverId);
    }
    public void SetUserId(String userId) {
        CCDataSDK.INSTANCE.setUserId(userId);
        Log.d("CCDataSDK", "SetUserId" + userId);
    }
    public void SetRoleId(String roleId) {
        CCDataSDK.INSTANCE.setRoleId(roleId);
        Log.d("CCDataSDK", "SetRoleId" + roleId);
    }
    public void SetDid(String did) {
        CCDataSDK.INSTANCE.setDid(did);
    }
    public void Flush() {
        CCDataSDK.INSTANCE.flush();
    }
    public void SendEvent(String eventName, Object data)
    {
        // data must be a CustomHashMap or null, since any other type throws ClassCastException
        // here. A null map reports the event with a null parameter map and returns early. An empty
        // map is still reported, through GetHashMap.
        CustomHashMap map = (CustomHashMap)data;
        Log.d("CCDataSDK", "eventName :" + eventName);
        if (null == map) {
            Log.d("CCDataSDK", eventName + " SendEvent: map is null");
            CCDataSDK.INSTANCE.report(eventName,null);
            return;
        } else if (map.isEmpty()) {
            Log.d("CCDataSDK", eventName + "SendEvent: map is empty");
        } else {
            Log.d("CCDataSDK", eventName + " size =" + String.valueOf(map.size()));
        }
        CCDataSDK.INSTANCE.report(eventName,map.GetHashMap());

        Log.d("CCDataSDK", "SendEvent " + eventName);
    }
    public void CreateGameRole(String listenerName, String deleteRole, final int gameGold, final int vipLevel) {

    }
    public void EnterGame(final String accountId, String siteNo, final int gameGold, final int vipLevel) {

    }
    /**
     * Missing permissions are requested; the location, phone state and microphone permissions
     * are requested together in one call (microphone first, code 111). Granted permissions are skipped.
     */
    public void ChechIsPermissonOk() {
        // Each of the next permission checks makes its own request with a distinct code (100, 101,
        // 104, then 108 and 109 below). Their results reach onRequestPermissionsResult separately
        // from the batched 111 request.
        if (PermissionChecker.checkSelfPermission(this, Manifest.permission.INTERNET)
                != PackageManager.PERMISSION_GRANTED) {
            //通过requestPermissions方法可以弹出窗口获取权限
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.INTERNET}, 100);
        }

        if (PermissionChecker.checkSelfPermission(this, Manifest.permission.ACCESS_NETWORK_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            //通过requestPermissions方法可以弹出窗口获取权限
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_NETWORK_STATE}, 101);
        }

        if (PermissionChecker.checkSelfPermission(this, Manifest.permission.VIBRATE)
                != PackageManager.PERMISSION_GRANTED) {
            //通过requestPermissions方法可以弹出窗口获取权限
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.VIBRATE}, 104);
        }

        // Collects the location, phone-state and microphone permissions that are not yet granted,
        // so they can go out in a single request at the end.
        List<String> missing = new ArrayList<String>();
        if (PermissionChecker.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            //通过requestPermissions方法可以弹出窗口获取权限
            missing.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        if (PermissionChecker.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            //通过requestPermissions方法可以弹出窗口获取权限
            missing.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }

        if (PermissionChecker.checkSelfPermission(this, Manifest.permission.CHANGE_NETWORK_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            //通过requestPermissions方法可以弹出窗口获取权限
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CHANGE_NETWORK_STATE}, 108);
        }

        if (PermissionChecker.checkSelfPermission(this, Manifest.permission.ACCESS_WIFI_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            //通过requestPermissions方法可以弹出窗口获取权限
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_WIFI_STATE}, 109);
        }

        if (PermissionChecker.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            //通过requestPermissions方法可以弹出窗口获取权限
            missing.add(Manifest.permission.READ_PHONE_STATE);
        }

        // Inserting at index 0 puts RECORD_AUDIO first in the batched request.
        if (PermissionChecker.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            //通过requestPermissions方法可以弹出窗口获取权限
            missing.add(0, Manifest.permission.RECORD_AUDIO);
        }

        // The batched request is made only when something is missing, so a fully granted set
        // causes no prompt.
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), 111);
        }
    }


    public void GetMobileDbm() {
        Context context =getApplicationContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            context =getApplicationContext();
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Runs only when fine location is granted. requestCellInfoUpdate needs API 29, and
        // getMainExecutor needs API 28, which is also where the callback runs.
        if (ActivityCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            tm.requestCellInfoUpdate(getMainExecutor(), new TelephonyManager.CellInfoCallback() {
                @Override
                public void onCellInfo(@NonNull List<CellInfo> cells) {
                    if (cells != null)
                    {
                        for(CellInfo cellInfo : cells){
                            // Starts at -1 for cell types none of the branches match. GSM, CDMA
                            // and LTE read getDbm directly, and WCDMA does so only on API 18 or
                            // higher.
                            int cellSingal = -1;
                            if (cellInfo instanceof CellInfoGsm)
                            {
                                CellInfoGsm gsm = (CellInfoGsm) cellInfo;
                                CellSignalStrengthGsm cdma =  gsm.getCellSignalStrength();
                                cellSingal = cdma.getDbm();
                            }
                            else if (cellInfo instanceof CellInfoCdma)
                            {
                                CellInfoCdma cdma = (CellInfoCdma)cellInfo;
                                CellSignalStrengthCdma cellCdma = cdma.getCellSignalStrength();
                                cellSingal = cellCdma.getDbm();
                            }
                            else if (cellInfo instanceof CellInfoWcdma)
                            {
                                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2){
                                    CellInfoWcdma cdma = (CellInfoWcdma)cellInfo;
                                    CellSignalStrengthWcdma cellWcdma = cdma.getCellSignalStrength();
                                    cellSingal = cellWcdma.getDbm();
                                }
                            }
                            else if (cellInfo instanceof CellInfoLte)
                            {
                                CellInfoLte lte = (CellInfoLte)cellInfo;
                                CellSignalStrengthLte cellLte = lte.getCellSignalStrength();
                                cellSingal = cellLte.getDbm();
                            }
                        }
                    }
                }

                @Override
                public void onError(int errorCode, @Nullable Throwable detail) {
                }
            });
        }
    }
    public  void GotoNetworkSetting() {
        // Opens the system Wi-Fi settings screen as a new activity on top of the game.
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        startActivity(intent);
    }
    public void GotoCustomerService() {
        TSPlatform.getInstance().gotoCustomerService();
    }

    public void ExitSDK() {
        TSPlatform.getInstance().exitSDK();
    }

    public void Login() {
        TSPlatform.getInstance().login(TSSDK.getInstance().getContext());
    }

    public String GetUserAgreementUrl() {
        return TSPlatform.getInstance().getUserAgreementUrl();
    }

    public String GetPrivacyUrl() {
        return TSPlatform.getInstance().getPrivacyUrl();
    }


    public void InsertToAlbum( String srcImageData)
    {
        CCExtraHelper.insertToAlbum(srcImageData);
    }

    public void ShareImage(String textUrl,String url){

        CCExtraHelper.shareImage(textUrl,url,new ShareCallBack() {
            @Override
            public void onSuccess() {
                UnityPlayer.UnitySendMessage("CCSDK", "OnShareImageSuccess", "");
            }

            @Override
            public void onFail() {
                UnityPlayer.UnitySendMessage("CCSDK", "OnShareImageFailed", "");
            }
        });
    }

    public void JoinAudioRoom(String tcid, String patyid, String listenerName) {
        final String unityObjectName = listenerName;
        Log.d("Game", "JoinAudioRoom ");
        // The join runs on the UI thread, and tcid and patyid are parsed inside the Runnable. A
        // non-numeric value therefore throws on the UI thread rather than in the caller.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IMClient.getInstance().joinAudioRoom(getApplicationContext(), Integer.valueOf(tcid), Integer.valueOf(patyid), new AudioRoomListener() {
                    @Override
                    public void onJoinFailed(int errorCode) {
                        Log.d("Game","onJoinAudioRoomFailed ");
                        UnityPlayer.UnitySendMessage(unityObjectName, "OnJoinAduioRoomFailed", String.valueOf(errorCode));
                    }

                    @Override
                    public void onJoinSuccess() {
                        Log.d("Game","onJoinAudioRoomSuccess ");
                        UnityPlayer.UnitySendMessage(unityObjectName, "OnJoinAduioRoomSuccess", "");
                    }

                    @Override
                    public void onError(int errorCode) {
                        Log.d("Game","onJoinAudioRoomError " + String.valueOf(errorCode));
                        UnityPlayer.UnitySendMessage(unityObjectName, "OnJoinAduioRoomFailed", String.valueOf(errorCode));
                    }

                    @Override
                    public void onExit() {
                        Log.d("Game","onJoinAudioRoomExit ");
                        UnityPlayer.UnitySendMessage(unityObjectName, "OnExitAduioRoom", "");
                    }

                    @Override
                    public void onLocalAudio(boolean audio) {
                        Log.d("Game","OnLocalAudio " + String.valueOf(audio));
                        UnityPlayer.UnitySendMessage(unityObjectName, "OnLocalAudio", String.valueOf(audio));
                    }
                });
            }
        });
    }

    public void SetLocalAudio(String audio) {
        Log.d("Game","SetLocalAudio " + audio);
        // Only "false", in any letter case, turns local audio off. Every other value, including
        // "0", "" and null, turns it on.
        boolean open = !("false".equalsIgnoreCase(audio));
        IMClient.getInstance().setLocalAudio(open);
    }

    public void SetLocalRemote(String remote) {
        // The flag is inverted for muteRemoteAll: "false" mutes all remote audio, and any other
        // value unmutes it.
        boolean open = !("false".equalsIgnoreCase(remote));
        IMClient.getInstance().muteRemoteAll(!open);
    }

    @Override
    public void onResume()
    {
        // TSSDK gets the resume event before the base activity. The other lifecycle forwards below
        // follow the same order, except onConfigurationChanged.
        TSSDK.getInstance().onResume();
        super.onResume();
    }

    @Override
    public void onNewIntent(Intent intent)
    {
        TSSDK.getInstance().onNewIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    public void onBackPressed() {
        // Back asks through the platform exit dialog; the base would finish the game first.
        TSSDK.getInstance().onBackPressed();
        // Exit is handed to exitSDK, the same call ExitSDK makes. The base onBackPressed is not
        // called here.
        TSPlatform.getInstance().exitSDK(); }

    @Override
    public void onPause()
    {
        TSSDK.getInstance().onPause();
        super.onPause();
    }

    @Override
    public void onStop()
    {
        TSSDK.getInstance().onStop();
        super.onStop();
    }

    @Override
    public void onDestroy()
    { TSSDK.getInstance().onDestroy();
        super.onDestroy();
    }

    @Override
    public void onStart()
    {
        TSSDK.getInstance().onStart();
        super.onStart();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                    Intent intentData)
    {
        // Forwarded to TSSDK first so its login and pay flows receive their activity results, then
        // passed to the base activity.
        TSSDK.getInstance().onActivityResult(requestCode, resultCode,
                intentData);
        super.onActivityResult(requestCode, resultCode, intentData);
    }

    @Override
    public void onRestart()
    {
        TSSDK.getInstance().onRestart();
        super.onRestart();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Results go to TSSDK and to the helper (screenshot detection waits for code 300).
        TSSDK.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
        // The base activity's onRequestPermissionsResult is not called. TSSDK and the helper are
        // the only receivers of the results.
        CCExtraHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        // Here the base activity handles the change first and TSSDK second, the reverse of the
        // other forwards.
        super.onConfigurationChanged(newConfig);
        TSSDK.getInstance().onConfigurationChanged(newConfig);
    }

    int openUid;
    /**
     * Writes to OpenGLModelConf.txt in the app's private files directory. FileWriter truncates the
     * file, so each save replaces the previous list. IOExceptions and other exceptions are only
     * logged, which leaves the file as it was or empty.
     */
    public void saveLocalModelConf(String content) {
        try {
            String filepath = getFileStreamPath("").getPath() + "/OpenGLModelConf.txt";
            File file = new File(filepath);
            try {
                if (!file.exists()) {
                    file.createNewFile();
                }
                try (BufferedWriter fw = new BufferedWriter(new FileWriter(file))) {
                    fw.write(content);
                }
                Log.d("OverrideActivity", "File Write Success:" + content);
            } catch (IOException e) {
                Log.d("OverrideActivity", "File Write Error:" + e.getMessage());
            }
            Log.d("OverrideActivity", "streamFilePath:" + filepath + "," + file.canWrite());
        } catch (Exception e) {
            Log.d("OverrideActivity", "SaveLocalModelConf:" + e.getMessage());
        }
    }
    /**
     * Reads the whole file in one read sized by available() and decodes it with the default
     * charset. A missing, unreadable or empty file, or any exception, gives "", which
     * preferOpenGLES treats as no cache.
     */
    public String getLocalModelConf() {
        try {
            String filepath = getFileStreamPath("").getPath() + "/OpenGLModelConf.txt";
            File file = new File(filepath);
            if (file.exists() && file.canRead()) {
                try (FileInputStream inputStream = new FileInputStream(file)) {
                    int len = inputStream.available();
                    if (len > 0) {
                        byte[] buff = new byte[len];
                        inputStream.read(buff);
                        String content = new String(buff);
                        Log.d("OverrideActivity", "File Read Success:" + content);
                        inputStream.close();
                        return content;
                    } else {
                        Log.d("OverrideActivity", "File Read Success Len = " + len);
                    }
                } catch (IOException e) {
                    Log.d("OverrideActivity", "File Read Error:" + e.getMessage());
                }
            }
            Log.d("OverrideActivity", "streamFilePath:" + filepath);
            return "";
        } catch (Exception e) {
            Log.d("OverrideActivity", "GetLocalModelConf:" + e.getMessage());
        }
        return "";
    }

}
