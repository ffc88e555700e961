/*
 * Keeps one TCP connection to a chat server with Netty, framing each protobuf message with a
 * 4-byte length prefix. connect stores the listener and starts connectSync, which rebuilds the
 * event loop group and bootstrap on the supplied executor and connects there. The inner handler
 * then reports connect, disconnect and each decoded ChatResponseMessage to that listener.
 * heartBeat, isActive and sendMsg read the shared channelFuture and start connectSync again when
 * no channel is active and no attempt is pending, while destroy cancels the heartbeat, closes the
 * channel and shuts down the group.
 */
package com.eldanor.im.socket;

import android.content.Context;

import ccim.protocol.Chat;

import com.eldanor.im.IMClient;
import com.eldanor.im.listener.MessageListener;
import com.eldanor.im.util.ErrorCode;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;
import io.netty.handler.codec.LengthFieldPrepender;
import io.netty.handler.codec.protobuf.ProtobufDecoder;
import io.netty.handler.codec.protobuf.ProtobufEncoder;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.logging.Logger;

public class NettyChatClient implements SocketClient {

    /**
     * Logs under IMClient's class name, so output from this class goes to the same logger as
     * IMClient's.
     */
    private final Logger logger = Logger.getLogger(IMClient.class.getName());;

    /**
     * Written on the executor thread in connectSync and read from the timer and caller threads;
     * readers copy it into a local first so a single null check covers the whole use.
     */
    private ChannelFuture channelFuture;

    private final String ip;

    private final int port;

    private Timer timer;

    /**
     * Replaced on each connectSync, because a Netty group that has been shut down cannot run new
     * channels; createBootstrap binds whichever group is current.
     */
    EventLoopGroup group = new NioEventLoopGroup();

    private Bootstrap bootstrap;

    private Context context;

    private ExecutorService executor;

    public NettyChatClient(Context context, String ip, int port, ExecutorService executor) {
        this.ip = ip;
        this.port = port;
        this.context = context;
        this.executor = executor;
        // This first bootstrap never connects: connectSync builds a fresh one before every
        // connect.
        this.bootstrap = createBootstrap();
    }

