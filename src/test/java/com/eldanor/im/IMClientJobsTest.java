/*
 * Drives each IM job end to end through IMClient: connecting and reconnecting, channel and private
 * messaging with history and local clearing, recorded voice messages, contacts and the voice room.
 * Each test logs in one or two clients with connect from ImTestSupport and registers a Pushes
 * listener on the receiving client. It then waits on Result callbacks, or on await, which idles
 * the main looper until server pushes land. Some steps read private fields by reflection through
 * field, either to write the recorder's output file or to drive the Janus service's callbacks by
 * hand. The inherited server records the requests it receives and can send mute and recall pushes
 * on demand.
 */
package com.eldanor.im;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.media.MediaMetadataRetriever;

import ccim.protocol.Chat;

import com.eldanor.im.audio.JanusService;
import com.eldanor.im.listener.AudioRoomListener;
import com.eldanor.im.listener.OnPlayAudioCallback;
import com.eldanor.im.modle.Contact;
import com.eldanor.im.modle.MessageContent;
import com.eldanor.im.modle.PullContactsRes;
import com.eldanor.im.modle.SearchRes;
import com.eldanor.im.modle.User;
import com.eldanor.im.util.MediaHelper;
import com.github.helloiampau.janus.generated.Bundle;
import com.github.helloiampau.janus.generated.Janus;
import com.github.helloiampau.janus.generated.JanusEvent;
import com.github.helloiampau.janusclientsdk.rtc.MediaBundle;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.webrtc.AudioTrack;

/** The IM jobs I1-I7, each through IMClient against the IM stand-in. */
@RunWith(RobolectricTestRunner.class)
public class IMClientJobsTest extends ImTestSupport {
    /**
     * Context for the first client only; a second client gets peerContext so its database and
     * cache folder do not collide with this one.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Maps messages to their ids in list order, so a single equals on the result checks both which
     * messages came back and their order.
     */
    private static List<Long> ids(List<MessageContent> messages) {
        List<Long> ids = new ArrayList<>();
        for (MessageContent m : messages) ids.add(m.getMsgId());
        return ids;
    }

    /**
     * Looks the field up on the runtime class of owner itself, not its superclasses; a wrong name
     * throws NoSuchFieldException and fails the test.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /**
     * After logout a send is refused with 901, but the attempt still makes the client dial again,
     * which the Connection counts as one reconnect.
     */
    @Test
    public void connectsLogsOutAndReconnects() {
        IMClient im = IMClient.getInstance();
        long me = newUserId();
        Connection c = connect(im, app, me, "ann");
        // Once connected, getUser carries the userId that was passed to initSDK.
        assertEquals(me, im.getUser().getUserId().longValue());

        im.logout();
        Result<MessageContent> sent = new Result<>();
        // The receiver me + 1 is never connected; the send is refused before any receiver matters.
        im.sendTextMessage("hello", "", me + 1, "bob", sent);
        assertEquals(901, sent.error());
        await(() -> c.reconnected == 1); // the refused send found the socket closed and dialled again
    }

    /**
     * Three kinds of push reach bob's single listener: a channel message, a contact request and a
     * mute whose expiry is -1.
     */
    @Test
    public void pushesReachTheRegisteredListener() throws Exception {
        IMClient ann = IMClient.getInstance(), bob = peer();
        long a = newUserId(), b = newUserId(), channel = newUserId();
        connect(ann, app, a, "ann");
        connect(bob, peerContext("bob"), b, "bob");
        Pushes pushes = new Pushes();
        bob.registerMessageListener(pushes);
        // Both clients must join before ann sends, otherwise bob is not a member and no channel
        // push would reach him.
        for (IMClient c : List.of(ann, bob)) {
            Result<Void> joined = new Result<>();
            c.joinChannel(channel, joined);
            joined.get();
        }

        // The send and contact callbacks are ignored here; only what bob is pushed is checked.
        ann.sendChannelMessage("to all", "", channel, new Result<>());
        ann.addContact(b, new Result<>());
        // The mute push carries -1 as its expiry; the last assert checks that bob's client also
        // stored -1 in mutedExpiredAt.
        server.mute(b, -1);
        // The three pushes can come in any order, so one await waits for all of them together.
        await(() -> pushes.channelMsgs.size() == 1 && pushes.contactRequests.size() == 1 && pushes.events.contains("muted -1"));
        assertEquals("to all", pushes.channelMsgs.get(0).getContent());
        assertEquals(channel, pushes.channelMsgs.get(0).getChannelId().longValue());
        assertEquals(a, pushes.contactRequests.get(0).getUserId().longValue());
        assertEquals(-1L, bob.mutedExpiredAt.longValue());
    }

