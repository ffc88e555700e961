/*
 * Stand-in for WebRTC's AudioTrack (org.webrtc, shipped inside the Janus fork, not on the class path here): a local
 * audio track that is sent while enabled.
 */
package org.webrtc;

public class AudioTrack {
    private boolean enabled = true;

    public boolean setEnabled(boolean enable) {
        boolean changed = enabled != enable;
        enabled = enable;
        return changed;
    }
}
