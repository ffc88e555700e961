/*
 * Acts as the single entry point of an instant-messaging SDK. Channel, contact and message calls
 * go to managers that share one SocketManager, one CallBackManager and one single-thread executor.
 * Before sending, it checks locally for empty text, the send interval, mute expiry and whether the
 * socket is active. Voice messages are recorded and uploaded, with an auto-send timer posted on
 * the main-thread handler. Server pushes are acknowledged and passed to one registered listener,
 * and voice rooms run through either a Janus service or an Agora engine. initSDK must run first,
 * because it stores the server-supplied limits, download prefix, audio server, Agora app id and
 * cache path that the later calls read.
 */
package com.eldanor.im;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import ccim.protocol.Chat;
import ccim.protocol.Common;
import ccim.protocol.MessageSpec;
import ccim.protocol.Push;

import com.github.helloiampau.janusclientsdk.JanusConfImpl;
import com.google.gson.Gson;
import com.google.protobuf.util.JsonFormat;
import com.eldanor.im.audio.JanusService;
import com.eldanor.im.listener.AudioRoomListener;
import com.eldanor.im.listener.OnClientConnectListener;
import com.eldanor.im.listener.OnConnectListener;
import com.eldanor.im.listener.OnPlayAudioCallback;
import com.eldanor.im.listener.OnPushMsgListener;
import com.eldanor.im.listener.RecordAutoSendCallback;
import com.eldanor.im.listener.ResultEventCallback;
import com.eldanor.im.manage.CallBackManager;
import com.eldanor.im.manage.ChannelManager;
import com.eldanor.im.manage.ContactManager;
import com.eldanor.im.manage.MessageManager;
import com.eldanor.im.manage.SocketManager;
import com.eldanor.im.modle.CmdContent;
import com.eldanor.im.modle.Contact;
import com.eldanor.im.modle.LoginParam;
import com.eldanor.im.modle.MessageContent;
import com.eldanor.im.modle.NetStatus;
import com.eldanor.im.modle.PullContactsRes;
import com.eldanor.im.modle.PushPrivateMsgRes;
import com.eldanor.im.modle.SearchRes;
import com.eldanor.im.modle.User;
import com.eldanor.im.util.MediaHelper;
import com.eldanor.im.util.PermissionUtils;
import com.eldanor.im.util.PrefUtil;

import io.agora.rtc2.ChannelMediaOptions;
import io.agora.rtc2.IRtcEngineEventHandler;
import io.agora.rtc2.RtcConnection;
import io.agora.rtc2.RtcEngine;
import io.agora.rtc2.RtcEngineConfig;
import io.agora.rtc2.RtcEngineEx;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Logger;

import org.json.JSONObject;

/**
 * Holds all session state in one process-wide instance. Most fields are filled by initSDK and its
 * connect callback, then read by the send, record and audio-room paths.
 */
public class IMClient {
    private static IMClient mInstance;
    public static final Logger logger = Logger.getLogger(IMClient.class.getName());//logger
    public final static int versionCode = 201;
    public final static boolean isDebug = false;
    /**
     * Static single-thread executor handed to the socket, message and contact managers. Tasks they
     * submit to it run one at a time in submission order, and it is shared across every initSDK
     * session.
     */
    private static ExecutorService executor = Executors.newSingleThreadExecutor();
    private ContactManager contactManager;//contact manager
    private ChannelManager channelManager;//channel manager
    private MessageManager messageManager;//message manager
    private SocketManager socketManager;//socket manager
    /**
     * Becomes true only after the contact pull that follows a socket connection succeeds. A socket
     * disconnection or logout sets it back to false.
     */
    private boolean isConnected = false;
    private OnPushMsgListener onPushMsgListener;//push callbacks
    private CallBackManager<Chat.ChatResponseMessage> callBackManager;//response callback map
    private OnConnectListener mResultCallback;//client callback
    /**
     * Epoch milliseconds of the last text send that passed checkTimeInterval. The starting value 0
     * lets the first send through whatever the interval is.
     */
    private Long lastSendTimemillis = 0L;
    private LoginParam loginParam;//login params
    private User user;

    private final int minAudioDuration = 500;//recordings shorter than this (ms) are rejected
    /**
     * Minimum gap in milliseconds between text sends, since checkTimeInterval compares it with a
     * currentTimeMillis difference. It stays 0, so sends are not throttled, until the first socket
     * connection supplies it.
     */
    private int maxSendMsgInterval = 0;//get from server
    /**
     * Maximum recording length in seconds: the auto-send timer waits maxAudioDuration * 1000 ms
     * and compares it with release() / 1000. While it is still 0 the timer is posted with no
     * delay.
     */
    private int maxAudioDuration = 0;//get from server
    public String downloadPrefix;//get from server
    public String cachePath;//get from code
    private String audioServer;//get from server
    /**
     * Epoch milliseconds at which the current mute ends; checkMutedExpired treats 0 as not muted
     * and -1 as a mute that never ends. Each socket connection resets it to 0, and a muted push
     * sets it again.
     */
    public Long mutedExpiredAt = 0L;

    //audio room service
    private JanusService janusService;
    /**
     * The world room id is derived in initializeAgoraAndJoinChannel and reused by
     * joinAgoraChannelEx, leaveAgoraChannelEx and muteRemoteAll. The app id comes from the client
     * config sent on connect.
     */
    private String agoraWorldRoomId, agoraAppId;
    /**
     * Uid reported by the most recent onJoinChannelSuccess of either Agora handler. It forms the
     * RtcConnection for the world channel together with agoraWorldRoomId.
     */
    private int agoraUid;
    private RtcEngineEx mRtcEngineEx;
    private AudioRoomListener audioRoomListener;//audio room callback
    /**
     * Bound to the main looper, so the recording auto-send runnable runs on the main thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * At most one auto-send timer is pending at a time, shared by private and channel recording.
     * Starting a new recording, cancelling or stopping clears it.
     */
    private Runnable runnable;//audio timer,for auto send message
    /**
     * Decides whether a successful post-connect contact pull is reported as onSocketConnection
     * (first time) or onReconnectSuccess (later). initSDK resets it to true on every call.
     */
    private boolean isFirstCallBackSuccess = true;
    /**
     * Message ids of command messages already applied, so a command seen both in fetched history
     * and in a push runs only once. It grows for the whole session and is cleared only when
     * initSDK switches to a different user.
     */
    private Map<Long, MessageContent> cmdCache = new HashMap<>();

    /**
     * The order follows the dependencies. The shared callback manager is created first, the socket
     * manager comes next because all others take it, and the message manager is built before the
     * contact manager because it is passed into it.
     */
    private IMClient() {
        callBackManager = new CallBackManager<>();
        socketManager = new SocketManager(callBackManager, executor);
        channelManager = new ChannelManager(socketManager, callBackManager);
        messageManager = new MessageManager(socketManager, callBackManager, executor);
        contactManager = new ContactManager(socketManager, callBackManager, messageManager, executor);
    }

