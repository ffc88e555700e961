/*
 * Stand-in for WebRTC's PeerConnection (org.webrtc, shipped inside the Janus fork, not on the class path here): only
 * the ICE state the code reacts to.
 */
package org.webrtc;

public class PeerConnection {
    public enum IceConnectionState { DISCONNECTED }
}
