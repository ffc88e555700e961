/*
 * Bridges the chat UI to the socket protocol and a local Room store of chat messages. Most request
 * methods follow one pattern: build a protobuf request, send it through the socket manager to get
 * a sequence number, and register a callback under that number so the response can be routed back.
 * Pulled and sent messages are persisted asynchronously on the shared executor, and only text and
 * voice messages are stored. init must run before any method that touches the database. Voice
 * playback and duration lookups read a stored message, download its audio file if it is missing
 * locally, and then act on the file.
 */
package com.eldanor.im.manage;

import android.content.Context;
import android.media.MediaMetadataRetriever;

import androidx.room.Room;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import ccim.protocol.Chat;
import ccim.protocol.Message;
import ccim.protocol.MessageSpec;
import ccim.protocol.User;

import com.google.gson.Gson;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.util.JsonFormat;
import com.eldanor.im.IMClient;
import com.eldanor.im.database.AppDatabase;
import com.eldanor.im.listener.OnPlayAudioCallback;
import com.eldanor.im.listener.ResultEventCallback;
import com.eldanor.im.modle.Dialog;
import com.eldanor.im.modle.MessageContent;
import com.eldanor.im.modle.PullMessageRes;
import com.eldanor.im.modle.PullOffLineMessageRes;
import com.eldanor.im.util.FileUtils;
import com.eldanor.im.util.MediaHelper;
import com.eldanor.im.util.PrefUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.logging.Logger;

