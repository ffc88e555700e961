package com.eldanor.net.event;

/** 统计内容中的设备与游戏信息 */
public class StatisticData {

    private String androidId;
    private String brand;
    private boolean emu;
    private String imei;
    private int sdkInt;
    private String sdkVersion;
    private String advertId;
    private String oaid;
    private String ttChannelId;
    private String serverId;
    private String model;
    private String menuName;
    private String targetGameId;
    private String dcId;
    private String gameVersion;

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setEmu(boolean emu) {
        this.emu = emu;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setSdkInt(int sdkInt) {
        this.sdkInt = sdkInt;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setAdvertId(String advertId) {
        this.advertId = advertId;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public void setTtChannelId(String ttChannelId) {
        this.ttChannelId = ttChannelId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public void setTargetGameId(String targetGameId) {
        this.targetGameId = targetGameId;
    }

    public void setDcId(String dcId) {
        this.dcId = dcId;
    }

    public void setGameVersion(String gameVersion) {
        this.gameVersion = gameVersion;
    }
}