    @Test
    public void channelJoinTextHistoryAndExit() {
        IMClient ann = IMClient.getInstance();
        long channel = newUserId();
        connect(ann, app, newUserId(), "ann");
        Result<Void> joined = new Result<>();
        ann.joinChannel(channel, joined);
        joined.get();

        Result<MessageContent> sent = new Result<>();
        ann.sendChannelMessage("hi all", "lvl 3", channel, sent);
        assertEquals("hi all", sent.get().getContent());
        Result<List<MessageContent>> history = new Result<>();
        // Channel history is read from this client's local store, which is why it needs the
        // context.
        ann.getChannelMessage(app, channel, history);
        assertEquals(List.of(sent.get().getMsgId()), ids(history.get()));
        assertEquals("lvl 3", history.get().get(0).getExtData());

        Result<Void> cleared = new Result<>();
        // The sent message is the only one in the channel, so clearing with its id as the bound
        // leaves the local history empty.
        ann.clearChannelDialog(app, channel, sent.get().getMsgId(), cleared);
        Result<List<MessageContent>> afterClear = new Result<>();
        ann.getChannelMessage(app, channel, afterClear);
        assertTrue(afterClear.get().isEmpty()); // the locally cleared part is no longer shown

        Result<Void> exited = new Result<>();
        // The first exit succeeds; the second one repeats it for a client that has already left.
        ann.exitChannel(channel, exited);
        exited.get();
        assertNull(exited.error);
        Result<Void> again = new Result<>();
        ann.exitChannel(channel, again);
        assertEquals(909, again.error()); // no longer a member: the server refuses with a code the client maps to 909
    }

    @Test
    public void privateMessageArrivesAsPushAndInHistory() throws Exception {
        IMClient ann = IMClient.getInstance(), bob = peer();
        long a = newUserId(), b = newUserId();
        connect(ann, app, a, "ann");
        connect(bob, peerContext("bob"), b, "bob");
        Pushes pushes = new Pushes();
        bob.registerMessageListener(pushes);

        Result<MessageContent> sent = new Result<>();
        ann.sendTextMessage("hi bob", "x", b, "bob", sent);
        // The id given to ann's send callback is the same one bob's push carries, so the server
        // assigns it before ann's callback runs.
        long id = sent.get().getMsgId();
        await(() -> pushes.privateMsgs.size() == 1);
        MessageContent got = pushes.privateMsgs.get(0);
        assertEquals("hi bob", got.getContent());
        assertEquals(a, got.getSenderUserId().longValue());
        assertEquals(id, got.getMsgId().longValue());

        Result<Void> read = new Result<>();
        // Bob marks ann's message read; ann's own history still lists it afterwards.
        bob.updateReadOffset(a, id, read);
        read.get();
        assertNull(read.error);
        Result<List<MessageContent>> history = new Result<>();
        ann.getPrivateMessage(b, history);
        assertEquals(List.of(id), ids(history.get()));
        Result<Void> cleared = new Result<>();
        // Clearing is local to ann: it uses the message id as the bound and leaves her history
        // with b empty.
        ann.clearPrivateDialog(b, id, cleared);
        cleared.get();
        Result<List<MessageContent>> after = new Result<>();
        ann.getPrivateMessage(b, after);
        assertTrue(after.get().isEmpty());
    }

