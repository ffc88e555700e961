/*
 * Stand-in for the Janus client SDK's JanusEvent (closed fork of the Janus mobile SDK, not served): one message the
 * Janus server sent, as JSON text.
 */
package com.github.helloiampau.janus.generated;

import org.json.JSONException;
import org.json.JSONObject;

public class JanusEvent {
    private final JanusData data;

    public JanusEvent(String json) throws JSONException {
        this.data = new JanusData(new JSONObject(json));
    }

    public JanusData data() {
        return data;
    }
}