public class MessageManager {
    /**
     * Logs under the client class's name, so these entries appear with the client's other log
     * output.
     */
    private final Logger logger = Logger.getLogger(IMClient.class.getName());
    /**
     * Schema upgrade from version 1 to 2. It adds a nullable TEXT column for extra data to the
     * message table, so rows stored before the upgrade keep a null there.
     */
    public static final Migration MIGRATION_1_2 = new Migration(1,2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("alter table `MessageContent` add column `extData` TEXT ");
        }
    };
    /**
     * Holds pending response callbacks keyed by the sequence number that sendRequest returns. Each
     * request method registers exactly one callback per send.
     */
    private CallBackManager<Chat.ChatResponseMessage> callBackManager;
    private SocketManager socketManager;
    private AppDatabase db;
    /**
     * The signed-in user's id, set by init. Incoming and outgoing messages are told apart by
     * comparing their sender id with this value.
     */
    private long userId;
    private ExecutorService executor;
    /**
     * Runs database work and file lookups off the caller's thread. Persistence submitted here is
     * fire-and-forget; failures are only printed.
     */
    private List<MessageContent> messageContentList = new ArrayList<>();

    public MessageManager(SocketManager manger, CallBackManager<Chat.ChatResponseMessage> callBackManager, ExecutorService executor) {
        this.socketManager = manger;
        this.callBackManager = callBackManager;
        this.executor = executor;
    }

    /**
     * Must be called before any database access. The database is built only once, so later calls
     * just switch the current user id and reuse the same database.
     */
    public void init(Context context, Long userId) {
        this.userId = userId;
        if (db == null) {
            db = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "ccim_db")
                    .addMigrations(MIGRATION_1_2)
                    .build();
        }
    }

    /**
     * Canonicalizes both paths so that ".." segments and symlinks are resolved before the prefix
     * test. For example, with folder /data/v and content "../x.mp3", the path resolves to
     * /data/x.mp3, which fails the /data/v/ prefix. The separator is appended so that /data/vx
     * does not count as being inside /data/v. Any I/O error while resolving counts as outside.
     */
    private static boolean isInsideFolder(String folder, File file) {
        try {
            String base = new File(folder, "").getCanonicalPath();
            String path = file.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return path.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Keeps only text and voice messages. It returns a new, possibly empty list and never null,
     * including when the input is null.
     */
    private List<MessageContent> getValidMsg(List<MessageContent> messageList) {
        List<MessageContent> msgList = new ArrayList<>();
        if (messageList != null && !messageList.isEmpty()) {
            for (MessageContent messageContent : messageList) {
                if (messageContent.getMsgType() == MessageContent.MessageType.MESSAGE_TYPE_TEXT
                        || messageContent.getMsgType() == MessageContent.MessageType.MESSAGE_TYPE_VOICE) {
                    msgList.add(messageContent);
                }
            }
        }
        return msgList;
    }

    /**
     * Applies the same text/voice filter as getValidMsg and stores the survivors in one batch
     * insert on the executor. If nothing survives the filter, no task is submitted.
     */
    private void pushNewMessageList(List<MessageContent> messageList) {
        List<MessageContent> msgList = new ArrayList<>();
        if (messageList != null && !messageList.isEmpty()) {
            for (MessageContent messageContent : messageList) {
                if (messageContent.getMsgType() == MessageContent.MessageType.MESSAGE_TYPE_TEXT
                        || messageContent.getMsgType() == MessageContent.MessageType.MESSAGE_TYPE_VOICE) {
                    msgList.add(messageContent);
                }
            }
        }
        if (!msgList.isEmpty()) {
            executor.execute(() -> {
                try {
                    db.messageDao().insertList(msgList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
    }

    /**
     * Stores a single message asynchronously, but only if it is text or voice; other types are
     * silently not persisted.
     */
    public void pushNewMessage(MessageContent messageContent) {
        if (messageContent.getMsgType() == MessageContent.MessageType.MESSAGE_TYPE_TEXT
                || messageContent.getMsgType() == MessageContent.MessageType.MESSAGE_TYPE_VOICE) {
            executor.execute(() -> {
                try {
                    db.messageDao().insert(messageContent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
    }

    public void clearChannelMessage() {

    }

    /**
     * Asks the server to clear the dialog with a contact up to a message id. The response body is
     * ignored, and success is reported with null.
     */
    public void clearPrivateDialog(long contactUserId, long lastMsgId,ResultEventCallback<Void> callback) {
        Chat.ChatRequestMessage.Builder builder = Chat.ChatRequestMessage.newBuilder();
        User.ClearDialogRequest request = User.ClearDialogRequest.newBuilder()
                .setContactUserId(contactUserId)
                .setLastMsgId(lastMsgId).build();
        builder.setClearDialogReq(request);
        int seq = this.socketManager.sendRequest(builder);
        this.callBackManager.addCallBack(seq, new ResultEventCallback<Chat.ChatResponseMessage>() {
            @Override
            public void onFailed(int code) {
                callback.onFailed(code);
            }

            @Override
            public void onSuccess(Chat.ChatResponseMessage response) {
                callback.onSuccess(null);
            }
        });
    }

    /**
     * Removes locally stored channel messages in the given id range on the executor. The server is
     * not contacted, and nothing reports completion.
     */
    public void deleteChannelMsg(Long channelId, Long senderUserId, Long startMsgId, Long endMsgId) {
        executor.execute(() -> {
            try {
                db.messageDao().deleteChannelMsg(channelId, senderUserId, startMsgId, endMsgId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Local-only deletion of private messages between a sender and receiver within an id range,
     * run asynchronously with errors only printed.
     */
    public void deletePrivateMsg(Long senderUserId, Long receiveUserId, Long startMsgId, Long endMsgId) {
        executor.execute(() -> {
            try {
                db.messageDao().deletePrivateMsg(senderUserId, receiveUserId, startMsgId, endMsgId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Requests a voice room token for the given channel name. On success only the token string
     * from the response is passed on.
     */
    public void getAgoraToken(String channelName, ResultEventCallback<String> callback) {
        Chat.ChatRequestMessage.Builder builder = Chat.ChatRequestMessage.newBuilder();
        User.GenVoiceTokenRequest request = User.GenVoiceTokenRequest.newBuilder()
                .setRoomId(channelName).build();
        builder.setGenVoiceTokenReq(request);
        int seq = this.socketManager.sendRequest(builder);
        this.callBackManager.addCallBack(seq, new ResultEventCallback<Chat.ChatResponseMessage>() {
            @Override
            public void onFailed(int code) {
                logger.info("getAgoraToken failed errorCode:" + code);
                callback.onFailed(code);
            }

            @Override
            public void onSuccess(Chat.ChatResponseMessage response) {
                User.GenVoiceTokenResponse res = response.getGenVoiceTokenRes();
                logger.info("getAgoraToken success");
                callback.onSuccess(res.getToken());
            }
        });
    }

    /**
     * Runs on the executor, so the callback fires on the executor thread or on whatever thread the
     * download reports from. A stored message is required: an unknown id and a resolved path
     * outside filePath both fail with 908, and a text message fails with 906.
     */
    public void getAudioDuration(Long msgId, String host, String filePath, ResultEventCallback<Long> callback) {
        executor.execute(() -> {
            MessageContent messageContent = null;
            try {
                messageContent = db.messageDao().getMsgById(msgId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (messageContent == null) {
                callback.onFailed(908);
                return;
            }
            if (messageContent.getMsgType() == MessageContent.MessageType.MESSAGE_TYPE_TEXT) {
                callback.onFailed(906);
                return ;
            }
            // The message's content field is treated as a file name relative to filePath. The same
            // content is also appended to host to form the download URL.
            File file = new File(filePath, messageContent.getContent());
            if (!isInsideFolder(filePath, file)) {
                callback.onFailed(908);
                return;
            }
            // A file that already exists is measured directly. Otherwise it is downloaded to that
            // same location first, so later calls skip the download.
            if (!file.exists()) {
                FileUtils.downLoadFile(host + messageContent.getContent(), file, new ResultEventCallback<File>() {
                    @Override
                    public void onFailed(int code) {
                        callback.onFailed(code);
                    }

                    @Override
                    public void onSuccess(File result) {
                        callback.onSuccess(getDuration(result.getAbsolutePath()));
                    }
                });
            } else {
                callback.onSuccess(getDuration(file.getAbsolutePath()));
            }
        });

    }

    /**
     * Pulls the latest channel messages from the server. The protobuf response is printed to JSON
     * and parsed by Gson into the app's own model, so field names must match between the two. If
     * the response carries no pull result, or parsing throws, neither callback method is called.
     */
    public void getChannelMessage(Context context, Long channelId, ResultEventCallback<List<MessageContent>> callback) {
        Chat.ChatRequestMessage.Builder builder = Chat.ChatRequestMessage.newBuilder();
        Message.PullChannelMessageRequest request = Message.PullChannelMessageRequest.newBuilder()
                .setChannelId(channelId)
                .build();
        builder.setPullChannelMsgReq(request);
        int seq = this.socketManager.sendRequest(builder);
        this.callBackManager.addCallBack(seq, new ResultEventCallback<Chat.ChatResponseMessage>() {
            @Override
            public void onSuccess(Chat.ChatResponseMessage msg) {
                if (!msg.hasPullChannelMsgRes()) {
                    return;
                }
                Gson gson = new Gson();
                Message.PullChannelMessageResponse response = msg.getPullChannelMsgRes();
                try {
                    PullMessageRes pullMessageRes =
                            gson.fromJson(JsonFormat.printer().print(response), PullMessageRes.class);
                    List<MessageContent> messageList = pullMessageRes.getMessage();
                    if (messageList != null && !messageList.isEmpty()) {
                        Iterator<MessageContent> iterator = messageList.iterator();
                        // drop messages at or before the locally cleared position
                        long clearId = PrefUtil.getInstance(context).getClearChannelMsgId(channelId);
                        while(iterator.hasNext()) {
                            MessageContent next = iterator.next();
                            if (clearId > 0 && next.getMsgId()  <= clearId) {
                                iterator.remove();
                            } else {
                                // The pulled messages do not carry the channel id themselves, so
                                // each kept message is tagged with it before being handed out and
                                // stored.
                                next.setChannelId(channelId);
                            }
                        }
                    }
                    if (messageList == null) {
                        messageList = new ArrayList<>();
                    }
                    // The caller receives the full filtered list, including non-text types.
                    // Persistence afterwards stores only the text and voice subset.
                    callback.onSuccess(messageList);
                    pushNewMessageList(messageList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int code) {
                callback.onFailed(code);
            }
        });
    }

    /**
     * Returns the media duration in milliseconds as reported by the platform retriever, or 0 when
     * the path is null, the file cannot be read, or the metadata is missing or unparsable. The
     * retriever is always released in finally, even after a failure.
     */
    public long getDuration(String filePath) {
        MediaMetadataRetriever retr = new MediaMetadataRetriever();
        long duration = 0L;
        try {
            if (filePath != null) {
                retr.setDataSource(filePath);
            }
            duration = Long.parseLong(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
        } finally {
            try {
                retr.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return duration;
    }

    /**
     * Starts a full offline sync on the executor. The newest stored message for this user, as
     * looked up by the DAO, supplies the id to resume from; with no stored message the pull starts
     * from 0. Paging then continues in getOfflineMessageOnce until the server stops returning
     * newer messages.
     */
    public void getOfflineMessage(ResultEventCallback<Void> callback) {
        executor.execute(() -> {
            MessageContent messageContent = null;
            try {
                messageContent = db.messageDao().getLastMsgById(this.userId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            long lastPullMsgId = 0L;
            if (messageContent != null) {
                lastPullMsgId = messageContent.getMsgId();
            }
            this.messageContentList.clear();
            getOfflineMessageOnce(lastPullMsgId, new ResultEventCallback<Void>() {
                @Override
                public void onFailed(int code) {
                    callback.onFailed(code);
                }

                @Override
                public void onSuccess(Void response) {
                    callback.onSuccess(null);
                }
            });
        });
    }

    /**
     * Runs synchronously on the caller's thread. The Room builder in init does not allow
     * main-thread queries, so calling this from the main thread raises an exception, which is
     * caught here and reported as 0, like any other error.
     */
    public Long getOfflineMessageCountByUserId(Long senderUserId, Long msgId) {
        try {
            return db.messageDao().selectOfflineCount(senderUserId, this.userId, msgId);
        } catch (Exception e) {
            e.printStackTrace();
            return 0L;
        }
    }

    /**
     * Requests one page of offline messages newer than lastPullMessageId and recurses with the
     * last id of each page until no progress is made. The same callback is passed down, so the
     * caller is notified once, when the final page ends the chain.
     */
    public void getOfflineMessageOnce(Long lastPullMessageId, ResultEventCallback<Void> callback) {
        Message.PullOfflineMessageRequest request = Message.PullOfflineMessageRequest.newBuilder()
                .setLastPulledMsgId(lastPullMessageId)
                .build();
        Chat.ChatRequestMessage.Builder builder = Chat.ChatRequestMessage.newBuilder();
        builder.setPullOfflineMsgReq(request);
        int seq = this.socketManager.sendRequest(builder);
        this.callBackManager.addCallBack(seq, new ResultEventCallback<Chat.ChatResponseMessage>() {
            @Override
            public void onFailed(int code) {
                callback.onFailed(code);
            }

            @Override
            public void onSuccess(Chat.ChatResponseMessage msg) {
                if (!msg.hasPullOfflineMsgRes()) {
                    return;
                }
                Gson gson = new Gson();
                try {
                    PullOffLineMessageRes pullOffLineMessageRes =
                            gson.fromJson(JsonFormat.printer().
                                    print(msg.getPullOfflineMsgRes()), PullOffLineMessageRes.class);
                    // Filtering happens before the paging id is taken. A page whose messages are
                    // all of other types therefore yields an empty list and ends the loop.
                    List<MessageContent> msgList = getValidMsg(pullOffLineMessageRes.getOfflineMessages());
                    if (msgList == null) {
                        callback.onSuccess(null);
                        return;
                    }
                    // Offline messages sent by someone else get this user as their receiver.
                    // Messages this user sent keep whatever receiver the server gave.
                    for(MessageContent messageContent : msgList) {
                        if (!messageContent.getSenderUserId().equals(userId)) {
                            messageContent.setReciveUserId(userId);
                        }
                    }
                    messageContentList.addAll(msgList);
                    pushNewMessageList(msgList);
                    // Worked trace: starting from 0, a page ending at id 50 triggers a request
                    // from 50. If the next page ends at 120, a request from 120 follows. When a
                    // page is empty, or its last id is not above the one requested, success is
                    // reported.
                    if (msgList.size() > 0) {
                        Long lastId = msgList.get(msgList.size() - 1).getMsgId();
                        // keep pulling pages from the last received message id
                        if (msgList.size() > 0 && lastId > lastPullMessageId) {
                            getOfflineMessageOnce(lastId, callback);
                        } else {
                            callback.onSuccess(null);
                        }
                    } else {
                        callback.onSuccess(null);
                    }
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Pulls the private conversation with sendUserId and fills in each message's receiver and
     * sender user, since the pulled data identifies the sender only by id.
     */
    public void getPrivateMessage(Long sendUserId, ResultEventCallback<List<MessageContent>> callback) {
        Chat.ChatRequestMessage.Builder builder = Chat.ChatRequestMessage.newBuilder();
        Message.PullPrivateMessageRequest request = Message.PullPrivateMessageRequest.newBuilder()
                .setUserId(sendUserId)
                .build();
        builder.setPullPrivateMsgReq(request);
        int seq = this.socketManager.sendRequest(builder);
        this.callBackManager.addCallBack(seq, new ResultEventCallback<Chat.ChatResponseMessage>() {
            @Override
            public void onSuccess(Chat.ChatResponseMessage msg) {
                if (!msg.hasPullPrivateMsgRes()) {
                    return;
                }
                Gson gson = new Gson();
                Message.PullPrivateMessageResponse response = msg.getPullPrivateMsgRes();
                try {
                    PullMessageRes pullMessageRes =
                            gson.fromJson(JsonFormat.printer().print(response), PullMessageRes.class);
                    List<MessageContent> messageList = pullMessageRes.getMessage();
                    if (messageList != null && !messageList.isEmpty()) {
                        for(MessageContent messageContent:messageList) {
                            // For a message this user sent, the receiver is the peer and the
                            // sender is the signed-in user. For a message the peer sent, the
                            // receiver is this user and the sender is built from the cached dialog
                            // for that peer.
                            if (messageContent.getSenderUserId().equals(userId)) {
                                messageContent.setReciveUserId(sendUserId);
                                messageContent.setSenderUser(IMClient.getInstance().getUser());
                            } else {
                                messageContent.setReciveUserId(userId);
                                Dialog dialog = IMClient.getInstance().getContactManager().getDialogs().get(messageContent.getSenderUserId());
                                // When no dialog is cached for the sender, the message is passed
                                // on without a sender user object.
                                if (dialog != null) {
                                    messageContent.setSenderUser(new com.eldanor.im.modle.User(dialog.getContactUserId(), dialog.getContactUserName(), dialog.getExtData()));
                                }
                            }
                        }
                    }

                    if (messageList == null) {
                        messageList = new ArrayList<>();
                    }
                    // Like the channel pull, the caller gets every pulled message, while only text
                    // and voice ones are persisted afterwards.
                    callback.onSuccess(messageList);
                    pushNewMessageList(messageList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int code) {
                callback.onFailed(code);
            }
        });
    }

    /**
     * Mirrors getAudioDuration: same lookup, error codes, folder check and download-if-missing
     * steps, but the resolved file is handed to the shared media helper to play at the given
     * volume. Playback progress and failures after that are reported through the helper's use of
     * callback.
     */
    public void playAudio(Long msgId, String host, String filePath, OnPlayAudioCallback callback, Float volume) {
        executor.execute(() -> {
            MessageContent messageContent = null;
            try {
                messageContent = db.messageDao().getMsgById(msgId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (messageContent == null) {
                callback.onFailed(908);
                return;
            }
            if (messageContent.getMsgType() == MessageContent.MessageType.MESSAGE_TYPE_TEXT) {
                callback.onFailed(906);
                return ;
            }
            File file = new File(filePath, messageContent.getContent());
            if (!isInsideFolder(filePath, file)) {
                callback.onFailed(908);
                return;
            }
            if (!file.exists()) {
                FileUtils.downLoadFile(host + messageContent.getContent(), file, new ResultEventCallback<File>() {
                    @Override
                    public void onFailed(int code) {
                        callback.onFailed(code);
                    }

                    @Override
                    public void onSuccess(File result) {
                        MediaHelper.getInstance().play(result.getAbsolutePath(), callback, volume);
                    }
                });
            } else {
                MediaHelper.getInstance().play(file.getAbsolutePath(), callback, volume);
            }
        });
    }

    /**
     * Sends a channel message and, once the server acknowledges it, builds the local copy from the
     * response. If the response lacks a send result, the callback is never invoked.
     */
    public void sendChannelMessage(String content, String extData, Long channelId,
                                   MessageSpec.MessageType msgType, ResultEventCallback<MessageContent> callback) {
        Chat.ChatRequestMessage.Builder builder = Chat.ChatRequestMessage.newBuilder();
        Message.SendChannelMessageRequest request = Message.SendChannelMessageRequest.newBuilder()
                .setContent(content)
                .setExtData(extData)
                .setMsgType(msgType)
                .setChannelId(channelId)
                .build();
        builder.setSendChannelMsgReq(request);
        int seq = this.socketManager.sendRequest(builder);
        this.callBackManager.addCallBack(seq, new ResultEventCallback<Chat.ChatResponseMessage>() {
            @Override
            public void onSuccess(Chat.ChatResponseMessage msg) {
                if (msg.hasSendChannelMsgRes()) {
                    Message.SendChannelMessageResponse response = msg.getSendChannelMsgRes();
                    long msgId = response.getMsgId();
                    MessageContent messageContent = new MessageContent();
                    String sendContent = content;
                    // For text, the content returned by the server replaces what was sent. For
                    // voice, the server's content goes to the voice field while the sent content
                    // is kept. Other types keep the sent content only.
                    if (msgType == MessageSpec.MessageType.MESSAGE_TYPE_TEXT) {
                        sendContent = response.getContent();
                    } else if (msgType == MessageSpec.MessageType.MESSAGE_TYPE_VOICE) {
                        messageContent.setVoiceContent(response.getContent());
                    }
                    messageContent.setSenderUserId(userId);
                    messageContent.setChannelId(channelId);
                    messageContent.setMsgId(msgId);
                    messageContent.setContent(sendContent);
                    messageContent.setExtData(extData);
                    // The conversion matches the enum by name, so every protocol message type sent
                    // here needs a same-named constant in the local enum, or valueOf throws.
                    messageContent.setMsgType(MessageContent.MessageType.valueOf(msgType.name()));
                    messageContent.setCreatedDate(response.getSendDate());
                    messageContent.setMsgSrcType(MessageContent.MessageSourceType.MESSAGE_SOURCE_TYPE_CHANNEL);
                    // The message is queued for storage before the caller is notified. Because the
                    // insert runs on the executor, it may not be in the database yet when
                    // onSuccess runs.
                    pushNewMessage(messageContent);
                    callback.onSuccess(messageContent);
                }
            }

            @Override
            public void onFailed(int code) {
                callback.onFailed(code);
            }
        });
    }

    /**
     * Private counterpart of sendChannelMessage. It builds the acknowledged message the same way
     * but sets the receiver instead of a channel and marks the source as private.
     */
    public void sendPrivateMessage(String content, String extData, Long reciveUserId,
                                   MessageSpec.MessageType msgType, ResultEventCallback<MessageContent> callback) {
        Chat.ChatRequestMessage.Builder builder = Chat.ChatRequestMessage.newBuilder();
        Message.SendMessageRequest request = Message.SendMessageRequest.newBuilder()
                .setContent(content)
                .setExtData(extData)
                .setMsgType(msgType)
                .setReceiverUserId(reciveUserId)
                .build();
        builder.setSendMsgReq(request);
        int seq = this.socketManager.sendRequest(builder);
        this.callBackManager.addCallBack(seq, new ResultEventCallback<Chat.ChatResponseMessage>() {
            @Override
            public void onSuccess(Chat.ChatResponseMessage msg) {
                if (msg.hasSendMsgRes()) {
                    Message.SendMessageResponse response = msg.getSendMsgRes();
                    long msgId = response.getMsgId();
                    MessageContent messageContent = new MessageContent();
                    String sendContent = content;
                    if (msgType == MessageSpec.MessageType.MESSAGE_TYPE_TEXT) {
                        sendContent = response.getContent();
                    } else if (msgType == MessageSpec.MessageType.MESSAGE_TYPE_VOICE) {
                        messageContent.setVoiceContent(response.getContent());
                    }
                    messageContent.setSenderUserId(userId);
                    messageContent.setReciveUserId(reciveUserId);
                    messageContent.setMsgId(msgId);
                    messageContent.setContent(sendContent);
                    messageContent.setExtData(extData);
                    messageContent.setMsgType(MessageContent.MessageType.valueOf(msgType.name()));
                    messageContent.setCreatedDate(response.getSendDate());
                    messageContent.setMsgSrcType(MessageContent.MessageSourceType.MESSAGE_SOURCE_TYPE_PRIVATE);
                    pushNewMessage(messageContent);
                    callback.onSuccess(messageContent);
                }
            }

            @Override
            public void onFailed(int code) {
                callback.onFailed(code);
            }
        });
    }

    /**
     * Tells the server that messages from the contact have been read up to msgId. Success carries
     * no data.
     */
    public void updateReadOffset(Long contactUserId, Long msgId, ResultEventCallback<Void> callback)  {
        Chat.ChatRequestMessage.Builder builder = Chat.ChatRequestMessage.newBuilder();
        Message.UpdateReadOffsetRequest request = Message.UpdateReadOffsetRequest.newBuilder()
                .setContactUserId(contactUserId)
                .setMsgId(msgId)
                .build();
        builder.setUpdateReadOffsetReq(request);
        int seq = this.socketManager.sendRequest(builder);
        this.callBackManager.addCallBack(seq, new ResultEventCallback<Chat.ChatResponseMessage>() {
            @Override
            public void onFailed(int code) {
                callback.onFailed(code);
            }

            @Override
            public void onSuccess(Chat.ChatResponseMessage msg) {
                callback.onSuccess(null);
            }
        });
    }

    /**
     * Two-step upload. The first step asks the server for a presigned URL and a file name, and the
     * second uploads the local file to that URL. On success the caller receives the
     * server-assigned name, not the local path.
     */
    public void uploadFileMessage(String filePath, ResultEventCallback<String> callback)  {
        Chat.ChatRequestMessage.Builder builder = Chat.ChatRequestMessage.newBuilder();
        User.PreUploadSignRequest request = User.PreUploadSignRequest.newBuilder()
                .build();
        builder.setPreUploadSignReq(request);
        int seq = this.socketManager.sendRequest(builder);
        this.callBackManager.addCallBack(seq, new ResultEventCallback<Chat.ChatResponseMessage>() {
            @Override
            public void onSuccess(Chat.ChatResponseMessage msg) {
                if (msg.hasPreUploadSignRes()) {
                    User.PreUploadSignResponse response = msg.getPreUploadSignRes();
                    // The server-chosen name is combined with filePath by the media helper to
                    // locate the file to upload. If the response lacks an upload signature,
                    // neither callback method is called.
                    String name = response.getFilename();
                    MediaHelper helper = MediaHelper.getInstance();
                    FileUtils.uploadFile(helper.getFilePath(name, filePath), response.getPreSignedUrl(), new ResultEventCallback<Void>() {
                        @Override
                        public void onFailed(int code) {
                            callback.onFailed(code);
                        }

                        @Override
                        public void onSuccess(Void response) {
                            callback.onSuccess(name);
                        }
                    });
                }
            }

            @Override
            public void onFailed(int code) {
                callback.onFailed(code);
            }
        });
    }
}
