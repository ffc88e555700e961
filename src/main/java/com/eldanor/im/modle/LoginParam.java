/*
 * Carries the credentials for logging in to the chat server; SocketManager copies each field into
 * the connect request it sends after the transport connects, and keeps the object for later
 * reconnects and re-authentication.
 */
package com.eldanor.im.modle;

public class LoginParam {

    private String appKey;
    private String userName;
    private String extData;
    /**
     * The id and timestamp are boxed, so an object built with the empty constructor holds null
     * here until they are set.
     */
    private Long userId;
    private Long ts;
    private String sign;
    private String server;
    private String metadata;

    /**
     * For filling fields through setters; every field stays null until then.
     */
    public LoginParam() {
    }

    /**
     * Takes every field at once, in the order appKey, user name, extra data, user id, timestamp,
     * sign, server, metadata.
     */
    public LoginParam(String appKey, String userName, String extData, Long userId, Long ts, String sign, String server, String metadata) {
        this.appKey = appKey;
        this.userName = userName;
        this.extData = extData;
        this.userId = userId;
        this.ts = ts;
        this.sign = sign;
        this.server = server;
        this.metadata = metadata;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getExtData() {
        return extData;
    }

    public String getMetadata() {
        return metadata;
    }

    public String getServer() {
        return server;
    }

    public String getSign() {
        return sign;
    }

    public Long getTs() {
        return ts;
    }

    public Long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setExtData(String extData) {
        this.extData = extData;
    }

    public void setMetadata(String metadata) {
        this.metadata = metadata;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setTs(Long ts) {
        this.ts = ts;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
