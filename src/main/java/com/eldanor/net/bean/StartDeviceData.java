/*
 * Holds a boolean emu and five strings: gameVersion, sdkVersion, oaid, ttChannelId and dcId. Each
 * has a plain accessor. Nothing here fills them, so whoever builds the object sets each field
 * through its setter, and unset strings stay null.
 */
package com.eldanor.net.bean;

public class StartDeviceData {

    /**
     * Read through isEmu rather than a get-style name; it stays false until set.
     */
    private boolean emu;
    private String gameVersion;
    private String sdkVersion;
    private String oaid;
    private String ttChannelId;
    private String dcId;

    public boolean isEmu() {
        return emu;
    }

    public void setEmu(boolean emu) {
        this.emu = emu;
    }

    public String getGameVersion() {
        return gameVersion;
    }

    public void setGameVersion(String gameVersion) {
        this.gameVersion = gameVersion;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getOaid() {
        return oaid;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public String getTtChannelId() {
        return ttChannelId;
    }

    public void setTtChannelId(String ttChannelId) {
        this.ttChannelId = ttChannelId;
    }

    public String getDcId() {
        return dcId;
    }

    public void setDcId(String dcId) {
        this.dcId = dcId;
    }
}
