/*
 * Stand-in for WebRTC's Logging (org.webrtc, shipped inside the Janus fork, not on the class path here): no WebRTC
 * runs here, so there is nothing to send to the debug log.
 */
package org.webrtc;

public class Logging {
    public enum Severity { LS_VERBOSE }

    public static void enableLogToDebugOutput(Severity severity) {
    }
}