    //get IMClient Instance
    public static IMClient getInstance() {
        if (mInstance == null) {
            synchronized (IMClient.class) {
                if (mInstance == null) {
                    mInstance = new IMClient();
                }
            }
        }
        return mInstance;
    }

    //region channel method
    public void exitChannel(Long channelId, ResultEventCallback<Void> callback) {
        channelManager.exitChannel(channelId, callback);
    }

    public void createChannel(String name, String extData, boolean isPrivate, List<Long> contactUserIds, ResultEventCallback<Long> callback) {
        channelManager.createChannel(name, extData, isPrivate, contactUserIds, callback);
    }

    public void joinChannel(Long channelId, ResultEventCallback<Void> callback) {
        channelManager.joinChannel(channelId, callback);
    }

    public void removeChannelMember(Long channelId, Long contactUserId, ResultEventCallback<Void> callback) {
        channelManager.removeChannelMember(channelId, contactUserId, callback);
    }

    public void blockChannelUser(Long channelId, Long contactUserId, ResultEventCallback<Void> callback) {
        channelManager.blockChannelUser(channelId, contactUserId, callback);
    }
    //endregion

    //region  contact method
    public void updateUserRequest(String extData, ResultEventCallback<Void> callback) {
        contactManager.updateUserRequest(extData, new ResultEventCallback<Void>() {
            @Override
            public void onFailed(int errorCode) {
                callback.onFailed(errorCode);
            }

            @Override
            public void onSuccess(Void unused) {
                if (user != null) {
                    user.setExtData(extData);
                }
                callback.onSuccess(null);
            }
        });
    }

    public void searchUser(String query, long userId, int page, int size, ResultEventCallback<SearchRes> callback) {
        contactManager.searchUser(query, userId, page, size, callback);
    }

    public void reportIllegalUser(String files, String description, Long contactUserId, ResultEventCallback<Void> callback) {
        contactManager.reportIllegalUser(files, description, contactUserId, callback);
    }

    public void addContact(Long contactUserId, ResultEventCallback<Void> callback) {
        contactManager.addContact(contactUserId, callback);
    }

    public void deleteContact(Long contactUserId, ResultEventCallback<Void> callback) {
        contactManager.deleteContact(contactUserId, callback);
    }

    /**
     * The manager takes the callback first and the flag second. initSDK calls this with complete
     * set to true right after every socket connection.
     */
    public void getContactList(boolean complete, ResultEventCallback<PullContactsRes> callback) {
        contactManager.getContactList(callback, complete);
    }

    public void blockContact(Long contactUserId, ResultEventCallback<Void> callback) {
        contactManager.blockContact(contactUserId, callback);
    }

    public void unblockContact(Long contactUserId, ResultEventCallback<Void> callback) {
        contactManager.unblockContact(contactUserId, callback);
    }

    public void checkContactReq(Long contactUserId, boolean isAgree, ResultEventCallback<Void> callback) {
        contactManager.checkContactReq(contactUserId, isAgree, callback);
    }
    public void getContactReqList(ResultEventCallback<List<User>> callback) {
        contactManager.getContactReqList(callback);
    }

    public void createContactGroup(String groupName, ResultEventCallback<Long> callback) {
        contactManager.createContactGroup(groupName, callback);
    }
    public void moveContactGroup(Long groupId, Long contactUserId, ResultEventCallback<Void> callback) {
        contactManager.moveContactGroup(groupId, contactUserId, callback);
    }
    public void deleteContactGroup(Long groupId, ResultEventCallback<Void> callback) {
        contactManager.deleteContactGroup(groupId, callback);
    }
    //endregion

    //region message method
    public void sendTextMessage(String msgContent, String msgExtData, Long receiveUserId, String contactName, ResultEventCallback<MessageContent> callback) {
        if (TextUtils.isEmpty(msgContent)) {
            callback.onFailed(910);
            return;
        }
        // checkTimeInterval records the current time when it passes, so a send later rejected as
        // muted or inactive still restarts the interval.
        if (!checkTimeInterval()) {
            callback.onFailed(902);
            return;
        }
        if (!checkMutedExpired()) {
            callback.onFailed(Common.StatusCode.STATUS_CODE_USER_MUTED_ERROR.getNumber());
            return;
        }
        if (!checkActive()) {
            callback.onFailed(901);
            return;
        }
        messageManager.sendPrivateMessage(msgContent, msgExtData, receiveUserId, MessageSpec.MessageType.MESSAGE_TYPE_TEXT, new ResultEventCallback<MessageContent>() {
            @Override
            public void onFailed(int errorCode) {
                callback.onFailed(errorCode);
            }

            @Override
            public void onSuccess(MessageContent messageContent) {
                // The dialog with the receiver is recorded only after the server accepts the
                // message, using the name the caller supplied.
                contactManager.putContactDialog(receiveUserId, contactName);
                callback.onSuccess(messageContent);
            }
        });
    }

    /**
     * Applies the same four checks and codes as sendTextMessage, but passes the caller's callback
     * straight through with no dialog bookkeeping.
     */
    public void sendChannelMessage(String msgContent, String msgExtData, Long channelID, ResultEventCallback<MessageContent> callback) {
        if (TextUtils.isEmpty(msgContent)) {
            callback.onFailed(910);
            return;
        }
        if (!checkTimeInterval()) {
            callback.onFailed(902);
            return;
        }
        if (!checkMutedExpired()) {
            callback.onFailed(Common.StatusCode.STATUS_CODE_USER_MUTED_ERROR.getNumber());
            return;
        }
        if (!checkActive()) {
            callback.onFailed(901);
            return;
        }
        messageManager.sendChannelMessage(msgContent, msgExtData, channelID, MessageSpec.MessageType.MESSAGE_TYPE_TEXT, callback);
    }

