/*
 * Stand-in for WebRTC's EglBase (org.webrtc, shipped inside the Janus fork, not on the class path here): the shared
 * EGL context; audio-only rooms draw nothing with it.
 */
package org.webrtc;

public class EglBase {
}