    @Test
    public void voiceMessageIsRecordedUploadedPlayedAndMeasured() throws Exception {
        IMClient ann = IMClient.getInstance(), bob = peer();
        long a = newUserId(), b = newUserId();
        connect(ann, app, a, "ann");
        connect(bob, peerContext("bob"), b, "bob");
        Pushes pushes = new Pushes();
        bob.registerMessageListener(pushes);
        // Robolectric denies runtime permissions unless they are granted, so RECORD_AUDIO is
        // granted before recording starts.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);

        Result<Void> started = new Result<>();
        ann.startRecordAudioMessage(app, "", b, "bob", started, null); // stopped by hand before the auto-send timer
        started.get();
        assertNull(started.error);
        byte[] clip = "clip of aac frames".getBytes();
        Files.write(new File((String) field(MediaHelper.getInstance(), "mFilePath")).toPath(), clip); // what the microphone wrote
        Thread.sleep(600);
        Result<MessageContent> sent = new Result<>();
        ann.stopAndSendAudioMessage("", b, "bob", sent);
        MessageContent voice = sent.get();
        assertEquals(MessageContent.MessageType.MESSAGE_TYPE_VOICE, voice.getMsgType());
        await(() -> pushes.privateMsgs.size() == 1);

        // Bob's copy sits in his own cachePath under the file name that the voice message's
        // content carries.
        File downloaded = new File(bob.cachePath, voice.getContent());
        // ShadowMediaPlayer only prepares a data source it has media info for; this registers a
        // 1500 ms clip with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(downloaded.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(1500, 0));
        List<String> played = new ArrayList<>();
        bob.startPlayAudio(voice.getMsgId(), new OnPlayAudioCallback() {
            @Override
            public void onStart() {
                played.add("start");
            }

            @Override
            public void onSuccess() {
                played.add("end");
            }

            @Override
            public void onFailed(int errorCode) {
                played.add("failed " + errorCode);
            }
        }, 1f);
        // Only the first callback is waited for: playback must report "start" first, and its end
        // is not awaited.
        await(() -> !played.isEmpty());
        assertEquals("start", played.get(0));
        assertArrayEquals(clip, Files.readAllBytes(downloaded.toPath()));

        // The shadow retriever answers "1500" for the duration key at this path, which
        // getAudioDuration turns into 1500L.
        ShadowMediaMetadataRetriever.addMetadata(downloaded.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "1500");
        Result<Long> duration = new Result<>();
        bob.getAudioDuration(voice.getMsgId(), duration);
        assertEquals(1500L, duration.get().longValue());
    }

    @Test
    public void contactsAreSearchedRequestedAcceptedListedAndUpdated() throws Exception {
        IMClient ann = IMClient.getInstance(), bob = peer();
        long a = newUserId(), b = newUserId();
        connect(ann, app, a, "ann");
        // The name "bobby" plus the fresh user id is unique in the run, so the search finds
        // exactly one user.
        connect(bob, peerContext("bob"), b, "bobby" + b);

        Result<SearchRes> found = new Result<>();
        ann.searchUser("bobby" + b, 0, 1, 10, found);
        assertEquals(1, found.get().getTotal());
        assertEquals(b, found.get().getUsers().get(0).getUserId().longValue());
        Result<Void> asked = new Result<>();
        ann.addContact(b, asked);
        asked.get();
        Result<List<User>> requests = new Result<>();
        bob.getContactReqList(requests);
        assertEquals(a, requests.get().get(0).getUserId().longValue());
        Result<Void> accepted = new Result<>();
        // The second argument true accepts ann's request.
        bob.checkContactReq(a, true, accepted);
        accepted.get();
        assertNull(accepted.error);

        Result<PullContactsRes> list = new Result<>();
        // true asks the server rather than the local store; bob is ann's only contact, so the
        // first entry is his.
        ann.getContactList(true, list);
        Contact bobContact = list.get().getContacts().iterator().next();
        assertEquals(b, bobContact.getContactUserId().longValue());
        assertEquals("bobby" + b, bobContact.getContactUserName());

        Result<Void> updated = new Result<>();
        // The new extData is also visible through getUser once the callback reports success.
        ann.updateUserRequest("guild 9", updated);
        updated.get();
        assertNull(updated.error);
        assertEquals("guild 9", ann.getUser().getExtData());
    }

