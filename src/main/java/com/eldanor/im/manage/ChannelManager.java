/*
 * Sends channel requests (create, join, exit, remove member, block user) over the socket and
 * completes the caller's callback from the matching response. Each method builds a protobuf
 * request, wraps it in a ChatRequestMessage, sends it through SocketManager to get a sequence id,
 * and registers an adapter with CallBackManager under that id; the adapter turns the raw response
 * into the caller's result. It also tracks the ids of channels created or joined, so reConnection
 * can send a join for each again, and clear empties that set.
 */
package com.eldanor.im.manage;

import ccim.protocol.Channel;
import ccim.protocol.Chat;

import com.eldanor.im.IMClient;
import com.eldanor.im.listener.ResultEventCallback;

import java.util.HashSet;
import java.util.List;
import java.util.logging.Logger;

public class ChannelManager {
    private final Logger logger = Logger.getLogger(IMClient.class.getName());
    private SocketManager socketManager;
    private CallBackManager<Chat.ChatResponseMessage> callBackManager;
    /**
     * Ids are added on successful create or join and removed on successful exit; being a set,
     * rejoining a channel never duplicates its entry.
     */
    private HashSet<Long> channelIds = new HashSet<>();

    public ChannelManager(SocketManager socketManager, CallBackManager<Chat.ChatResponseMessage> callBackManager) {
        this.socketManager = socketManager;
        this.callBackManager = callBackManager;
    }

    /**
     * Only forgets the tracked channels; it sends nothing to the server and leaves pending
     * callbacks registered.
     */
    public void clear() {
        channelIds.clear();
    }

    /**
     * uuid goes into the request's tag field and publicChannel into its open flag, and each memIds
     * entry becomes a member user id; memIds must be non-null, and an empty list adds no members.
     */
    public void createChannel(String name, String uuid, boolean publicChannel, List<Long> memIds, ResultEventCallback<Long> callback) {
        Channel.CreateChannelRequest.Builder builder = Channel.CreateChannelRequest
                .newBuilder()
                .setName(name)
                .setTag(uuid).setOpen(publicChannel);
        for (Long memId : memIds) {
            builder.addUserIds(memId);
        }
        Chat.ChatRequestMessage.Builder data = Chat.ChatRequestMessage.newBuilder();
        data.setCreateChannelReq(builder);
        int seqId = socketManager.sendRequest(data);
        callBackManager.addCallBack(seqId, new ResultEventCallback<Chat.ChatResponseMessage>() {
            @Override
            public void onSuccess(Chat.ChatResponseMessage chatResponseMessage) {
                // Only a response carrying a create-channel result reports success, with the new
                // channel id, which is then tracked; any other response calls neither of the
                // caller's methods.
                if (chatResponseMessage.hasCreateChannelRes()) {
                    Channel.CreateChannelResponse channelRes = chatResponseMessage.getCreateChannelRes();
                    callback.onSuccess(channelRes.getChannelId());
                    channelIds.add(channelRes.getChannelId());
                }

            }

            @Override
            public void onFailed(int errorCode) {
                // Failures, including the 901 that CallBackManager reports on timeout, pass
                // straight to the caller.
                callback.onFailed(errorCode);
            }
        });
    }

    /**
     * Sends a join for each tracked channel and ignores every outcome; a successful join adds the
     * id again, which the set absorbs, while a failed one leaves the id tracked.
     */
    public void reConnection() {
        for (Long channelId : channelIds) {
            joinChannel(channelId, new ResultEventCallback<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                }

                @Override
                public void onFailed(int errorCode) {
                }
            });
        }
    }

    /**
     * The channel stays tracked until a response arrives; a failure or timeout leaves it tracked.
     */
    public void exitChannel(Long channelId, ResultEventCallback<Void> callback) {
        Chat.ChatRequestMessage.Builder data = Chat.ChatRequestMessage.newBuilder();
        data.setExitChannelReq(Channel.ExitChannelRequest.newBuilder()
                .setChannelId(channelId));
        int seqId = socketManager.sendRequest(data);
        callBackManager.addCallBack(seqId, new ResultEventCallback<Chat.ChatResponseMessage>() {
            @Override
            public void onSuccess(Chat.ChatResponseMessage chatResponseMessage) {
                // Any response counts as success, whatever its type, and the channel then stops
                // being tracked.
                callback.onSuccess(null);
                channelIds.remove(channelId);
            }

            @Override
            public void onFailed(int errorCode) {
                callback.onFailed(errorCode);
            }
        });
    }


    public void joinChannel(Long channelId, ResultEventCallback<Void> callback) {
        Chat.ChatRequestMessage.Builder data = Chat.ChatRequestMessage.newBuilder();
        data.setJoinChannelReq(Channel.JoinChannelRequest.newBuilder()
                .setChannelId(channelId));
        int seqId = socketManager.sendRequest(data);
        callBackManager.addCallBack(seqId, new ResultEventCallback<Chat.ChatResponseMessage>() {
            @Override
            public void onSuccess(Chat.ChatResponseMessage chatResponseMessage) {
                // Any response counts as success; the channel is then tracked, so reConnection
                // will rejoin it.
                callback.onSuccess(null);
                channelIds.add(channelId);
            }

            @Override
            public void onFailed(int errorCode) {
                callback.onFailed(errorCode);
            }
        });
    }

    public void removeChannelMember(Long channelId, Long userId, ResultEventCallback<Void> callback) {
        Chat.ChatRequestMessage.Builder data = Chat.ChatRequestMessage.newBuilder();
        data.setRemoveMemberReq(Channel.RemoveMemberRequest
                .newBuilder().setChannelId(channelId).setUserId(userId));
        int seqId = socketManager.sendRequest(data);
        callBackManager.addCallBack(seqId, new ResultEventCallback<Chat.ChatResponseMessage>() {
            @Override
            public void onSuccess(Chat.ChatResponseMessage chatResponseMessage) {
                // Unlike join and exit, success here needs a remove-member result; other responses
                // call neither callback method, and tracked channels are never changed.
                if (chatResponseMessage.hasRemoveMemberRes()) {
                    callback.onSuccess(null);
                }

            }

            @Override
            public void onFailed(int errorCode) {
              callback.onFailed(errorCode);
            }
        });
    }

    /**
     * Blocks userId within channelId; any response counts as success, and the tracked channel set
     * is unchanged.
     */
    public void blockChannelUser(Long channelId, Long userId, ResultEventCallback<Void> callback) {
        Chat.ChatRequestMessage.Builder data = Chat.ChatRequestMessage.newBuilder();
        data.setChannelBlockUserReq(Channel.ChannelBlockUserRequest
                .newBuilder().setChannelId(channelId).setBlockedUserId(userId).build());
        int seqId = socketManager.sendRequest(data);
        callBackManager.addCallBack(seqId, new ResultEventCallback<Chat.ChatResponseMessage>() {
            @Override
            public void onSuccess(Chat.ChatResponseMessage chatResponseMessage) {
                callback.onSuccess(null);
            }

            @Override
            public void onFailed(int errorCode) {
                callback.onFailed(errorCode);
            }
        });
    }

}
