/*
 * Stand-in for the Janus client SDK's JanusData (closed fork of the Janus mobile SDK, not served): read access to
 * one JSON object of a Janus server message.
 */
package com.github.helloiampau.janus.generated;

import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONObject;

public class JanusData {
    private final JSONObject json;

    public JanusData(JSONObject json) {
        this.json = json;
    }

    public String getString(String key, String fallback) {
        return json.optString(key, fallback);
    }

    public long getInt(String key, long fallback) {
        return json.optLong(key, fallback);
    }

    /** The objects of an array field, in order; empty when the field is absent. */
    public ArrayList<JanusData> getList(String key) {
        ArrayList<JanusData> list = new ArrayList<>();
        JSONArray array = json.optJSONArray(key);
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(new JanusData(array.optJSONObject(i)));
        }
        return list;
    }
}
