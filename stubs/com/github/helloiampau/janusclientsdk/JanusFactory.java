/*
 * Stand-in for the Janus client SDK's JanusFactory (closed fork of the Janus mobile SDK, not served): makes sessions
 * and the shared EGL context.
 */
package com.github.helloiampau.janusclientsdk;

import android.content.Context;
import com.github.helloiampau.janus.generated.Janus;
import org.webrtc.EglBase;

public class JanusFactory {
    public Janus create(JanusConfImpl conf, JanusDelegate delegate, Context context) {
        return new Janus(conf, delegate);
    }

    public EglBase rootEgl() {
        return new EglBase();
    }
}