    @Test
    public void voiceRoomJoinsPublishesMutesAndExits() throws Exception {
        IMClient ann = IMClient.getInstance();
        connect(ann, app, newUserId(), "ann");
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        List<String> room = new ArrayList<>();
        AudioRoomListener listener = new AudioRoomListener() {
            @Override
            public void onJoinSuccess() {
                room.add("joined");
            }

            @Override
            public void onExit() {
                room.add("exit");
            }

            @Override
            public void onJoinFailed(int errorCode) {
                room.add("failed " + errorCode);
            }

            @Override
            public void onLocalAudio(boolean isEnable) {
                room.add("mic " + isEnable);
            }

            @Override
            public void onError(int errorCode) {
                room.add("error " + errorCode);
            }
        };

        // worldId > 0: the Janus videoroom at the server's audio_server; the test plays the Janus server.
        ann.joinAudioRoom(app, 5, 2, listener);
        // joinAudioRoom builds the service and its Janus handle in the background, so the test
        // waits until _janus is set before using it.
        JanusService service = (JanusService) field(ann, "janusService");
        await(() -> {
            try {
                return field(service, "_janus") != null;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        Janus janus = (Janus) field(service, "_janus");
        // These calls play the server side: ready, then a joined event that lists one publisher
        // with id 11, then the local audio track.
        service.onReady();
        service.onEvent(new JanusEvent("{\"videoroom\":\"joined\",\"publishers\":[{\"id\":11,\"display\":\"bob\"}]}"), Bundle.create());
        service.onMediaChanged(new MediaBundle(new AudioTrack()));
        ann.setLocalAudio(false);
        ann.muteRemoteAll(true);
        ann.exitAudioRoom();
        // A condition that is already true just idles the main looper once, so callbacks posted by
        // the exit run before the asserts.
        await(() -> true);
        // The listener saw exactly the join and the microphone being turned off, in that order.
        assertEquals(List.of("joined", "mic false"), room);
        List<String> calls = new ArrayList<>();
        // Only the first word of each recorded Janus call is compared, so the order of calls is
        // checked without their arguments.
        for (String call : janus.calls) calls.add(call.split(" ")[0]);
        assertEquals(List.of("init", "YleGo5pJm9", "uL52vhlgEB", "TzSW9zCWDl", "CR3TDUvCHE", "close"), calls);
        // The init call names the videoroom plugin, and the fourth call subscribes to feed 11, the
        // publisher from the joined event.
        assertTrue(janus.calls.get(0).endsWith(" janus.plugin.videoroom"));
        assertTrue(janus.calls.get(3).contains("feed=11"));

        // worldId <= 0: Agora with a token from the IM server; the vendor engine can't start here.
        ann.joinAudioRoom(app, 0, 7, listener);
        await(() -> room.size() == 3);
        assertEquals("failed 913", room.get(2));
        Chat.ChatRequestMessage last = null;
        // Scans every received request and keeps the last one that holds a token request; its room
        // id joins worldId and roomId as "0-7".
        for (Chat.ChatRequestMessage r : server.received) if (r.hasGenVoiceTokenReq()) last = r;
        assertEquals("0-7", last.getGenVoiceTokenReq().getRoomId());
    }
}
