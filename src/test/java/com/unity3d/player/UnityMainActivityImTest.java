/*
 * Drives the IM bridge calls through BridgeCalls.play against ImServer, whose address is passed in
 * as the connection argument. Each test connects as a numbered user, makes its calls, and reads
 * the newest Unity callback of each kind with got. In scenarios with two users, one user connects
 * and logs out first, so the server already knows that user when the other connects. The server's
 * side is read from ImServer.get().received and driven through ImServer.get().mute.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.eldanor.im.util.MediaHelper;
import com.example.demo.Start;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ccim.protocol.Chat;
import stub.server.ImServer;

/** The IM jobs I1-I7 through the bridge, against the IM stand-in at the address the game passes. */
@RunWith(RobolectricTestRunner.class)
public class UnityMainActivityImTest extends BridgeCalls {
    static final String SERVER = ImServer.HOST + ":" + ImServer.PORT;

    static void connect(long userId, String name) throws Exception {
        // Arguments in bridge order: address, a token built from the id, the user id, 1, the name,
        // extra data "ext-" plus the name (checked in the server's connect request), "{}" and
        // "IM".
        play("InitIMSocketConnection|" + SERVER + "|token-" + userId + "|" + userId + "|1|" + name + "|ext-" + name + "|{}|IM");
    }

    @Test
    public void connectsToTheGivenAddressAsTheGivenUserAndTalksInAChannel() throws Exception {
        connect(2001, "Ann2001");
        assertEquals("", got("OnSocketConnection"));
        Chat.ConnectRequest hello = null;
        // Keeps the last connect request the server received; if there was none, hello stays null
        // and the next line throws.
        for (Chat.ChatRequestMessage r : ImServer.get().received) if (r.hasConnectReq()) hello = r.getConnectReq();
        assertEquals("Ann2001", hello.getUsername());
        assertEquals("ext-Ann2001", hello.getExtData());
        play("JoinChannel|20|IM", "SendIMChannelTextMessage|Hello channel|{\"k\":1}|20|IM");
        assertEquals("20", got("OnJoinChannelSuccess"));
        assertTrue(got("OnSendIMChannelMessageSuccess").contains("\"content\":\"Hello channel\""));
        play("GetChannelMessagesJson|20|IM");
        // Channel history comes back as JSON whose "arr" list holds the message sent above.
        assertTrue(got("OnGetChannelMessageSuccess").startsWith("{\"arr\":[") && got("OnGetChannelMessageSuccess").contains("Hello channel"));
        play("ExitChannel|20|IM", "Logout");
        assertEquals("20", got("OnExitChannelSuccess"));
    }

    @Test
    public void privateTextAndContactRequests() throws Exception {
        // Bob connects and logs out first so the server holds his account before Ann searches for
        // him.
        connect(2003, "Bob2003");
        play("Logout");
        connect(2002, "Ann2002");
        play("SearchUser|Bob2003|0|1|10|IM", "AddContact|2003|IM", "SendIMPrivateTextMessage|Hi Bob|{}|2003|Bob|IM", "GetPrivateMessages|2003|IM");
        // The search reply names the found user by id and name after a leading field.
        assertEquals("1,2003,Bob2003", got("OnSearchUserSuccess"));
        assertEquals("2003", got("OnAddContactSuccess"));
        assertTrue(got("OnGetPrivateMessagesSuccess").startsWith("2003,{") && got("OnGetPrivateMessagesSuccess").contains("Hi Bob"));
        play("Logout");
        connect(2003, "Bob2003");
        // Bob comes back, sees Ann's contact request and accepts it; the later replies carry her
        // id and name.
        play("GetContactReqList|IM", "CheckContactReq|2002|true|IM", "GetContactList|IM", "ClearPrivateDialog|2002|1|IM", "Logout");
        assertEquals("2002,Ann2002", got("OnGetContactReqListSuccess"));
        assertEquals("2002,true", got("OnCheckContactSuccess"));
        assertTrue(got("OnGetContactListSuccess"), got("OnGetContactListSuccess").startsWith("2002,Ann2002,"));
        assertEquals("", got("OnClearPrivateDialogSuccess"));
    }

    @Test
    public void pushesReachTheRegisteredListener() throws Exception {
        connect(2004, "Ann2004");
        play("RegisterIMMessageListeners|IM");
        long until = System.currentTimeMillis() + 60000;
        // The mute is pushed by the server with no bridge call, so settle must run before the
        // listener's message can be read.
        ImServer.get().mute(2004, until);
        Start.settle();
        // the client hands on the mute's end time
        assertEquals(String.valueOf(until), got("OnPushUserMutedRes"));
        play("Logout");
    }

    @Test
    public void voiceMessageIsRecordedAndSent() throws Exception {
        connect(2006, "Bob2006");
        play("Logout");
        connect(2005, "Ann2005");
        play("StartPrivateRecordAudioMessage|{}|2006|voice|IM");
        assertEquals("", got("OnStartPrivateRecordAudioMessageSuccess"));
        // The private recording path is read by reflection so the test can write bytes where the
        // recorder would, since no microphone runs here.
        Field path = MediaHelper.class.getDeclaredField("mFilePath");
        path.setAccessible(true);
        Files.write(new File((String) path.get(MediaHelper.getInstance())).toPath(), "aac frames".getBytes()); // what the microphone wrote
        // Lets wall-clock time pass between the start and the stop, as a real recording would.
        Thread.sleep(600);
        play("StopAndSendAudioMessage|{}|2006|voice|IM", "Logout");
        assertTrue(got("OnSendIMPrivateMessageSuccess"), got("OnSendIMPrivateMessageSuccess").contains("MESSAGE_TYPE_VOICE"));
    }

    @Test
    public void voiceRoomWithoutJanusUsesAgoraWhichCannotStartHere() throws Exception {
        connect(2007, "Ann2007");
        // Channel 0 with room 7 ends in failure code 913, because the fallback voice engine the
        // test name refers to cannot start under Robolectric.
        play("JoinAudioRoom|0|7|IM", "Logout");
        assertEquals("913", got("OnJoinAduioRoomFailed"));
    }
}
