/*
 * Keeps one chat-server connection per instance. initChat creates the socket client and registers
 * a listener; once the transport connects, a login request built from the stored LoginParam is
 * sent, and its success starts heartbeats and notifies the connect listener. Each request sent
 * through sendRequest gets a fresh sequence number and is written on the executor, and replies are
 * matched to callbacks in the CallBackManager by that number on the main-thread Handler. Transport
 * drops with code 900 schedule a throttled reconnect on the same Handler, and disConnect destroys
 * the client and cancels that reconnect. initChat must run before reconnect or any reply, since
 * both use fields it sets.
 */
package com.eldanor.im.manage;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import ccim.protocol.Chat;
import ccim.protocol.Common;

import com.eldanor.im.IMClient;
import com.eldanor.im.listener.MessageListener;
import com.eldanor.im.listener.OnClientConnectListener;
import com.eldanor.im.listener.ResultEventCallback;
import com.eldanor.im.modle.LoginParam;
import com.eldanor.im.socket.NettyChatClient;
import com.eldanor.im.socket.SocketClient;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Logger;

public class SocketManager {


    /**
     * Serves both as the delay before a scheduled reconnect and as the window in which further 900
     * disconnects are ignored.
     */
    private static final long RECONNECT_INTERVAL_MILLIS = 3 * 1000;

    /**
     * Stamped into every request header by sendRequest; it is separate from the version set inside
     * the connect request.
     */
    private static final int version = 1;

    private final Logger logger = IMClient.logger;

    private final CallBackManager<Chat.ChatResponseMessage> callBackManager;
    /**
     * With the one-argument constructor this is single-threaded, so socket writes queued by
     * sendRequest run one at a time in send order.
     */
    private ExecutorService executor;

    private SocketClient socketClient;

    /**
     * Next sequence number to hand out; it starts at 1, so a request never gets 0.
     */
    private volatile int id = 1;

    /**
     * Static, so initServer changes the address for every instance, but only clients created
     * afterwards use it.
     */
    private static String SERVER_IP = "203.0.113.10";
    private static int SERVER_PORT = 8000;

    /**
     * Kept so that re-authentication and reconnects resend the same credentials.
     */
    private LoginParam loginParam;
    private Chat.ConnectResponse.ClientConfig clientCfg;

    /**
     * Wall-clock millis before which another 900 disconnect schedules nothing; it is 0 at start,
     * so the first such disconnect always schedules a reconnect.
     */
    private long nextReconnectTime;

    public SocketManager(CallBackManager<Chat.ChatResponseMessage> callBackManager) {
        this.callBackManager = callBackManager;
        this.executor = Executors.newSingleThreadExecutor();
    }
    public SocketManager(CallBackManager<Chat.ChatResponseMessage> callBackManager,ExecutorService executor) {
        this.callBackManager = callBackManager;
        this.executor = executor;
    }

    private OnClientConnectListener.Wrapper onConnectListener;

    /**
     * Bound to the main looper, so reconnect timers and reply dispatch both run on the main
     * thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            socketClient.reconnect();
        }
    };


    /**
     * 连接聊天服务器
     */
    private void connectChatServer(LoginParam loginParam) {
        logger.info("SocketManager->connectChatServer()");

        // Copies every login field into a ConnectRequest; the seq returned by sendRequest selects
        // the callback registered below.
        Chat.ChatRequestMessage.Builder builder = Chat.ChatRequestMessage.newBuilder();
        Chat.ConnectRequest.Builder iqBuilder = Chat.ConnectRequest.newBuilder();
        iqBuilder.setUsername(loginParam.getUserName());
        iqBuilder.setAppKey(loginParam.getAppKey());
        iqBuilder.setUserId(loginParam.getUserId());
        iqBuilder.setExtData(loginParam.getExtData());
        iqBuilder.setTs(loginParam.getTs());
        iqBuilder.setGameServer(loginParam.getServer());
        iqBuilder.setSign(loginParam.getSign());
        iqBuilder.setVersion(201);
        iqBuilder.setMetaData(loginParam.getMetadata());

        builder.setConnectReq(iqBuilder.build());
        int seq = sendRequest(builder);

        // On failure, codes 900 and 901 retry the transport with the same login, and any other
        // code reports the disconnection and tears the client down. On success the heartbeat
        // starts at the interval the server gives, and the client config is saved and passed to
        // the listener.
        callBackManager.addCallBack(seq, new ResultEventCallback<Chat.ChatResponseMessage>() {
            @Override
            public void onFailed(int msg) {
                logger.info("SocketManager->connectChatServer() onFailed:  " + msg);
                if (msg == 900 || msg == 901) {
                    reconnect(loginParam);
                } else {
                    onConnectListener.onSocketDisconnection(msg);
                    disConnect();
                }
            }


            /**
             * 连接成功
             * 开启心跳
             */
            @Override
            public void onSuccess(Chat.ChatResponseMessage o) {
                logger.info("SocketManager->connectChatServer() onSuccess");
                Chat.ConnectResponse connectRes = o.getConnectRes();
                long heartBeatInterval = connectRes.getHeartBeatInterval();
                //每隔一段时间发送一次心跳报文
                pulseData(heartBeatInterval);
                Chat.ConnectResponse.ClientConfig clientCfg = connectRes.getClientCfg();
                SocketManager.this.clientCfg = clientCfg;
                onConnectListener.onSocketConnection(clientCfg);
            }
        });
    }

