/*
 * Checks the rules the IM jobs rely on: codes for refused sends, paging of offline messages,
 * unread counts from the local store and from the server, command pushes that delete stored
 * ranges, and a failed voice download. Each test logs in through ImTestSupport and uses three
 * helpers. send waits out the server's least gap between sends, unread reads one dialog's count
 * from the contact list, and stored probes whether a message is kept by reading the error of
 * getAudioDuration. Mutes and recalls are started from the server object, and the tests wait for
 * the push before checking the client.
 */
package com.eldanor.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import ccim.protocol.Chat;
import ccim.protocol.Common;

import com.eldanor.im.modle.Dialog;
import com.eldanor.im.modle.MessageContent;
import com.eldanor.im.modle.PullContactsRes;
import com.eldanor.im.util.ErrorCode;
import com.eldanor.im.util.FileUtils;

import java.io.File;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.ImServer;
import stub.server.StubServer;

/** The rules the IM jobs rest on: send checks, offline paging, unread counts, commands that delete messages. */
@RunWith(RobolectricTestRunner.class)
public class IMClientRulesTest extends ImTestSupport {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Sends a private text once the server's least gap between sends has passed. */
    private static Result<MessageContent> send(IMClient from, String text, long to) throws InterruptedException {
        // The extra 50 ms covers timing jitter, so a send made right after an earlier one is not
        // refused for coming too soon.
        Thread.sleep(ImServer.SEND_MSG_INTERVAL_MS + 50);
        Result<MessageContent> sent = new Result<>();
        // Empty extData and receiver name; the rules checked here do not use them.
        from.sendTextMessage(text, "", to, "", sent);
        return sent;
    }

    private static long unread(IMClient im, long contact, boolean fromServer) {
        Result<PullContactsRes> list = new Result<>();
        im.getContactList(fromServer, list);
        // Throws when no dialog exists with the contact, so a missing dialog fails the test
        // instead of reading as zero unread.
        for (Dialog d : list.get().getDialogs()) if (d.getContactUserId() == contact) return d.getUnreadCount();
        throw new AssertionError("no dialog with " + contact);
    }

    private static int stored(IMClient im, long msgId) {
        Result<Long> r = new Result<>();
        // Used only as a probe: the error code tells a stored text message apart from a missing
        // one.
        im.getAudioDuration(msgId, r);
        return r.error(); // 906: a stored text message; 908: no such message
    }

    @Test
    public void sendsAreRefusedWhenEmptyTooSoonOrMuted() throws Exception {
        IMClient ann = IMClient.getInstance();
        long a = newUserId(), b = newUserId();
        // Bob connects first so that a real receiver exists for ann's sends.
        connect(peer(), peerContext("bob"), b, "bob");
        connect(ann, app, a, "ann");
        ann.registerMessageListener(new Pushes());
        // The server's muted status number is passed to callers unchanged as the error code, so it
        // is compared directly.
        int muted = Common.StatusCode.STATUS_CODE_USER_MUTED_ERROR.getNumber();

        Result<MessageContent> empty = new Result<>();
        ann.sendTextMessage("", "", b, "", empty);
        // Empty text is refused with 910.
        assertEquals(910, empty.error());
        send(ann, "one", b).get();
        Result<MessageContent> tooSoon = new Result<>();
        // Channel 1 is never joined, yet the answer is 902: a channel send right after a private
        // one is refused for the send interval.
        ann.sendChannelMessage("two", "", 1L, tooSoon);
        assertEquals(902, tooSoon.error());

        // Muted for the next minute; the client learns this from a push, hence the wait on
        // mutedExpiredAt.
        server.mute(a, System.currentTimeMillis() + 60_000);
        await(() -> ann.mutedExpiredAt > 0);
        assertEquals(muted, send(ann, "four", b).error());
        Result<Void> record = new Result<>();
        // Starting a voice recording is refused with the same muted code as a text send.
        ann.startRecordAudioMessage(app, "", b, "", record, null);
        assertEquals(muted, record.error());
        // Expiry 0 lifts the mute; once the client has seen it, a send goes through again.
        server.mute(a, 0);
        await(() -> ann.mutedExpiredAt == 0);
        assertEquals("five", send(ann, "five", b).get().getContent());
    }

