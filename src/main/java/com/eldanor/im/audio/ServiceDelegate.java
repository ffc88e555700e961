/*
 * Declares one callback receiving a Janus event with its bundle.
 */
package com.eldanor.im.audio;

import com.github.helloiampau.janus.generated.Bundle;
import com.github.helloiampau.janus.generated.JanusEvent;

public interface ServiceDelegate {

    void onEvent(JanusEvent event, Bundle user);
}
