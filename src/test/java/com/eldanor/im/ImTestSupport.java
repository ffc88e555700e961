/*
 * Test base for the IM tests: before each test it starts the servers, clears the IMClient
 * singleton by reflection and points it at the IM server's host and port. connect logs a client
 * in, records it for logoutAll after the test, and waits for onSocketConnection. await polls a
 * condition while idling the main looper, and every blocking wait in the tests goes through it.
 * Connection, Pushes and Result keep what callbacks deliver in volatile or copy-on-write fields,
 * because background threads write them while the test thread reads.
 */
package com.eldanor.im;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;

import com.eldanor.im.listener.OnConnectListener;
import com.eldanor.im.listener.OnPushMsgListener;
import com.eldanor.im.listener.ResultEventCallback;
import com.eldanor.im.modle.Contact;
import com.eldanor.im.modle.MessageContent;
import com.eldanor.im.modle.NetStatus;
import com.eldanor.im.modle.User;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import stub.server.ImServer;
import stub.server.StubServer;

/** Starts the stand-in servers and connects IM clients to the IM stand-in (the address a caller passes). */
public abstract class ImTestSupport {
    /**
     * Static, so it is shared by all tests in the JVM; ids go 900001, 900002 and so on and do not
     * repeat in a run, so no two tests use the same user.
     */
    private static long nextUserId = 1;
    protected ImServer server;
    /**
     * JUnit creates a new instance for each test, so this list holds only the clients of the
     * current test.
     */
    protected final List<IMClient> clients = new ArrayList<>();

    @Before
    public void startServers() throws Exception {
        StubServer.start();
        server = ImServer.get();
        Field instance = IMClient.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null); // each test logs in with a fresh client
        // Only the singleton is pointed at the server here; clients made by peer() are not.
        IMClient.getInstance().initServer(ImServer.HOST, ImServer.PORT);
    }

    @After
    public void logoutAll() {
        // Logs out every client that connect recorded, peers included, so no connection carries
        // over into the next test.
        for (IMClient c : clients) c.logout();
    }

    protected static synchronized long newUserId() {
        // Synchronized so that concurrent callers still get distinct ids.
        return 900_000 + nextUserId++;
    }

    /** Main looper work runs until the condition holds (the socket, the store and HTTP work in the background). */
    protected static void await(BooleanSupplier condition) {
        // A 15-second deadline; when it passes, assertTrue fails the test with "timed out".
        long end = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Runs tasks posted to the main looper, where client callbacks may be delivered; the 5
            // ms sleep gives background threads time to make progress.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One final idle after the condition holds, so tasks posted together with it have run
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A second IMClient with its own database and cache folder, as on another phone. */
    protected static IMClient peer() throws Exception {
        // Calls the private no-arg constructor directly, giving a client that is separate from the
        // singleton.
        Constructor<IMClient> c = IMClient.class.getDeclaredConstructor();
        c.setAccessible(true);
        return c.newInstance();
    }

    protected static Context peerContext(String tag) {
        // getApplicationContext returns the wrapper itself, so a client that asks for the
        // application context keeps these overrides.
        return new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public Context getApplicationContext() {
                return this;
            }

            @Override
            public File getDatabasePath(String name) {
                // Prefixes the database name with the tag, e.g. "bob_" plus the name, so each peer
                // opens its own database file.
                return super.getDatabasePath(tag + "_" + name);
            }

            @Override
            public File getExternalFilesDir(String type) {
                // A null type becomes the literal "bob_null" through string concatenation, so even
                // the default folder is kept apart per peer.
                return super.getExternalFilesDir(tag + "_" + type);
            }
        };
    }

    /** Logs in and waits for onSocketConnection. */
    protected Connection connect(IMClient client, Context context, long userId, String name) {
        Connection c = new Connection();
        client.initSDK(context, "app-key", name, "ext-" + name, userId, System.currentTimeMillis(), "sign", "s1", "android", c);
        // Added only once, because a test may connect the same client twice, as the offline test
        // does with bob.
        if (!clients.contains(client)) clients.add(client);
        // Waits only for the first onSocketConnection; reconnects are counted separately.
        await(() -> c.connected > 0);
        return c;
    }

    protected static final class Connection implements OnConnectListener {
        volatile int connected, reconnected;
        /**
         * Stays null until a disconnection code arrives.
         */
        volatile Integer disconnected;

        @Override
        public void onReconnectSuccess() {
            reconnected++;
        }

        @Override
        public void onSocketConnection() {
            connected++;
        }

        @Override
        public void onSocketDisconnection(int code) {
            disconnected = code;
        }
    }

    /** Keeps the pushes a client's listener is given. */
    protected static final class Pushes implements OnPushMsgListener {
        /**
         * Copy-on-write lists, because pushes are added on background threads while the test
         * thread reads sizes and elements.
         */
        final List<MessageContent> privateMsgs = new CopyOnWriteArrayList<>(), channelMsgs = new CopyOnWriteArrayList<>();
        final List<User> contactRequests = new CopyOnWriteArrayList<>();
        /**
         * Tests match these exact strings, e.g. "muted -1" or "private cmd" followed by sender,
         * receiver, start and end ids.
         */
        final List<String> events = new CopyOnWriteArrayList<>();

        @Override
        public void pushContactNewReq(User user) {
            contactRequests.add(user);
        }

        @Override
        public void pushContactNetStatus(Long userId, NetStatus netStatus) {
            events.add("status " + userId + " " + netStatus);
        }

        @Override
        public void pushNewContact(Contact contact) {
            events.add("contact " + contact.getContactUserId());
        }

        @Override
        public void pushDeleteContact(Long userId) {
            events.add("deleted " + userId);
        }

        @Override
        public void pushUserMutedRes(Long mutedExpiredAt) {
            events.add("muted " + mutedExpiredAt);
        }

        @Override
        public void pushPrivateMsg(MessageContent contents) {
            privateMsgs.add(contents);
        }

        @Override
        public void pushPrivateCmd(Long sender, Long receiver, Long startMsgId, Long endMsgId) {
            events.add("private cmd " + sender + " " + receiver + " " + startMsgId + " " + endMsgId);
        }

        @Override
        public void pushChannelMsg(MessageContent contents) {
            channelMsgs.add(contents);
        }

        @Override
        public void pushChannelCmd(Long channelId, Long sender, Long startMsgId, Long endMsgId) {
            events.add("channel cmd " + channelId + " " + sender + " " + startMsgId + " " + endMsgId);
        }
    }

    /** Keeps what a callback is given. */
    protected static final class Result<T> implements ResultEventCallback<T> {
        volatile T value;
        volatile Integer error;
        /**
         * done is written after value or error, so once a reader sees done it also sees the value
         * or code.
         */
        volatile boolean done;

        @Override
        public void onSuccess(T t) {
            value = t;
            done = true;
        }

        @Override
        public void onFailed(int errorCode) {
            error = errorCode;
            done = true;
        }

        T get() {
            // Waits for either callback; returns null when the call failed.
            await(() -> done);
            return value;
        }

        int error() {
            await(() -> done);
            // Reports 0 on success, a value the tests never expect as an error code.
            return error == null ? 0 : error;
        }
    }
}
