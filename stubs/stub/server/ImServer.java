/*
 * Stand-in for the IM server of com.eldanor.im (plain TCP with ccim.protocol messages; the real one can't be had).
 * Netty with the client's framing (4-byte length + protobuf): each ChatRequestMessage gets the ChatResponseMessage
 * field the client waits for, under the request's seq; pushes go out with seq 0. It keeps accounts (from their
 * connect), contacts, contact requests and groups, block lists, channels and their members, the messages sent,
 * read offsets and cleared dialogs, and serves the voice files: a pre-signed HTTP PUT stores a file on StubServer's
 * HTTP port under /im/files/, GET reads it back. Address: 127.0.0.1 and the port setting stub.im.port (default
 * 8000), which the caller passes to the client (IMClient.initServer). Operator actions a real server's staff takes
 * (mute a user, recall a range of messages) are the public methods mute and recall.
 */
package stub.server;

import ccim.protocol.Chat;
import ccim.protocol.Common;
import ccim.protocol.ContactOuterClass;
import ccim.protocol.Message;
import ccim.protocol.MessageSpec;
import ccim.protocol.Push;
import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;
import io.netty.handler.codec.LengthFieldPrepender;
import io.netty.handler.codec.protobuf.ProtobufDecoder;
import io.netty.handler.codec.protobuf.ProtobufEncoder;
import io.netty.util.concurrent.DefaultThreadFactory;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

public final class ImServer {
    public static final String HOST = "127.0.0.1";
    public static final int PORT = Integer.getInteger("stub.im.port", 8000);
    /** Limits sent on connect: heartbeat period (s), least gap between two sends (ms), longest voice clip (s). */
    public static final long HEARTBEAT_SECONDS = 30;
    public static final int SEND_MSG_INTERVAL_MS = 200;
    public static final int MAX_AUDIO_SECONDS = 60;
    /** Most messages in one history or offline page. */
    public static final int PAGE_SIZE = 20;
    /** Codes for bad input (not in StatusCode: the client reports them as 909). */
    static final int BAD_REQUEST = 400, NOT_FOUND = 404;
    static final String FILES = "/im/files/";

    private static ImServer instance;

    static final class Account {
        final long id;
        String name = "", extData = "";
        Channel channel;
        long mutedExpiredAt;
        final Map<Long, Long> contacts = new LinkedHashMap<>(); // contact id -> group id
        final Map<Long, String> groups = new LinkedHashMap<>();
        final Set<Long> requests = new LinkedHashSet<>(), blocked = new LinkedHashSet<>(), delivered = new HashSet<>();
        final Map<Long, Long> readOffsets = new HashMap<>(), cleared = new HashMap<>();

        Account(long id) {
            this.id = id;
        }
    }

    static final class Room {
        final Set<Long> members = new LinkedHashSet<>(), blocked = new HashSet<>();
    }

    private final Map<Long, Account> accounts = new LinkedHashMap<>();
    private final Map<Channel, Account> sessions = new HashMap<>();
    private final Map<Long, Room> rooms = new HashMap<>();
    private final List<MessageSpec.ChatMessage> messages = new ArrayList<>();
    private final Map<String, String> uploads = new HashMap<>(); // file name -> signature of its PUT URL
    private final Map<String, byte[]> files = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final String secret = Long.toHexString(random.nextLong());
    private long lastId = 1000;
    /** Every request received, oldest first, for tests to read. */
    public final List<Chat.ChatRequestMessage> received = new CopyOnWriteArrayList<>();

