package com.eldanor.net.event;

/** 上报到 DATA/data 的统计内容 */
public class StatisticBody {

    private String ad;
    private String gameId;
    private String uid;
    private String appKey;
    private String packageName;
    private long clientDateTime;
    private String event;
    private String ip;
    private String uuid;
    private StatisticData data;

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

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setData(StatisticData data) {
        this.data = data;
    }
}
