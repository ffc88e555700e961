/*
 * Stand-in for the Janus client SDK's Bundle (com.github.helloiampau.janus.generated, a closed fork of the Janus
 * mobile SDK that no registry serves): a map of named values handed with each command and event.
 */
package com.github.helloiampau.janus.generated;

import java.util.LinkedHashMap;
import java.util.Map;

public class Bundle {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public static Bundle create() {
        return new Bundle();
    }

    public void setInt(String key, long value) {
        values.put(key, value);
    }

    public void setBool(String key, boolean value) {
        values.put(key, value);
    }

    public void setString(String key, String value) {
        values.put(key, value);
    }

    public String getString(String key, String fallback) {
        Object v = values.get(key);
        return v instanceof String ? (String) v : fallback;
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
