/* Stand-in for ByteDance RangersAppLog (closed, not on Maven Central): the start settings, kept as given. */
package com.bytedance.applog;

public class InitConfig {
    final String appId;
    final String channel;
    boolean enablePlay, autoStart, imeiEnable, autoTrackEnabled, logEnable;
    int uriConfig;
    ILogger logger;

    public InitConfig(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    /**
     * These setters only store their values and the stub acts on none of them, unlike the SDK.
     */
    public void setEnablePlay(boolean v) { enablePlay = v; }
    public void setAutoStart(boolean v) { autoStart = v; }
    public void setUriConfig(int v) { uriConfig = v; }
    public void setImeiEnable(boolean v) { imeiEnable = v; }
    public void setAutoTrackEnabled(boolean v) { autoTrackEnabled = v; }
    public void setLogEnable(boolean v) { logEnable = v; }
    public void setLogger(ILogger v) { logger = v; }

    @Override
    public String toString() {
        return "appId=" + appId + " channel=" + channel;
    }
}
