/*
 * Stand-in for the Unity engine's UnityPlayer (unity-classes.jar, not served by any registry): UnitySendMessage
 * would hand a message to a GameObject of the game; here each one is recorded (object, method, message) and
 * printed, so the example and the tests can read what the game would have been told.
 */
package com.unity3d.player;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnityPlayer {
    /** Every message sent so far, oldest first: {gameObject, method, message}. */
    public static final List<String[]> sent = new CopyOnWriteArrayList<>();

    public static void UnitySendMessage(String gameObject, String method, String message) {
        sent.add(new String[]{gameObject, method, message});
        System.out.println("[Unity] " + gameObject + "." + method + "(" + message + ")");
    }
}
