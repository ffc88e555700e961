package com.eldanor.sdk.verify;

/**
 * The WF server's answer to an auth: its user ID and token for the channel's user. A failed auth
 * gives a token whose isSuc() is false.
 */
public class TSToken {
    private boolean suc;
    private int userID;
    private String sdkUserID;
    private String token;

    public TSToken() {
    }

    public TSToken(int userID, String sdkUserID, String token) {
        this.suc = true;
        this.userID = userID;
        this.sdkUserID = sdkUserID;
        this.token = token;
    }

    public boolean isSuc() {
        return suc;
    }

    public int getUserID() {
        return userID;
    }

    public String getSdkUserID() {
        return sdkUserID;
    }

    public String getToken() {
        return token;
    }
}