    /**
     * The mute check runs before the permission check, so a muted user is never asked for the
     * microphone permission. Results of starting the recorder go to resultCallback, while the
     * auto-sent message at the time limit goes to callback.
     */
    public void startRecordAudioMessage(Context context, String msgExtData, Long receiveUserId, String title, ResultEventCallback<Void> resultCallback, RecordAutoSendCallback callback) {
        if (!checkMutedExpired()) {
            resultCallback.onFailed(Common.StatusCode.STATUS_CODE_USER_MUTED_ERROR.getNumber());
            return;
        }
        PermissionUtils.check(context, Manifest.permission.RECORD_AUDIO, new ResultEventCallback<Void>() {
            @Override
            public void onFailed(int errorCode) {
                resultCallback.onFailed(errorCode);
            }

            @Override
            public void onSuccess(Void unused) {
                // The recorder writes under cachePath and receives the max duration. Whether
                // recording started is reported through resultCallback.
                MediaHelper.getInstance().prepare(cachePath, maxAudioDuration, resultCallback);
                // A still-pending timer from an earlier recording is removed so that only the new
                // recording can auto-send.
                if (runnable != null) handler.removeCallbacks(runnable);
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        logger.info("IMClient->time out ,auto send");
                        // release() returns milliseconds and dividing by 1000 gives whole seconds.
                        // For example, with a 60 s limit a recording released at 60012 ms gives
                        // 60, which is at least 60, so it is uploaded and sent. One released at
                        // 59800 ms gives 59 and is not sent.
                        long duration = MediaHelper.getInstance().release() / 1000;
                        if (duration >= maxAudioDuration) {
                            uploadAndSendMessage(msgExtData, receiveUserId, title, new ResultEventCallback<MessageContent>() {
                                @Override
                                public void onFailed(int errorCode) {
                                    callback.onFailed(errorCode);
                                }

                                @Override
                                public void onSuccess(MessageContent messageContent) {
                                    callback.onSuccess(messageContent);
                                }
                            });
                        }
                        // Cleared after firing so that a later stop or cancel does not try to
                        // remove a timer that has already run.
                        runnable = null;
                    }
                };
                // For example, maxAudioDuration 60 posts the runnable 60000 ms later.
                handler.postDelayed(runnable, maxAudioDuration * 1000L);
            }
        });
    }

    /**
     * Uses the download prefix from the server config and the local cache path, so it depends on
     * initSDK having connected first.
     */
    public void startPlayAudio(Long messageId, OnPlayAudioCallback callback, Float rate) {
        messageManager.playAudio(messageId, downloadPrefix, cachePath, callback, rate);
    }

    /**
     * Channel variant of startRecordAudioMessage with the same mute check, permission check,
     * shared timer and seconds comparison. On timeout it uploads to the channel instead of a
     * contact.
     */
    public void startRecordChannelAudioMessage(Context context, String msgExtData, Long channelID, ResultEventCallback<Void> resultCallback, RecordAutoSendCallback callback) {
        if (!checkMutedExpired()) {
            resultCallback.onFailed(Common.StatusCode.STATUS_CODE_USER_MUTED_ERROR.getNumber());
            return;
        }
        PermissionUtils.check(context, Manifest.permission.RECORD_AUDIO, new ResultEventCallback<Void>() {
            @Override
            public void onFailed(int errorCode) {
                resultCallback.onFailed(errorCode);
            }

            @Override
            public void onSuccess(Void unused) {
                MediaHelper.getInstance().prepare(cachePath, maxAudioDuration, resultCallback);
                if (runnable != null) handler.removeCallbacks(runnable);
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        logger.info("IMClient->time out ,auto send");
                        long duration = MediaHelper.getInstance().release() / 1000;
                        if (duration >= maxAudioDuration) {
                            uploadAndSendChannelMessage(msgExtData, channelID, new ResultEventCallback<MessageContent>() {
                                @Override
                                public void onFailed(int errorCode) {
                                    callback.onFailed(errorCode);
                                }

                                @Override
                                public void onSuccess(MessageContent messageContent) {
                                    callback.onSuccess(messageContent);
                                }
                            });
                        }
                        runnable = null;
                    }
                };
                handler.postDelayed(runnable, maxAudioDuration * 1000L);
            }
        });
    }

    /**
     * checkAudio stops the timer and the recorder and rejects recordings under 500 ms. It returns
     * true when it has already reported the failure, so the upload runs only for long-enough
     * recordings.
     */
    public void stopAndSendAudioMessage(String desc, Long receiveUserId, String title, ResultEventCallback<MessageContent> callback) {
        if (checkAudio(callback)) return;
        uploadAndSendMessage(desc, receiveUserId, title, callback);
    }

    public void stopAndSendChannelAudioMessage(String desc, Long channelId, ResultEventCallback<MessageContent> callback) {
        if (checkAudio(callback)) return;
        uploadAndSendChannelMessage(desc, channelId, callback);
    }

    public void stopPlayAudio() {
        MediaHelper.getInstance().stop();
    }

    /**
     * The timer is removed before the recorder is cancelled, so a cancelled recording can never be
     * auto-sent afterwards.
     */
    public void cancleAudioMessage() {
        if (runnable != null) {
            handler.removeCallbacks(runnable);
            runnable = null;
        }
        MediaHelper.getInstance().cancel();
    }

    /**
     * The manager's result is post-filtered. Messages from blocked senders are dropped, text and
     * voice messages are returned, command messages are applied and not returned, and any other
     * type is dropped. A null or empty result becomes an empty list.
     */
    public void getChannelMessage(Context context, Long channelID, ResultEventCallback<List<MessageContent>> callback) {
        messageManager.getChannelMessage(context, channelID, new ResultEventCallback<List<MessageContent>>() {
            @Override
            public void onSuccess(List<MessageContent> messageContents) {
                List<MessageContent> filterMsg = new ArrayList<>();
                if (messageContents != null && !messageContents.isEmpty()) {
                    for (MessageContent item : messageContents) {
                        //filter contact block message
                        if (contactManager != null && contactManager.getBlocklist() != null && contactManager.getBlocklist().contains(item.getSenderUserId())) {
                            continue;
                        }
                        if (item.getMsgType() == MessageContent.MessageType.MESSAGE_TYPE_VOICE || item.getMsgType() == MessageContent.MessageType.MESSAGE_TYPE_TEXT) {
                            filterMsg.add(item);
                        } else if (item.getMsgType() == MessageContent.MessageType.MESSAGE_TYPE_CMD) {
                            //deal cmd msg
                            dealCmdMsg(false, item);
                        }
                    }
                }
                callback.onSuccess(filterMsg);
            }

            @Override
            public void onFailed(int errorCode) {
                callback.onFailed(errorCode);
            }
        });
    }

    /**
     * Only stores the cleared-up-to message id for the channel in local preferences, with no
     * server request. It therefore always reports success.
     */
    public void clearChannelDialog(Context context, long channelID, long msgId, ResultEventCallback<Void> callback) {
        PrefUtil.getInstance(context).setClearChannelMsgId(channelID, msgId);
        callback.onSuccess(null);
    }

    /**
     * Same type filtering as getChannelMessage but without the block-list check, and command
     * messages are applied as private ones.
     */
    public void getPrivateMessage(Long contactUserId, ResultEventCallback<List<MessageContent>> callback) {
        messageManager.getPrivateMessage(contactUserId, new ResultEventCallback<List<MessageContent>>() {
            @Override
            public void onSuccess(List<MessageContent> messageContents) {
                List<MessageContent> filterMsg = new ArrayList<>();
                if (messageContents != null && !messageContents.isEmpty()) {
                    for (MessageContent item : messageContents) {
                        if (item.getMsgType() == MessageContent.MessageType.MESSAGE_TYPE_VOICE || item.getMsgType() == MessageContent.MessageType.MESSAGE_TYPE_TEXT) {
                            filterMsg.add(item);
                        } else if (item.getMsgType() == MessageContent.MessageType.MESSAGE_TYPE_CMD) {
                            //deal cmd msg
                            dealCmdMsg(true, item);
                        }
                    }
                }
                callback.onSuccess(filterMsg);
            }

            @Override
            public void onFailed(int errorCode) {
                callback.onFailed(errorCode);
            }
        });
    }

    public void clearPrivateDialog(long contactUserId, long msgId, ResultEventCallback<Void> callback) {
        messageManager.clearPrivateDialog(contactUserId, msgId, callback);
    }

    /**
     * Like playback, this needs downloadPrefix and cachePath, which are set during initSDK and its
     * connect callback.
     */
    public void getAudioDuration(Long messageId, ResultEventCallback<Long> callback) {
        messageManager.getAudioDuration(messageId, downloadPrefix, cachePath, callback);
    }


    public void updateReadOffset(Long contactUserId, Long maxReadOffset, ResultEventCallback<Void> callback) {
        messageManager.updateReadOffset(contactUserId, maxReadOffset, callback);
    }
    //endregion

    //region audio method
    public void joinAudioRoom(Context context, int worldId, int teamId, AudioRoomListener callback) {
        logger.info("IMClient->call joinAudioRoom()");
        // The listener is stored before the permission check so that setLocalAudio can report to
        // it even when this join fails.
        audioRoomListener = callback;
        // Without microphone permission, joining fails with 912.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            callback.onJoinFailed(912);
            return;
        }
        // A positive worldId selects the Janus path and zero or less selects Agora. Both first
        // tear down any current room so only one engine is active.
        if (worldId > 0) {
            resetAudioRoom();
            // Without an audio server address from the client config the Janus join cannot start,
            // so it fails with 913.
            if (!TextUtils.isEmpty(audioServer)) {
                JanusConfImpl config = new JanusConfImpl();
                config.url(audioServer);
                config.plugin("janus.plugin.videoroom");
                if (janusService != null) {
                    janusService.stop();
                }
                janusService = new JanusService(context, worldId, this.user, teamId, callback);
                janusService.start(context, config);
            } else {
                callback.onJoinFailed(913);
            }
        } else {
            resetAudioRoom();
            // The Agora path needs the cached user because its user id becomes the Agora user
            // account string.
            if (user != null) {
                initializeAgoraAndJoinChannel(context, worldId, teamId, callback);
            } else {
                logger.info("IMClient->join failed:user is null");
                callback.onJoinFailed(913);
            }
        }
    }

    /**
     * Applies to whichever engine exists. For Agora it mutes both the team channel and the world
     * channel joined through the Ex connection.
     */
    public void muteRemoteAll(boolean isOpen) {
        if (janusService != null) {
            janusService.muteRemoteAll(isOpen);
        }
        if (mRtcEngineEx != null) {
            mRtcEngineEx.muteAllRemoteAudioStreams(isOpen);
            // The world connection is addressed by the stored world room id and the uid last
            // reported on join.
            mRtcEngineEx.muteAllRemoteAudioStreamsEx(isOpen, new RtcConnection(agoraWorldRoomId, agoraUid));
        }
    }

    /**
     * Turning the microphone on while muted is refused. In that case only onLocalAudio(false) is
     * reported and neither engine is touched. Turning it off always goes through.
     */
    public void setLocalAudio(boolean isOpen) {
        // For example, with mutedExpiredAt one hour ahead, setLocalAudio(true) leaves the
        // microphone state as it was and tells the listener it is off.
        if (isOpen && !checkMutedExpired()) {
            if (audioRoomListener != null) {
                audioRoomListener.onLocalAudio(false);
            }
            return;
        }
        if (janusService != null) {
            janusService.setLocalAudio(isOpen);
        }
        if (mRtcEngineEx != null) {
            mRtcEngineEx.enableLocalAudio(isOpen);
        }
        if (audioRoomListener != null) {
            audioRoomListener.onLocalAudio(isOpen);
        }
    }

    /**
     * For Agora, true joins the extra world channel and false only leaves it. Janus handles the
     * switch inside its own service.
     */
    public void audioTargetWorld(boolean isAll) {
        if (janusService != null) {
            janusService.targetWorld(isAll);
        }
        if (mRtcEngineEx != null) {
            if (isAll) {
                // Leaving before joining means repeated true calls replace the world connection
                // instead of joining it twice.
                leaveAgoraChannelEx();
                joinAgoraChannelEx();
            } else {
                leaveAgoraChannelEx();
            }
        }
    }

    public void exitAudioRoom() {
        logger.info("IMClient->call exitAudioRoom()");
        resetAudioRoom();
    }

    //endregion

    //region system method
    //init SDK
    public void initSDK(Context context, String appId, String userName, String extData, Long userId, Long timeStamp, String signature, String version, String platform, OnConnectListener callback) {
        mResultCallback = callback;
        isFirstCallBackSuccess = true;
        loginParam = new LoginParam(appId, userName, extData, userId, timeStamp, signature, version, platform);
        // For the same user this keeps the message store, channel state, command cache and cache
        // path, and reconnects with the new login parameters. Because isFirstCallBackSuccess was
        // just reset, the next success is reported as a connection again.
        if (user != null && userId.longValue() == user.getUserId().longValue()) {
            socketManager.reconnect(loginParam);
            return;
        }
        user = new User(userId, userName, extData);
        logger.info("IMClient->call initSDK()");
        // For a new user the message store is opened for that id, and channel state and the
        // command cache are cleared before connecting.
        messageManager.init(context, userId);
        channelManager.clear();
        cmdCache.clear();
        socketManager.initChat(context, loginParam, new OnClientConnectListener() {
            @Override
            public void onSocketConnection(Chat.ConnectResponse.ClientConfig clientConfig) {
                logger.info("IMClient->onSocketConnection() success");
                // Each connection clears the mute locally and reloads server limits and addresses.
                // A later muted push sets the mute again.
                mutedExpiredAt = 0L;
                maxSendMsgInterval = clientConfig.getSendMsgInterval();
                maxAudioDuration = clientConfig.getMaxAudioDuration();
                downloadPrefix = clientConfig.getDownloadPrefix();
                audioServer = clientConfig.getAudioServer();
                agoraAppId = clientConfig.getAgoraAppId();

                // The connection is reported to the app only after the full contact list loads, so
                // contacts and block lists are ready when the app is told it is connected.
                getContactList(true, new ResultEventCallback<PullContactsRes>() {
                    @Override
                    public void onSuccess(PullContactsRes pullContactsRes) {
                        //the first success reports a connection, later ones report a reconnection
                        if (isFirstCallBackSuccess) {
                            if (mResultCallback != null) {
                                mResultCallback.onSocketConnection();
                            }
                            isFirstCallBackSuccess = false;
                        } else {
                            if (mResultCallback != null) {
                                mResultCallback.onReconnectSuccess();
                            }
                        }
                        isConnected = true;
                        // After every successful connect the channel manager is told to restore
                        // its channels.
                        channelManager.reConnection();
                    }

                    @Override
                    public void onFailed(int errorCode) {
                        // If contacts fail to load, the connection counts as failed: the error is
                        // reported as a disconnection and the socket is dropped.
                        if (mResultCallback != null) {
                            mResultCallback.onSocketDisconnection(errorCode);
                        }
                        //断开 登录链接
                        socketManager.disConnect();
                    }
                });
            }

            @Override
            public void onSocketDisconnection(int code) {
                isConnected = false;
                logger.info("IMClient->onSocketDisconnection()  disconnection  " + code);
                if (mResultCallback != null) {
                    mResultCallback.onSocketDisconnection(code);
                }
            }

            @Override
            public void onSocketReConnection() {
                logger.info("IMClient->onSocketReConnection()  disconnection  ");
            }
        });
        // Runs synchronously before initSDK returns, so cachePath is set even though the connect
        // callback arrives later.
        initCachePath(context);
    }

    public void initServer(String host, int port) {
        socketManager.initServer(host, port);
    }

    /**
     * IM User logout
     */
    public void logout() {
        isConnected = false;
        channelManager.clear();
        contactManager.clear();
        socketManager.disConnect();
        resetAudioRoom();
    }

    public User getUser() {
        return user;
    }

    public ContactManager getContactManager() {
        return contactManager;
    }

    /**
     * Only one listener is kept, and a new registration replaces it. Its handler is added to the
     * shared callback manager under key 0.
     */
    public void registerMessageListener(OnPushMsgListener listener) {
        this.onPushMsgListener = listener;
        callBackManager.addCallBack(0, new ResultEventCallback<Chat.ChatResponseMessage>() {
            @Override
            public void onFailed(int errorCode) {

            }

            @Override
            public void onSuccess(Chat.ChatResponseMessage pushMessage) {
                // Each push field is checked with its own if, so a response carrying several kinds
                // of push has each one handled in turn.
                Gson gson = new Gson();
                if (pushMessage.hasPushPrivateMsgRes()) {
                    //private msg,first ack
                    MessageSpec.ChatMessage message = pushMessage.getPushPrivateMsgRes().getMessage();
                    pushPrivateMessageAck(message.getSenderUserId(), message.getMsgId());
                    try {
                        // The protobuf message is printed as JSON with JsonFormat and read back
                        // with Gson into the SDK's own model classes. Any failure is caught per
                        // push and only printed.
                        String pushPrivateJson = JsonFormat.printer().print(pushMessage.getPushPrivateMsgRes());
                        PushPrivateMsgRes result = gson.fromJson(pushPrivateJson, PushPrivateMsgRes.class);

                        //1.deal stranger msg
                        if (result.getStrangerDialog() != null) {
                            // A stranger dialog that comes with the message is registered with the
                            // contact manager before the message itself is handled.
                            contactManager.putStrangerDialog(result.getStrangerDialog());
                        }
                        //2.deal private msg
                        if (result.getMessage() != null) {
                            if (result.getMessage().getMsgType() == MessageContent.MessageType.MESSAGE_TYPE_CMD) {
                                dealCmdMsg(true, result.getMessage());
                            } else {
                                if (result.getMessage().getMsgType() == MessageContent.MessageType.MESSAGE_TYPE_TEXT || result.getMessage().getMsgType() == MessageContent.MessageType.MESSAGE_TYPE_VOICE) {
                                    //put contact dialog
                                    Long otherUserId = result.getMessage().getSenderUserId();
                                    contactManager.putContactDialog(otherUserId, null);
                                    //put message
                                    result.getMessage().setReciveUserId(user.getUserId());
                                    listener.pushPrivateMsg(result.getMessage());
                                    messageManager.pushNewMessage(result.getMessage());
                                }
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Both a batch and a single message are acknowledged using the channel id and the
                // top-level message's id.
                if (pushMessage.hasPushChannelMsgRes()) {
                    //channel msg,first ack
                    Push.PushChannelMessageResponse response = pushMessage.getPushChannelMsgRes();
                    pushChannelMessage(response.getChannelId(), response.getMessage().getMsgId());
                    // When the response carries a batch, each item is filtered and converted on
                    // its own, so one bad item does not stop the rest.
                    if (response.getMessagesCount() > 0) {
                        for (MessageSpec.ChatMessage item : response.getMessagesList()) {
                            //filter contact block message
                            if (contactManager != null && contactManager.getBlocklist() != null && contactManager.getBlocklist().contains(item.getSenderUserId())) {
                                continue;
                            }
                            // Messages sent by the local user are skipped, since the local side
                            // already has them.
                            if (user != null && item.getSenderUserId() == user.getUserId()) {
                                continue;
                            }
                            //calc msg
                            try {
                                String pushPrivateJson = JsonFormat.printer().print(item);
                                MessageContent result = gson.fromJson(pushPrivateJson, MessageContent.class);
                                // The channel id comes from the response and is set on each model
                                // so the listener and store can file the message under its
                                // channel.
                                result.setChannelId(response.getChannelId());

                                if (result.getMsgType() == MessageContent.MessageType.MESSAGE_TYPE_CMD) {
                                    //deal cmd msg
                                    dealCmdMsg(false, result);
                                } else if (result.getMsgType() == MessageContent.MessageType.MESSAGE_TYPE_TEXT || result.getMsgType() == MessageContent.MessageType.MESSAGE_TYPE_VOICE) {
                                    listener.pushChannelMsg(result);
                                    messageManager.pushNewMessage(result);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (response.hasMessage()) {
                        try {
                            String pushChannelJson = JsonFormat.printer().print(response.getMessage());
                            MessageContent result = gson.fromJson(pushChannelJson, MessageContent.class);
                            result.setChannelId(response.getChannelId());
                            if (result.getMsgType() == MessageContent.MessageType.MESSAGE_TYPE_CMD) {
                                //deal cmd msg
                                dealCmdMsg(false, result);
                            } else if (result.getMsgType() == MessageContent.MessageType.MESSAGE_TYPE_TEXT || result.getMsgType() == MessageContent.MessageType.MESSAGE_TYPE_VOICE) {
                                listener.pushChannelMsg(result);
                                messageManager.pushNewMessage(result);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (pushMessage.hasPushNewContactRes()) {
                    Push.PushNewContactResponse response = pushMessage.getPushNewContactRes();
                    try {
                        String newContactJson = JsonFormat.printer().print(response.getContact());
                        Contact contact = gson.fromJson(newContactJson, Contact.class);
                        // The contact manager is updated before the listener is told, so the
                        // listener sees the new contact when it queries contacts.
                        contactManager.pushNewContact(contact);
                        listener.pushNewContact(contact);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (pushMessage.hasPushContactDeleteMeRes()) {
                    long contactUserId = pushMessage.getPushContactDeleteMeRes().getContactUserId();
                    // The contact is removed locally first, then the listener is notified.
                    contactManager.pushDeleteContact(contactUserId);
                    listener.pushDeleteContact(contactUserId);
                }
                if (pushMessage.hasPushContactNetStatusRes()) {
                    Push.PushContactNetStatusResponse response = pushMessage.getPushContactNetStatusRes();
                    long contactUserId = response.getContactUserId();
                    // The protobuf enum is mapped by constant name, so Enum.valueOf throws if
                    // NetStatus has no constant with the same name.
                    NetStatus netStatus = NetStatus.valueOf(response.getNetStatus().name());
                    contactManager.pushContactNetStatus(contactUserId, netStatus);
                    listener.pushContactNetStatus(contactUserId, netStatus);
                }
                if (pushMessage.hasPushContactNewReqRes()) {
                    Push.PushContactNewReqResponse response = pushMessage.getPushContactNewReqRes();
                    String contactUsername = response.getContactNewReq().getUsername();
                    Long contactUserId = response.getContactNewReq().getUserId();
                    String contactExtData = response.getContactNewReq().getExtData();
                    listener.pushContactNewReq(new User(contactUserId, contactUsername, contactExtData));
                }
                // A deleted user account is handled the same way as a contact removing the local
                // user.
                if (pushMessage.hasPushUserDeletedRes()) {
                    Push.PushUserDeletedResponse response = pushMessage.getPushUserDeletedRes();
                    long contactUserId = response.getUserId();
                    contactManager.pushDeleteContact(contactUserId);
                    listener.pushDeleteContact(contactUserId);
                }
                if (pushMessage.hasPushUserMutedRes()) {
                    Push.PushUserMutedResponse response = pushMessage.getPushUserMutedRes();
                    // The new expiry replaces any earlier one, and the listener receives it as
                    // epoch milliseconds.
                    mutedExpiredAt = response.getMutedExpiredAt();
                    logger.info("IMClient->reset muteTime mutedExpiredAt");
                    listener.pushUserMutedRes(mutedExpiredAt);
                    // If the new mute is active now, the microphone is switched off in whichever
                    // voice room is running.
                    if (!checkMutedExpired()) {
                        setLocalAudio(false);
                    }
                }
            }
        });
    }
    //endregion

    //region private method
    private void getOfflineMessage(ResultEventCallback<Void> callback) {
    }

    /**
     * Fire-and-forget acknowledgement sent through the socket manager, with no callback for its
     * result.
     */
    private void pushPrivateMessageAck(Long contactUserId, Long msgId) {
        Chat.ChatRequestMessage.Builder requestMessage = Chat.ChatRequestMessage.newBuilder();
        Push.PushPrivateMessageAckRequest.Builder request = Push.PushPrivateMessageAckRequest.newBuilder();
        request.setContactUserId(contactUserId).setMsgId(msgId);
        requestMessage.setPushPrivateMsgAckReq(request.build());
        socketManager.sendRequest(requestMessage);
    }

    /**
     * The message content is JSON whose type field selects the action, and only type 0 is acted
     * on. Its cmd field holds a nested JSON CmdContent describing a range of messages to delete.
     * Every exception is caught and printed.
     */
    private void dealCmdMsg(boolean isPrivate, MessageContent messageContent) {
        try {
            // The id is cached before parsing, so a malformed command is also skipped if it
            // arrives again.
            if (cmdCache.containsKey(messageContent.getMsgId())) {
                return;
            }
            cmdCache.put(messageContent.getMsgId(), messageContent);
            String jsonMsg = messageContent.getContent();
            JSONObject jsonObject = new JSONObject(jsonMsg);
            // optInt gives 0 when type is missing or not a number, so such content is also treated
            // as type 0.
            int type = jsonObject.optInt("type");
            if (type == 0) {
                String cmd = jsonObject.optString("cmd");
                Gson gson = new Gson();
                CmdContent content = gson.fromJson(cmd, CmdContent.class);
                // A command applies only when its embedded sender matches the sender of the
                // message carrying it, compared by value.
                if (content == null || !sameId(content.getSendUserId(), messageContent.getSenderUserId())) {
                    return;
                }
                // For channel commands, the embedded channel id must also match the message's
                // channel when that is known.
                if (!isPrivate && messageContent.getChannelId() != null && !sameId(content.getChannelId(), messageContent.getChannelId())) {
                    return;
                }

                // For example, sender 5 with range 100 to 120 tells the listener and the message
                // store to remove messages 100 through 120 of the private conversation between
                // user 5 and the local user.
                if (isPrivate) {
                    if (onPushMsgListener != null) {
                        if (user != null) {
                            onPushMsgListener.pushPrivateCmd(content.getSendUserId(), user.getUserId(), content.getStartMsgId(), content.getEndMsgId());
                        }
                    }
                    if (messageManager != null) {
                        if (user != null) {
                            messageManager.deletePrivateMsg(content.getSendUserId(), user.getUserId(), content.getStartMsgId(), content.getEndMsgId());
                        }
                    }
                } else {
                    // Channel commands remove the sender's messages in that range from the channel
                    // named inside the command.
                    if (onPushMsgListener != null) {
                        onPushMsgListener.pushChannelCmd(content.getChannelId(), content.getSendUserId(), content.getStartMsgId(), content.getEndMsgId());
                    }
                    if (messageManager != null) {
                        messageManager.deleteChannelMsg(content.getChannelId(), content.getSendUserId(), content.getStartMsgId(), content.getEndMsgId());
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares by value because == on two boxed Long objects compares identity, which can fail for
     * equal ids. Either id being null counts as no match.
     */
    private boolean sameId(Long a, Long b) {
        return a != null && b != null && a.longValue() == b.longValue();
    }

    /**
     * An inactive or missing socket manager makes text and voice sends fail with 901.
     */
    private boolean checkActive() {
        if (socketManager != null) {
            return socketManager.isActive();
        }
        return false;
    }

    /**
     * Returns true when sending or speaking is allowed. For example, mutedExpiredAt 0 is always in
     * the past, so it returns true. A future time T returns false until now reaches T, and -1
     * always returns false.
     */
    public boolean checkMutedExpired() {
        logger.info("IMClient->call checkMutedExpired()");
        long now = System.currentTimeMillis();
        if (mutedExpiredAt != -1 && now >= mutedExpiredAt) {
            return true;
        }
        return false;
    }

    /**
     * The recording in the cache path is uploaded first. The returned file id becomes the content
     * of a voice message, and the contact dialog is recorded once the server accepts it.
     */
    private void uploadAndSendMessage(String msgExtData, Long receiveUserId, String targetUserName, ResultEventCallback<MessageContent> callback) {
        if (!checkActive()) {
            callback.onFailed(901);
            return;
        }
        messageManager.uploadFileMessage(cachePath, new ResultEventCallback<String>() {
            @Override
            public void onFailed(int errorCode) {
                callback.onFailed(errorCode);
            }

            @Override
            public void onSuccess(String fileId) {
                messageManager.sendPrivateMessage(fileId, msgExtData, receiveUserId, MessageSpec.MessageType.MESSAGE_TYPE_VOICE, new ResultEventCallback<MessageContent>() {
                    @Override
                    public void onFailed(int errorCode) {
                        callback.onFailed(errorCode);
                    }

                    @Override
                    public void onSuccess(MessageContent messageContent) {
                        //put contact dialog
                        contactManager.putContactDialog(receiveUserId, targetUserName);
                        callback.onSuccess(messageContent);
                    }
                });
            }
        });
    }

    /**
     * Channel variant of uploadAndSendMessage. The uploaded file id is sent as a voice message to
     * the channel, with the caller's callback passed straight through.
     */
    private void uploadAndSendChannelMessage(String msgExtData, Long channelID, ResultEventCallback<MessageContent> callback) {
        if (!checkActive()) {
            callback.onFailed(901);
            return;
        }
        messageManager.uploadFileMessage(cachePath, new ResultEventCallback<String>() {
            @Override
            public void onSuccess(String content) {
                messageManager.sendChannelMessage(content, msgExtData, channelID, MessageSpec.MessageType.MESSAGE_TYPE_VOICE, callback);
            }

            @Override
            public void onFailed(int errorCode) {
                callback.onFailed(errorCode);
            }
        });
    }

    /**
     * Stops any pending timer and the recorder. release() returns the length in milliseconds. For
     * example, a 320 ms recording is under 500, so it is reported as 903, discarded, and true is
     * returned so the caller stops.
     */
    private boolean checkAudio(ResultEventCallback<MessageContent> callback) {
        if (runnable != null) {
            handler.removeCallbacks(runnable);
            runnable = null;
        }
        long duration = MediaHelper.getInstance().release();
        if (duration < minAudioDuration) {
            callback.onFailed(903);
            MediaHelper.getInstance().cancel();
            return true;
        }
        return false;
    }

    /**
     * Fire-and-forget acknowledgement for a channel push, holding the channel id and message id.
     */
    private void pushChannelMessage(Long channelId, Long msgId) {
        Chat.ChatRequestMessage.Builder requestMessage = Chat.ChatRequestMessage.newBuilder();
        Push.PushChannelMessageAckRequest request = Push.PushChannelMessageAckRequest.newBuilder().setChannelId(channelId).setMsgId(msgId).build();
        requestMessage.setPushChannelMsgAckReq(request);
        socketManager.sendRequest(requestMessage);
    }

    /**
     * Builds fresh options for each join. Only the microphone track is published and only audio is
     * auto-subscribed, with every camera, screen, custom, encoded and player track turned off.
     */
    private ChannelMediaOptions getAgoraOption() {
        ChannelMediaOptions mediaOptions = new ChannelMediaOptions();
        mediaOptions.publishCameraTrack = false;
        mediaOptions.publishSecondaryCameraTrack = false;
        mediaOptions.publishMicrophoneTrack = true;
        mediaOptions.publishScreenCaptureVideo = false;
        mediaOptions.publishScreenCaptureAudio = false;
        mediaOptions.publishCustomVideoTrack = false;
        mediaOptions.publishEncodedVideoTrack = false;
        mediaOptions.publishMediaPlayerAudioTrack = false;
        mediaOptions.publishMediaPlayerVideoTrack = false;
        mediaOptions.publishRhythmPlayerTrack = false;

        mediaOptions.autoSubscribeAudio = true;
        mediaOptions.autoSubscribeVideo = false;

        mediaOptions.enableAudioRecordingOrPlayout = true;
        mediaOptions.clientRoleType = 1;
        mediaOptions.audienceLatencyLevel = 2;
        mediaOptions.defaultVideoStreamType = 1;
        mediaOptions.channelProfile = 1;
        mediaOptions.isInteractiveAudience = false;

        return mediaOptions;
    }

    /**
     * Returns the id as a decimal string, or "0" when the id is null, because the Agora join uses
     * a user account string and not a numeric uid.
     */
    private String getAgoraUserId(Long userId) {
        String result = "0";
        try {
            if (userId != null) {
                result = userId.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Joins the team room as the main channel and prepares the world room id for a later Ex join.
     * A token is fetched from the server before the engine exists, and every failure path reports
     * 913.
     */
    private void initializeAgoraAndJoinChannel(Context context, int worldId, int teamId, AudioRoomListener callback) {
        try {
            // For example, worldId 0 and teamId 5 give team room "0-5" and world room "0-0".
            String agoraTeamRoomId = worldId + "-" + teamId;
            agoraWorldRoomId = worldId + "-" + 0;
            //get token, then create the engine and join the team room
            messageManager.getAgoraToken(agoraTeamRoomId, new ResultEventCallback<String>() {
                @Override
                public void onSuccess(String agoraToken) {
                    try {
                        if (!TextUtils.isEmpty(agoraToken)) {
                            RtcEngineConfig config = new RtcEngineConfig();
                            config.mContext = context;
                            config.mAppId = agoraAppId;
                            config.mEventHandler = mRtcEventHandler;
                            // A new engine is created for each join with this client's handler.
                            // resetAudioRoom destroys it again.
                            mRtcEngineEx = (RtcEngineEx) RtcEngine.create(config);
                            logger.info("IMClient->do joinChannel method");
                            int resCode = mRtcEngineEx.joinChannelWithUserAccount(agoraToken, agoraTeamRoomId, getAgoraUserId(user.getUserId()), getAgoraOption());
                            // A return code of 0 only means the join call was accepted.
                            // onJoinSuccess is reported here, before the engine's
                            // onJoinChannelSuccess event arrives.
                            if (resCode == 0) {
                                logger.info("IMClient->joinChannel success");
                                callback.onJoinSuccess();
                            } else {
                                logger.info("IMClient->joinChannel failed:" + resCode);
                                callback.onJoinFailed(913);
                                resetAudioRoom();
                            }
                        } else {
                            callback.onJoinFailed(913);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        logger.info("IMClient->do joinChannel method error:" + e.getMessage());
                        callback.onJoinFailed(913);
                        resetAudioRoom();
                    }
                }

                @Override
                public void onFailed(int errorCode) {
                    callback.onJoinFailed(913);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            callback.onJoinFailed(913);
        }

    }

    /**
     * Handles events of the team channel. Apart from logging, only a successful join changes
     * state.
     */
    private final IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onError(int err) {
            super.onError(err);
            logger.info("IMClient->onError:" + err);
        }

        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            super.onJoinChannelSuccess(channel, uid, elapsed);
            logger.info("IMClient->onJoinChannelSuccess");
            // The uid is stored for the world-channel connection, and a user who is muted when the
            // join completes has the microphone turned off.
            agoraUid = uid;
            //join success, keep the microphone off while muted
            if (!checkMutedExpired()) {
                setLocalAudio(false);
            }
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            logger.info("onUserJoined");
        }

        @Override
        public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
            super.onRejoinChannelSuccess(channel, uid, elapsed);
            logger.info("IMClient->onRejoinChannelSuccess");
        }

        @Override
        public void onRemoteAudioStats(RemoteAudioStats stats) {
            super.onRemoteAudioStats(stats);
        }

        @Override
        public void onLocalAudioStats(LocalAudioStats stats) {
            super.onLocalAudioStats(stats);
        }

        @Override
        public void onLocalAudioStateChanged(int state, int error) {
            super.onLocalAudioStateChanged(state, error);
            logger.info("IMClient->onLocalAudioStateChanged");
        }

        @Override
        public void onRequestToken() {
            super.onRequestToken();
            logger.info("IMClient->onRequestToken");
        }

        @Override
        public void onTokenPrivilegeWillExpire(String token) {
            super.onTokenPrivilegeWillExpire(token);
            logger.info("IMClient->onTokenPrivilegeWillExpire");
        }

        @Override
        public void onLeaveChannel(RtcStats stats) {
            super.onLeaveChannel(stats);
            logger.info("IMClient->onLeaveChannel");
        }
    };

    /**
     * Asks for a token for the world room and joins it as a second connection with its own
     * handler. If the token request fails, nothing is joined and nothing is reported.
     */
    private void joinAgoraChannelEx() {
        try {
            if (mRtcEngineEx != null) {
                messageManager.getAgoraToken(agoraWorldRoomId, new ResultEventCallback<String>() {
                    @Override
                    public void onSuccess(String agoraToken) {
                        // The engine is checked again because the token arrives asynchronously and
                        // the room may have been reset in the meantime.
                        if (!TextUtils.isEmpty(agoraToken) && mRtcEngineEx != null) {
                            mRtcEngineEx.joinChannelWithUserAccountEx(agoraToken, agoraWorldRoomId, getAgoraUserId(user.getUserId()), getAgoraOption(), mWorldRtcEventHandler);
                        }
                    }

                    @Override
                    public void onFailed(int errorCode) {

                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Leaves only the world connection, identified by room id and stored uid. The team channel
     * stays joined.
     */
    private void leaveAgoraChannelEx() {
        try {
            if (mRtcEngineEx != null) {
                if (user != null) {
                    mRtcEngineEx.leaveChannelEx(new RtcConnection(agoraWorldRoomId, agoraUid));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles events of the world channel joined through joinAgoraChannelEx. Its join also
     * overwrites agoraUid.
     */
    private final IRtcEngineEventHandler mWorldRtcEventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onError(int err) {
            super.onError(err);
            logger.info("IMClient->EXonError:" + err);
        }

        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            super.onJoinChannelSuccess(channel, uid, elapsed);
            logger.info("IMClient->EXonJoinChannelSuccess");
            agoraUid = uid;
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            logger.info("IMClient->EXonUserJoined");
        }

        @Override
        public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
            super.onRejoinChannelSuccess(channel, uid, elapsed);
            logger.info("IMClient->EXonRejoinChannelSuccess");
        }

        @Override
        public void onRemoteAudioStats(RemoteAudioStats stats) {
            super.onRemoteAudioStats(stats);
        }

        @Override
        public void onLocalAudioStats(LocalAudioStats stats) {
            super.onLocalAudioStats(stats);
        }

        @Override
        public void onLocalAudioStateChanged(int state, int error) {
            super.onLocalAudioStateChanged(state, error);
            logger.info("IMClient->EXonLocalAudioStateChanged");
        }

        @Override
        public void onRequestToken() {
            super.onRequestToken();
            logger.info("IMClient->EXonRequestToken");
        }

        @Override
        public void onTokenPrivilegeWillExpire(String token) {
            super.onTokenPrivilegeWillExpire(token);
            logger.info("IMClient->EXonTokenPrivilegeWillExpire");
        }

        @Override
        public void onLeaveChannel(RtcStats stats) {
            super.onLeaveChannel(stats);
            logger.info("IMClient->EXonLeaveChannel");
        }
    };

    /**
     * Each engine is torn down in its own try block, so a failure stopping Janus does not stop the
     * Agora engine from being destroyed. Both references are nulled so later calls see no active
     * room.
     */
    private void resetAudioRoom() {
        try {
            if (janusService != null) {
                janusService.stop();
                janusService = null;
                logger.info("IMClient->janusService reset null");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (mRtcEngineEx != null) {
                mRtcEngineEx.leaveChannel();
                // The engine is destroyed through the static RtcEngine.destroy, so a later join
                // must create a new one.
                RtcEngine.destroy();
                mRtcEngineEx = null;
                logger.info("IMClient->mRtcEngineEx reset null");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Uses the app-specific external files directory named cache when external storage is mounted,
     * and the internal cache directory otherwise. The directory is created if it does not exist
     * yet.
     */
    private void initCachePath(Context context) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cachePath = context.getExternalFilesDir("cache").getAbsolutePath();
        } else {
            cachePath = context.getCacheDir().getAbsolutePath();
        }
        File file = new File(cachePath);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * For example, with a 1000 ms interval, a send at t = 5000 followed by one at t = 5400 is
     * refused, since 400 < 1000. A send at t = 6100 passes and becomes the new reference time.
     */
    private boolean checkTimeInterval() {
        if (lastSendTimemillis != 0 && System.currentTimeMillis() - lastSendTimemillis < maxSendMsgInterval) {
            return false;
        }
        lastSendTimemillis = System.currentTimeMillis();
        return true;
    }
    //endregion


}
