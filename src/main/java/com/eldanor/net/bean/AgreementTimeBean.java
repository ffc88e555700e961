/*
 * Holds two long values, privacy and user, with plain getters and setters. Nothing here checks or
 * converts them, and both start at 0.
 */
package com.eldanor.net.bean;

public class AgreementTimeBean {

    private long privacy;
    private long user;

    public long getPrivacy() {
        return privacy;
    }

    public void setPrivacy(long privacy) {
        this.privacy = privacy;
    }

    public long getUser() {
        return user;
    }

    public void setUser(long user) {
        this.user = user;
    }
}
