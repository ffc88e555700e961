package com.unity3d.player;

import com.example.demo.Start;

import org.junit.Before;

import stub.server.Bucket;
import stub.server.StubServer;

/** Launches the game as the tests' Unity, makes its calls by name and reads what comes back to Unity. */
public abstract class BridgeCalls {
    static UnityMainActivity game;
    static int mark;

    @Before
    public void launch() throws Exception {
        StubServer.start();
        Bucket.models = "V1836A,robolectric";
        mark = UnityPlayer.sent.size();
        game = Start.launch();
    }

    /** Makes the calls as the game and the player do, letting each finish. */
    static void play(String... lines) throws Exception {
        for (String line : lines) {
            Start.call(game, line);
            Start.settle();
        }
    }

    /** The newest message to Unity with this method since the test began, or null. */
    static String got(String method) {
        for (int i = UnityPlayer.sent.size() - 1; i >= mark; i--) {
            if (UnityPlayer.sent.get(i)[1].equals(method)) return UnityPlayer.sent.get(i)[2];
        }
        return null;
    }

    static <T> T last(java.util.List<T> list) {
        return list.get(list.size() - 1);
    }
}
