/* Stand-in for UC's Gism attribution SDK (closed, renamed package): the start settings, kept as given. */
package com.elsavia.sdk;

import android.app.Application;

public class GismConfig {
    String appId, appName, appChannel;

    @Override
    public String toString() {
        return "appId=" + appId + " appName=" + appName + " channel=" + appChannel;
    }

    /**
     * The application is ignored here, unlike the SDK, which keeps it for its own use.
     */
    public static Builder newBuilder(Application application) {
        return new Builder();
    }

    public static class Builder {
        private final GismConfig config = new GismConfig();

        public Builder appID(String v) { config.appId = v; return this; }
        public Builder appName(String v) { config.appName = v; return this; }
        public Builder appChannel(String v) { config.appChannel = v; return this; }

        public GismConfig build() {
            return config;
        }
    }
}
