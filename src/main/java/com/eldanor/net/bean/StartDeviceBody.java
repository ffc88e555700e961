package com.eldanor.net.bean;

/** 设备启动统计（无 uuid） */
public class StartDeviceBody {

    private String ad;
    private String gameId;
    private String uid;
    private String appKey;
    private String packageName;
    private long clientDateTime;
    private String event;
    private String ip;
    private StartDeviceData data;

    public void setAd(String ad) {
        this.ad = ad;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setClientDateTime(long clientDateTime) {
        this.clientDateTime = clientDateTime;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setData(StartDeviceData data) {
        this.data = data;
    }
}