    /**
     * Cancels the heartbeat timer, so callers must call heartBeat again after a reconnect. Until
     * the background connect starts, channelFuture is null and sendMsg drops messages; it is set
     * before the connection can become active, so the connect request sent from channelActive is
     * not dropped.
     */
    private void connectSync() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (channelFuture != null) {
            channelFuture.channel().close();
            channelFuture = null;
        }
        executor.execute(() -> {
            try {
                // 断开连接,重新创建
                group.shutdownGracefully();
                group = new NioEventLoopGroup();
                bootstrap = createBootstrap();
                logger.info("NettyChatClient->connect(ip, port)");
                channelFuture = bootstrap.connect(ip, port);
                // sync blocks this executor thread until the attempt ends and rethrows its
                // failure, so a refused or timed-out connect lands in the catch below.
                channelFuture.sync();
            } catch (Exception e) {
                channelFuture = null;
                e.printStackTrace();
                logger.info("NettyChatClient->call connectSync() exception");
                // A failed connect reports 900, the value of ErrorCode.NET_ERROR; a connection
                // that drops later reports NET_TIME_OUT from channelInactive instead.
                if(messageListener != null) {
                    messageListener.onServerDisConnect(900);
                }
            }
        });
    }

    private Bootstrap createBootstrap() {
        Bootstrap bootstrap = new Bootstrap();
        bootstrap.group(group).channel(NioSocketChannel.class).handler(new ChannelInitializer<SocketChannel>() {
            @Override
            protected void initChannel(SocketChannel ch) throws Exception {
                // Inbound bytes pass frameDecoder, then protobufDecoder, then the handler;
                // outbound messages pass protobufEncoder before frameEncoder, since Netty runs
                // outbound handlers from the tail. frameDecoder reads a 4-byte length at offset 0,
                // strips it and rejects frames over 1 MiB: a header of 10 followed by 10 bytes
                // yields a 10-byte protobuf payload.
                ChannelPipeline pipeline = ch.pipeline();
                // 指定对应的长度作为接收的标准
                pipeline.addLast("frameDecoder", new LengthFieldBasedFrameDecoder(1024 * 1024, 0, 4, 0, 4));
                // 用于长度解析protobuf字节数据
                pipeline.addLast("protobufDecoder", new ProtobufDecoder(Chat.ChatResponseMessage.getDefaultInstance()));
                // Prepends the 4-byte byte count of the encoded message, the same layout
                // frameDecoder expects on the way in.
                pipeline.addLast("frameEncoder", new LengthFieldPrepender(4));
                pipeline.addLast("protobufEncoder", new ProtobufEncoder());
                pipeline.addLast(new NettyClientHandler());
            }
        });
        return bootstrap;
    }


    private MessageListener messageListener;

    public void connect(MessageListener messageListener) {
        // The listener has to be set before connectSync, because the handler calls it as soon as
        // the channel becomes active.
        this.messageListener = messageListener;
        connectSync();
    }

    @Override
    public void destroy() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (channelFuture != null) {
            channelFuture.channel().close();
        }
        // With the timer gone and channelFuture null, sendMsg drops messages until connect,
        // reconnect or isActive starts a new connection.
        channelFuture = null;
        group.shutdownGracefully();
    }

    @Override
    public void heartBeat(Long frequency, Chat.ChatRequestMessage message) {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // frequency is in seconds: with 30 the first beat runs after 30000 ms and then every 30000
        // ms. When the channel is down the task calls connectSync, which cancels this very timer,
        // so that beat sends nothing and no later beats run.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                logger.info("NettyChatClient->heartBeat() ");
                ChannelFuture future = channelFuture;
                if (future == null || !future.channel().isActive()) {
                    try {
                        logger.info("NettyChatClient-> do connectSync()");
                        connectSync();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    logger.info("NettyChatClient->check connect is active");
                    future.channel().writeAndFlush(message);
                }
            }
        }, frequency * 1000, 1000 * frequency);
    }

    @Override
    public boolean isActive() {
        // A missing or inactive channel starts connectSync only when no attempt is pending (future
        // null or done), so a connect still in progress is not restarted; either way the answer is
        // false for now.
        ChannelFuture future = channelFuture;
        if (future == null || !future.channel().isActive()) {
            if (future == null || future.isDone()) {
                connectSync();
            }
            return false;
        }
        return true;
    }

    @Override
    public void reconnect() {
        logger.info("NettyChatClient->call method reconnect()");
        connectSync();
    }

    @Override
    public void sendMsg(Object obj) {
        // Unlike isActive, a null future returns without reconnecting; on an inactive channel the
        // message is dropped and a reconnect starts only if the last attempt has finished.
        ChannelFuture future = channelFuture;
        if (future == null) return;
        if (!future.channel().isActive()) {
            if (future.isDone()) {
                connectSync();
            }
        } else {
            future.channel().writeAndFlush(obj);
        }
    }


    /**
     * Created fresh for each channel's pipeline, and it reports to the enclosing client's current
     * messageListener.
     */
    public class NettyClientHandler extends ChannelInboundHandlerAdapter {

        @Override
        public void channelActive(ChannelHandlerContext ctx) throws Exception {
            logger.info("NettyChatClient->call method NettyChatClient.channelActive()");
            messageListener.onServerConnect();
        }

        @Override
        public void channelInactive(ChannelHandlerContext ctx) throws Exception {
            // Fires for every close, including those started by connectSync, destroy and
            // exceptionCaught, and each is reported as NET_TIME_OUT.
            super.channelInactive(ctx);
            logger.info("NettyChatClient->call method channelInactive()");
            messageListener.onServerDisConnect(ErrorCode.NET_TIME_OUT);
        }

        @Override
        public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
            // The cast holds because protobufDecoder ahead of this handler parses every frame as a
            // ChatResponseMessage.
            Chat.ChatResponseMessage responseMessage = (Chat.ChatResponseMessage) msg;
            messageListener.onMessageListener(responseMessage);
        }


        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
            logger.info("NettyChatClient->call method exceptionCaught()");
            cause.printStackTrace();
            // Closing leads to channelInactive, which informs the listener; reconnecting is left
            // to heartBeat, isActive or sendMsg.
            ctx.close();
        }
    }


}
