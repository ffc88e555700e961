/* Stand-in for UC's Gism attribution SDK (closed, renamed package): an event, its name and key/values. */
package com.elsavia.sdk.event;

import java.util.LinkedHashMap;
import java.util.Map;

public class GismEvent {
    public final String name;
    public final Map<String, String> values;

    GismEvent(String name, Map<String, String> values) {
        this.name = name;
        this.values = values;
    }

    @Override
    public String toString() {
        return name + values;
    }

    public static class Builder {
        private final String name;
        private final Map<String, String> values = new LinkedHashMap<>();

        public Builder(String name) {
            this.name = name;
        }

        public Builder putKeyValue(String key, String value) {
            values.put(key, value);
            return this;
        }

        public GismEvent build() {
            return new GismEvent(name, values);
        }
    }
}
