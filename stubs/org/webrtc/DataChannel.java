/*
 * Stand-in for WebRTC's DataChannel (org.webrtc, shipped inside the Janus fork, not on the class path here): only
 * its message type is named.
 */
package org.webrtc;

public class DataChannel {
    public static class Buffer {
    }
}