    private void connectState() {
        // Answers a connection-state message with an empty ack; no callback is registered, so a
        // reply to it stops at the null-callback check in reply dispatch.
        Chat.ChatRequestMessage.Builder builder = Chat.ChatRequestMessage.newBuilder();
        Chat.ConnectionStateAckRequest.Builder iqBuilder = Chat.ConnectionStateAckRequest.newBuilder();
        builder.setConnectionStateAckReq(iqBuilder.build());
        sendRequest(builder);
    }

    /**
     * 开启心跳
     */
    private void pulseData(Long frequency) {
        // The heartbeat carries no header or seq because it bypasses sendRequest; it is handed to
        // the socket client together with the interval.
        Chat.ChatRequestMessage.Builder builder = Chat.ChatRequestMessage.newBuilder();
        Chat.HeartbeatRequest.Builder iqBuilder = Chat.HeartbeatRequest.newBuilder();
        builder.setHeartbeatReq(iqBuilder.build());
        if (null != socketClient) {
            socketClient.heartBeat(frequency, builder.build());
        }
    }


    /**
     * The client object is kept, so a later initChat reuses it instead of creating a new one;
     * removing the runnable cancels any reconnect still waiting.
     */
    public void disConnect() {
        if (socketClient != null) {
            socketClient.destroy();
        }
        try {
            handler.removeCallbacks(runnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Synchronized so that two threads never get the same number. It wraps before overflow: when
     * id is 2147483647 it is reset to 1, 1 is returned and 2 is left, so MAX_VALUE, 0 and
     * negatives are never handed out.
     */
    public synchronized int idPlus() {
        //0作为无应答标识
        if (id == Integer.MAX_VALUE) id = 1;
        return id++;
    }


    /**
     * Replaces the stored login and listener on each call, then connects with a listener whose
     * callbacks drive the login, reconnect and reply-dispatch flow.
     */
    public void initChat(Context context, LoginParam loginParam, final OnClientConnectListener resultCallback) {
        this.loginParam = loginParam;
        this.onConnectListener = new OnClientConnectListener.Wrapper(resultCallback);

        // A client is created only once, so a server address changed after the first call does not
        // take effect.
        if (socketClient == null) {
            //建立连接
            socketClient = new NettyChatClient(context, SERVER_IP, SERVER_PORT,executor);
        }
        //接收消息
        socketClient.connect(new MessageListener() {
            @Override
            public void onServerConnect() {
                logger.info("SocketManager->initChat->onServerConnect()");
                //建立连接，发送连接请求
                connectChatServer(SocketManager.this.loginParam);
                // A successful transport connect makes a pending reconnect timer redundant, so it
                // is cancelled.
                try {
                    handler.removeCallbacks(runnable);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onServerDisConnect(int i) {
                logger.info("SocketManager-> initChat->onServerDisConnect: " + i);
                //断开连接,3秒后重试连接
                if (i == 900) {
                    // Throttle example: a drop at 10000 ms sets the next allowed time to 13000 and
                    // posts the reconnect for then; a second drop at 11000 is only logged, and one
                    // at 13500 schedules again.
                    if (System.currentTimeMillis() > nextReconnectTime) {
                        nextReconnectTime = System.currentTimeMillis() + RECONNECT_INTERVAL_MILLIS;
                        handler.postDelayed(runnable, RECONNECT_INTERVAL_MILLIS);
                        logger.info("SocketManager-> initChat->onServerDisConnect will reconnect at " + nextReconnectTime);
                    } else {
                        logger.info("SocketManager-> initChat->onServerDisConnect ignore reconnect,next reconnect at " + nextReconnectTime);
                    }
                } else {
                    // Other codes are not retried here; the listener is told instead.
                    onConnectListener.onSocketReConnection();
                }
            }


            @Override
            public void onMessageListener(Chat.ChatResponseMessage chatResponseMessage) {
                try {
                    //心跳
                    if (chatResponseMessage.hasHeartbeatRes()) {
                        // Heartbeat replies have nothing to dispatch.
                        return;
                    }
                    //连接状态反馈
                    if (chatResponseMessage.hasConnectionStateRes()) {
                        connectState();
                        return;
                    }

                    // An authorization error resends the login request, and the reply still goes
                    // on to its own callback below.
                    if (chatResponseMessage.getHeader().getCode() == Common.StatusCode.STATUS_CODE_NO_AUTH_ERROR) {
                        connectChatServer(SocketManager.this.loginParam);
                    }

                    // Read on the listener's thread; the lambda captures it for the main thread.
                    int seq = chatResponseMessage.getHeader().getSeq();
                    // The callback is looked up on the main thread, where most requests register it
                    // right after sending, so a reply read before that still finds it.
                    handler.post(() -> {
                        ResultEventCallback callBack = callBackManager.getCallBack(seq);
                        // A reply with no registered callback ends here.
                        if (callBack == null) {
                            return;
                        }
                        //移除callBack
                        if (seq > 0) {
                            // Only positive seqs are removed; a reply with seq 0 leaves its
                            // callback registered for later replies.
                            callBackManager.removeCallBack(seq);
                        }
                        if (chatResponseMessage.getHeader().getCode() == Common.StatusCode.STATUS_CODE_OK) {
                            callBack.onSuccess(chatResponseMessage);
                        } else if (chatResponseMessage.getHeader().getCode() == Common.StatusCode.UNRECOGNIZED) {
                            // A status the enum does not recognize is reported as failure code 909
                            // instead of a raw number.
                            callBack.onFailed(909);
                        } else {
                            // Any other status passes its protocol number to onFailed.
                            callBack.onFailed(chatResponseMessage.getHeader().getCode().getNumber());
                        }
                    });
                } catch (Exception e) {
                    // An exception while handling the reply is printed and the message is dropped.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Affects only socket clients created later, because initChat builds one only when none
     * exists.
     */
    public void initServer(String ip, int port) {
        SERVER_IP = ip;
        SERVER_PORT = port;
    }

    public boolean isActive() {
        // Reports inactive until initChat has created a client.
        if(socketClient != null) {
            return socketClient.isActive();
        }else {
            return false;
        }
    }


    /**
     * Requires initChat first, because socketClient is used without a null check; the login stored
     * here is what the next connect request sends.
     */
    public void reconnect(LoginParam loginParam) {
        logger.info("SocketManager->call method reconnect()");
        this.loginParam = loginParam;
        socketClient.reconnect();
    }


    public int sendRequest(Chat.ChatRequestMessage.Builder reqBuilder) {
        // Each call takes a new seq, even when nothing ends up being sent.
        int id = idPlus();
        reqBuilder.setHeader(Common.RequestMessageHeader.newBuilder()
                .setVersion(SocketManager.version)
                .setSeq(id).build());
        // With no client the request is not sent but the seq is still returned, so a callback
        // registered for it gets no reply from this send.
        if (socketClient != null) {
            // Written from the executor: a caller there registers its callback for this seq before
            // the write, and one on the main thread before the reply is looked up there.
            Chat.ChatRequestMessage request = reqBuilder.build();
            // The message is built on the caller's thread, so the executor never touches the
            // builder.
            executor.execute(() -> socketClient.sendMsg(request));
        }

        return id;
    }


}
