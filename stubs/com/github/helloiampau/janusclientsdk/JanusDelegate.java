/*
 * Stand-in for the Janus client SDK's JanusDelegate (closed fork of the Janus mobile SDK, not served): what a
 * session reports to the app.
 */
package com.github.helloiampau.janusclientsdk;

import com.github.helloiampau.janus.generated.Bundle;
import com.github.helloiampau.janus.generated.JanusError;
import com.github.helloiampau.janus.generated.JanusEvent;
import com.github.helloiampau.janusclientsdk.rtc.MediaBundle;
import org.webrtc.DataChannel;
import org.webrtc.PeerConnection;

public abstract class JanusDelegate {
    public abstract String onAnswer(String answer);

    public abstract void onClose();

    public abstract void onDatachannelMessage(DataChannel.Buffer message);

    public abstract void onError(JanusError error, Bundle context);

    public abstract void onEvent(JanusEvent event, Bundle context);

    public abstract void onHangup(String reason);

    public abstract void onIceConnectionChange(PeerConnection.IceConnectionState state);

    public abstract void onMediaChanged(MediaBundle media);

    public abstract String onOffer(String offer);

    public abstract void onReady();
}
