/* Stand-in for UC's Gism attribution SDK (closed, renamed package): an event with the app's own keys. */
package com.elsavia.sdk.event;

public class CustomGismEvent {
    public static class Builder extends GismEvent.Builder {
        public Builder() {
            super("custom");
        }
    }
}