    @Test
    public void offlineMessagesArePagedIntoTheStoreAndCountedUnread() throws Exception {
        // Bob is the singleton and logs out right away, so ann's three messages wait on the server
        // as offline messages.
        IMClient bob = IMClient.getInstance(), ann = peer();
        long a = newUserId(), b = newUserId();
        connect(bob, app, b, "bob");
        bob.logout();
        connect(ann, peerContext("ann"), a, "ann");
        List<Long> sent = new ArrayList<>();
        for (String text : List.of("1", "2", "3")) sent.add(send(ann, text, b).get().getMsgId());

        // Marks where the requests sent during bob's reconnect begin in the server's log.
        int before = server.received.size();
        connect(bob, app, b, "bob");
        List<Long> pulledAfter = new ArrayList<>();
        for (Chat.ChatRequestMessage r : server.received.subList(before, server.received.size())) {
            if (r.hasPullOfflineMsgReq()) pulledAfter.add(r.getPullOfflineMsgReq().getLastPulledMsgId());
        }
        assertEquals(List.of(0L, sent.get(2)), pulledAfter); // one page of three, then an empty page
        // Read from the local store (false): all three pulled messages count as unread.
        assertEquals(3, unread(bob, a, false));

        Result<Void> read = new Result<>();
        // Marking the first of three messages read leaves 2 unread when the count is asked from
        // the server.
        bob.updateReadOffset(a, sent.get(0), read);
        read.get();
        assertEquals(2, unread(bob, a, true));
    }

    @Test
    public void commandMessagesDeleteARangeOfStoredMessages() throws Exception {
        IMClient ann = IMClient.getInstance(), bob = peer();
        long a = newUserId(), b = newUserId(), channel = newUserId();
        connect(ann, app, a, "ann");
        connect(bob, peerContext("bob"), b, "bob");
        Pushes pushes = new Pushes();
        bob.registerMessageListener(pushes);
        List<Long> ids = new ArrayList<>();
        for (String text : List.of("1", "2", "3")) ids.add(send(ann, text, b).get().getMsgId());
        await(() -> pushes.privateMsgs.size() == 3);

        // A private recall: sender a, receiver b, channel 0, covering the first two message ids;
        // once the push arrives bob keeps only the third.
        server.recall(a, b, 0, ids.get(0), ids.get(1));
        await(() -> pushes.events.contains("private cmd " + a + " " + b + " " + ids.get(0) + " " + ids.get(1)));
        assertEquals(908, stored(bob, ids.get(0)));
        assertEquals(908, stored(bob, ids.get(1)));
        assertEquals(906, stored(bob, ids.get(2)));

        for (IMClient c : List.of(ann, bob)) {
            Result<Void> joined = new Result<>();
            c.joinChannel(channel, joined);
            joined.get();
        }
        // The channel send follows the private sends closely, so it also has to wait out the
        // interval.
        Thread.sleep(ImServer.SEND_MSG_INTERVAL_MS + 50);
        Result<MessageContent> said = new Result<>();
        ann.sendChannelMessage("to all", "", channel, said);
        long id = said.get().getMsgId();
        await(() -> pushes.channelMsgs.size() == 1);
        assertEquals(906, stored(bob, id));
        // A channel recall uses receiver 0 and a range that begins and ends at the same id,
        // deleting just that message.
        server.recall(a, 0, channel, id, id);
        await(() -> pushes.events.contains("channel cmd " + channel + " " + a + " " + id + " " + id));
        assertEquals(908, stored(bob, id));
    }

    /** A voice file that the server does not have is a download error, and nothing is kept as the clip. */
    @Test
    public void aMissingVoiceFileIsADownloadErrorAndNotKept() throws Exception {
        File clip = new File(app.getCacheDir(), "none.aac");
        Result<File> got = new Result<>();
        // Nothing is served under this name on the stub HTTP port, so the download ends in
        // DOWNLOAD_ERR.
        FileUtils.downLoadFile("http://127.0.0.1:" + StubServer.HTTP_PORT + "/im/files/none.aac", clip, got);
        assertEquals(ErrorCode.DOWNLOAD_ERR, got.error());
        assertFalse(clip.exists());
    }
}
