/*
 * Stand-in for WebRTC's Logging (org.webrtc, shipped inside the Janus fork, not on the class path here): the level
 * from which WebRTC's own messages go to the debug log.
 */
package org.webrtc;

public class Logging {
    public enum Severity { LS_VERBOSE }

    private static Severity debugOutput;

    public static synchronized void enableLogToDebugOutput(Severity severity) {
        debugOutput = severity;
    }
}