    /** Starts the IM server on PORT and puts the voice file store on the HTTP server (StubServer.start() calls it). */
    public static synchronized void register(StubServer s) throws InterruptedException {
        if (instance != null) return;
        ImServer im = new ImServer();
        s.route(FILES + "*", im::file);
        new ServerBootstrap().group(new NioEventLoopGroup(1, new DefaultThreadFactory("im-stub", true)))
                .channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        ch.pipeline().addLast(new LengthFieldBasedFrameDecoder(1024 * 1024, 0, 4, 0, 4),
                                new ProtobufDecoder(Chat.ChatRequestMessage.getDefaultInstance()),
                                new LengthFieldPrepender(4), new ProtobufEncoder(), im.new Handler());
                    }
                }).bind(HOST, PORT).sync();
        instance = im;
    }

    public static synchronized ImServer get() {
        return instance;
    }

    final class Handler extends SimpleChannelInboundHandler<Chat.ChatRequestMessage> {
        @Override
        protected void channelRead0(ChannelHandlerContext ctx, Chat.ChatRequestMessage request) {
            received.add(request);
            synchronized (ImServer.this) {
                Chat.ChatResponseMessage.Builder reply = answer(ctx.channel(), request);
                if (reply != null) {
                    send(ctx.channel(), request.getHeader().getSeq(), reply);
                }
            }
        }

        @Override
        public void channelInactive(ChannelHandlerContext ctx) {
            synchronized (ImServer.this) {
                Account a = sessions.remove(ctx.channel());
                if (a != null && a.channel == ctx.channel()) {
                    a.channel = null;
                    netStatus(a, Common.NetStatus.NET_STATUS_OFFLINE);
                }
            }
        }
    }

    private static void send(Channel channel, int seq, Chat.ChatResponseMessage.Builder reply) {
        if (!reply.hasHeader()) {
            reply.setHeader(Common.ResponseMessageHeader.newBuilder().setSeq(seq).setCode(Common.StatusCode.STATUS_CODE_OK));
        } else {
            reply.setHeader(reply.getHeader().toBuilder().setSeq(seq));
        }
        channel.writeAndFlush(reply.build());
    }

    private static Chat.ChatResponseMessage.Builder fail(int code) {
        return Chat.ChatResponseMessage.newBuilder().setHeader(Common.ResponseMessageHeader.newBuilder().setCodeValue(code));
    }

    private static Chat.ChatResponseMessage.Builder ok() {
        return Chat.ChatResponseMessage.newBuilder();
    }

    private void push(Account to, Chat.ChatResponseMessage.Builder message) {
        if (to != null && to.channel != null && to.channel.isActive()) {
            send(to.channel, 0, message);
        }
    }

    private Chat.ChatResponseMessage.Builder answer(Channel channel, Chat.ChatRequestMessage r) {
        Account me = sessions.get(channel);
        switch (r.getBodyCase()) {
            case HEARTBEAT_REQ:
                return ok().setHeartbeatRes(Chat.HeartbeatResponse.getDefaultInstance());
            case CONNECTION_STATE_ACK_REQ:
            case PUSH_CHANNEL_MSG_ACK_REQ:
                return null;
            case PUSH_PRIVATE_MSG_ACK_REQ:
                if (me != null) me.delivered.add(r.getPushPrivateMsgAckReq().getMsgId());
                return null;
            case CONNECT_REQ:
                return connect(channel, r.getConnectReq());
            default:
                if (me == null) return fail(Common.StatusCode.STATUS_CODE_NO_AUTH_ERROR.getNumber());
        }
        long now = System.currentTimeMillis();
        switch (r.getBodyCase()) {
            case PULL_CONTACTS_REQ: {
                Chat.PullContactsResponse.Builder res = Chat.PullContactsResponse.newBuilder().addAllBlocklist(me.blocked);
                me.groups.forEach((id, name) -> res.addContactGroups(ContactOuterClass.ContactGroup.newBuilder().setGroupId(id).setGroupName(name)));
                for (long id : me.contacts.keySet()) res.addContacts(contact(me, accounts.get(id)));
                for (long peer : peers(me)) res.addDialogs(dialog(me, accounts.get(peer)));
                return ok().setPullContactsRes(res);
            }
            case CONTACT_REQUESTS_REQ: {
                Chat.ContactRequestsResponse.Builder res = Chat.ContactRequestsResponse.newBuilder();
                for (long id : me.requests) res.addRequests(info(accounts.get(id)));
                return ok().setContactRequestsRes(res);
            }
            case ADD_CONTACT_REQ: {
                Account to = accounts.get(r.getAddContactReq().getUserId());
                if (to == null || to == me) return fail(NOT_FOUND);
                if (!to.contacts.containsKey(me.id) && to.requests.add(me.id)) {
                    push(to, ok().setPushContactNewReqRes(Push.PushContactNewReqResponse.newBuilder().setContactNewReq(info(me))));
                }
                return ok().setAddContactRes(Chat.AddContactResponse.getDefaultInstance());
            }
            case CHECK_CONTACT_REQ_REQ: {
                Chat.CheckContactReqRequest q = r.getCheckContactReqReq();
                Account from = accounts.get(q.getReqUserId());
                if (from == null || !me.requests.remove(from.id)) return fail(NOT_FOUND);
                Chat.CheckContactReqResponse.Builder res = Chat.CheckContactReqResponse.newBuilder();
                if (q.getAccept()) {
                    me.contacts.put(from.id, 0L);
                    from.contacts.put(me.id, 0L);
                    res.setNewContact(contact(me, from));
                    push(from, ok().setPushNewContactRes(Push.PushNewContactResponse.newBuilder().setContact(contact(from, me))));
                }
                return ok().setCheckContactReqRes(res);
            }
            case DELETE_CONTACT_REQ: {
                Account other = accounts.get(r.getDeleteContactReq().getContactUserId());
                if (other == null || me.contacts.remove(other.id) == null) return fail(NOT_FOUND);
                other.contacts.remove(me.id);
                push(other, ok().setPushContactDeleteMeRes(Push.PushContactDeleteMeResponse.newBuilder().setContactUserId(me.id)));
                return ok().setDeleteContactRes(Chat.DeleteContactResponse.getDefaultInstance());
            }
            case CREATE_CONTACT_GROUP_REQ: {
                long id = ++lastId;
                me.groups.put(id, r.getCreateContactGroupReq().getName());
                return ok().setCreateContactGroupRes(Chat.CreateContactGroupResponse.newBuilder().setGroupId(id));
            }
            case MOVE_CONTACT_GROUP_REQ: {
                Chat.MoveContactGroupRequest q = r.getMoveContactGroupReq();
                if (!me.contacts.containsKey(q.getContactUserId())
                        || q.getContactGroupId() != 0 && !me.groups.containsKey(q.getContactGroupId())) return fail(NOT_FOUND);
                me.contacts.put(q.getContactUserId(), q.getContactGroupId());
                return ok().setMoveContactGroupRes(Chat.MoveContactGroupResponse.getDefaultInstance());
            }
            case DELETE_CONTACT_GROUP_REQ: {
                long group = r.getDeleteContactGroupReq().getContactGroupId();
                if (me.groups.remove(group) == null) return fail(NOT_FOUND);
                me.contacts.replaceAll((id, g) -> g == group ? 0L : g);
                return ok().setDeleteContactGroupRes(ContactOuterClass.DeleteContactGroupResponse.getDefaultInstance());
            }
            case REPORT_ILLEGAL_USER_REQ: {
                Chat.ReportIllegalUserRequest q = r.getReportIllegalUserReq();
                if (!accounts.containsKey(q.getIllegalUserId())) return fail(NOT_FOUND);
                return ok().setReportIllegalUserRes(Chat.ReportIllegalUserResponse.getDefaultInstance());
            }
            case SEARCH_REQ: {
                Chat.SearchRequest q = r.getSearchReq();
                List<Account> found = new ArrayList<>();
                for (Account a : accounts.values()) {
                    if ((q.getUserId() == 0 || a.id == q.getUserId())
                            && a.name.toLowerCase().contains(q.getUsername().toLowerCase())) found.add(a);
                }
                int size = q.getSize() > 0 ? q.getSize() : PAGE_SIZE, from = Math.max(q.getPage() - 1, 0) * size;
                Chat.SearchResponse.Builder res = Chat.SearchResponse.newBuilder().setTotal(found.size());
                for (int i = from; i < found.size() && i < from + size; i++) res.addUsers(info(found.get(i)));
                return ok().setSearchRes(res);
            }
            case BLOCK_USER_REQ:
                me.blocked.add(r.getBlockUserReq().getBlockedUserId());
                return ok().setBlockUserRes(ccim.protocol.User.BlockUserResponse.getDefaultInstance());
            case UNBLOCK_USER_REQ:
                me.blocked.remove(r.getUnblockUserReq().getBlockedUserId());
                return ok().setUnblockUserRes(ccim.protocol.User.UnblockUserResponse.getDefaultInstance());
            case UPDATE_USER_REQ:
                me.extData = r.getUpdateUserReq().getExtData();
                return ok().setUpdateUserRes(ccim.protocol.User.UpdateUserResponse.getDefaultInstance());
            case CLEAR_DIALOG_REQ:
                me.cleared.put(r.getClearDialogReq().getContactUserId(), r.getClearDialogReq().getLastMsgId());
                return ok().setClearDialogRes(ccim.protocol.User.ClearDialogResponse.getDefaultInstance());
            case GEN_VOICE_TOKEN_REQ: {
                String room = r.getGenVoiceTokenReq().getRoomId();
                if (room.isEmpty()) return fail(BAD_REQUEST);
                String claim = room + ":" + me.id + ":" + (now / 1000 + 3600);
                return ok().setGenVoiceTokenRes(ccim.protocol.User.GenVoiceTokenResponse.newBuilder().setToken(claim + ":" + sign(claim)));
            }
            case PRE_UPLOAD_SIGN_REQ: {
                String name = me.id + "-" + (++lastId) + ".aac", signature = sign(name);
                uploads.put(name, signature);
                return ok().setPreUploadSignRes(ccim.protocol.User.PreUploadSignResponse.newBuilder()
                        .setFilename(name).setPreSignedUrl(downloadPrefix() + name + "?signature=" + signature));
            }
            case PULL_CHANNEL_MSG_REQ: {
                long id = r.getPullChannelMsgReq().getChannelId();
                if (!rooms.containsKey(id)) return fail(NOT_FOUND);
                return ok().setPullChannelMsgRes(Message.PullChannelMessageResponse.newBuilder().setChannelId(id)
                        .addAllMessage(last(m -> m.getChannelId() == id)));
            }
            case PULL_PRIVATE_MSG_REQ: {
                long peer = r.getPullPrivateMsgReq().getUserId(), cleared = me.cleared.getOrDefault(peer, 0L);
                return ok().setPullPrivateMsgRes(Message.PullPrivateMessageResponse.newBuilder()
                        .addAllMessage(last(m -> between(m, me.id, peer) && m.getMsgId() > cleared)));
            }
            case PULL_OFFLINE_MSG_REQ: {
                long after = r.getPullOfflineMsgReq().getLastPulledMsgId();
                Message.PullOfflineMessageResponse.Builder res = Message.PullOfflineMessageResponse.newBuilder();
                for (MessageSpec.ChatMessage m : messages) {
                    if (res.getOfflineMessagesCount() < PAGE_SIZE && m.getChannelId() == 0 && m.getReciveUserId() == me.id
                            && m.getMsgId() > after && !me.delivered.contains(m.getMsgId())) res.addOfflineMessages(m);
                }
                return ok().setPullOfflineMsgRes(res);
            }
            case SEND_CHANNEL_MSG_REQ: {
                Message.SendChannelMessageRequest q = r.getSendChannelMsgReq();
                Room room = rooms.get(q.getChannelId());
                if (room == null || !room.members.contains(me.id)) return fail(NOT_FOUND);
                if (muted(me, now) || room.blocked.contains(me.id)) return fail(Common.StatusCode.STATUS_CODE_USER_MUTED_ERROR.getNumber());
                if (q.getMsgType() == MessageSpec.MessageType.MESSAGE_TYPE_VOICE && !files.containsKey(q.getContent())) return fail(NOT_FOUND);
                MessageSpec.ChatMessage m = store(message(me, q.getContent(), q.getExtData(), q.getMsgType(), now)
                        .setChannelId(q.getChannelId()).setMsgSrcType(MessageSpec.MessageSourceType.MESSAGE_SOURCE_TYPE_CHANNEL));
                for (long member : room.members) {
                    if (member != me.id) push(accounts.get(member), ok().setPushChannelMsgRes(
                            Push.PushChannelMessageResponse.newBuilder().setChannelId(q.getChannelId()).setMessage(m)));
                }
                return ok().setSendChannelMsgRes(Message.SendChannelMessageResponse.newBuilder()
                        .setMsgId(m.getMsgId()).setContent(m.getContent()).setSendDate(now));
            }
            case SEND_MSG_REQ: {
                Message.SendMessageRequest q = r.getSendMsgReq();
                Account to = accounts.get(q.getReceiverUserId());
                if (to == null || to == me) return fail(NOT_FOUND);
                if (muted(me, now)) return fail(Common.StatusCode.STATUS_CODE_USER_MUTED_ERROR.getNumber());
                if (q.getMsgType() == MessageSpec.MessageType.MESSAGE_TYPE_VOICE && !files.containsKey(q.getContent())) return fail(NOT_FOUND);
                MessageSpec.ChatMessage m = store(message(me, q.getContent(), q.getExtData(), q.getMsgType(), now).setReciveUserId(to.id));
                Push.PushPrivateMessageResponse.Builder p = Push.PushPrivateMessageResponse.newBuilder().setMessage(m);
                if (!to.contacts.containsKey(me.id)) p.setStrangerDialog(dialog(to, me));
                push(to, ok().setPushPrivateMsgRes(p));
                return ok().setSendMsgRes(Message.SendMessageResponse.newBuilder()
                        .setMsgId(m.getMsgId()).setContent(m.getContent()).setSendDate(now));
            }
            case UPDATE_READ_OFFSET_REQ:
                me.readOffsets.put(r.getUpdateReadOffsetReq().getContactUserId(), r.getUpdateReadOffsetReq().getMsgId());
                return ok().setUpdateReadOffsetRes(Message.UpdateReadOffsetResponse.getDefaultInstance());
            case CREATE_CHANNEL_REQ: {
                long id = ++lastId;
                Room room = new Room();
                room.members.add(me.id);
                room.members.addAll(r.getCreateChannelReq().getUserIdsList());
                rooms.put(id, room);
                return ok().setCreateChannelRes(ccim.protocol.Channel.CreateChannelResponse.newBuilder().setChannelId(id));
            }
            case JOIN_CHANNEL_REQ:
                rooms.computeIfAbsent(r.getJoinChannelReq().getChannelId(), id -> new Room()).members.add(me.id);
                return ok().setJoinChannelRes(ccim.protocol.Channel.JoinChannelResponse.getDefaultInstance());
            case EXIT_CHANNEL_REQ: {
                Room room = rooms.get(r.getExitChannelReq().getChannelId());
                if (room == null || !room.members.remove(me.id)) return fail(NOT_FOUND);
                return ok().setExitChannelRes(ccim.protocol.Channel.ExitChannelResponse.getDefaultInstance());
            }
            case REMOVE_MEMBER_REQ: {
                Room room = rooms.get(r.getRemoveMemberReq().getChannelId());
                if (room == null || !room.members.contains(me.id) || !room.members.remove(r.getRemoveMemberReq().getUserId())) return fail(NOT_FOUND);
                return ok().setRemoveMemberRes(ccim.protocol.Channel.RemoveMemberResponse.getDefaultInstance());
            }
            case CHANNEL_BLOCK_USER_REQ: {
                Room room = rooms.get(r.getChannelBlockUserReq().getChannelId());
                if (room == null || !room.members.contains(me.id)) return fail(NOT_FOUND);
                room.blocked.add(r.getChannelBlockUserReq().getBlockedUserId());
                return ok().setChannelBlockUserRes(ccim.protocol.Channel.ChannelBlockUserResponse.getDefaultInstance());
            }
            default:
                return fail(BAD_REQUEST);
        }
    }

    private Chat.ChatResponseMessage.Builder connect(Channel channel, Chat.ConnectRequest q) {
        if (q.getUserId() == 0) return fail(BAD_REQUEST);
        Account a = accounts.computeIfAbsent(q.getUserId(), Account::new);
        a.name = q.getUsername();
        a.extData = q.getExtData();
        if (a.channel != null && a.channel != channel) sessions.remove(a.channel);
        a.channel = channel;
        sessions.put(channel, a);
        netStatus(a, Common.NetStatus.NET_STATUS_ONLINE);
        return ok().setConnectRes(Chat.ConnectResponse.newBuilder().setHeartBeatInterval(HEARTBEAT_SECONDS)
                .setClientCfg(Chat.ConnectResponse.ClientConfig.newBuilder().setSendMsgInterval(SEND_MSG_INTERVAL_MS)
                        .setMaxAudioDuration(MAX_AUDIO_SECONDS).setDownloadPrefix(downloadPrefix())
                        .setAudioServer(System.getProperty("stub.im.audioServer", "ws://" + HOST + ":8188/janus"))
                        .setAgoraAppId("stub-agora-app")));
    }

    /** Mutes a user until expiredAt (epoch ms; -1 for ever, 0 lifts it) and tells the user's client. */
    public synchronized void mute(long userId, long expiredAt) {
        Account a = accounts.get(userId);
        a.mutedExpiredAt = expiredAt;
        push(a, ok().setPushUserMutedRes(Push.PushUserMutedResponse.newBuilder().setMutedExpiredAt(expiredAt)));
    }

    /**
     * Recalls the messages startMsgId..endMsgId that senderUserId sent in a channel (channelId > 0) or to
     * receiverUserId: they leave the store, and a command message from the same sender tells the clients (pushed to
     * those online, and kept in the history) to delete them too.
     */
    public synchronized void recall(long senderUserId, long receiverUserId, long channelId, long startMsgId, long endMsgId) {
        messages.removeIf(m -> m.getSenderUserId() == senderUserId && m.getMsgId() >= startMsgId && m.getMsgId() <= endMsgId
                && (channelId > 0 ? m.getChannelId() == channelId : m.getReciveUserId() == receiverUserId));
        String cmd = "{\"channelId\":" + channelId + ",\"sendUserId\":" + senderUserId + ",\"startMsgId\":" + startMsgId + ",\"endMsgId\":" + endMsgId + "}";
        String content = StubServer.GSON.toJson(Map.of("type", 0, "cmd", cmd));
        MessageSpec.ChatMessage.Builder m = message(accounts.get(senderUserId), content, "", MessageSpec.MessageType.MESSAGE_TYPE_CMD, System.currentTimeMillis());
        if (channelId > 0) {
            MessageSpec.ChatMessage c = store(m.setChannelId(channelId).setMsgSrcType(MessageSpec.MessageSourceType.MESSAGE_SOURCE_TYPE_CHANNEL));
            for (long member : rooms.get(channelId).members) {
                push(accounts.get(member), ok().setPushChannelMsgRes(Push.PushChannelMessageResponse.newBuilder().setChannelId(channelId).setMessage(c)));
            }
        } else {
            push(accounts.get(receiverUserId), ok().setPushPrivateMsgRes(Push.PushPrivateMessageResponse.newBuilder()
                    .setMessage(store(m.setReciveUserId(receiverUserId)))));
        }
    }

    private StubServer.Response file(StubServer.Request r) {
        String name = r.path.substring(FILES.length());
        synchronized (this) {
            if ("PUT".equals(r.method)) {
                String signature = uploads.get(name);
                if (signature == null || !signature.equals(r.query.get("signature"))) return StubServer.Response.text(403, "text/plain", "bad signature");
                uploads.remove(name);
                files.put(name, r.bytes);
                return StubServer.Response.text(200, "text/plain", "");
            }
            byte[] body = files.get(name);
            return body == null ? StubServer.Response.text(404, "text/plain", "no file " + name) : new StubServer.Response(200, "audio/aac", body);
        }
    }

    private static String downloadPrefix() {
        return "http://" + HOST + ":" + StubServer.HTTP_PORT + FILES;
    }

    private String sign(String text) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest((secret + text).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (int i = 0; i < 16; i++) hex.append(String.format("%02x", d[i]));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean muted(Account a, long now) {
        return a.mutedExpiredAt == -1 || now < a.mutedExpiredAt;
    }

    private static boolean between(MessageSpec.ChatMessage m, long a, long b) {
        return m.getChannelId() == 0 && (m.getSenderUserId() == a && m.getReciveUserId() == b || m.getSenderUserId() == b && m.getReciveUserId() == a);
    }

    private MessageSpec.ChatMessage.Builder message(Account from, String content, String extData, MessageSpec.MessageType type, long now) {
        return MessageSpec.ChatMessage.newBuilder().setMsgId(++lastId).setSenderUserId(from.id).setSenderUser(info(from))
                .setContent(content).setExtData(extData).setMsgType(type).setCreatedDate(now).setModifiedDate(now);
    }

    private MessageSpec.ChatMessage store(MessageSpec.ChatMessage.Builder m) {
        MessageSpec.ChatMessage built = m.build();
        messages.add(built);
        return built;
    }

    /** The newest PAGE_SIZE messages that match, oldest first. */
    private List<MessageSpec.ChatMessage> last(Predicate<MessageSpec.ChatMessage> match) {
        List<MessageSpec.ChatMessage> found = new ArrayList<>();
        for (MessageSpec.ChatMessage m : messages) if (match.test(m)) found.add(m);
        return found.subList(Math.max(found.size() - PAGE_SIZE, 0), found.size());
    }

    /** The users a private message went between this account and. */
    private Set<Long> peers(Account me) {
        Set<Long> peers = new LinkedHashSet<>();
        for (MessageSpec.ChatMessage m : messages) {
            if (m.getChannelId() == 0 && m.getSenderUserId() == me.id) peers.add(m.getReciveUserId());
            if (m.getChannelId() == 0 && m.getReciveUserId() == me.id) peers.add(m.getSenderUserId());
        }
        return peers;
    }

    private void netStatus(Account a, Common.NetStatus status) {
        for (long id : a.contacts.keySet()) {
            push(accounts.get(id), ok().setPushContactNetStatusRes(
                    Push.PushContactNetStatusResponse.newBuilder().setContactUserId(a.id).setNetStatus(status)));
        }
    }

    private static Common.UserInfo info(Account a) {
        return Common.UserInfo.newBuilder().setUserId(a.id).setUsername(a.name).setExtData(a.extData).build();
    }

    private static Common.NetStatus online(Account a) {
        return a.channel != null && a.channel.isActive() ? Common.NetStatus.NET_STATUS_ONLINE : Common.NetStatus.NET_STATUS_OFFLINE;
    }

    private static ContactOuterClass.Contact contact(Account owner, Account other) {
        return ContactOuterClass.Contact.newBuilder().setContactUserId(other.id).setContactUserName(other.name)
                .setContactGroupId(owner.contacts.getOrDefault(other.id, 0L)).setExtData(other.extData).setNetStatus(online(other)).build();
    }

    private ContactOuterClass.Dialog dialog(Account owner, Account other) {
        long read = owner.readOffsets.getOrDefault(other.id, 0L);
        long unread = messages.stream().filter(m -> m.getChannelId() == 0 && m.getSenderUserId() == other.id
                && m.getReciveUserId() == owner.id && m.getMsgId() > read).count();
        return ContactOuterClass.Dialog.newBuilder().setContactUserId(other.id).setContactUserName(other.name)
                .setDialogType(owner.contacts.containsKey(other.id) ? ContactOuterClass.DialogType.FRIEND : ContactOuterClass.DialogType.STRANGER)
                .setExtData(other.extData).setNetStatus(online(other)).setReadMsgId(read).setUnreadCount(unread).build();
    }
}
