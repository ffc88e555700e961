/* Stand-in for the Kuaishou Turbo SDK (closed): the start settings, kept as given. */
package com.kwai.monitor.log;

import android.content.Context;

public class TurboConfig {
    String appId, appName, appChannel;
    OAIDProxy oaidProxy;
    boolean enableDebug;

    @Override
    public String toString() {
        return "appId=" + appId + " appName=" + appName + " channel=" + appChannel;
    }

    public static class TurboConfigBuilder {
        private final TurboConfig config = new TurboConfig();

        /**
         * The context is ignored in this stub; the real builder keeps it, since TurboAgent.init is
         * given no other context.
         */
        public static TurboConfigBuilder create(Context context) {
            return new TurboConfigBuilder();
        }

        public TurboConfigBuilder setAppId(String v) { config.appId = v; return this; }
        public TurboConfigBuilder setAppName(String v) { config.appName = v; return this; }
        public TurboConfigBuilder setAppChannel(String v) { config.appChannel = v; return this; }
        public TurboConfigBuilder setOAIDProxy(OAIDProxy v) { config.oaidProxy = v; return this; }
        public TurboConfigBuilder setEnableDebug(boolean v) { config.enableDebug = v; return this; }

        public TurboConfig build() {
            return config;
        }
    }
}
