/*
 * Stand-in for the Janus client SDK's MediaBundle (closed fork of the Janus mobile SDK, not served): the local media
 * of a session.
 */
package com.github.helloiampau.janusclientsdk.rtc;

import org.webrtc.AudioTrack;

public class MediaBundle {
    private final AudioTrack localAudioTrack;

    public MediaBundle(AudioTrack localAudioTrack) {
        this.localAudioTrack = localAudioTrack;
    }

    public AudioTrack localAudioTrack() {
        return localAudioTrack;
    }
}
